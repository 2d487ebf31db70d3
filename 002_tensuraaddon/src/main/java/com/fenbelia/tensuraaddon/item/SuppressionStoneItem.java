/*
 * Packs an aura amount and a magicule amount into a one-per-slot stone bound to the player who
 * made it. On use, it adds both amounts permanently to that player's max aura and max magicule
 * base values. create writes the two amounts, the owner's UUID and the owner's profile name into
 * custom data. use reads a copy of that tag on the server, turns away any player whose UUID
 * differs, applies the bonuses, then consumes the stone. A stone without an owner UUID passes the
 * check for anyone, and missing amounts read as 0.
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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Stores an amount of aura + magicule in a consumable stone.
 * The stone is owner-bound — only the player who created it can consume it.
 *
 * Usage: right-click to consume → permanent MAX_AURA + MAX_MAGICULE bonus.
 */
public class SuppressionStoneItem extends Item {
    /**
     * Both amounts are doubles added straight onto the attribute base values.
     */
    public static final String TAG_AURA     = "stored_aura";
    public static final String TAG_MAGICULE = "stored_magicule";
    /**
     * Written with putUUID; use relies on hasUUID to decide whether the stone is bound at all.
     */
    public static final String TAG_OWNER    = "owner_uuid";
    /**
     * Used only for messages and the tooltip; the owner check compares UUIDs, so an owner who
     * changes name still passes.
     */
    public static final String TAG_OWNER_NAME = "owner_name";

    private static final int MAX_STACK = 1;

    public SuppressionStoneItem(Properties properties) {
        super(properties.stacksTo(MAX_STACK));
    }

    /**
     * Amounts are stored exactly as given, and the owner's profile name is captured now for later
     * display.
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

    /**
     * Returns a copy of the custom data, or an empty tag when the stack has none, so missing keys
     * read as 0 or "".
     */
    private static CompoundTag readTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        // The client reports success without reading the tag or shrinking; the server pass does
        // the work.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.success(stack);
        }
        CompoundTag tag = readTag(stack);

        // Owner check
        if (tag.hasUUID(TAG_OWNER)) {
            // A mismatch returns fail before any stat changes, so the stone stays whole in the
            // other player's hand.
            UUID owner = tag.getUUID(TAG_OWNER);
            if (!owner.equals(serverPlayer.getUUID())) {
                serverPlayer.displayClientMessage(Component.translatable(
                        "ascension.item.suppression_stone.not_owner", tag.getString(TAG_OWNER_NAME))
                        .withStyle(ChatFormatting.RED), true);
                return InteractionResultHolder.fail(stack);
            }
        }

        // Missing keys read as 0.0, so a stone without amounts is still consumed and adds nothing.
        double aura = tag.getDouble(TAG_AURA);
        double magicule = tag.getDouble(TAG_MAGICULE);

        // Add to MAX stats permanently
        AttributeInstance maxAura = serverPlayer.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance maxMagicule = serverPlayer.getAttribute(TensuraAttributes.MAX_MAGICULE);
        // Each attribute is applied on its own; for example, a base max aura of 1000 plus a stored
        // 250 becomes 1250. A player lacking an attribute simply skips that half, and the stone is
        // still consumed.
        if (maxAura != null) maxAura.setBaseValue(maxAura.getBaseValue() + aura);
        if (maxMagicule != null) maxMagicule.setBaseValue(maxMagicule.getBaseValue() + magicule);

        // Shrinks only after both stat changes have been applied.
        stack.shrink(1);
        level.playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.8F, 1.4F);
        // Shows the summed amount rounded to a whole number with grouping, for example 250 aura +
        // 750 magicule shows as 1,000 in an English locale.
        serverPlayer.displayClientMessage(Component.translatable(
                "ascension.item.suppression_stone.consumed",
                String.format("%,.0f", aura + magicule))
                .withStyle(ChatFormatting.AQUA), true);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, net.minecraft.world.item.Item.TooltipContext context,
                                java.util.List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = readTag(stack);
        // The same sum as the consumed message, so the tooltip and the result agree.
        double total = tag.getDouble(TAG_AURA) + tag.getDouble(TAG_MAGICULE);
        tooltip.add(Component.translatable("ascension.item.suppression_stone.stored",
                String.format("%,.0f", total)).withStyle(ChatFormatting.AQUA));
        // The owner line appears only on bound stones, matching the condition of the owner check
        // in use.
        if (tag.hasUUID(TAG_OWNER)) {
            tooltip.add(Component.translatable("ascension.item.suppression_stone.owner",
                    tag.getString(TAG_OWNER_NAME)).withStyle(ChatFormatting.GOLD));
        }
        tooltip.add(Component.translatable("ascension.item.suppression_stone.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
