/*
 * Grants one random unique skill the player lacks, drawn from the whole skill registry on the
 * server. The client side returns success and does nothing. On the server, the pool is built,
 * checked for emptiness, sampled, then learned. Only a successful learn consumes the item, grants
 * the achievement, spawns the jackpot effect, plays a sound and posts the win message to chat.
 */
package com.fenbelia.tensuraaddon.item;

import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Lucky Gacha, single-use. Teaches one random Tensura <b>unique</b> skill the
 * player does not already own, then it is consumed.
 */
public class LuckyGachaItem extends TooltipItem {

    public LuckyGachaItem(Item.Properties props, String... descKeys) {
        super(props, descKeys);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }

        // The whole registry is scanned on every use, so skills added by other mods count too, as
        // long as they are Skill instances.
        List<ManasSkill> pool = new ArrayList<>();
        for (ManasSkill s : SkillAPI.getSkillRegistry()) {
            // Entries that are ManasSkill but not Skill are skipped, because getType is only
            // available on Skill.
            if (s instanceof Skill skill && skill.getType() == Skill.SkillType.UNIQUE
                    && !SkillUtils.hasSkill(sp, s)) {
                pool.add(s);
            }
        }

        // The pool is empty when the player already owns every unique skill. The refusal goes to
        // the action bar and keeps the stack.
        if (pool.isEmpty()) {
            sp.displayClientMessage(Component.translatable("ascension.item.lucky_gacha.empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }

        // The pick is uniform: with, say, 12 unowned unique skills, each has a 1-in-12 chance.
        ManasSkill pick = pool.get(sp.getRandom().nextInt(pool.size()));
        // If the learn is denied, the item is kept
        if (!SkillHelper.learnSkill(sp, pick, -1)) {
            sp.displayClientMessage(Component.translatable("ascension.item.lucky_gacha.failed", pick.getName())
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }

        // Consuming comes first, then the achievement with id "lucky_gacha" is granted. Both run
        // only on this success path, so a denied learn grants nothing.
        stack.consume(1, sp);
        AscensionAchievements.grant(sp, "lucky_gacha");
        SkillFxEntity.spawn(SkillFxEntity.Kind.JACKPOT, level, sp, null, sp.position(), 1.0F);
        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.8F, 1.2F);
        sp.displayClientMessage(Component.translatable("ascension.item.lucky_gacha.won", pick.getName())
                .withStyle(ChatFormatting.GOLD), false);
        return InteractionResultHolder.consume(stack);
    }
}
