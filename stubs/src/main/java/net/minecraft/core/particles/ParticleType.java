/* Stand-in for Minecraft's ParticleType (the host can't be had here): a registered kind of particle. */
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** True if the particle is shown even when the client limits particles. */
    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }
}
