/*
 * A toggled passive that adds a multiplier to the entity's magicule regeneration while on. The
 * instance tag records the bonus currently applied and a counter of toggled ticks. onTick compares
 * the recorded bonus with the expected one, re-applies it when mastery or config has changed it,
 * and awards a mastery point every 25 toggled ticks. Protected hooks for bonus, enable flag, icon,
 * modifier id and interval let a subclass reuse this logic with its own values.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.AttributeHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MagiculeAttunementSkill extends Skill {

    /**
     * 25 ticks is 1.25 seconds at 20 ticks per second.
     */
    private static final int MASTERY_INTERVAL_TICKS = 25;
    private static final String TAG_APPLIED_BONUS = "applied_bonus";
    private static final String TAG_TICKS_TOGGLED = "ticks_toggled";

    /**
     * A subclass can override this hook to change how often mastery is awarded.
     */
    protected int getMasteryIntervalTicks() { return MASTERY_INTERVAL_TICKS; }

    public MagiculeAttunementSkill() { super(SkillType.EXTRA); }

    protected double getBonus(boolean mastered) {
        return mastered ? AddonSkillConfig.MAGICULE_ATTUNEMENT_BONUS_M.get() : AddonSkillConfig.MAGICULE_ATTUNEMENT_BONUS.get();
    }

    protected boolean isEnabled() {
        return AddonSkillConfig.MAGICULE_ATTUNEMENT_ENABLED.get();
    }

    protected String getIconPath() { return "textures/skill/extra/magicule_attunement.png"; }
    /**
     * applyBonus and clearBonus remove by this id, so a subclass returning its own id keeps its
     * modifier apart from this one.
     */
    protected ResourceLocation getModifierId() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "magicule_attunement_passive");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", getIconPath());
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return isEnabled();
    }

    /**
     * Limits ticking to toggled instances; onTick repeats the check.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (!isEnabled()) return;
        applyBonus(instance, entity, getBonus(this.isMastered(instance, entity)));
        // Resets the counter so that the first mastery point comes a full interval after toggling
        // on.
        instance.getOrCreateTag().putInt(TAG_TICKS_TOGGLED, 0);
        instance.markDirty();
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        clearBonus(instance, entity);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Only a toggled instance has a bonus applied, so the bonus is cleared only in that case.
        if (instance.isToggled()) clearBonus(instance, entity);
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!instance.isToggled()) return;
        if (!(entity instanceof ServerPlayer player)) return;

        CompoundTag tag = instance.getOrCreateTag();
        double expected = getBonus(this.isMastered(instance, player));
        // A -1 sentinel stands in when nothing is recorded, which forces a re-apply unless the
        // expected bonus is exactly -1.
        double applied = tag.contains(TAG_APPLIED_BONUS) ? tag.getDouble(TAG_APPLIED_BONUS) : -1;
        // Re-apply when the mastery state or config changed the bonus
        if (Math.abs(expected - applied) > 1e-9) {
            applyBonus(instance, player, expected);
        }

        // For example, with interval 25 the 25th toggled tick awards a point and resets the
        // counter to 0. The counter is written back on every tick.
        int ticks = tag.getInt(TAG_TICKS_TOGGLED) + 1;
        if (ticks >= getMasteryIntervalTicks()) {
            instance.addMasteryPoint(player);
            ticks = 0;
        }
        tag.putInt(TAG_TICKS_TOGGLED, ticks);
        instance.markDirty();
    }

    private void applyBonus(ManasSkillInstance instance, LivingEntity entity, double bonus) {
        ResourceLocation id = getModifierId();
        // Removing first means a changed bonus replaces the old modifier instead of stacking with
        // it.
        AttributeHelper.removeAttribute(entity, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, id);
        // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + bonus), so a bonus of 0.25 makes
        // regeneration 1.25 times its total.
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, id, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        instance.getOrCreateTag().putDouble(TAG_APPLIED_BONUS, bonus);
        instance.markDirty();
    }

    private void clearBonus(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAttribute(entity, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, getModifierId());
        // Both keys are dropped, so the next toggle-on starts with no recorded bonus and a fresh
        // counter.
        CompoundTag tag = instance.getOrCreateTag();
        tag.remove(TAG_APPLIED_BONUS);
        tag.remove(TAG_TICKS_TOGGLED);
        instance.markDirty();
    }
}
