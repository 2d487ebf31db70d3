/* Stand-in for Minecraft's SimpleParticleType (the host can't be had here): a particle kind with no options, which is its own options. */
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }
}
