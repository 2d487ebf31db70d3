/*
 * Gives a plain item fixed gray tooltip lines, one per translation key passed at construction, in
 * order.
 */
package com.fenbelia.tensuraaddon.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A plain Item that shows flavour-text lines in its tooltip. */
public class TooltipItem extends Item {
    /**
     * Holds the varargs array as it was passed; no keys means no extra tooltip lines for any
     * stack.
     */
    private final String[] descKeys;

    public TooltipItem(Properties props, String... descKeys) {
        super(props);
        this.descKeys = descKeys;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx,
                                List<Component> tooltip, TooltipFlag flag) {
        for (String key : descKeys) {
            tooltip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
    }
}
