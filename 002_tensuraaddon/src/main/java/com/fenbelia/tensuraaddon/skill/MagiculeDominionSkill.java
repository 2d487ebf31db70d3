/*
 * Specializes the attunement skill base by supplying its own config-driven bonuses, enable switch,
 * icon, modifier identifier and tick interval through overridden hooks.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import net.minecraft.resources.ResourceLocation;

public class MagiculeDominionSkill extends MagiculeAttunementSkill {

    @Override
    protected double getBonus(boolean mastered) {
        // Mastered and unmastered bonuses read separate config entries, so each can be tuned
        // independently.
        return mastered ? AddonSkillConfig.MAGICULE_DOMINION_BONUS_M.get() : AddonSkillConfig.MAGICULE_DOMINION_BONUS.get();
    }

    @Override
    protected boolean isEnabled() {
        return AddonSkillConfig.MAGICULE_DOMINION_ENABLED.get();
    }

    @Override
    protected String getIconPath() {
        return "textures/skill/extra/magicule_dominion.png";
    }

    @Override
    protected ResourceLocation getModifierId() {
        return ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "magicule_dominion_passive");
    }

    @Override
    protected int getMasteryIntervalTicks() {
        // 75 ticks is 3.75 seconds at Minecraft's standard 20 ticks per second.
        return 75;
    }
}
