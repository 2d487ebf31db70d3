/* Stand-in for NeoForge's IClientItemExtensions (the host can't be had here): client-side hooks of an item, here its custom item renderer. */
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** The renderer for items that draw themselves; null means the usual item model. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
