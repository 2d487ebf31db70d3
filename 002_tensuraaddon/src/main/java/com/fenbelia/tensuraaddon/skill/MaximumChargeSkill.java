/*
 * Configures EnergyChargeSkill for the Maximum Charge variant by answering each of its hooks. Aura
 * restore rate, magicule cost, slowness amplifier, held-time limit, cooldown and the enable flag
 * are read from AddonSkillConfig on every call. The aura entity type comes from the
 * AddonEntityTypes registry, while the tag key and icon location are fixed strings.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class MaximumChargeSkill extends EnergyChargeSkill {

    @Override
    protected double getAuraRestorePerSec(boolean isMastered) {
        // Only the aura restore rate depends on mastery here.
        return isMastered ? AddonSkillConfig.MAXIMUM_CHARGE_AURA_PER_SEC_M.get()
                : AddonSkillConfig.MAXIMUM_CHARGE_AURA_PER_SEC.get();
    }

    @Override
    protected double getMagiculeCostPerSec(boolean isMastered) {
        // The isMastered argument is ignored, so mastered and unmastered users pay the same cost
        // per second.
        return AddonSkillConfig.MAXIMUM_CHARGE_MAGICULE_COST_PER_SEC.get();
    }

    @Override
    protected boolean isEnabled() {
        return AddonSkillConfig.MAXIMUM_CHARGE_ENABLED.get();
    }

    @Override
    protected EntityType<? extends EnergyChargeAuraField> getAuraEntityType() {
        // The registered type is looked up on each call instead of being held in a field.
        return AddonEntityTypes.MAXIMUM_CHARGE_AURA.get();
    }

    @Override
    protected String getAuraTagKey() {
        return "maximum_charge_aura_id";
    }

    @Override
    protected int getSlownessAmplifier() {
        return AddonSkillConfig.MAXIMUM_CHARGE_SLOWNESS_AMPLIFIER.get();
    }

    @Override
    protected int getMaxHeldSeconds() {
        return AddonSkillConfig.MAXIMUM_CHARGE_MAX_HELD_SECONDS.get();
    }

    @Override
    protected int getCooldownSeconds() {
        return AddonSkillConfig.MAXIMUM_CHARGE_COOLDOWN_SECONDS.get();
    }

    @Override
    public ResourceLocation getSkillIcon() {
        // Unlike the getIconPath overrides in this package, this returns a complete
        // ResourceLocation that carries the mod namespace itself.
        return ResourceLocation.fromNamespaceAndPath("simply_tensura_additions",
                "textures/skill/common/maximum_charge.png");
    }
}
