/*
 * Tests the skills whose unlocks or effects depend on kills, time of day or config switches, using
 * the same live server as the other skill tests. Each test joins its own named player and moves it
 * to its own Z row, with the target beside it, so effects do not cross between tests. killVexes()
 * gives kill credit to the player by spawning Vexes next to it and hitting each with a lethal
 * player attack. Tests that change shared config values or the day time put them back in a finally
 * block, so later tests see the values they expect.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Skills, continued: the unlocks that rest on kills. */
class SkillsPart1bTest {
    /**
     * The same server for the whole class, so changes to config, time and the level last between
     * tests.
     */
    private static final Launcher HOST = Host.boot();

    /**
     * Each Vex spawns two blocks along X and is hit at once with 1000 player-attack damage, so its
     * death counts as p's kill.
     */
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
        // Mastered Magic Jamming is one of the unlock conditions; the kill count is the other.
        jamming.setMastery(jamming.getMaxMastery());
        int needed = AddonSkillConfig.BLOCKADE_VEX_KILLS_REQUIRED.get();
        // One kill short of the configured count, then 20 ticks for the unlock check to run.
        killVexes(p, needed - 1);
        HOST.tick(20);
        assertFalse(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOCKADE.get()).isPresent(), "one Vex short");
        // The last kill meets the count, and the next check grants Blockade.
        killVexes(p, 1);
        HOST.tick(20);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOCKADE.get()).isPresent());
    }

    @Test
    void imprisonedJesterChaosSpadesBurnTheTargetAndLeaveChaosFireThatGoesOut() {
        ServerPlayer p = HOST.join("Jester"), target = HOST.join("Spaded");
        // The target stands three blocks ahead on the +Z side at row 100.
        p.teleportTo(0.5, 0, 100.5);
        target.teleportTo(0.5, 0, 103.5);
        EnergyHelper.setBaseMaxEP(p, 10000);
        TensuraStorages.getExistenceFrom(p).setMagicule(5000);
        TensuraStorages.getExistenceFrom(p).setAura(5000);
        // Health is raised so repeated spade hits cannot kill the target before the fire is
        // checked.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100000);
        target.setHealth(100000);
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.IMPRISONED_JESTER.get());
        SkillAPI.getSkillsFrom(p).pressSkill(AddonSkills.IMPRISONED_JESTER.get(), 0);
        // Each round is one hold followed by one server tick, the way the key is held in play: 20
        // ticks in all.
        for (int i = 0; i < 20; i++) {
            SkillAPI.getSkillsFrom(p).holdSkill(AddonSkills.IMPRISONED_JESTER.get(), 0);
            HOST.tick(1);
        }
        assertTrue(target.getHealth() < target.getMaxHealth(), "the spades did not land");
        BlockPos feet = target.blockPosition();
        // The spades leave chaos fire at the target's block position.
        assertEquals(AddonBlocks.CHAOS_FIRE.get(), p.level().getBlockState(feet).getBlock());
        SkillAPI.getSkillsFrom(p).releaseSkill(AddonSkills.IMPRISONED_JESTER.get(), 0);
        // After release the fire must burn out within the configured tick count; one extra tick
        // covers the tick it is removed on.
        HOST.tick(AddonSkillConfig.IMPRISONED_JESTER_CHAOS_FIRE_BURNOUT_TICKS.get() + 1);
        assertTrue(p.level().getBlockState(feet).isAir(), "the chaos fire never went out");
    }

    @Test
    void bloodFrenzyKillRestoresAura() {
        ServerPlayer p = HOST.join("Frenzied");
        p.teleportTo(0.5, 0, 200.5);
        EnergyHelper.setBaseMaxEP(p, 10000);
        double max = EnergyHelper.getMaxAura(p);
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.BLOOD_FRENZY.get());
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.BLOOD_FRENZY.get());
        // Aura is set to half of max so the restore does not hit the cap.
        TensuraStorages.getExistenceFrom(p).setAura(max / 2);
        killVexes(p, 1);
        // One kill adds the configured fraction of max aura on top of the half.
        assertEquals(max / 2 + max * AddonSkillConfig.BLOOD_FRENZY_AURA_RESTORE_ON_KILL.get(), TensuraStorages.getExistenceFrom(p).getAura(), 1e-6);
    }

    @Test
    void killingOwnImageTrainingCloneRaisesMaxEp() {
        ServerPlayer p = HOST.join("Trainee");
        p.teleportTo(0.5, 0, 300.5);
        // With max EP 1000 and a multiplier of 1.0, a kill that doubles EP reaches at least 2000.
        EnergyHelper.setBaseMaxEP(p, 1000);
        TensuraStorages.getExistenceFrom(p).setAura(500);
        TensuraStorages.getExistenceFrom(p).setMagicule(500);
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.IMAGE_TRAINING.get());
        SkillAPI.getSkillsFrom(p).pressSkill(AddonSkills.IMAGE_TRAINING.get(), 0);
        ImageTrainingClone clone = p.serverLevel().getEntitiesOfClass(ImageTrainingClone.class, p.getBoundingBox().inflate(5)).get(0);
        // A multiplier of 1.0 makes the gain equal to the old max EP, which is easy to assert; it
        // is set back to 0.10 in finally even if the hurt throws.
        AddonSkillConfig.IMAGE_TRAINING_EP_MULTIPLIER.set(1.0);
        try {
            // 100000 damage is far beyond the clone's health, so one hit kills it and credits the
            // summoner.
            clone.hurt(p.damageSources().playerAttack(p), 100000.0F);
        } finally {
            AddonSkillConfig.IMAGE_TRAINING_EP_MULTIPLIER.set(0.10);
        }
        assertTrue(clone.isDeadOrDying());
        assertTrue(EnergyHelper.getMaxEP(p) >= 2000, "the summoner's max EP was not doubled: " + EnergyHelper.getMaxEP(p));
    }

    @Test
    void masteredGateAndHakiUnlockThePassages() {
        ServerPlayer p = HOST.join("Gatekeeper");
        for (var skill : new io.github.manasmods.manascore.skill.api.ManasSkill[] {ExtraSkills.GATE.get(), ExtraSkills.DEMON_LORD_HAKI.get()}) {
            SkillAPI.getSkillsFrom(p).learnSkill(skill);
            SkillAPI.getSkillsFrom(p).getSkill(skill).orElseThrow().setMastery(skill.getMaxMastery());
        }
        // With Gate and Demon Lord Haki mastered, the next check unlocks Hell Passage only.
        HOST.tick(20);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.HELL_PASSAGE.get()).isPresent());
        assertFalse(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.HYPERBOLIC_PASSAGE.get()).isPresent(), "no sacred haki yet");
        SkillAPI.getSkillsFrom(p).learnSkill(ExtraSkills.SACRED_HAKI.get());
        // Sacred Haki is set to 100 mastery rather than its maximum, which is enough for
        // Hyperbolic Passage to unlock.
        SkillAPI.getSkillsFrom(p).getSkill(ExtraSkills.SACRED_HAKI.get()).orElseThrow().setMastery(100);
        HOST.tick(20);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.HYPERBOLIC_PASSAGE.get()).isPresent());
    }

    @Test
    void deusSanguisToggledMakesBareHitsBleed() {
        ServerPlayer p = HOST.join("Sanguine"), target = HOST.join("Bled");
        p.teleportTo(0.5, 0, 400.5);
        target.teleportTo(0.5, 0, 401.5);
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.DEUS_SANGUIS.get());
        // Hit while the skill is learned but off: no bleeding.
        target.hurt(p.damageSources().playerAttack(p), 1.0F);
        assertFalse(target.hasEffect(AddonEffects.BLEEDING), "untoggled it does nothing");
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.DEUS_SANGUIS.get());
        // Clears the hurt cooldown from the first hit so the second hit is applied.
        target.invulnerableTime = 0;
        target.hurt(p.damageSources().playerAttack(p), 1.0F);
        assertEquals(AddonSkillConfig.DEUS_SANGUIS_BLEED_DURATION_SECONDS.get() * 20, target.getEffect(AddonEffects.BLEEDING).getDuration());
        // Toggled off at the end so the skill's toggle does not stay on after the test.
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.DEUS_SANGUIS.get());
    }

    @Test
    void deusSanguisToggledGetsItsNightBuffsAtNight() {
        ServerPlayer p = HOST.join("Nocturne");
        p.teleportTo(0.5, 0, 450.5);
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.DEUS_SANGUIS.get());
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.DEUS_SANGUIS.get());
        long time = HOST.server.overworld().getDayTime();
        // Disables the celestial feature so the jump to night does not bring in a moon that could
        // change the buffs.
        AddonConfig.CELESTIAL_ENABLED.set(false); // no moon rolled by the jump to midnight
        try {
            // Moves to 18000 in the current day: a time of 30000 becomes 24000 + 18000 = 42000.
            HOST.server.overworld().setDayTime(time / 24_000 * 24_000 + 18_000);
            // 120 ticks let the toggled skill notice night and apply its buffs.
            HOST.tick(120);
            // Strength at amplifier 2, the third level.
            assertEquals(2, p.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
            assertTrue(p.hasEffect(MobEffects.MOVEMENT_SPEED) && p.hasEffect(MobEffects.DIG_SPEED));
        } finally {
            HOST.server.overworld().setDayTime(time);
            AddonConfig.CELESTIAL_ENABLED.set(true);
            SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.DEUS_SANGUIS.get());
        }
    }

    @Test
    void timelessMageToggleGrantsFlightAndAppraisalUntilOff() {
        ServerPlayer p = HOST.join("Timeless");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.TIMELESS_MAGE.get());
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.TIMELESS_MAGE.get());
        assertTrue(p.getAbilities().mayfly);
        // While toggled the skill sets analysis level 3, one above the appraisal level of Eye of
        // Mind.
        assertEquals(3, p.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL));
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.TIMELESS_MAGE.get());
        assertFalse(p.getAbilities().mayfly);
        assertEquals(0, p.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL));
    }

    @Test
    void angelWingsOnceMasteredToggleKeepsTheWings() {
        ServerPlayer p = HOST.join("Angel");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.ANGEL_WINGS.get());
        ManasSkillInstance wings = SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.ANGEL_WINGS.get()).orElseThrow();
        wings.setMastery(wings.getMaxMastery());
        // Once mastered, a press no longer grants the wings.
        SkillAPI.getSkillsFrom(p).pressSkill(AddonSkills.ANGEL_WINGS.get(), 0);
        assertFalse(p.hasEffect(AddonEffects.ANGEL_WINGS), "mastered wings are toggled, not pressed");
        // A mastered toggle succeeds and grants the effect with Integer.MAX_VALUE duration, so it
        // lasts until switched off.
        assertTrue(SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.ANGEL_WINGS.get()));
        assertEquals(Integer.MAX_VALUE, p.getEffect(AddonEffects.ANGEL_WINGS).getDuration());
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.ANGEL_WINGS.get());
        assertFalse(p.hasEffect(AddonEffects.ANGEL_WINGS));
    }

    @Test
    void disabledSharpenedClawsCannotBeToggled() {
        ServerPlayer p = HOST.join("Clawless");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.SHARPENED_CLAWS.get());
        // With the skill disabled in config the toggle returns false; finally turns it back on for
        // the tests that follow.
        AddonSkillConfig.SHARPENED_CLAWS_ENABLED.set(false);
        try {
            assertFalse(SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.SHARPENED_CLAWS.get()));
        } finally {
            AddonSkillConfig.SHARPENED_CLAWS_ENABLED.set(true);
        }
    }
}
