/* Stand-in for Minecraft's ItemLike (the host can't be had here): anything that names an item (items, blocks). */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
