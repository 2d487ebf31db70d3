/*
 * Implements an ultimate skill whose key press goes by the current mode to one of four actions:
 * listing a looked-at entity's skills and health, a timed burst of invulnerability and buffs, a
 * damage ray scaled to the target's max health, and copying one random eligible skill from the
 * target. Each action sets a cooldown under its own mode index, so the onCoolDown check in
 * onPressed blocks only that mode, and each successful action adds a mastery point. Two static
 * listeners use findInstance to read the toggle state. The high-priority damage handler cancels
 * incoming hits by chance, and the mastery hook, once registered, scales the mastery gained by the
 * player's other skills. The ALL_SEEING_TRUTH_ENABLED flag is checked at every entry point,
 * including toggling.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.util.SkillDamageHelper;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.util.AttributeHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * All-Seeing Truth — ultimate skill with four modes, cycled in order
 * analysis → time sight → judgement ray → perfect analysis → back.
 *
 * <h3>Modes / Actions</h3>
 * <ul>
 *   <li>{@code MODE_ANALYSIS} — show the targeted entity's learned skills and HP.</li>
 *   <li>{@code MODE_TIME} — sets {@code invulnerableTime} for
 *       {@code AST_TIME_SECONDS} and grants speed, regeneration and resistance.</li>
 *   <li>{@code MODE_RAY} — magic damage equal to a configured fraction of the
 *       target's max HP, ignoring invulnerability frames.</li>
 *   <li>{@code MODE_COPY} — learn one random copyable skill of the target that
 *       the player does not have yet. Copying a unique skill uses its own
 *       cooldown.</li>
 * </ul>
 *
 * <h3>Passives (while toggled)</h3>
 * Everything is gated by {@code ALL_SEEING_TRUTH_ENABLED}. Incoming damage
 * that does not bypass invulnerability is dodged with chance
 * {@code AST_DODGE_CHANCE}. Mastery gained by other skills is increased by
 * {@code ALL_SEEING_TRUTH_PASSIVE_BONUS} via {@link #registerMasteryHook()}.
 */
@EventBusSubscriber(modid = "ascension")
public class AllSeeingTruthSkill extends Skill {

    /**
     * Mode indices double as cooldown slots for onCoolDown and setCoolDown. getModes returns 4 and
     * nextMode wraps at MODE_ANALYSIS and MODE_COPY, so the four values must stay contiguous from
     * 0.
     */
    public static final int MODE_ANALYSIS = 0;
    public static final int MODE_TIME = 1;
    public static final int MODE_RAY = 2;
    public static final int MODE_COPY = 3;

    /** Modifier id for the analysis attributes granted on learn. */
    private static final ResourceLocation AST_APPRAISAL =
            ResourceLocation.fromNamespaceAndPath("ascension", "all_seeing_truth_appraisal");

    public AllSeeingTruthSkill() {
        super(SkillType.ULTIMATE);
    }

    // ───────── Identity ─────────

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension", "textures/skill/ultimate/all_seeing_truth.png");
    }

    public int getMaxMastery() {
        return 100;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        // Toggling arms the passives: the dodge handler and the mastery hook both return early
        // unless this skill's instance is toggled, and the config flag stops toggling altogether.
        return AddonSkillConfig.ALL_SEEING_TRUTH_ENABLED.get();
    }

    // ───────── Modes ─────────

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 4;
    }

    /**
     * Steps one mode forward or back with wraparound: forward from MODE_COPY (3) returns
     * MODE_ANALYSIS (0), and reverse from MODE_ANALYSIS returns MODE_COPY; any other value just
     * moves by one.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) {
            return current == MODE_ANALYSIS ? MODE_COPY : current - 1;
        }
        return current == MODE_COPY ? MODE_ANALYSIS : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_ANALYSIS -> "all_seeing_truth.analysis";
            case MODE_TIME -> "all_seeing_truth.time_sight";
            case MODE_RAY -> "all_seeing_truth.judgement_ray";
            case MODE_COPY -> "all_seeing_truth.perfect_analysis";
            // Unknown mode numbers fall back to the analysis id rather than failing.
            default -> "all_seeing_truth.analysis";
        };
    }

    // ───────── Attributes ─────────

    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onLearnSkill(instance, entity);
        if (entity instanceof ServerPlayer player) {
            // The modifiers are tagged with AST_APPRAISAL so that onForgetSkill can remove them by
            // the same id; both steps apply only to server players.
            AttributeHelper.addAnalysisAttributes(player, 4, 40, AST_APPRAISAL);
        }
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        if (entity instanceof ServerPlayer player) {
            AttributeHelper.removeAnalysisAttributes(player, true, true, false, AST_APPRAISAL);
        }
    }

    // ───────── Dodge proc ─────────

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // HIGHEST priority lets a dodge cancel the event before normal-priority listeners see it.
        // The checks run in this order: config flag, server player, then a skip for damage tagged
        // as bypassing invulnerability (never dodged), and finally the skill must be learned and
        // toggled.
        if (!AddonSkillConfig.ALL_SEEING_TRUTH_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getSource().is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) return;

        ManasSkillInstance instance = findInstance(player);
        if (instance == null || !instance.isToggled()) return;

        // nextDouble is uniform in [0, 1), so a configured chance of 0.25 cancels about one hit in
        // four, 0 never dodges, and 1.0 dodges every eligible hit.
        if (player.getRandom().nextDouble() < AddonSkillConfig.AST_DODGE_CHANCE.get()) {
            // Cancelling drops the damage entirely; the action-bar message and the FUTURE_DODGE
            // effect only give feedback.
            event.setCanceled(true);
            player.displayClientMessage(
                    Component.translatable("ascension.skill.all_seeing_truth.dodge")
                            .withStyle(ChatFormatting.AQUA), true);
            com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                    com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.FUTURE_DODGE,
                    player.level(), player, null, player.position(), 1f);
        }
    }

    // ───────── Press routing ─────────

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // Guards are the config flag, a server-side ServerPlayer, and the cooldown of the pressed
        // mode alone, since each action stores its cooldown under its own mode index. The switch
        // has no default, so a mode outside 0–3 does nothing.
        if (!AddonSkillConfig.ALL_SEEING_TRUTH_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (instance.onCoolDown(mode)) return;

        switch (mode) {
            case MODE_ANALYSIS -> pressAnalysis(instance, player);
            case MODE_TIME -> pressTimeSight(instance, player);
            case MODE_RAY -> pressJudgementRay(instance, player);
            case MODE_COPY -> pressPerfectAnalysis(instance, player);
        }
    }

    // ───────── Mode 0: Analysis ─────────

    private void pressAnalysis(ManasSkillInstance instance, ServerPlayer player) {
        // Searches within AST_RANGE. With no target the method returns before the cooldown and the
        // mastery point, so a miss costs nothing.
        var target = ObjectSelectionHelper.getTargetingEntity(player, AddonSkillConfig.AST_RANGE.get(), false);
        if (target == null) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.all_seeing_truth.analysis.no_target")
                            .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.EYE_SCAN,
                player.level(), player, target, target.position(), 1f);

        player.displayClientMessage(
                Component.translatable("ascension.skill.all_seeing_truth.analysis.header",
                        target.getDisplayName()).withStyle(ChatFormatting.AQUA), false);

        // Lists every learned skill of the target in chat, one line per skill; the false argument
        // sends these lines to chat instead of the action bar.
        var skills = SkillAPI.getSkillsFrom(target).getLearnedSkills();
        if (skills.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.all_seeing_truth.analysis.no_skills")
                            .withStyle(ChatFormatting.GRAY), false);
        } else {
            for (ManasSkillInstance si : skills) {
                var nameC = si.getSkill().getName();
                // When a skill has no display name, its registry name is shown instead, so the
                // line is never blank.
                MutableComponent line = nameC != null
                        ? nameC.copy().withStyle(ChatFormatting.WHITE)
                        : Component.literal(String.valueOf(si.getSkill().getRegistryName()))
                                .withStyle(ChatFormatting.WHITE);
                player.displayClientMessage(Component.literal("• ").append(line), false);
            }
        }

        // Health is formatted to one decimal place, so 17.25 of 20 shows as 17.3 and 20.0.
        player.displayClientMessage(
                Component.translatable("ascension.skill.all_seeing_truth.analysis.hp",
                        String.format("%.1f", target.getHealth()),
                        String.format("%.1f", target.getMaxHealth())).withStyle(ChatFormatting.GRAY), false);

        // Analysis has a single cooldown with no mastered variant, unlike the other three modes.
        instance.setCoolDown(AddonSkillConfig.AST_ANALYSIS_COOLDOWN.get(), MODE_ANALYSIS);
        instance.addMasteryPoint(player);
    }

    // ───────── Mode 1: Time Sight ─────────

    private void pressTimeSight(ManasSkillInstance instance, ServerPlayer player) {
        // The config value is in seconds and game durations are in ticks at 20 per second, so 5
        // seconds gives 100 ticks for both the invulnerability window and every effect.
        int dur = AddonSkillConfig.AST_TIME_SECONDS.get() * 20;
        // Invulnerability frames for the whole duration.
        player.invulnerableTime = dur;
        // Speed, regeneration and resistance for the same duration.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, dur, 2, false, false, true));
        // Amplifier 2 is level III for speed and regeneration. The three flags make each effect
        // non-ambient and hide its particles but keep its icon.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, dur, 2, false, false, true));
        // Each resistance level cuts damage by 20%, so level V blocks damage that resistance
        // applies to for the whole duration.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, dur, 4, false, false, true)); // Resistance V
        player.level().playSound(
                null, player.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.5f);
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.TIME_SIGHT,
                player.level(), player, null, player.position(), 1f);

        // Mastered players get the shorter _M cooldown variant; otherwise the base cooldown
        // applies.
        boolean mastered = isMastered(instance, player);
        instance.setCoolDown(mastered
                        ? AddonSkillConfig.AST_TIME_COOLDOWN_M.get()
                        : AddonSkillConfig.AST_TIME_COOLDOWN.get(),
                MODE_TIME);
        instance.addMasteryPoint(player);
    }

    // ───────── Mode 2: Judgement Ray ─────────

    private void pressJudgementRay(ManasSkillInstance instance, ServerPlayer player) {
        var target = ObjectSelectionHelper.getTargetingEntity(player, AddonSkillConfig.AST_RANGE.get(), false);
        if (target == null) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.all_seeing_truth.ray.no_target")
                            .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // Damage is a fraction of the target's own max health, whatever its current health. For
        // example, 40 max HP with a percent of 0.25 gives 10 damage.
        float dmg = target.getMaxHealth() * AddonSkillConfig.AST_RAY_PERCENT.get().floatValue();
        // SkillDamageHelper is used so the hit can land while the target still has invulnerability
        // frames from a recent hit.
        SkillDamageHelper.hurtBypassingIframes(target,
                player.damageSources().source(DamageTypes.MAGIC, player, null), dmg);

        // The ray effect is centred at half the target's bounding-box height and scaled by that
        // height, so it fits tall and short targets alike.
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.JUDGEMENT_RAY,
                player.level(), player, target,
                target.position().add(0, target.getBbHeight() * 0.5, 0),
                (float) target.getBbHeight());
        player.level().playSound(
                null, target.blockPosition(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.0f, 1.4f);

        boolean mastered = isMastered(instance, player);
        instance.setCoolDown(mastered
                        ? AddonSkillConfig.AST_RAY_COOLDOWN_M.get()
                        : AddonSkillConfig.AST_RAY_COOLDOWN.get(),
                MODE_RAY);
        instance.addMasteryPoint(player);
    }

    // ───────── Mode 3: Perfect Analysis (copy 1 random) ─────────

    private void pressPerfectAnalysis(ManasSkillInstance instance, ServerPlayer player) {
        var target = ObjectSelectionHelper.getTargetingEntity(player, AddonSkillConfig.AST_RANGE.get(), false);
        // Dead targets are rejected as well. As in the other modes, a failed selection returns
        // before the cooldown and the mastery point.
        if (target == null || !target.isAlive()) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.all_seeing_truth.copy.no_target")
                            .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // Candidates are the target's learned skills that pass canCopy and that the player does
        // not already hold, so repeated use never re-learns a duplicate.
        var copyable = SkillAPI.getSkillsFrom(target).getLearnedSkills().stream()
                .filter(AllSeeingTruthSkill::canCopy)
                .filter(si -> !SkillUtils.hasSkill(player, si.getSkill()))
                .toList();
        if (copyable.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.all_seeing_truth.copy.nothing")
                            .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // nextInt(size) gives an index from 0 to size−1, so with three candidates each has a
        // one-in-three chance.
        ManasSkillInstance pick = copyable.get(player.getRandom().nextInt(copyable.size()));
        // The copy keeps the source instance's remove time. If learning fails the method returns
        // with no cooldown, mastery point or feedback, so the press can be retried at once.
        boolean learned = SkillHelper.learnSkill(player, pick.getSkill(), pick.getRemoveTime());
        if (!learned) return;

        // A unique copy changes the effect scale (3 instead of 2), the sound and its pitch, the
        // message key and colour, and the cooldown.
        boolean wasUnique = pick.getSkill() instanceof Skill s && s.getType() == SkillType.UNIQUE;
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.EYE_SCAN,
                player.level(), player, target, target.position(), wasUnique ? 3f : 2f);
        player.level().playSound(
                null, player.blockPosition(),
                wasUnique ? SoundEvents.BEACON_POWER_SELECT : SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS, 1.0f, wasUnique ? 0.7f : 1.5f);
        MutableComponent skillName = pick.getSkill().getName();
        player.displayClientMessage(
                Component.translatable(
                        wasUnique
                                ? "ascension.skill.all_seeing_truth.copy.unique"
                                : "ascension.skill.all_seeing_truth.copy.success",
                        skillName != null ? skillName : Component.literal(String.valueOf(pick.getSkill().getRegistryName())))
                        .withStyle(wasUnique ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA),
                false);

        // Unique copies always use the unique-copy cooldown whatever the mastery; other copies
        // choose between the mastered and base cooldowns.
        if (wasUnique) {
            instance.setCoolDown(AddonSkillConfig.ALL_SEEING_TRUTH_UNIQUE_COPY_COOLDOWN.get(), MODE_COPY);
        } else {
            boolean mastered = isMastered(instance, player);
            instance.setCoolDown(mastered
                            ? AddonSkillConfig.AST_COPY_COOLDOWN_M.get()
                            : AddonSkillConfig.AST_COPY_COOLDOWN.get(),
                    MODE_COPY);
        }
        instance.addMasteryPoint(player);
    }

    /**
     * Temporary skills and skills tagged NO_PLUNDERING are excluded, and only the five listed
     * skill types pass, so ultimate skills such as this one are never copied. Instances whose
     * skill is not a Skill are rejected.
     */
    private static boolean canCopy(ManasSkillInstance si) {
        if (si.isTemporarySkill()) return false;
        if (si.is(TensuraSkillTags.NO_PLUNDERING)) return false;
        if (si.getSkill() instanceof Skill s) {
            return switch (s.getType()) {
                case COMMON, UNIQUE, EXTRA, RESISTANCE, INTRINSIC -> true;
                default -> false;
            };
        }
        return false;
    }

    // ───────── Mastery hook (bonus mastery for other skills) ─────────

    public static void registerMasteryHook() {
        // The mastery bonus works only after this is called, since nothing else in this class
        // registers onSkillMastery.
        SkillEvents.SKILL_MASTERY.register(AllSeeingTruthSkill::onSkillMastery);
    }

    /**
     * Multiplies the mastery amount for any other skill of a server player who has this skill
     * toggled on, so 2.0 with a bonus of 0.5 becomes 3.0. The instance identity check leaves this
     * skill's own mastery unchanged. A null amount or a non-positive bonus leaves the amount
     * untouched, and the listener always returns pass, so the gain still goes ahead with the
     * changed amount.
     */
    private static EventResult onSkillMastery(ManasSkillInstance instance, LivingEntity entity,
                                              io.github.manasmods.manascore.network.api.util.Changeable<Double> amount) {
        if (!AddonSkillConfig.ALL_SEEING_TRUTH_ENABLED.get()) return EventResult.pass();
        if (!(entity instanceof ServerPlayer player)) return EventResult.pass();
        ManasSkillInstance ast = findInstance(player);
        if (ast == null || !ast.isToggled()) return EventResult.pass();
        // No bonus for this skill's own mastery.
        if (instance == ast) return EventResult.pass();

        Double current = amount.get();
        if (current == null) return EventResult.pass();
        double bonus = AddonSkillConfig.ALL_SEEING_TRUTH_PASSIVE_BONUS.get();
        if (bonus <= 0) return EventResult.pass();
        amount.set(current * (1 + bonus));
        return EventResult.pass();
    }

    /**
     * Returns the first learned instance whose skill is an AllSeeingTruthSkill, or null if the
     * entity has not learned it; both static listeners read the toggle state through this.
     */
    private static ManasSkillInstance findInstance(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof AllSeeingTruthSkill)
                .findFirst()
                .orElse(null);
    }
}
