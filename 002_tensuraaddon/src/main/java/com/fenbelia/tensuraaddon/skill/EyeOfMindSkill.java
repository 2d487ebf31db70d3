/*
 * Runs a toggleable four-mode skill for a server player: a key press stores the chosen mode in the
 * instance tag and runs that mode's handler, while holding the key in the beam mode spawns a
 * lasting beam each tick and drains magicule. The instance's CompoundTag carries state between
 * calls: "active_mode" written by onPressed is read by onHeld, and the appraisal flag lets cleanup
 * undo only what was added. Toggling on adds two flat attribute modifiers under one shared id, and
 * toggling off or forgetting removes them and clears appraisal. onPressed, onHeld, onToggleOn and
 * the static mastery hook return early when the config switch is off; the cleanup paths do not, so
 * modifiers still come off.
 */
package com.fenbelia.tensuraaddon.skill;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.EpUtil;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.AttributeHelper;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Eye of Mind &mdash; unique skill with four modes.
 *
 * <ul>
 *   <li>Analytical Appraisal &mdash; toggles the analysis display attributes.</li>
 *   <li>Analysis &mdash; chance to copy a random copyable skill from the targeted entity.</li>
 *   <li>Detrimental Gaze &mdash; Mining Fatigue / Weakness / Slowness on the targeted entity.</li>
 *   <li>Ray of Death &mdash; hold: continuous beam draining Magicule each tick.</li>
 * </ul>
 *
 * <p>While toggled on, grants {@code ABILITY_LEARNING_GAIN} and {@code ABILITY_MASTERY_GAIN}
 * by the configured passive bonus.
 */
public class EyeOfMindSkill extends Skill {

    /**
     * One id serves both passive modifiers, and onToggleOff and onForgetSkill remove them by this
     * same id.
     */
    private static final ResourceLocation EOM_PASSIVE =
            ResourceLocation.fromNamespaceAndPath("ascension", "eye_of_mind_passive");

    /** Mode index 0..3. */
    private static final int MODE_ANALYTICAL_APPRAISAL = 0;
    /**
     * Besides selecting a mode, these indices are also the cooldown keys that the Analysis and
     * Gaze handlers check and set.
     */
    private static final int MODE_ANALYSIS = 1;
    private static final int MODE_DETRIMENTAL_GAZE = 2;
    private static final int MODE_RAY_OF_DEATH = 3;

    /** Appraisal-active flag (this skill's analytical-appraisal replacement). */
    public static final String TAG_APPRAISAL_ON = "appraisal_on";

    public EyeOfMindSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/unique/eye_of_mind.png");
    }

    // -------------------------------------------------------------------------
    // Toggle / passive
    // -------------------------------------------------------------------------

    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        // The hold length is effectively uncapped, so ending the beam is left to the checks in
        // onHeld.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.EYE_OF_MIND_ENABLED.get();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // With the skill disabled, no modifiers are added. Toggle-off has no such guard, so
        // removal still happens.
        if (!AddonSkillConfig.EYE_OF_MIND_ENABLED.get()) return;
        // The bonus is added flat to both attributes; for example, 0.25 raises each attribute's
        // value by 0.25.
        double bonus = AddonSkillConfig.EYE_OF_MIND_PASSIVE_BONUS.get();
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_LEARNING_GAIN, EOM_PASSIVE, bonus, AttributeModifier.Operation.ADD_VALUE);
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, EOM_PASSIVE, bonus, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_LEARNING_GAIN, EOM_PASSIVE);
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, EOM_PASSIVE);
        // Appraisal is switched off here too, so its display attributes do not outlast the toggle.
        cleanupAnalyticalAppraisal(instance, entity);
    }

    // -------------------------------------------------------------------------
    // Modes
    // -------------------------------------------------------------------------

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 4;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // The mode wraps around in both directions: from 0 in reverse it goes to 3, and from 3
        // forward it goes to 0. From 2 it goes to 3 forward or to 1 in reverse.
        if (reverse) return current == 0 ? 3 : current - 1;
        return current == 3 ? 0 : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_ANALYTICAL_APPRAISAL -> "eye_of_mind.analytical_appraisal";
            case MODE_ANALYSIS -> "eye_of_mind.analysis";
            case MODE_DETRIMENTAL_GAZE -> "eye_of_mind.detrimental_gaze";
            case MODE_RAY_OF_DEATH -> "eye_of_mind.ray_of_death";
            // Any index outside 0..3 falls back to the appraisal key.
            default -> "eye_of_mind.analytical_appraisal";
        };
    }

    // -------------------------------------------------------------------------
    // Press
    // -------------------------------------------------------------------------

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.EYE_OF_MIND_ENABLED.get()) return;
        CompoundTag tag = instance.getOrCreateTag();
        // The mode is stored before the player check, so onHeld can read which mode was last
        // pressed even though it gets only the instance. Non-players also get the mode recorded.
        tag.putInt("active_mode", mode);

        // The handlers need a ServerPlayer. For any other entity, the press only records the mode.
        if (!(entity instanceof ServerPlayer player)) return;

        switch (mode) {
            case MODE_ANALYTICAL_APPRAISAL -> pressAppraisal(instance, player);
            case MODE_ANALYSIS -> pressAnalysis(instance, player);
            case MODE_DETRIMENTAL_GAZE -> pressGaze(instance, player);
            case MODE_RAY_OF_DEATH -> {
                // No instant fire; the continuous beam spawns in onHeld.
                tag.putInt("BeamID", 0);
                instance.markDirty();
            }
            // Unknown modes are ignored after being recorded.
            default -> { }
        }
    }

    // -------------------------------------------------------------------------
    // Hold (Ray of Death)
    // -------------------------------------------------------------------------

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber) {
        if (!AddonSkillConfig.EYE_OF_MIND_ENABLED.get()) return false;
        // The hold works only when the last press selected the beam mode.
        if (instance.getOrCreateTag().getInt("active_mode") != MODE_RAY_OF_DEATH) return false;
        if (!(entity instanceof ServerPlayer player)) return false;
        // The hold checks cooldown by keyNumber, not by mode index as the press handlers do.
        if (instance.onCoolDown(keyNumber) && !instance.canIgnoreCoolDown(player, keyNumber)) return false;

        // The cost per tick is max magicule times the configured per-second fraction, divided by
        // 20 ticks. With 10000 max and 0.05, that is 500 per second, or 25 per tick.
        double drainPerTick = EnergyHelper.getMaxMagicule(player)
                * AddonSkillConfig.EYE_OF_MIND_RAY_MAGICULE_PER_SEC.get() / 20.0;
        // Returning false ends the hold and so stops the beam.
        if (EnergyHelper.isOutOfEnergy(player, 0, drainPerTick)) return false; // release beam

        double ep = EpUtil.maxEp(player);
        // Damage is 3 + cbrt(EP) × 0.5, times 1.5 once mastered. With EP 1,000,000, cbrt gives
        // 100, so the damage is 53, or 79.5 when mastered.
        double base = (3.0 + Math.cbrt(ep) * 0.5)
                * (isMastered(instance, player) ? 1.5 : 1.0);
        float damage = (float) base;
        // Damage is recomputed and the beam call is repeated on every held tick, so EP changes
        // during the hold take effect at once.
        BeamProjectile.spawnLastingBeam((EntityType) AddonEntityTypes.RAY_OF_DEATH.get(), damage, 1.0f, 20.0f, player, instance, heldTicks, Pair.of(0.0, 0.0), Pair.of(0.0, 0.0), heldTicks);
        instance.markDirty();
        return true;
    }

    // -------------------------------------------------------------------------
    // Per-mode press handlers
    // -------------------------------------------------------------------------

    private void pressAppraisal(ManasSkillInstance instance, ServerPlayer player) {
        CompoundTag tag = instance.getOrCreateTag();
        // The stored flag makes each press alternate between turning appraisal on and off.
        boolean isOn = tag.getBoolean(TAG_APPRAISAL_ON);
        if (isOn) {
            // These removal arguments match those in cleanupAnalyticalAppraisal, so both paths
            // undo the same attributes.
            AttributeHelper.removeAnalysisAttributes(player, true, true, false);
            tag.putBoolean(TAG_APPRAISAL_ON, false);
        } else {
            // The appraisal distance is 20, or 30 once mastered.
            int distance = isMastered(instance, player) ? 30 : 20;
            AttributeHelper.addAnalysisAttributes(player, 2, distance);
            tag.putBoolean(TAG_APPRAISAL_ON, true);
            SkillFxEntity.spawn(SkillFxEntity.Kind.EYE_SCAN, player.level(), player, player, player.position(), 1f);
            // Mastery is awarded only when appraisal is turned on, not when it is turned off.
            instance.addMasteryPoint(player);
        }
        instance.markDirty();
    }

    private void pressAnalysis(ManasSkillInstance instance, ServerPlayer player) {
        // Cooldown is keyed by mode index 1. A press during cooldown does nothing and does not
        // reset it.
        if (instance.onCoolDown(MODE_ANALYSIS)) return;
        // The target is picked within 20 along the player's view. Pressing with no live target
        // does nothing, and no cooldown is applied.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 20.0, false);
        if (target == null || !target.isAlive()) return;

        boolean mastered = isMastered(instance, player);
        boolean succeeded = false;
        // The roll is a uniform double compared against the configured chance, using the mastered
        // value once mastered. A chance of 0.3 means roughly a 30% success rate.
        if (player.getRandom().nextDouble() < (mastered
                ? AddonSkillConfig.EYE_OF_MIND_COPY_CHANCE_M.get()
                : AddonSkillConfig.EYE_OF_MIND_COPY_CHANCE.get())) {
            // Candidates are the target's learned skills that pass canAnalysisCopy and that the
            // player does not already have. An empty list counts as failure even after a winning
            // roll.
            List<ManasSkillInstance> copyable = SkillAPI.getSkillsFrom(target).getLearnedSkills().stream()
                    .filter(this::canAnalysisCopy)
                    .filter(si -> !SkillUtils.hasSkill(player, si.getSkill()))
                    .collect(Collectors.toList());
            if (!copyable.isEmpty()) {
                // One candidate is picked uniformly at random.
                ManasSkillInstance toCopy = copyable.get(player.getRandom().nextInt(copyable.size()));
                // Success comes from learnSkill's result, and the copy takes the source instance's
                // remove time.
                succeeded = SkillHelper.learnSkill(player, toCopy.getSkill(), toCopy.getRemoveTime());
            }
        }
        // The scan effect plays on every attempt, with strength 2 on success and 1 otherwise.
        SkillFxEntity.spawn(SkillFxEntity.Kind.EYE_SCAN, player.level(), player, target, target.position(), succeeded ? 2f : 1f);

        // Every attempt on a live target sets a cooldown, choosing the success or failure duration
        // from config.
        instance.setCoolDown(succeeded
                ? AddonSkillConfig.EYE_OF_MIND_ANALYSIS_COOLDOWN.get()
                : AddonSkillConfig.EYE_OF_MIND_ANALYSIS_FAIL_COOLDOWN.get(), MODE_ANALYSIS);
        if (succeeded) {
            instance.addMasteryPoint(player);
        }
    }

    private boolean canAnalysisCopy(ManasSkillInstance si) {
        // Temporary skills, skills tagged against plundering and anything not a Skill subclass are
        // rejected. Only COMMON, EXTRA and INTRINSIC types pass, so unique skills are never
        // copied.
        if (si.isTemporarySkill()) return false;
        if (si.is(TensuraSkillTags.NO_PLUNDERING)) return false;
        if (!(si.getSkill() instanceof Skill s)) return false;
        SkillType t = s.getType();
        return t == SkillType.COMMON || t == SkillType.EXTRA || t == SkillType.INTRINSIC;
    }

    private void pressGaze(ManasSkillInstance instance, ServerPlayer player) {
        if (instance.onCoolDown(MODE_DETRIMENTAL_GAZE)) return;
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 20.0, false);
        if (target == null || !target.isAlive()) return;

        boolean mastered = isMastered(instance, player);
        int amplifier = mastered ? 1 : 0; // II on M
        // Seconds are converted to ticks; 10 seconds becomes 200 ticks.
        int duration = AddonSkillConfig.EYE_OF_MIND_GAZE_SECONDS.get() * 20;
        // All three effects share the same duration and amplifier, with ambient false, particles
        // shown and icon shown.
        TensuraMobEffect.addEffect(target, new MobEffectInstance(MobEffects.DIG_SLOWDOWN, duration, amplifier, false, true, true), player, this);
        TensuraMobEffect.addEffect(target, new MobEffectInstance(MobEffects.WEAKNESS, duration, amplifier, false, true, true), player, this);
        TensuraMobEffect.addEffect(target, new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, amplifier, false, true, true), player, this);

        SkillFxEntity.spawn(SkillFxEntity.Kind.GAZE, player.level(), player, target, target.position(), 1f);

        // A gaze that reaches a live target always sets the cooldown and awards mastery.
        instance.setCoolDown(AddonSkillConfig.EYE_OF_MIND_GAZE_COOLDOWN.get(), MODE_DETRIMENTAL_GAZE);
        instance.addMasteryPoint(player);
    }

    // -------------------------------------------------------------------------
    // Cleanup
    // -------------------------------------------------------------------------

    private void cleanupAnalyticalAppraisal(ManasSkillInstance instance, LivingEntity entity) {
        CompoundTag tag = instance.getOrCreateTag();
        // This does nothing unless the flag is set and the entity is a ServerPlayer, so calling it
        // again after cleanup is harmless.
        if (tag.getBoolean(TAG_APPRAISAL_ON) && entity instanceof ServerPlayer player) {
            AttributeHelper.removeAnalysisAttributes(player, true, true, false);
            tag.putBoolean(TAG_APPRAISAL_ON, false);
            instance.markDirty();
        }
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Passive modifiers are removed only if the skill is toggled, since toggle-on is what adds
        // them.
        if (instance.isToggled()) {
            AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_LEARNING_GAIN, EOM_PASSIVE);
            AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, EOM_PASSIVE);
        }
        // Appraisal cleanup runs whether or not the skill is toggled, because appraisal can be
        // turned on by a press alone.
        cleanupAnalyticalAppraisal(instance, entity);
    }

    // -------------------------------------------------------------------------
    // Mastery-gain hook
    // -------------------------------------------------------------------------

    /**
     * While Eye of Mind is toggled on, multiplies the mastery gained by every other
     * skill of the player by (1 + passive bonus). Eye of Mind's own mastery is left unchanged.
     */
    public static void registerMasteryHook() {
        // This must be called once during setup. Each registration adds another listener, and each
        // listener would apply the multiplier again.
        SkillEvents.SKILL_MASTERY.register(EyeOfMindSkill::onSkillMastery);
    }

    private static EventResult onSkillMastery(ManasSkillInstance instance, LivingEntity entity, Changeable<Double> amount) {
        if (!AddonSkillConfig.EYE_OF_MIND_ENABLED.get()) return EventResult.pass();
        if (!(entity instanceof ServerPlayer player)) return EventResult.pass();

        // The player's own instance of this skill is found by scanning their learned skills and
        // taking the first match.
        ManasSkillInstance eom = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof EyeOfMindSkill)
                .findFirst().orElse(null);
        if (eom == null || !eom.isToggled()) return EventResult.pass(); // only applies while active
        // The check compares identity, so only this exact instance is excluded.
        if (instance == eom) return EventResult.pass(); // Eye of Mind keeps its own bonus

        Double current = amount.get();
        if (current == null) return EventResult.pass();
        double bonus = AddonSkillConfig.EYE_OF_MIND_PASSIVE_BONUS.get();
        // A zero or negative bonus leaves the amount unchanged.
        if (bonus <= 0.0) return EventResult.pass();
        // With an amount of 4.0 and a bonus of 0.25, the result is 5.0.
        amount.set(current * (1.0 + bonus));
        // The change is written through the Changeable, and the handler always passes so other
        // listeners still run.
        return EventResult.pass();
    }
}
