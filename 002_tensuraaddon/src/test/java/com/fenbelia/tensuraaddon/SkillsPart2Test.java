package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Skills S26-S50 of the jobs list, run from the key, toggle, hit or tick that starts them. */
class SkillsPart2Test {
    private static int players;

    /** A fresh player at x, facing +z. */
    private static ServerPlayer player(double x, double z) {
        ServerPlayer p = Host.boot().join("P" + players++);
        p.moveTo(x, 0, z, 0, 0);
        return p;
    }

    private static ServerPlayer with(ServerPlayer p, ManasSkill skill) {
        SkillAPI.getSkillsFrom(p).learnSkill(skill);
        return p;
    }

    @Test
    void bloodBladeCostsHealthAndHitsTheTargetInFrontWithBloodDamage() {
        Launcher host = Host.boot();
        ServerPlayer caster = with(player(100.5, 0.5), AddonSkills.BLOOD_BLADE.get());
        ServerPlayer target = player(100.5, 4.5);
        SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.BLOOD_BLADE.get(), 0);
        assertEquals(19F, caster.getHealth());
        host.tick(5);
        assertEquals(10F, target.getHealth());
    }

    @Test
    void bloodResistanceHalvesAndNullificationCancelsBloodDamageOnly() {
        ServerPlayer resisting = with(player(200.5, 0.5), AddonSkills.BLOOD_RESISTANCE.get());
        ServerPlayer nullifying = with(player(202.5, 0.5), AddonSkills.BLOOD_NULLIFICATION.get());
        resisting.hurt(resisting.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN), 8F);
        nullifying.hurt(nullifying.damageSources().source(TensuraDamageTypes.BLOOD_RAY), 8F);
        assertEquals(16F, resisting.getHealth());
        assertEquals(20F, nullifying.getHealth());
        nullifying.hurt(nullifying.damageSources().magic(), 8F);
        assertEquals(12F, nullifying.getHealth());
    }

    @Test
    void masteredBloodBladeUnlocksBloodManipulationWhichRaisesBloodDamage() {
        Launcher host = Host.boot();
        ServerPlayer caster = with(player(300.5, 0.5), AddonSkills.BLOOD_BLADE.get());
        ServerPlayer target = player(300.5, 4.5);
        var skills = SkillAPI.getSkillsFrom(caster);
        host.tick(20);
        assertTrue(skills.getSkill(AddonSkills.BLOOD_MANIPULATION.get()).isEmpty());
        skills.getSkill(AddonSkills.BLOOD_BLADE.get()).get().setMastery(100000);
        host.tick(20);
        assertTrue(skills.toggleSkill(AddonSkills.BLOOD_MANIPULATION.get()));
        skills.pressSkill(AddonSkills.BLOOD_BLADE.get(), 0);
        host.tick(5);
        assertEquals(8F, target.getHealth(), 1e-4);
    }

    @Test
    void bloodDominationToggledRaisesBloodDamageMoreAndNotOtherDamage() {
        ServerPlayer attacker = with(player(400.5, 0.5), AddonSkills.BLOOD_DOMINATION.get());
        ServerPlayer target = player(400.5, 2.5);
        SkillAPI.getSkillsFrom(attacker).toggleSkill(AddonSkills.BLOOD_DOMINATION.get());
        target.hurt(attacker.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN, attacker), 5F);
        assertEquals(12F, target.getHealth(), 1e-4);
        target.invulnerableTime = 0;
        target.hurt(attacker.damageSources().source(TensuraDamageTypes.LIGHT_ELEMENTAL, attacker), 5F);
        assertEquals(7F, target.getHealth(), 1e-4);
    }

    @Test
    void pricklyHandsToggledMakesBareHandHitsBleed() {
        Launcher host = Host.boot();
        ServerPlayer attacker = with(player(500.5, 0.5), AddonSkills.PRICKLY_HANDS.get());
        ServerPlayer target = player(500.5, 2.5);
        target.hurt(attacker.damageSources().playerAttack(attacker), 1F);
        assertFalse(target.hasEffect(AddonEffects.BLEEDING));
        SkillAPI.getSkillsFrom(attacker).toggleSkill(AddonSkills.PRICKLY_HANDS.get());
        target.invulnerableTime = 0;
        target.hurt(attacker.damageSources().playerAttack(attacker), 1F);
        assertEquals(100, target.getEffect(AddonEffects.BLEEDING).getDuration());
        host.tick(40);
        assertTrue(target.getHealth() < 18F);
    }

    @Test
    void lightBeamHitsTheAimedEntityWithLightDamage() {
        ServerPlayer caster = with(player(600.5, 0.5), AddonSkills.LIGHT_BEAM.get());
        ServerPlayer target = player(600.5, 10.5);
        SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.LIGHT_BEAM.get(), 0);
        assertEquals(14F, target.getHealth(), 1e-4);
        assertTrue(SkillAPI.getSkillsFrom(caster).getSkill(AddonSkills.LIGHT_BEAM.get()).get().onCoolDown(0));
    }

    @Test
    void judgementPulseStrikesLateAndSplashesHalfAround() {
        Launcher host = Host.boot();
        AddonSkillConfig.PULSE_DAMAGE.set(8.0);
        ServerPlayer caster = with(player(700.5, 0.5), AddonSkills.JUDGEMENT_PULSE.get());
        ServerPlayer target = player(700.5, 10.5);
        ServerPlayer near = player(702.5, 11.5);
        SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.JUDGEMENT_PULSE.get(), 0);
        host.tick(20);
        assertEquals(20F, target.getHealth());
        host.tick(6);
        assertEquals(12F, target.getHealth(), 1e-4);
        assertEquals(16F, near.getHealth(), 1e-4);
        assertEquals(20F, caster.getHealth());
    }

    @Test
    void judgementRayLandsOnTheSpotAfterSevenTicks() {
        Launcher host = Host.boot();
        AddonSkillConfig.RAY_DAMAGE.set(9.0);
        ServerPlayer caster = with(player(800.5, 0.5), AddonSkills.JUDGEMENT_RAY.get());
        ServerPlayer target = player(800.5, 10.5);
        SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.JUDGEMENT_RAY.get(), 0);
        host.tick(9);
        assertEquals(11F, target.getHealth(), 1e-4);
    }

    @Test
    void haloSkillsDisabledForPlayersDoNothing() {
        AddonSkillConfig.HALO_SKILLS_ENABLED.set(false);
        try {
            ServerPlayer caster = with(player(900.5, 0.5), AddonSkills.LIGHT_BEAM.get());
            ServerPlayer target = player(900.5, 10.5);
            SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.LIGHT_BEAM.get(), 0);
            assertEquals(20F, target.getHealth());
        } finally {
            AddonSkillConfig.HALO_SKILLS_ENABLED.set(true);
        }
    }
}
