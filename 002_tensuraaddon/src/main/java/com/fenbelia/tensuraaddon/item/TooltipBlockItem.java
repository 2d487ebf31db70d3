/*
 * Gives a block item fixed gray tooltip lines. There is one line per translation key given at
 * construction, in the order given.
 */
package com.fenbelia.tensuraaddon.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/** A block-item that shows flavour-text lines in its tooltip. */
public class TooltipBlockItem extends BlockItem {
    /**
     * Translation keys fixed at construction, so every stack shows the same lines. An empty array
     * adds no lines.
     */
    private final String[] descKeys;

    public TooltipBlockItem(Block block, Properties props, String... descKeys) {
        super(block, props);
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
