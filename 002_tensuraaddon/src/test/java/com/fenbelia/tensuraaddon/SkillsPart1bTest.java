package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Skills S1-S25, continued: the unlocks that rest on kills. */
class SkillsPart1bTest {
    private static final Launcher HOST = Host.boot();

    private static void killVexes(ServerPlayer p, int count) {
        for (int i = 0; i < count; i++) {
            Vex vex = EntityType.VEX.create(p.level());
            vex.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
            p.level().addFreshEntity(vex);
            vex.hurt(p.damageSources().playerAttack(p), 1000.0F);
        }
    }

    @Test
    void blockadeUnlocksForAMasteredJammerWhoSlewEnoughVexes() {
        ServerPlayer p = HOST.join("Jammer");
        SkillAPI.getSkillsFrom(p).learnSkill(ExtraSkills.MAGIC_JAMMING.get());
        ManasSkillInstance jamming = SkillAPI.getSkillsFrom(p).getSkill(ExtraSkills.MAGIC_JAMMING.get()).orElseThrow();
        jamming.setMastery(jamming.getMaxMastery());
        int needed = AddonSkillConfig.BLOCKADE_VEX_KILLS_REQUIRED.get();
        killVexes(p, needed - 1);
        HOST.tick(20);
        assertFalse(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOCKADE.get()).isPresent(), "one Vex short");
        killVexes(p, 1);
        HOST.tick(20);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOCKADE.get()).isPresent());
    }
}
