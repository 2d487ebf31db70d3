/*
 * Supplies the Magicule Resonance variant's values to the MagiculeAttunementSkill hooks: a bonus
 * chosen by mastery, an enable flag and a mastery interval, all but the interval read from
 * AddonSkillConfig, plus a fixed icon path and modifier id.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import net.minecraft.resources.ResourceLocation;

public class MagiculeResonanceSkill extends MagiculeAttunementSkill {

    @Override
    protected double getBonus(boolean isMastered) {
        // Mastered and unmastered bonuses are separate config entries, read on every call rather
        // than cached here.
        return isMastered ? AddonSkillConfig.MAGICULE_RESONANCE_BONUS_M.get()
                : AddonSkillConfig.MAGICULE_RESONANCE_BONUS.get();
    }

    @Override
    protected boolean isEnabled() {
        return AddonSkillConfig.MAGICULE_RESONANCE_ENABLED.get();
    }

    @Override
    protected String getIconPath() {
        return "textures/skill/extra/magicule_resonance.png";
    }

    @Override
    protected ResourceLocation getModifierId() {
        return ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "magicule_resonance_passive");
    }

    @Override
    protected int getMasteryIntervalTicks() {
        // 50 ticks is 2.5 seconds at the standard 20 ticks per second.
        return 50;
    }
}
