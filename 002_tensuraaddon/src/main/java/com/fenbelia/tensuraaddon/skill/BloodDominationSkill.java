/*
 * Fills in BloodManipulationSkill's hooks for this skill: the bonus comes from the
 * BLOOD_DOMINATION config pair (the _M value once mastered), and it has its own enable flag and
 * icon, a 200-tick mastery interval, 5 particles and spirit level 3.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

public class BloodDominationSkill extends BloodManipulationSkill {

    @Override
    protected double getBonus(boolean mastered) {
        return mastered ? AddonSkillConfig.BLOOD_DOMINATION_BONUS_M.get()
                : AddonSkillConfig.BLOOD_DOMINATION_BONUS.get();
    }

    @Override
    protected boolean isEnabled() { return AddonSkillConfig.BLOOD_DOMINATION_ENABLED.get(); }

    @Override
    protected String getIconPath() { return "textures/skill/extra/blood_domination.png"; }

    @Override
    protected int getMasteryIntervalTicks() { return 200; }

    @Override
    protected int getParticleCount() { return 5; }

    @Override
    protected int getRequiredSpiritLevel() { return 3; }
}
