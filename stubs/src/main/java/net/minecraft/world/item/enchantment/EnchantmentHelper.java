/* Stand-in for Minecraft's EnchantmentHelper (the host can't be had here): reading a stack's enchantments. */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** The enchantments a stack carries (stored-book enchantments aren't kept apart here). */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getTagEnchantments();
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getTagEnchantments().getLevel(enchantment);
    }
}
