/* Stand-in for Minecraft's ParticleOptions (the host can't be had here): what to spawn as a particle. Particles are never drawn. */
package net.minecraft.core.particles;

public interface ParticleOptions {
}
