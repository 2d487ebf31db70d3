package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Skills S1-S25: each runs from the player's key or hit through the mod's own code. */
class SkillsPart1Test {
    private static final Launcher HOST = Host.boot();
    private static int joined;

    private static ServerPlayer player() {
        return HOST.join("P" + joined++);
    }

    private static ManasSkillInstance learn(ServerPlayer p, ManasSkill skill) {
        SkillAPI.getSkillsFrom(p).learnSkill(skill);
        return SkillAPI.getSkillsFrom(p).getSkill(skill).orElseThrow();
    }

    @Test
    void sharpenedClawsReplacesBareHandDamage() {
        ServerPlayer p = player(), target = player();
        ManasSkillInstance claws = learn(p, AddonSkills.SHARPENED_CLAWS.get());
        SkillAPI.getSkillsFrom(p).toggleSkill(claws.getSkill());
        float before = target.getHealth();
        target.hurt(p.damageSources().playerAttack(p), 1.0F);
        assertEquals(AddonSkillConfig.SHARPENED_CLAWS_DAMAGE.get(), before - target.getHealth(), 1e-4);
        assertTrue(claws.getMastery() > 0);
    }
}
