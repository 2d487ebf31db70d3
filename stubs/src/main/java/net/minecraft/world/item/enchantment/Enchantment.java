/* Stand-in for Minecraft's Enchantment (the host can't be had here): a data-driven enchantment entry (looked up by key through the registry access), kept as its description and maximum level. */
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }
}
