/*
 * Defines a six-mode ultimate skill whose key presses, for server players only, open the status or
 * shadows menu or hand off to the arise, shadow exchange, ruler's authority and domain toggle
 * actions of PlayerSystem. Mode indices, the IDS array and the mode id strings share one order,
 * and both mode cycling and id lookup wrap around the array length.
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
 * Shadow Monarch ultimate skill with 6 modes.
 *
 * Modes:
 *   0 MENU              open status menu
 *   1 ARISE             arise
 *   2 SHADOW ARMY       open the shadows menu
 *   3 SHADOW EXCHANGE   shadow exchange
 *   4 RULER'S AUTHORITY ruler's authority
 *   5 MONARCH'S DOMAIN  toggle the domain
 */
public class ShadowMonarchSkill extends Skill {

    public static final int MODE_MENU = 0;
    public static final int MODE_ARISE = 1;
    public static final int MODE_ARMY = 2;
    public static final int MODE_EXCHANGE = 3;
    public static final int MODE_RULER = 4;
    public static final int MODE_DOMAIN = 5;

    /**
     * Order must match the MODE_ constants, since both the mode count and each mode's id come from
     * this array.
     */
    private static final String[] IDS = {
            "menu", "arise", "shadow_army", "shadow_exchange", "rulers_authority", "monarchs_domain"
    };

    public ShadowMonarchSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/ultimate/shadow_monarch.png");
    }

    public int getMaxMastery() {
        return 100;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return IDS.length;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // Math.floorMod keeps the result in range: reverse from 0 gives -1 mod 6 = 5, and forward
        // from 5 gives 0.
        return Math.floorMod(current + (reverse ? -1 : 1), IDS.length);
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        // Out-of-range modes wrap instead of throwing, so mode 7 maps to the arise id.
        return "shadow_monarch." + IDS[Math.floorMod(mode, IDS.length)];
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        // Clear the domain flag.
        entity.getPersistentData().remove("ascension:monarch_domain");
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof ServerPlayer p)) return;
        // Needs both the shared system flag and this skill's own flag; actions that take the skill
        // instance get it from here, while menus are opened by string key.
        if (!AddonSkillConfig.SYSTEM_ENABLED.get() || !AddonSkillConfig.MONARCH_ENABLED.get()) return;
        switch (mode) {
            case MODE_MENU -> PlayerSystem.openMenu(p, "status");
            case MODE_ARISE -> PlayerSystem.arise(p, instance);
            case MODE_ARMY -> PlayerSystem.openMenu(p, "shadows");
            case MODE_EXCHANGE -> PlayerSystem.shadowExchange(p, instance);
            case MODE_RULER -> PlayerSystem.rulersAuthority(p, instance);
            case MODE_DOMAIN -> PlayerSystem.toggleDomain(p, instance);
            // Any unexpected mode falls back to the status menu.
            default -> PlayerSystem.openMenu(p, "status");
        }
    }
}
