/* Stand-in for Minecraft's DefaultedRegistry (the host can't be had here): a registry that answers unknown ids with its default entry. */
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    /** The id whose value stands in for unknown ids (and whose id stands in for unregistered values). */
    ResourceLocation getDefaultKey();
}
