/*
 * Defines a three-mode unique skill that, for server players, opens the status menu, performs
 * arise or opens the shadows menu through the same PlayerSystem calls the six-mode monarch skill
 * uses. Mode cycling wraps within three modes, and unknown mode indices fall back to the menu.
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
 * Shadow Necromancer — modes for Arise, Shadow Army, Menu.
 */
public class ShadowNecromancerSkill extends Skill {

    public static final int MODE_MENU = 0;
    public static final int MODE_ARISE = 1;
    public static final int MODE_ARMY = 2;

    public ShadowNecromancerSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/unique/shadow_necromancer.png");
    }

    public int getMaxMastery() {
        return 600;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // Wraps within 0 to 2, so reverse from 0 yields 2 and forward from 2 yields 0.
        return Math.floorMod(current + (reverse ? -1 : 1), 3);
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_ARISE -> "shadow_necromancer.arise";
            case MODE_ARMY  -> "shadow_necromancer.shadow_army";
            // Both MODE_MENU and any out-of-range index report the menu id.
            default         -> "shadow_necromancer.menu";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof ServerPlayer p)) return;
        // Gated only by the shared system flag; this skill has no enable flag of its own.
        if (!AddonSkillConfig.SYSTEM_ENABLED.get()) return;
        switch (mode) {
            case MODE_ARISE -> PlayerSystem.arise(p, instance);
            case MODE_ARMY  -> PlayerSystem.openMenu(p, "shadows");
            // MODE_MENU and any unknown mode open the status menu.
            default         -> PlayerSystem.openMenu(p, "status");
        }
    }
}
