package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.util.BloodElement;
import com.fenbelia.tensuraaddon.util.SkillDamageHelper;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Blood Sovereign — ULTIMATE. Three modes:
 *
 * <ul>
 *   <li><b>Domain</b> (hold): Sanguine Domain. Once per second of holding, every
 *       living thing within {@code BS_DOMAIN_RADIUS} takes Blood drain damage equal
 *       to a fraction of its max HP ({@code BS_DOMAIN_PERCENT}) and is inflicted with
 *       Bleeding. The user is healed by a fraction of the total drain dealt
 *       ({@code BS_DOMAIN_HEAL}). The cooldown starts on release.</li>
 *   <li><b>Ascension</b> (press): Blood Ascension. For {@code BS_ASCENSION_SECONDS}
 *       the user gets strong Regeneration, Absorption, Strength, Resistance, Fire
 *       Resistance and Speed, and is healed to full.</li>
 *   <li><b>Judgement</b> (press): Crimson Judgement. A single blood-drain burst around
 *       the user deals a fraction of each target's max HP ({@code BS_JUDGEMENT_PERCENT}),
 *       heals the user for all damage dealt and applies Bleeding to every target.</li>
 * </ul>
 *
 * Sustain: any direct hit the user lands while this skill is toggled on inflicts
 * Bleeding on the target and heals the user for {@code BS_LIFESTEAL} of the damage.
 *
 * Day/night scaling: while the skill is learned, the user gets sustained Strength /
 * Speed / Haste; nighttime steps the amplifiers up and adds Regeneration and
 * Resistance.
 *
 * Config: {@code BLOOD_SOVEREIGN_ENABLED} / {@code BS_*} in {@link AddonSkillConfig}.
 */
@EventBusSubscriber(modid = "ascension")
public class BloodSovereignSkill extends Skill {

    /**
     * Mode indices double as cooldown slots, and onRelease writes the Domain cooldown to slot 0.
     */
    public static final int MODE_DOMAIN = 0;
    public static final int MODE_ASCENSION = 1;
    public static final int MODE_JUDGEMENT = 2;

    public BloodSovereignSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/ultimate/blood_sovereign.png");
    }

    /**
     * Mastery caps at 100 points.
     */
    public int getMaxMastery() {
        return 100;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.BLOOD_SOVEREIGN_ENABLED.get();
    }

    /**
     * With no hold limit, the Domain lasts until release or until onHeld returns false.
     */
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        return Integer.MAX_VALUE; // Domain can be sustained indefinitely
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    /**
     * Both directions wrap around, so reverse from Domain goes to Judgement.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        // cycle: Domain -> Ascension -> Judgement -> Domain
        if (reverse) return currentMode == MODE_DOMAIN ? MODE_JUDGEMENT : currentMode - 1;
        else return currentMode == MODE_JUDGEMENT ? MODE_DOMAIN : currentMode + 1;
    }

    /**
     * Any index other than 1 or 2 shows as Domain.
     */
    public String getModeId(ManasSkillInstance instance, int currentMode) {
        return switch (currentMode) {
            case MODE_ASCENSION -> "blood_sovereign.ascension";
            case MODE_JUDGEMENT -> "blood_sovereign.judgement";
            default -> "blood_sovereign.domain";
        };
    }

    // ------------------------------------------------------------------
    // Passive — day/night scaling
    // ------------------------------------------------------------------

    /**
     * Every 40 ticks while the skill is learned: Strength / Speed / Haste whose
     * amplifiers step up at night, plus Regeneration and Resistance at night.
     */
    public static void tickPlayer(ServerPlayer player) {
        if (!AddonSkillConfig.BLOOD_SOVEREIGN_ENABLED.get()) return;
        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;
        // Runs once per 40 ticks, and the effects last 60 ticks. The 20-tick overlap keeps them
        // from lapsing between refreshes.
        if (player.level().getGameTime() % 40L != 0L) return;

        boolean night = player.serverLevel().isNight();
        int strAmp = night ? 5 : 2;     // Strength VI at night  (III by day)
        int speedAmp = night ? 3 : 1;   // Speed IV at night     (II by day)
        int hasteAmp = night ? 3 : 1;   // Haste IV at night     (II by day)

        // The flags are ambient off, particles hidden and icon hidden, so the buffs stay out of
        // sight.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, strAmp, false, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, speedAmp, false, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, hasteAmp, false, false, false));
        if (night) {
            // Amplifier 1 gives Regeneration II and Resistance II, at night only.
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, false, false, false));
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 1, false, false, false));
        }
    }

    // ------------------------------------------------------------------
    // Bleeding lifesteal
    // ------------------------------------------------------------------

    /**
     * While toggled on: direct hits bleed the target and lifesteal a fraction of the
     * damage dealt.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onMeleeHit(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.BLOOD_SOVEREIGN_ENABLED.get()) return;
        // Only hits whose source entity is a server player count.
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        // Only hits the attacker dealt directly, not through projectiles or other entities.
        if (event.getSource().getDirectEntity() != attacker) return;
        ManasSkillInstance instance = findInstance(attacker);
        // Being learned is not enough here, because lifesteal also needs the skill toggled on.
        if (instance == null || !instance.isToggled()) return;

        LivingEntity target = event.getEntity();
        // Bleed is applied before any healing, even when the lifesteal works out to zero.
        applyBleed(target);

        // The heal uses the event amount as seen at NORMAL priority. Example: lifesteal 0.2 on a
        // 10-damage hit heals 2.
        float heal = event.getAmount() * AddonSkillConfig.BS_LIFESTEAL.get().floatValue();
        // Skips zero or negative lifesteal, so the attacker is never damaged through heal.
        if (heal > 0f) attacker.heal(heal);
    }

    private static void applyBleed(LivingEntity target) {
        // Duration is converted from seconds to ticks, so 5 seconds gives 100. Bleed level 1 maps
        // to amplifier 0.
        target.addEffect(new MobEffectInstance(
                BuiltInRegistries.MOB_EFFECT.wrapAsHolder(AddonEffects.BLEEDING.get()),
                AddonSkillConfig.BS_BLEED_SECONDS.get() * 20,
                AddonSkillConfig.BS_BLEED_LEVEL.get() - 1, // config is 1-based, effect amplifier is 0-based
                false, true, true));
    }

    // ------------------------------------------------------------------
    // Manual modes
    // ------------------------------------------------------------------

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int currentMode) {
        if (!AddonSkillConfig.BLOOD_SOVEREIGN_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // Domain is hold-only, so a press in that mode does nothing.
        switch (currentMode) {
            case MODE_ASCENSION -> pressAscension(instance, player);
            case MODE_JUDGEMENT -> pressJudgement(instance, player);
            default -> {}
        }
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int castingTick, int currentMode) {
        // Returning false ends the hold, and the cooldown then comes from onRelease.
        if (!AddonSkillConfig.BLOOD_SOVEREIGN_ENABLED.get()) return false;
        if (currentMode != MODE_DOMAIN) return false;
        if (!(entity instanceof ServerPlayer player)) return false;
        if (instance.onCoolDown(currentMode) && !instance.canIgnoreCoolDown(player, currentMode)) return false;
        // The aura is refreshed on every held tick, ahead of the once-per-second gate, so it stays
        // visible between pulses.
        SkillAuraEntity.hold(player, SkillAuraEntity.Kind.SANGUINE,
                (float) (double) AddonSkillConfig.BS_DOMAIN_RADIUS.get());

        // Once per second of holding
        if (castingTick % 20 != 0) return true; // keep holding, just waiting for the next pulse

        // The box is a cube. The squared-distance check below trims it to a sphere, dropping
        // targets in the corners.
        double radius = AddonSkillConfig.BS_DOMAIN_RADIUS.get();
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());

        // One damage source is built, tagged once and shared by every target of this pulse.
        DamageSource src = player.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN, player, null);
        BloodElement.tag(src);
        float totalHealed = 0f;
        for (LivingEntity t : targets) {
            if (t.distanceToSqr(player) > radius * radius) continue;
            // A fraction of the target's max HP as blood drain, piercing
            // i-frames so every pulse lands. The user is healed by
            // BS_DOMAIN_HEAL of the drain.
            totalHealed += SkillDamageHelper.hurtBypassingIframes(t, src,
                    t.getMaxHealth() * AddonSkillConfig.BS_DOMAIN_PERCENT.get().floatValue());
            applyBleed(t);
        }
        // Only BS_DOMAIN_HEAL of the summed return values heals the user. Example: 3 targets with
        // 20 max HP at 0.1 take 2 each, and a heal fraction of 0.5 heals 3.
        if (totalHealed > 0f) {
            player.heal(totalHealed * AddonSkillConfig.BS_DOMAIN_HEAL.get().floatValue());
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.SANGUINE_PULSE, player.level(), player, null,
                player.position(), (float) (double) radius);

        // One mastery point per pulse, so one per second held, not per tick.
        instance.addMasteryPoint(player);
        return true; // hold indefinitely (getMaxHeldTime is already unlimited)
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int castingTick, int keyNumber, int currentMode) {
        // The parent release logic runs before the Domain cooldown is set.
        super.onRelease(instance, entity, castingTick, keyNumber, currentMode);
        if (currentMode != MODE_DOMAIN) return;
        // The Domain cooldown starts on release, not activation.
        if (castingTick > 0) {
            boolean mastered = this.isMastered(instance, entity);
            // Slot 0 is MODE_DOMAIN.
            instance.setCoolDown(
                    mastered ? AddonSkillConfig.BS_DOMAIN_COOLDOWN_M.get() : AddonSkillConfig.BS_DOMAIN_COOLDOWN.get(), 0);
        }
    }

    private void pressAscension(ManasSkillInstance instance, ServerPlayer player) {
        // Each manual mode checks and sets only its own cooldown slot.
        if (instance.onCoolDown(MODE_ASCENSION)) return;

        // Seconds are converted to ticks, so 30 seconds gives 600.
        int ticks = AddonSkillConfig.BS_ASCENSION_SECONDS.get() * 20;
        // Bloodlust buffs — Absorption XX grants +40 hearts of absorption.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, ticks, 7, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, ticks, 19, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, ticks, 7, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, ticks, 3, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, ticks, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, ticks, 3, false, false, true));
        // Heal to full.
        player.setHealth(player.getMaxHealth());

        // A null player in playSound means everyone nearby hears it, including the caster.
        player.level().playSound(null, player.blockPosition(), SoundEvents.WITHER_SPAWN,
                SoundSource.PLAYERS, 1.0f, 1.2f);
        SkillFxEntity.spawn(SkillFxEntity.Kind.BLOOD_ASCENSION, player.level(),
                player, null, player.position(), 1.0f);
        player.displayClientMessage(Component.translatable("ascension.skill.blood_sovereign.ascension.active")
                .withStyle(ChatFormatting.DARK_RED), true);

        // The cooldown and mastery point are applied only after the effects have been given.
        boolean mastered = this.isMastered(instance, player);
        instance.setCoolDown(
                mastered ? AddonSkillConfig.BS_ASCENSION_COOLDOWN_M.get() : AddonSkillConfig.BS_ASCENSION_COOLDOWN.get(), MODE_ASCENSION);
        instance.addMasteryPoint(player);
    }

    private void pressJudgement(ManasSkillInstance instance, ServerPlayer player) {
        if (instance.onCoolDown(MODE_JUDGEMENT)) return;

        double radius = AddonSkillConfig.BS_JUDGEMENT_RADIUS.get();
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());

        DamageSource src = player.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN, player, null);
        BloodElement.tag(src);
        // Unlike Domain, the full total dealt is healed, with no fraction.
        float totalDealt = 0f;
        for (LivingEntity t : targets) {
            if (t.distanceToSqr(player) > radius * radius) continue;
            // A fraction of the target's max HP, always landing (i-frames
            // bypassed); the total dealt heals the user.
            totalDealt += SkillDamageHelper.hurtBypassingIframes(t, src,
                    t.getMaxHealth() * AddonSkillConfig.BS_JUDGEMENT_PERCENT.get().floatValue());
            applyBleed(t);
        }
        if (totalDealt > 0f) {
            player.heal(totalDealt);
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.CRIMSON_JUDGEMENT, player.level(), player, null,
                player.position(), (float) (double) radius);
        player.level().playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 1.5f, 0.6f);

        boolean mastered = this.isMastered(instance, player);
        instance.setCoolDown(
                mastered ? AddonSkillConfig.BS_JUDGEMENT_COOLDOWN_M.get() : AddonSkillConfig.BS_JUDGEMENT_COOLDOWN.get(), MODE_JUDGEMENT);
        instance.addMasteryPoint(player);
    }

    /**
     * Returns the first learned Blood Sovereign instance, or null when none is learned. Every
     * caller treats null as not learned.
     */
    private static ManasSkillInstance findInstance(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof BloodSovereignSkill)
                .findFirst().orElse(null);
    }
}
