/*
 * Runs a toggled Extra skill whose state lives in the skill instance's toggle flag and in two
 * attribute modifiers that share one id. Toggling on adds the damage and speed bonuses, and
 * toggling off or forgetting the skill removes them. The static tickPlayer, driven by a player
 * tick, keeps the aura entity up and charges aura until a shortfall turns the skill off. isActive
 * and tickPlayer look the instance up by type, while onDamageEntity uses the instance it is handed
 * and pays out only for killing blows by server players.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.BloodFrenzyAuraEntity;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Blood Frenzy (Extra Skill). While toggled it keeps a blood aura entity up, adds
 *  permanent ATTACK_DAMAGE + ATTACK_SPEED modifiers, and drains a fraction of max aura
 *  on each upkeep; running out of aura switches it off. A killing blow while active
 *  restores aura and grows the skill's mastery. All values config-scaled via
 *  {@link AddonSkillConfig}. */
public class BloodFrenzySkill extends Skill {
    /**
     * One id is used for both the ATTACK_DAMAGE and ATTACK_SPEED modifiers, and removal by this id
     * in onToggleOff relies on that.
     */
    private static final ResourceLocation FRENZY_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "blood_frenzy");

    public BloodFrenzySkill() { super(SkillType.EXTRA); }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/blood_frenzy.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.BLOOD_FRENZY_ENABLED.get();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (!AddonSkillConfig.BLOOD_FRENZY_ENABLED.get()) return;
        boolean mastered = isMastered(instance, entity);
        double dmg = mastered ? AddonSkillConfig.BLOOD_FRENZY_ATTACK_DAMAGE_BONUS_M.get()
                : AddonSkillConfig.BLOOD_FRENZY_ATTACK_DAMAGE_BONUS.get();
        double spd = mastered ? AddonSkillConfig.BLOOD_FRENZY_ATTACK_SPEED_BONUS_M.get()
                : AddonSkillConfig.BLOOD_FRENZY_ATTACK_SPEED_BONUS.get();
        AttributeInstance dmgInst = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        // Skipping when the modifier already exists fixes the bonus values at toggle-on. Mastering
        // the skill while it is on keeps the unmastered values until it is toggled off and on
        // again.
        if (dmgInst != null && !dmgInst.hasModifier(FRENZY_ID))
            dmgInst.addOrReplacePermanentModifier(new AttributeModifier(FRENZY_ID, dmg, AttributeModifier.Operation.ADD_VALUE));
        AttributeInstance spdInst = entity.getAttribute(Attributes.ATTACK_SPEED);
        if (spdInst != null && !spdInst.hasModifier(FRENZY_ID))
            spdInst.addOrReplacePermanentModifier(new AttributeModifier(FRENZY_ID, spd, AttributeModifier.Operation.ADD_VALUE));
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeInstance dmgInst = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        // This runs without the config check, so the bonuses come off even when the skill is
        // disabled.
        if (dmgInst != null) dmgInst.removeModifier(FRENZY_ID);
        AttributeInstance spdInst = entity.getAttribute(Attributes.ATTACK_SPEED);
        if (spdInst != null) spdInst.removeModifier(FRENZY_ID);
    }

    /**
     * Returns the first learned BloodFrenzySkill instance, or null when the player has not learned
     * it.
     */
    private static ManasSkillInstance find(ServerPlayer p) {
        return SkillAPI.getSkillsFrom(p).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof BloodFrenzySkill).findFirst().orElse(null);
    }

    /** True while Blood Frenzy is toggled on. */
    public static boolean isActive(ServerPlayer p) {
        ManasSkillInstance si = find(p);
        return si != null && si.isToggled();
    }

    /** Upkeep from the player tick: ensure the aura entity, drain a fraction of max aura. */
    public static void tickPlayer(ServerPlayer p) {
        ManasSkillInstance si = find(p);
        if (si == null || !si.isToggled()) return;
        BloodFrenzyAuraEntity.ensure(p);
        BloodFrenzySkill skill = (BloodFrenzySkill) si.getSkill();
        double frac = skill.isMastered(si, p) ? AddonSkillConfig.BLOOD_FRENZY_AURA_DRAIN_FRACTION_M.get()
                : AddonSkillConfig.BLOOD_FRENZY_AURA_DRAIN_FRACTION.get();
        double max = EnergyHelper.getMaxAura(p);
        // Each upkeep call charges max aura times the fraction; for example, 2000 max aura at
        // 0.005 charges 10. A positive return from the consuming check is treated as a shortfall.
        double overDrain = EnergyHelper.isOutOfAuraConsuming(p, max * frac);
        if (overDrain > 0) { // ran out of aura — drop the bloodlust
            // Clearing the flag is followed by an explicit onToggleOff call so the modifiers are
            // stripped right away, and markDirty flags the changed instance.
            si.setToggled(false);
            skill.onToggleOff(si, p);
            si.markDirty();
        }
    }

    /** Killing blow while frenzied → restore aura and grow mastery. */
    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity attacker, LivingEntity target,
                                  DamageSource damageSource, Changeable<Float> damage) {
        if (!instance.isToggled()) return true;
        // A blow counts as lethal when the incoming damage reaches current health, for example 6
        // damage on 6 health. Non-player attackers get nothing, and the damage value itself is
        // never altered here.
        if (target.getHealth() <= damage.get() && attacker instanceof ServerPlayer p) {
            boolean mastered = isMastered(instance, attacker);
            double frac = mastered ? AddonSkillConfig.BLOOD_FRENZY_AURA_RESTORE_ON_KILL_M.get()
                    : AddonSkillConfig.BLOOD_FRENZY_AURA_RESTORE_ON_KILL.get();
            double max = EnergyHelper.getMaxAura(p);
            EnergyHelper.gainAura(p, max * frac, EnergyHelper.GainType.NORMAL);
            addMasteryPoint(instance, attacker);
        }
        return true;
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // super runs first, and the bonuses are removed only if the skill was on when it was
        // forgotten.
        if (instance.isToggled()) onToggleOff(instance, entity);
    }
}
