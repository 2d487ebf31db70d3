/*
 * Wraps one skill registry id and its display name into a single-item stack that teaches the skill
 * when used. create stores the id, when the skill has one, and the name. On the server, use
 * resolves the id through the skill registry and learns the skill only if the player lacks it;
 * only that path spends the stone, and every failure path keeps it. appendHoverText shows the
 * stored name.
 */
package com.fenbelia.tensuraaddon.item;

import com.fenbelia.tensuraaddon.registry.AddonItems;

import dev.architectury.registry.registries.Registrar;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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
 * A skill sealed into a stone as a skill-registry id. Consuming it grants that skill to the player.
 */
public class SkillStoneItem extends Item {
    /**
     * Absent when the skill had no registry name, and such a stone always fails on use.
     */
    public static final String TAG_SKILL_ID   = "sealed_skill_id";
    /**
     * Captured at creation for the messages and tooltip; it is never looked up again from the
     * registry.
     */
    public static final String TAG_SKILL_NAME = "sealed_skill_name";

    public SkillStoneItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /** Build a skill stone for the given skill. */
    public static ItemStack create(ManasSkill skill) {
        // One stone holds one skill, so the stack is limited to 1 and the tag describes just that
        // skill.
        ItemStack stack = new ItemStack(AddonItems.SKILL_STONE.get());
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = skill.getRegistryName();
        if (id != null) {
            tag.putString(TAG_SKILL_ID, id.toString());
        }
        tag.putString(TAG_SKILL_NAME, skill.getName().getString());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    private static CompoundTag readTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        // Only a server player can redeem; the client returns success without touching the stack.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.success(stack);
        }
        CompoundTag tag = readTag(stack);
        String idStr = tag.getString(TAG_SKILL_ID);
        // A missing id reads as an empty string and fails silently, with no message.
        if (idStr.isEmpty()) {
            return InteractionResultHolder.fail(stack);
        }
        // A malformed id also fails without a message.
        ResourceLocation id = ResourceLocation.tryParse(idStr);
        if (id == null) {
            return InteractionResultHolder.fail(stack);
        }
        Registrar<ManasSkill> skillRegistry = SkillAPI.getSkillRegistry();
        ManasSkill skill = skillRegistry.get(id);
        // A well-formed id that is not in the registry shows a red unknown-skill notice and keeps
        // the stone.
        if (skill == null) {
            serverPlayer.displayClientMessage(Component.translatable("ascension.item.skill_stone.unknown")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }
        // If the player already knows the skill, the stone is kept, so it is not spent on a
        // duplicate.
        if (SkillUtils.hasSkill(serverPlayer, skill)) {
            serverPlayer.displayClientMessage(Component.translatable(
                    "ascension.item.skill_stone.already_known", tag.getString(TAG_SKILL_NAME))
                    .withStyle(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.fail(stack);
        }
        // The stone is shrunk after this call whatever learnSkill returns.
        SkillHelper.learnSkill(serverPlayer, skill, -1);
        stack.shrink(1);
        level.playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0F, 1.0F);
        // Passing false sends this message to chat rather than the action bar, unlike the other
        // notices.
        serverPlayer.displayClientMessage(Component.translatable("ascension.item.skill_stone.redeemed",
                tag.getString(TAG_SKILL_NAME)).withStyle(ChatFormatting.LIGHT_PURPLE), false);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, net.minecraft.world.item.Item.TooltipContext context,
                                java.util.List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = readTag(stack);
        String name = tag.getString(TAG_SKILL_NAME);
        // "???" appears when no name was stored.
        tooltip.add(Component.translatable("ascension.item.skill_stone.sealed", name.isEmpty() ? "???" : name)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("ascension.item.skill_stone.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
