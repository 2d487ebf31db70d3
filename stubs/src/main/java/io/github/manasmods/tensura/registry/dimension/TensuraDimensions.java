/* Stand-in for the Tensura mod's TensuraDimensions (the host can't be had here): the keys of its dimensions, as far as the addon
 * names them. */
package io.github.manasmods.tensura.registry.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class TensuraDimensions {
    public static final ResourceKey<Level> HELL = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("tensura", "hell"));

    private TensuraDimensions() {
    }
}
