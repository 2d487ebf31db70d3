/*
 * Two single-use item behaviours that hand out skills on right-click, plus a sword item, are
 * defined under this package; this one grants one of the three Bird skills. All work happens on
 * the server: the client gets a plain success result and nothing changes there. The server checks,
 * in order, the Apocalypse Bird block, the pool of unowned Bird skills and the learn result. Only
 * after all three pass is one item consumed, the feather effect and two sounds played and a chat
 * message sent.
 */
package com.fenbelia.tensuraaddon.item;

import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;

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
 * Bird feather item, single-use. Teaches a random not-yet-owned Bird skill
 * (Punishing, Judgement, or Big). If the player already has all three, or the
 * learn fails, the item is not consumed. Using it while already holding
 * {@link AddonSkills#APOCALYPSE_BIRD} is refused outright.
 */
public class BirdFeatherItem extends TooltipItem {

    public BirdFeatherItem(Item.Properties props, String... descKeys) {
        super(props, descKeys);
    }

    /**
     * Any refusal below returns fail and leaves the stack untouched. Refusal messages go to the
     * action bar, because the second argument of displayClientMessage is true; the success message
     * uses false, so it goes to chat.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }

        // This check runs before the pool is built, so an Apocalypse Bird owner is refused even
        // while missing some Bird skills. The refusal reuses the same "empty" message as the
        // all-owned case.
        if (SkillUtils.hasSkill(sp, AddonSkills.APOCALYPSE_BIRD.get())) {
            sp.displayClientMessage(Component.translatable("ascension.item.bird_feather.empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }

        // The pool holds the candidates the player lacks, in fixed order. For example, if only
        // Punishing is owned, the pool is [Judgement, Big].
        List<ManasSkill> pool = new ArrayList<>();
        for (ManasSkill s : new ManasSkill[]{AddonSkills.PUNISHING_BIRD.get(), AddonSkills.JUDGEMENT_BIRD.get(),
                AddonSkills.BIG_BIRD.get()}) {
            if (!SkillUtils.hasSkill(sp, s)) pool.add(s);
        }

        if (pool.isEmpty()) {
            sp.displayClientMessage(Component.translatable("ascension.item.bird_feather.empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }

        // The pick is uniform over the pool: with two entries, nextInt(2) yields index 0 or 1.
        ManasSkill pick = pool.get(sp.getRandom().nextInt(pool.size()));
        // The failure message reuses the lucky gacha translation key, with the skill name as its
        // argument.
        if (!SkillHelper.learnSkill(sp, pick, -1)) {
            sp.displayClientMessage(Component.translatable("ascension.item.lucky_gacha.failed", pick.getName())
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }

        // The item is consumed only here, after a successful learn, so every earlier return keeps
        // the feather.
        stack.consume(1, sp);
        SkillFxEntity.spawn(SkillFxEntity.Kind.FEATHER, level, sp, null, sp.position(), 1.0F);
        // A null player argument makes each sound play for every nearby listener, including the
        // user.
        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.PARROT_FLY, SoundSource.PLAYERS, 1.0F, 0.7F);
        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.6F, 1.4F);
        sp.displayClientMessage(Component.translatable("ascension.item.bird_feather.learned", pick.getName())
                .withStyle(ChatFormatting.GOLD), false);
        return InteractionResultHolder.consume(stack);
    }
}
