/* Stand-in for Minecraft's SpriteSet (the host can't be had here): the animation frames of a particle, by index. */
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface SpriteSet {
    List<ResourceLocation> sprites();

    /** The frame for an age out of a lifetime. */
    default ResourceLocation get(int age, int lifetime) {
        List<ResourceLocation> s = sprites();
        if (s.isEmpty()) return null;
        return s.get(Math.min(s.size() - 1, age * (s.size() - 1) / Math.max(1, lifetime)));
    }
}
