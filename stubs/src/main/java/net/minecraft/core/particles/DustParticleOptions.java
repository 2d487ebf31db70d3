/* Stand-in for Minecraft's DustParticleOptions (the host can't be had here): a coloured dust particle of some size. */
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    /** Colour as RGB in [0, 1]; scale is clamped to [0.01, 4]. */
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    public Vector3f getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }
}
