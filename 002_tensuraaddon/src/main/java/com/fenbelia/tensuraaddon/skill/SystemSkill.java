/*
 * Hands the skill's work to PlayerSystem: learning it calls PlayerSystem.onLearn, and pressing it
 * opens the "status" menu. Both hooks act only for a ServerPlayer while SYSTEM_ENABLED is true, so
 * other entities or a disabled config leave them doing nothing.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * "The System" - unique skill. Learning it sets up the player's system;
 * pressing it opens the status menu. Both only act while the system is
 * enabled in the config.
 */
public class SystemSkill extends Skill {

    public SystemSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/unique/the_system.png");
    }

    public int getMaxMastery() {
        return 400;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    /**
     * Every mode number maps to this one id, which matches the single mode reported by getModes.
     */
    public String getModeId(ManasSkillInstance instance, int mode) {
        return "the_system.menu";
    }

    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        // If the config is off when the skill is learned, PlayerSystem.onLearn is skipped for that
        // learn.
        if (entity instanceof ServerPlayer p
                && AddonSkillConfig.SYSTEM_ENABLED.get()) {
            PlayerSystem.onLearn(p);
        }
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity,
                          int keyNumber, int mode) {
        // The key number and mode are ignored, so every press asks for the "status" menu.
        if (entity instanceof ServerPlayer p
                && AddonSkillConfig.SYSTEM_ENABLED.get()) {
            PlayerSystem.openMenu(p, "status");
        }
    }
}
