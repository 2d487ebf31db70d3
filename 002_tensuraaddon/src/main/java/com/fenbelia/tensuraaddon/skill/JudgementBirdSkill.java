package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;
import com.fenbelia.tensuraaddon.registry.AddonEffects;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.AttributeHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * JUDGEMENT BIRD — two modes. Absolute Justice ({@code ascension:absolute_justice})
 * is a toggle: while it is on, every foe the player hits gains a stack of GUILT.
 * Final Verdict strikes every foe within a radius: unmarked foes take flat
 * damage, guilty foes take a share of their max health and max spiritual
 * health per stack, and their guilt is removed. While the skill is toggled on
 * it grants the Scales of Sin analysis.
 */
public class JudgementBirdSkill extends BirdSkill {

    /**
     * Mode indices double as cooldown slots: both modes pass them to onCoolDown and setCoolDown,
     * so each mode keeps its own cooldown.
     */
    private static final int MODE_JUSTICE = 0;
    private static final int MODE_VERDICT = 1;
    /**
     * Highest guilt amplifier. Amplifiers run 0 to 4, so a foe carries at most five stacks.
     */
    private static final int MAX_GUILT = 4;

    private static final String JUSTICE = "ascension:absolute_justice";
    private static final ResourceLocation ANALYSIS =
            ResourceLocation.fromNamespaceAndPath("ascension", "scales_of_sin");

    public JudgementBirdSkill() {
        super("judgement_bird");
    }

    @Override public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.JUDGEMENT_BIRD_ENABLED.get();
    }

    // ===== Modes: Absolute Justice ↔ Final Verdict =========================

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // With two modes, 1 - current flips between 0 and 1, so reverse makes no difference.
        return 1 - current;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return mode == MODE_JUSTICE ? "judgement_bird.absolute_justice" : "judgement_bird.final_verdict";
    }

    // ===== BirdSkill contract: Analysis ====================================

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (!AddonSkillConfig.JUDGEMENT_BIRD_ENABLED.get()) return;
        if (entity instanceof ServerPlayer player) {
            // Mastery raises the second value from 20 to 30. onToggleOff removes the attributes
            // under the same ANALYSIS id.
            AttributeHelper.addAnalysisAttributes(player, 2,
                    isMastered(instance, player) ? 30 : 20, ANALYSIS);
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            AttributeHelper.removeAnalysisAttributes(player, true, true, false, ANALYSIS);
        }
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Removes the analysis attributes, and the next line drops the justice flag, so onHit and
        // tickPlayer stop acting for this entity.
        onToggleOff(instance, entity);
        entity.getPersistentData().remove(JUSTICE);
    }

    // ===== Key =============================================================

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof ServerPlayer player)) return;
        if (!AddonSkillConfig.JUDGEMENT_BIRD_ENABLED.get()) return;
        if (mode == MODE_JUSTICE) toggleJustice(instance, player);
        else verdict(instance, player);
    }

    // ===== Absolute Justice ================================================

    private void toggleJustice(ManasSkillInstance instance, ServerPlayer player) {
        if (instance.onCoolDown(MODE_JUSTICE)) {
            return;
        }
        // The state lives in persistent data, so the static hooks can read it through isJust
        // without the skill instance.
        boolean on = !isJust(player);

        if (on) {
            player.getPersistentData().putBoolean(JUSTICE, true);
        } else {
            player.getPersistentData().remove(JUSTICE);
        }

        player.displayClientMessage(Component.translatable(
                "ascension.skill.judgement_bird.justice." + (on ? "on" : "off"))
                .withStyle(on ? ChatFormatting.GOLD : ChatFormatting.GRAY), true);

        player.level().playSound(null, player.blockPosition(),
                on ? SoundEvents.BELL_BLOCK : SoundEvents.BELL_RESONATE,
                SoundSource.PLAYERS, 1f, on ? 0.6f : 1.2f);

        // A cooldown of 1 in the justice slot blocks the next toggle until it runs out, so a
        // repeated press does not flip the state straight back.
        instance.setCoolDown(1, MODE_JUSTICE);
        if (on) instance.addMasteryPoint(player); // mastery only when switching on
    }

    public static boolean isJust(Entity entity) {
        return entity != null && entity.getPersistentData().getBoolean(JUSTICE);
    }

    /** Clears Absolute Justice if the skill is disabled in the config,
     *  otherwise keeps the justice aura present while it is on. */
    public static void tickPlayer(ServerPlayer player) {
        // Clearing comes first, so a disabled skill never has the aura ensured in the same tick.
        if (isJust(player) && !AddonSkillConfig.JUDGEMENT_BIRD_ENABLED.get()) {
            player.getPersistentData().remove(JUSTICE);
        }

        if (isJust(player)) {
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.JUSTICE, 1f);
        }
    }

    /** A player under Absolute Justice brands whatever they damage with guilt
     *  (self-damage excluded). */
    @SubscribeEvent
    public static void onHit(LivingIncomingDamageEvent event) {
        // Indirect damage counts too, because getEntity is the attacker, such as a projectile's
        // owner.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || !isJust(player)) {
            return;
        }

        if (event.getEntity() == player) {
            return;
        }

        addGuilt(event.getEntity(), player);
    }

    // ===== Guilt ==========================================================

    /** Adds one guilt stack up to the cap and refreshes its duration. */
    public static void addGuilt(LivingEntity victim, LivingEntity by) {
        MobEffectInstance current = victim.getEffect(AddonEffects.GUILT);
        // The first hit gives amplifier 0, one stack. Each later hit adds one, up to MAX_GUILT. At
        // the cap the amplifier stays at 4 and only the duration is refreshed.
        int amp = current == null ? 0 : Math.min(MAX_GUILT, current.getAmplifier() + 1);

        // Duration is configured in seconds, and times 20 gives ticks: 8 seconds gives 160 ticks.
        victim.addEffect(new MobEffectInstance(AddonEffects.GUILT,
                AddonSkillConfig.JUDGEMENT_BIRD_GUILT_SECONDS.get() * 20, amp), by);

        // The mark effect is shown only when a new stack is reached.
        if (current == null || current.getAmplifier() < amp) {
            SkillFxEntity.spawn(SkillFxEntity.Kind.GUILT_MARK, by.level(), by,
                    victim, victim.position(), amp + 1);
        }
    }

    public static float guiltPercent() {
        return AddonSkillConfig.JUDGEMENT_BIRD_GUILT_PERCENT.get().floatValue();
    }

    /** Removes one guilt stack from the victim, keeping the remaining duration. */
    public static void consumeOneGuilt(LivingEntity victim) {
        MobEffectInstance current = victim.getEffect(AddonEffects.GUILT);
        if (current == null) {
            return;
        }

        // Removal is needed before re-adding, since addEffect on an existing effect does not lower
        // its amplifier. At amplifier 0 the effect is simply gone.
        victim.removeEffect(AddonEffects.GUILT);

        if (current.getAmplifier() > 0) {
            victim.addEffect(new MobEffectInstance(AddonEffects.GUILT,
                    current.getDuration(), current.getAmplifier() - 1));
        }
    }

    // ===== Final Verdict ===================================================

    private void verdict(ManasSkillInstance instance, ServerPlayer player) {
        if (instance.onCoolDown(MODE_VERDICT)) {
            return;
        }

        float flat = (isMastered(instance, player) ? AddonSkillConfig.JUDGEMENT_BIRD_VERDICT_DAMAGE_M
                : AddonSkillConfig.JUDGEMENT_BIRD_VERDICT_DAMAGE).get().floatValue();
        double radius = AddonSkillConfig.JUDGEMENT_BIRD_VERDICT_RADIUS.get();

        // The box gathers candidates and the distance check trims its corners, so the struck area
        // is a sphere of the configured radius.
        for (LivingEntity foe : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                foe -> isFoe(player, foe) && foe.distanceTo(player) <= radius)) {

            MobEffectInstance guilt = foe.getEffect(AddonEffects.GUILT);
            // Guilty foes take the guilt percent per stack of their max health
            // and max spiritual health instead of the flat damage.
            float hp = flat;
            float spirit = flat;
            if (guilt != null) {
                // Stacks are amplifier + 1. With a guilt percent of 0.1 and three stacks, percent
                // is 0.3, so a foe with 40 max health takes 12.
                float percent = guiltPercent() * (guilt.getAmplifier() + 1);
                // Amplifier 4 is the fifth stack.
                if (guilt.getAmplifier() >= MAX_GUILT) {
                    AscensionAchievements.grant(player, "guilt_five");
                }
                hp = foe.getMaxHealth() * percent;
                // Guilty foes without the max spiritual health attribute take no spiritual damage,
                // while unmarked foes still take the flat value as spiritual damage.
                spirit = foe.getAttributes().hasAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                        ? (float) (foe.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH) * percent)
                        : 0f;
                // Negative magnitude marks the stacks being consumed.
                SkillFxEntity.spawn(SkillFxEntity.Kind.GUILT_MARK, player.level(),
                        player, foe, foe.position(), -(guilt.getAmplifier() + 1));
            }
            foe.hurt(player.damageSources().playerAttack(player), hp);
            if (spirit > 0f) {
                TensuraDamageHelper.directSpiritualHurt(foe, player, spirit);
            }
            // Removal has to follow hurt: with justice on, that hit runs onHit and adds a stack,
            // which would otherwise outlive the verdict.
            if (guilt != null) {
                // The verdict consumes all guilt.
                foe.removeEffect(AddonEffects.GUILT);
            }
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.VERDICT, player.level(), player, null, player.position(), (float) radius);

        player.level().playSound(null, player.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 3f, 0.4f);
        player.level().playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 1.5f, 1.3f);
        // Cooldown and mastery apply even when no foe is in range.
        instance.setCoolDown(AddonSkillConfig.JUDGEMENT_BIRD_VERDICT_COOLDOWN.get(), MODE_VERDICT);
        instance.addMasteryPoint(player);
    }

    public static final ThreadLocal<Float> RESIST_BEFORE = new ThreadLocal<>();
}
