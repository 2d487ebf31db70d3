package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.damage.BloodDamageHelper;
import com.fenbelia.tensuraaddon.util.BloodSpirit;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Vector3f;

/**
 * Blood Manipulation — EXTRA skill, requires Blood Spirit.
 *
 * <ul>
 *   <li><b>Passive presence.</b> While toggled on, the user constantly sheds
 *       a fine spray of crimson dust particles.
 *   <li><b>Blood-element damage amplifier.</b> Blood-element damage the user
 *       deals while this skill is toggled on is multiplied by
 *       {@code 1.0 + BLOOD_MANIPULATION_BONUS} (or
 *       {@code BLOOD_MANIPULATION_BONUS_M} once mastered) in
 *       {@link #onDamageEntity}.
 *   <li><b>Passive mastery.</b> Toggled-on time counts toward mastery on a
 *       fixed cadence ({@link #getMasteryIntervalTicks()}).
 * </ul>
 *
 * <p>Blood Spirit gating is via {@link #checkAcquiringRequirement}: only
 * users with {@code levelId >= 1} can learn the skill.
 */
public class BloodManipulationSkill extends Skill {

    /** Dark crimson used for the ambient particle spray. */
    protected static final Vector3f CRIMSON = new Vector3f(0.6f, 0.0f, 0.0f);

    /** Toggled-on ticks needed per passive mastery point. */
    private static final int MASTERY_INTERVAL_TICKS = 100;

    /** Toggled-on tick counter persisted on the skill instance between ticks. */
    private static final String TAG_TICKS_TOGGLED = "ticks_toggled";

    /**
     * EXTRA tier. Learning it is gated separately by checkAcquiringRequirement.
     */
    public BloodManipulationSkill() {
        super(SkillType.EXTRA);
    }

    // ------------------------------------------------------------------
    // Tunable seams (config-backed, not constants).
    // ------------------------------------------------------------------

    /** Multiplier stacked on outgoing blood-element damage while toggled —
     *  {@code 1.0 + this}. Mastered variant reads {@code BLOOD_MANIPULATION_BONUS_M}. */
    protected double getBonus(boolean mastered) {
        // Returns only the bonus fraction, and the mastered value replaces the base one rather
        // than adding to it. Example: a bonus of 0.5 turns 10 blood damage into 15.
        return mastered
                ? AddonSkillConfig.BLOOD_MANIPULATION_BONUS_M.get()
                : AddonSkillConfig.BLOOD_MANIPULATION_BONUS.get();
    }

    /**
     * Checked by canBeToggled, onToggleOn and onDamageEntity.
     */
    protected boolean isEnabled() {
        return AddonSkillConfig.BLOOD_MANIPULATION_ENABLED.get();
    }

    /** Relative to this mod's namespace. */
    protected String getIconPath() {
        return "textures/skill/extra/blood_manipulation.png";
    }

    /**
     * At 20 ticks per second, 100 ticks is one mastery point per 5 seconds toggled on.
     */
    protected int getMasteryIntervalTicks() {
        return MASTERY_INTERVAL_TICKS;
    }

    /** Particles spawned per tick while toggled. */
    protected int getParticleCount() {
        return 2;
    }

    /**
     * Blood Spirit stage 0 cannot learn the skill. Stages 1 and up can.
     */
    private static final int REQUIRED_SPIRIT_STAGE = 1;

    // ------------------------------------------------------------------
    // Skill metadata.
    // ------------------------------------------------------------------

    @Override
    public ResourceLocation getSkillIcon() {
        // Resolves under the "ascension" namespace, plus the relative path from getIconPath.
        return ResourceLocation.fromNamespaceAndPath("ascension", getIconPath());
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return this.isEnabled();
    }

    /**
     * Ticks only run while toggled. onTick repeats the check itself.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled();
    }

    // ------------------------------------------------------------------
    // Toggle lifecycle.
    // ------------------------------------------------------------------

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // When disabled, the stored counter is left as it was.
        if (!this.isEnabled()) return;
        // Reset the passive-mastery counter so each toggle session counts
        // only its own uptime.
        instance.getOrCreateTag().putInt(TAG_TICKS_TOGGLED, 0);
        instance.markDirty();
    }

    // ------------------------------------------------------------------
    // Damage amplifier.
    // ------------------------------------------------------------------

    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity attacker, LivingEntity target, DamageSource source, Changeable<Float> amount) {
        // Every path returns true. Only the amount is ever changed, and only for blood damage
        // while toggled on and enabled.
        if (!instance.isToggled() || !this.isEnabled()) return true;
        if (!BloodDamageHelper.isBloodDamage(source)) return true;

        double bonus = this.getBonus(this.isMastered(instance, attacker));
        // The amount is multiplied in double and narrowed back to float.
        amount.set((float) (amount.get() * (1.0 + bonus)));
        return true;
    }

    // ------------------------------------------------------------------
    // Passive tick — particle spray + mastery accumulation.
    // ------------------------------------------------------------------

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!instance.isToggled()) return;

        // sendParticles exists only on ServerLevel, so other levels get no spray. The counter
        // below still advances on them.
        if (entity.level() instanceof ServerLevel sl) {
            DustParticleOptions dust = new DustParticleOptions(CRIMSON, 1.0f);
            // Procedural blood spray around the user's mid-body.
            sl.sendParticles(dust,
                    entity.getX(), entity.getY() + entity.getBbHeight() * 0.5, entity.getZ(),
                    getParticleCount(), 0.35, 0.45, 0.35, 0.0);
        }

        // Passive mastery accumulation.
        CompoundTag tag = instance.getOrCreateTag();
        // A missing key reads as 0, so the counter starts even if onToggleOn never stored it.
        int ticks = tag.getInt(TAG_TICKS_TOGGLED) + 1;
        // Using >= keeps this firing if the interval is lowered below an already stored count.
        // With 100, the point lands on the 100th tick and the count restarts at 0.
        if (ticks >= this.getMasteryIntervalTicks()) {
            this.addMasteryPoint(instance, entity);
            ticks = 0;
        }
        tag.putInt(TAG_TICKS_TOGGLED, ticks);
        // The counter is rewritten every tick, so the instance is flagged as changed every tick.
        instance.markDirty();
    }

    // ------------------------------------------------------------------
    // Forget cleanup — drop the tick counter (forgetting the skill
    // forfeits practice progress).
    // ------------------------------------------------------------------

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        // The parent cleanup runs first. Removing the key then drops any partial progress toward
        // the next point.
        super.onForgetSkill(instance, entity);
        instance.getOrCreateTag().remove(TAG_TICKS_TOGGLED);
    }

    // ------------------------------------------------------------------
    // Learn gate — Blood Spirit stage index >= 1 required.
    // ------------------------------------------------------------------

    public boolean checkAcquiringRequirement(Player player, double chance) {
        // Passes when the player's stage is at least getRequiredSpiritLevel(). For example, stage
        // 0 fails and stage 1 passes.
        return BloodSpirit.levelId(player) >= this.getRequiredSpiritLevel();
    }

    /** Blood Spirit stage index required to learn. */
    protected int getRequiredSpiritLevel() {
        return REQUIRED_SPIRIT_STAGE;
    }
}
