/* Stand-in for Minecraft's Rarity (the host can't be had here): how rare an item is (colours its name in the real host). */
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
