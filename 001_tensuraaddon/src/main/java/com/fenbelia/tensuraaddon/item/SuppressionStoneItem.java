/*
 * Stores aura and magicule amounts on an owner-bound stone and returns them as raises to maximum
 * aura and magicule. create records the amounts with the owner's UUID and profile name. use reads
 * them back through readTag and refuses any player whose UUID differs. Otherwise it adds each
 * amount to its attribute's base value and spends the stone. appendHoverText shows the combined
 * amount and the owner, and on the client use only reports success.
 */
package com.fenbelia.tensuraaddon.item;

import com.fenbelia.tensuraaddon.registry.AddonItems;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Suppression Stone — stores aura and magicule bound to an owner.
 * Only the owner (UUID-bound) can consume it to add the stored amounts back
 * to their maximum aura and magicule.
 */
public class SuppressionStoneItem extends Item {

    /**
     * Aura and magicule are kept separately so that each goes to its own attribute; the tooltip
     * and the message show only their sum.
     */
    public static final String TAG_AURA    = "stored_aura";
    public static final String TAG_MAGICULE = "stored_magicule";
    /**
     * Written with putUUID, so it is checked with hasUUID and read with getUUID rather than as a
     * string.
     */
    public static final String TAG_OWNER   = "owner_uuid";
    /**
     * Used only for display in the tooltip and the refusal message; ownership is decided by the
     * UUID alone.
     */
    public static final String TAG_OWNER_NAME = "owner_name";

    /**
     * A limit of 1 keeps every stone in its own stack.
     */
    private static final int MAX_STACK = 1;

    public SuppressionStoneItem(Properties properties) {
        super(properties.stacksTo(MAX_STACK));
    }

    /**
     * The owner is the player passed in, and the stored name is that player's profile name at
     * creation.
     */
    public static ItemStack create(Player owner, double aura, double magicule) {
        ItemStack stack = new ItemStack(AddonItems.SUPPRESSION_STONE.get());
        CompoundTag tag = new CompoundTag();
        tag.putDouble(TAG_AURA, aura);
        tag.putDouble(TAG_MAGICULE, magicule);
        tag.putUUID(TAG_OWNER, owner.getUUID());
        tag.putString(TAG_OWNER_NAME, owner.getGameProfile().getName());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    private static CompoundTag readTag(ItemStack stack) {
        CustomData s = stack.get(DataComponents.CUSTOM_DATA);
        return s == null ? new CompoundTag() : s.copyTag();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only a server player gets the effects; the client returns success without touching the
        // stack.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.success(stack);

        CompoundTag tag = readTag(stack);

        // Owner check
        if (tag.hasUUID(TAG_OWNER)) {
            UUID owner = tag.getUUID(TAG_OWNER);
            if (!owner.equals(sp.getUUID())) {
                sp.displayClientMessage(
                        Component.translatable("simply_tensura_additions.item.suppression_stone.not_owner",
                                tag.getString(TAG_OWNER_NAME))
                                .withStyle(ChatFormatting.RED), true);
                // A refusal leaves the stone in hand and shows the owner's stored name in red.
                return InteractionResultHolder.fail(stack);
            }
        }

        // Missing amounts read as 0 and add nothing.
        double aura    = tag.getDouble(TAG_AURA);
        double magicule = tag.getDouble(TAG_MAGICULE);

        // Apply as attribute boosts
        var auraAttr = sp.getAttribute(TensuraAttributes.MAX_AURA);
        var mgcAttr  = sp.getAttribute(TensuraAttributes.MAX_MAGICULE);
        // Each amount is added to the current base value, so repeated stones accumulate. A base of
        // 500 plus a stored 300 gives 800.
        if (auraAttr != null) auraAttr.setBaseValue(auraAttr.getBaseValue() + aura);
        if (mgcAttr  != null) mgcAttr.setBaseValue(mgcAttr.getBaseValue() + magicule);

        stack.shrink(1);
        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.8f, 1.4f);
        // Example: 300 aura and 700 magicule show as "1,000".
        sp.displayClientMessage(
                Component.translatable("simply_tensura_additions.item.suppression_stone.consumed",
                        String.format("%,.0f", aura + magicule))
                        .withStyle(ChatFormatting.AQUA), true);

        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = readTag(stack);
        double total = tag.getDouble(TAG_AURA) + tag.getDouble(TAG_MAGICULE);
        tooltip.add(Component.translatable(
                "simply_tensura_additions.item.suppression_stone.stored",
                String.format("%,.0f", total)).withStyle(ChatFormatting.AQUA));
        // The owner line appears only on a bound stone.
        if (tag.hasUUID(TAG_OWNER)) {
            tooltip.add(Component.translatable(
                    "simply_tensura_additions.item.suppression_stone.owner",
                    tag.getString(TAG_OWNER_NAME)).withStyle(ChatFormatting.GOLD));
        }
        tooltip.add(Component.translatable(
                "simply_tensura_additions.item.suppression_stone.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
