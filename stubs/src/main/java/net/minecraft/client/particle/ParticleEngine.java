/* Stand-in for Minecraft's ParticleEngine (the host can't be had here): only the registration shape for providers built from a sprite set. */
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    private ParticleEngine() {
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
