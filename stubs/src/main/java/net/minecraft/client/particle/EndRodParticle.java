/* Stand-in for Minecraft's EndRodParticle (the host can't be had here): a slow drifting spark with sprite frames. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class EndRodParticle extends Particle {
    private final SpriteSet sprites;

    EndRodParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        this.friction = 0.91F;
        this.lifetime = 60;
    }

    public SpriteSet sprites() {
        return sprites;
    }

    /** Builds end rod particles from their sprite set. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new EndRodParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
