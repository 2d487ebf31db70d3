/*
 * Drives the addon's blood, halo, bird, Trash Gamer, System and shadow skills through SkillAPI
 * presses, toggles, direct hurt() calls and host ticks, then checks health, effects, cooldowns,
 * inventory, magicule and network payloads. Each test joins fresh players through player(), which
 * gives every one a new name, and uses its own x coordinate so tests sharing the booted host stay
 * apart. Players face +z, so anything aimed forward reaches the player placed further along z.
 * Multi-mode skills are fired through press(), which cycles to the wanted mode before pressing,
 * and System state is read back from PlayerSystem and from the SystemPayloads that NetworkRegistry
 * records.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.network.CodexActionPayload;
import com.fenbelia.tensuraaddon.network.SystemPayload;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The blood, halo, bird, Trash Gamer and System skills, run from the key, toggle, hit or tick that starts them. */
class SkillsPart2Test {
    /**
     * Name counter that only grows, so every player joined in this class gets a distinct name P0,
     * P1 and so on.
     */
    private static int players;

    /** A fresh player at x, facing +z. */
    private static ServerPlayer player(double x, double z) {
        ServerPlayer p = Host.boot().join("P" + players++);
        // Yaw 0 faces +z, which is why every target sits at a larger z than its caster.
        p.moveTo(x, 0, z, 0, 0);
        return p;
    }

    /**
     * Learns the skill and returns the same player, so a caster is created and equipped in one
     * expression.
     */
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
        // The cast costs 1 health up front, 20 → 19, before any tick passes.
        assertEquals(19F, caster.getHealth());
        host.tick(5);
        // After five ticks the target 4 blocks ahead has lost 10 of its 20 health.
        assertEquals(10F, target.getHealth());
    }

    @Test
    void bloodResistanceHalvesAndNullificationCancelsBloodDamageOnly() {
        ServerPlayer resisting = with(player(200.5, 0.5), AddonSkills.BLOOD_RESISTANCE.get());
        ServerPlayer nullifying = with(player(202.5, 0.5), AddonSkills.BLOOD_NULLIFICATION.get());
        resisting.hurt(resisting.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN), 8F);
        nullifying.hurt(nullifying.damageSources().source(TensuraDamageTypes.BLOOD_RAY), 8F);
        // Resistance halves the 8 blood damage to 4 (20 → 16), while nullification cancels the
        // blood ray outright and leaves 20.
        assertEquals(16F, resisting.getHealth());
        assertEquals(20F, nullifying.getHealth());
        // Magic damage is not blood damage, so the nullifying player takes the full 8 (20 → 12).
        nullifying.hurt(nullifying.damageSources().magic(), 8F);
        assertEquals(12F, nullifying.getHealth());
    }

    @Test
    void bloodResistanceMasteredByBloodHitsGrowsIntoBloodNullification() {
        ServerPlayer p = with(player(250.5, 0.5), AddonSkills.BLOOD_RESISTANCE.get());
        var skills = SkillAPI.getSkillsFrom(p);
        // At mastery 99, a single further blood hit is enough for the skill to grow.
        skills.getSkill(AddonSkills.BLOOD_RESISTANCE.get()).get().setMastery(99);
        p.hurt(p.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN), 4F);
        assertTrue(skills.getSkill(AddonSkills.BLOOD_NULLIFICATION.get()).isPresent());
        p.invulnerableTime = 0;
        // Invulnerability is cleared so this hit is not ignored; the first hit was halved to 2 (20
        // → 18) and this one is cancelled, so health stays 18.
        p.hurt(p.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN), 4F);
        assertEquals(18F, p.getHealth(), 1e-4);
    }

    @Test
    void masteredBloodBladeUnlocksBloodManipulationWhichRaisesBloodDamage() {
        Launcher host = Host.boot();
        ServerPlayer caster = with(player(300.5, 0.5), AddonSkills.BLOOD_BLADE.get());
        ServerPlayer target = player(300.5, 4.5);
        var skills = SkillAPI.getSkillsFrom(caster);
        // Twenty ticks at low mastery do not unlock Blood Manipulation, but the 20 ticks after
        // mastery is raised do, so the unlock happens during ticking.
        host.tick(20);
        assertTrue(skills.getSkill(AddonSkills.BLOOD_MANIPULATION.get()).isEmpty());
        skills.getSkill(AddonSkills.BLOOD_BLADE.get()).get().setMastery(100000);
        host.tick(20);
        assertTrue(skills.toggleSkill(AddonSkills.BLOOD_MANIPULATION.get()));
        skills.pressSkill(AddonSkills.BLOOD_BLADE.get(), 0);
        host.tick(5);
        // With Blood Manipulation on, the same blade deals 12 instead of 10 (20 → 8).
        assertEquals(8F, target.getHealth(), 1e-4);
    }

    @Test
    void bloodDominationToggledRaisesBloodDamageMoreAndNotOtherDamage() {
        ServerPlayer attacker = with(player(400.5, 0.5), AddonSkills.BLOOD_DOMINATION.get());
        ServerPlayer target = player(400.5, 2.5);
        SkillAPI.getSkillsFrom(attacker).toggleSkill(AddonSkills.BLOOD_DOMINATION.get());
        target.hurt(attacker.damageSources().source(TensuraDamageTypes.BLOOD_DRAIN, attacker), 5F);
        // Blood Domination turns 5 blood damage into 8 (20 → 12), while the 5 light damage below
        // lands unchanged (12 → 7).
        assertEquals(12F, target.getHealth(), 1e-4);
        // Clearing invulnerableTime lets a second hit in the same tick land.
        target.invulnerableTime = 0;
        target.hurt(attacker.damageSources().source(TensuraDamageTypes.LIGHT_ELEMENTAL, attacker), 5F);
        assertEquals(7F, target.getHealth(), 1e-4);
    }

    @Test
    void pricklyHandsToggledMakesBareHandHitsBleed() {
        Launcher host = Host.boot();
        ServerPlayer attacker = with(player(500.5, 0.5), AddonSkills.PRICKLY_HANDS.get());
        ServerPlayer target = player(500.5, 2.5);
        // A hit before toggling causes no bleeding, so the effect comes from the toggle.
        target.hurt(attacker.damageSources().playerAttack(attacker), 1F);
        assertFalse(target.hasEffect(AddonEffects.BLEEDING));
        SkillAPI.getSkillsFrom(attacker).toggleSkill(AddonSkills.PRICKLY_HANDS.get());
        target.invulnerableTime = 0;
        target.hurt(attacker.damageSources().playerAttack(attacker), 1F);
        // Bleeding lasts 100 ticks; the two 1-point hits left 18 health, so dropping below 18
        // after 40 ticks shows the bleed itself dealing damage.
        assertEquals(100, target.getEffect(AddonEffects.BLEEDING).getDuration());
        host.tick(40);
        assertTrue(target.getHealth() < 18F);
    }

    @Test
    void lightBeamOnAnyKeyHitsTheAimedEntityAndCoolsItsOneMode() {
        ServerPlayer caster = with(player(600.5, 0.5), AddonSkills.LIGHT_BEAM.get());
        ServerPlayer target = player(600.5, 10.5);
        // Key 2 is pressed, yet the cooldown checked is mode 0: the skill has one mode and fires
        // from any key, taking 6 health from the target 10 blocks ahead.
        SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.LIGHT_BEAM.get(), 2);
        assertEquals(14F, target.getHealth(), 1e-4);
        assertTrue(SkillAPI.getSkillsFrom(caster).getSkill(AddonSkills.LIGHT_BEAM.get()).get().onCoolDown(0));
    }

    @Test
    void judgementPulseStrikesLateAndSplashesHalfAround() {
        Launcher host = Host.boot();
        // Pulse damage is fixed at 8 so the checks below can read exact numbers.
        AddonSkillConfig.PULSE_DAMAGE.set(8.0);
        ServerPlayer caster = with(player(700.5, 0.5), AddonSkills.JUDGEMENT_PULSE.get());
        ServerPlayer target = player(700.5, 10.5);
        ServerPlayer near = player(702.5, 11.5);
        SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.JUDGEMENT_PULSE.get(), 0);
        // After 20 ticks nothing has landed; at 26 ticks the target has lost the full 8 (20 → 12)
        // and the player 2 blocks to the side half of it, 4 (20 → 16), while the caster is
        // untouched.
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
        // Ray damage is 9 and lands seven ticks after the press, so after nine ticks the target
        // shows 20 - 9 = 11.
        AddonSkillConfig.RAY_DAMAGE.set(9.0);
        ServerPlayer caster = with(player(800.5, 0.5), AddonSkills.JUDGEMENT_RAY.get());
        ServerPlayer target = player(800.5, 10.5);
        SkillAPI.getSkillsFrom(caster).pressSkill(AddonSkills.JUDGEMENT_RAY.get(), 0);
        host.tick(9);
        assertEquals(11F, target.getHealth(), 1e-4);
    }

    @Test
    void haloSkillsDisabledForPlayersDoNothing() {
        // Restored in finally, so later halo tests that expect the skills enabled still get them
        // even if an assertion here fails.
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

    /** Gives the player this much magicule, and as much again of headroom. */
    private static void magicule(ServerPlayer p, double amount) {
        // The cap is set first so the amount fits beneath it; with 1000 the player holds 1000 of a
        // 2000 maximum.
        p.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(amount * 2);
        TensuraStorages.getExistenceFrom(p).setMagicule(amount);
    }

    /**
     * Steps the mode with nextMode until it matches, then presses key 0, so the mode given must be
     * one the skill cycles through.
     */
    private static void press(ServerPlayer p, ManasSkill skill, int mode) {
        var skills = SkillAPI.getSkillsFrom(p);
        while (skills.getMode(skill) != mode) skills.nextMode(skill, false);
        skills.pressSkill(skill, 0);
    }

    private static ManasSkillInstance instance(ServerPlayer p, ManasSkill skill) {
        // orElseThrow makes a test fail at once if the player has not learned the skill.
        return SkillAPI.getSkillsFrom(p).getSkill(skill).orElseThrow();
    }

    @Test
    void trashGamerDuplicatesTheHeldItemForHalfTheMagiculeThenWaits() {
        ServerPlayer p = with(player(1000.5, 0.5), AddonSkills.TRASH_GAMER.get());
        // With 1000 magicule and 3 nether stars, one duplication costs half the magicule (1000 →
        // 500) and adds one star (3 → 4); the immediate second press adds nothing.
        TensuraStorages.getExistenceFrom(p).setMagicule(1000);
        p.getInventory().setItem(p.getInventory().selected, new ItemStack(Items.NETHER_STAR, 3));
        press(p, AddonSkills.TRASH_GAMER.get(), 0);
        assertEquals(500.0, TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-6);
        assertEquals(4, p.getInventory().items.get(p.getInventory().selected).getCount());
        press(p, AddonSkills.TRASH_GAMER.get(), 0);
        assertEquals(4, p.getInventory().items.get(p.getInventory().selected).getCount());
    }

    @Test
    void trashGamerDuplicationRefusesAnEmptyHandAndNoMagicule() {
        ServerPlayer p = with(player(1100.5, 0.5), AddonSkills.TRASH_GAMER.get());
        // With 0 magicule neither the empty hand nor the held sugar is duplicated: only the one
        // sugar stack remains, and the refusals start no cooldown.
        TensuraStorages.getExistenceFrom(p).setMagicule(0);
        press(p, AddonSkills.TRASH_GAMER.get(), 0);
        p.getInventory().setItem(p.getInventory().selected, new ItemStack(Items.SUGAR));
        press(p, AddonSkills.TRASH_GAMER.get(), 0);
        assertEquals(1, p.getInventory().items.stream().filter(st -> !st.isEmpty()).count());
        assertFalse(instance(p, AddonSkills.TRASH_GAMER.get()).onCoolDown(0));
    }

    @Test
    void trashGamerBuffGivesOneRandomPotionAndMasteryBonusRaisesEveryGain() {
        ServerPlayer p = with(player(1200.5, 0.5), AddonSkills.TRASH_GAMER.get());
        // Mode 1 is the buff: exactly one effect lasting 3600 ticks, and a single use lifts
        // mastery above 1.0.
        press(p, AddonSkills.TRASH_GAMER.get(), 1);
        assertEquals(1, p.getActiveEffects().size());
        assertEquals(3600, p.getActiveEffects().iterator().next().getDuration());
        assertTrue(instance(p, AddonSkills.TRASH_GAMER.get()).getMastery() > 1.0);
    }

    @Test
    void trashGamerProdigyLeavesOneHealthHitsHarderThenParalyses() {
        Launcher host = Host.boot();
        // A one-second Prodigy ends within the 21 ticks waited below; the value is set back to 600
        // at the end of the test.
        AddonSkillConfig.TRASH_GAMER_PRODIGY_DURATION_SECONDS.set(1);
        ServerPlayer p = with(player(1300.5, 0.5), AddonSkills.TRASH_GAMER.get());
        ServerPlayer foe = player(1300.5, 2.5);
        TensuraStorages.getExistenceFrom(p).setMagicule(700);
        press(p, AddonSkills.TRASH_GAMER.get(), 2);
        // Prodigy drops max health to 1 and makes a 2-point hit take 10 off the foe (20 → 10).
        assertEquals(1F, p.getMaxHealth());
        foe.hurt(p.damageSources().playerAttack(p), 2F);
        assertEquals(10F, foe.getHealth(), 1e-4);
        // Once it ends, max health and health are back at 20, all 700 magicule is gone and the
        // player is paralysed.
        host.tick(21);
        assertEquals(20F, p.getMaxHealth());
        assertEquals(20F, p.getHealth());
        assertEquals(0.0, TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-6);
        assertTrue(p.hasEffect(io.github.manasmods.tensura.registry.effect.TensuraMobEffects.PARALYSIS));
        AddonSkillConfig.TRASH_GAMER_PRODIGY_DURATION_SECONDS.set(600);
    }

    @Test
    void punishingBirdPeckDashesAndHitsEveryFoeOnTheLine() {
        Host.boot().tick(21);
        // With peck damage 3 the foe 5 blocks ahead drops to 17, the one 4 blocks to the side
        // keeps 20, and the dash carries the caster from z 0.5 to 9.9.
        AddonSkillConfig.PUNISHING_BIRD_PECK_DAMAGE.set(3.0);
        ServerPlayer p = with(player(1400.5, 0.5), AddonSkills.PUNISHING_BIRD.get());
        ServerPlayer onLine = player(1400.5, 5.5);
        ServerPlayer aside = player(1404.5, 5.5);
        press(p, AddonSkills.PUNISHING_BIRD.get(), 0);
        assertEquals(17F, onLine.getHealth(), 1e-4);
        assertEquals(20F, aside.getHealth());
        assertEquals(9.9, p.getZ(), 1e-6);
        assertTrue(instance(p, AddonSkills.PUNISHING_BIRD.get()).onCoolDown(0));
    }

    @Test
    void punishingBirdRageBanksHitsAndDevoursThemOnTheSecondPress() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(1500.5, 0.5), AddonSkills.PUNISHING_BIRD.get());
        ServerPlayer foe = player(1500.5, 2.5);
        press(p, AddonSkills.PUNISHING_BIRD.get(), 1);
        // Rage (mode 1) absorbs this 6-point hit in full, leaving the player at 20.
        p.hurt(foe.damageSources().playerAttack(foe), 6F);
        assertEquals(20F, p.getHealth());
        // After 101 ticks the second press spends the banked 6 on the foe (20 → 14) and puts mode
        // 1 on cooldown.
        host.tick(5 * 20 + 1);
        press(p, AddonSkills.PUNISHING_BIRD.get(), 1);
        assertEquals(14F, foe.getHealth(), 1e-4);
        assertTrue(instance(p, AddonSkills.PUNISHING_BIRD.get()).onCoolDown(1));
    }

    @Test
    void punishingBirdToggleReflectsAShareOfDamageTaken() {
        ServerPlayer p = with(player(1600.5, 0.5), AddonSkills.PUNISHING_BIRD.get());
        ServerPlayer foe = player(1600.5, 2.5);
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.PUNISHING_BIRD.get());
        // With the toggle on, the 10-point hit lands in full (20 → 10) and 0.5, a twentieth of it,
        // is dealt back to the foe.
        p.hurt(foe.damageSources().playerAttack(foe), 10F);
        assertEquals(10F, p.getHealth(), 1e-4);
        assertEquals(19.5F, foe.getHealth(), 1e-4);
    }

    @Test
    void judgementBirdJusticeBrandsGuiltAndVerdictSpendsIt() {
        // With verdict damage 3, the innocent player, who took no branded hit, loses exactly 3 (20
        // → 17).
        AddonSkillConfig.JUDGEMENT_BIRD_VERDICT_DAMAGE.set(3.0);
        ServerPlayer p = with(player(1700.5, 0.5), AddonSkills.JUDGEMENT_BIRD.get());
        ServerPlayer guilty = player(1700.5, 3.5);
        ServerPlayer innocent = player(1703.5, 0.5);
        TensuraStorages.getExistenceFrom(innocent).setSpiritualHealth(20);
        press(p, AddonSkills.JUDGEMENT_BIRD.get(), 0);
        // Two branded hits of 1 each stack Guilt to amplifier 1 and leave 18 health; the verdict
        // then takes this player to 16 and removes Guilt.
        guilty.hurt(p.damageSources().playerAttack(p), 1F);
        guilty.invulnerableTime = 0;
        guilty.hurt(p.damageSources().playerAttack(p), 1F);
        assertEquals(1, guilty.getEffect(AddonEffects.GUILT).getAmplifier());
        guilty.invulnerableTime = 0;
        // Mode 1 is the verdict; invulnerableTime was cleared just before so its hit is not
        // ignored.
        press(p, AddonSkills.JUDGEMENT_BIRD.get(), 1);
        assertEquals(16F, guilty.getHealth(), 1e-4);
        assertFalse(guilty.hasEffect(AddonEffects.GUILT));
        assertEquals(17F, innocent.getHealth(), 1e-4);
    }

    @Test
    void bigBirdLanternMesmerizesFoesWhoThenTakeDoubleFromTheMaw() {
        Launcher host = Host.boot();
        // Maw damage is 2, and a mesmerized foe takes it doubled, 4, so health goes 20 → 16.
        AddonSkillConfig.BIG_BIRD_MAW_DAMAGE.set(2.0);
        ServerPlayer p = with(player(1800.5, 0.5), AddonSkills.BIG_BIRD.get());
        ServerPlayer foe = player(1800.5, 3.5);
        // The lantern uses magicule while lit, so the caster gets 1000 with as much again of
        // headroom.
        magicule(p, 1000);
        press(p, AddonSkills.BIG_BIRD.get(), 0);
        host.tick(20);
        assertTrue(foe.hasEffect(AddonEffects.MESMERIZED));
        assertTrue(foe.hasEffect(MobEffects.GLOWING));
        press(p, AddonSkills.BIG_BIRD.get(), 1);
        assertEquals(16F, foe.getHealth(), 1e-4);
    }

    @Test
    void aMasteredBirdSkillGivesOneBirdFeather() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(1850.5, 0.5), AddonSkills.JUDGEMENT_BIRD.get());
        // Mastery far beyond any threshold; after 40 ticks the inventory holds exactly one
        // feather, not one per tick.
        instance(p, AddonSkills.JUDGEMENT_BIRD.get()).setMastery(1e6);
        host.tick(40);
        assertEquals(1, p.getInventory().items.stream()
                .filter(st -> st.is(com.fenbelia.tensuraaddon.registry.AddonItems.BIRD_FEATHER.get()))
                .mapToInt(ItemStack::getCount).sum());
    }

    @Test
    void bigBirdLanternGoesOutWithoutMagicule() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(1900.5, 0.5), AddonSkills.BIG_BIRD.get());
        // With no magicule the lantern is out within 20 ticks, yet mode 0 still goes on cooldown.
        TensuraStorages.getExistenceFrom(p).setMagicule(0);
        press(p, AddonSkills.BIG_BIRD.get(), 0);
        host.tick(20);
        assertFalse(com.fenbelia.tensuraaddon.skill.BigBirdSkill.isLit(p));
        assertTrue(instance(p, AddonSkills.BIG_BIRD.get()).onCoolDown(0));
    }

    /** The System payloads sent to this player so far. */
    private static List<CompoundTag> systemPayloads(ServerPlayer p) {
        // Reads every to-client delivery in send order and keeps only SystemPayloads for this
        // player, so getLast() gives the most recent one.
        return NetworkRegistry.delivered(NetworkRegistry.Flow.TO_CLIENT).stream()
                .filter(d -> d.player() == p && d.payload() instanceof SystemPayload)
                .map(d -> ((SystemPayload) d.payload()).tag()).toList();
    }

    @Test
    void theSystemStartsAtLevelOneAndItsKeyOpensTheStatusWindow() {
        ServerPlayer p = with(player(2000.5, 0.5), AddonSkills.THE_SYSTEM.get());
        // Learning the skill alone has already sent the welcome message as the first payload.
        assertEquals("welcome", systemPayloads(p).get(0).getString("msg"));
        SkillAPI.getSkillsFrom(p).pressSkill(AddonSkills.THE_SYSTEM.get(), 0);
        // The key opens the status window with role 1 and level 1.
        CompoundTag last = systemPayloads(p).getLast();
        assertEquals("status", last.getString("open"));
        assertEquals(1, last.getCompound("data").getInt("role"));
        assertEquals(1, last.getCompound("data").getInt("lvl"));
    }

    @Test
    void theSystemDailyQuestDoneByHitJumpCrouchAndWalkPaysStatPoints() {
        Launcher host = Host.boot();
        // Each daily target is 1 and the distance 3, so one hit, one jump, crouching and a short
        // walk finish the quest.
        AddonSkillConfig.SYSTEM_DAILY_HITS.set(1);
        AddonSkillConfig.SYSTEM_DAILY_JUMPS.set(1);
        AddonSkillConfig.SYSTEM_DAILY_CROUCHES.set(1);
        AddonSkillConfig.SYSTEM_DAILY_DISTANCE.set(3);
        ServerPlayer p = with(player(2100.5, 0.5), AddonSkills.THE_SYSTEM.get());
        ServerPlayer dummy = player(2110.5, 0.5);
        host.tick(20);
        dummy.hurt(p.damageSources().playerAttack(p), 1F);
        CommonHooks.onLivingJump(p);
        p.setShiftKeyDown(true);
        p.setOnGround(true);
        // Crouching on the ground, the player moves one block along z per tick for 4 ticks, 4
        // blocks against the required 3.
        for (int i = 1; i <= 4; i++) {
            host.tick(1);
            p.moveTo(2100.5, 0, 0.5 + i);
        }
        host.tick(20);
        // The finished quest sets q_done and pays 3 stat points.
        assertTrue(PlayerSystem.data(p).getBoolean("q_done"));
        assertEquals(3, PlayerSystem.data(p).getInt("pts"));
    }

    @Test
    void theSystemPenaltyZoneStartsWhenADayPassesWithTheQuestUndone() {
        Launcher host = Host.boot();
        AddonSkillConfig.SYSTEM_PENALTY_COUNT.set(2);
        ServerPlayer p = with(player(2200.5, 0.5), AddonSkills.THE_SYSTEM.get());
        host.tick(20);
        // Moving the day time on by 24000 ticks, one full day, with the quest undone starts the
        // penalty.
        host.server.overworld().setDayTime(host.server.overworld().getDayTime() + 24000);
        host.tick(20);
        // Penalty mobs carry the PENALTY UUID in their persistent data; the configured 2 appear
        // within 16 blocks, all targeting the player.
        List<Mob> mobs = p.serverLevel().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(16),
                m -> m.getPersistentData().hasUUID(PlayerSystem.PENALTY));
        assertEquals(2, mobs.size());
        assertTrue(mobs.stream().allMatch(m -> m.getTarget() == p));
        assertTrue(systemPayloads(p).stream().anyMatch(t -> t.getString("msg").equals("penalty_start")));
    }

    @Test
    void theSystemJobChangeAtLevelFortyMakesAShadowNecromancer() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(2300.5, 0.5), AddonSkills.THE_SYSTEM.get());
        // At level 1 the sys_job request changes nothing.
        NetworkRegistry.send(NetworkRegistry.Flow.TO_SERVER, p, new CodexActionPayload("sys_job", ""));
        host.tick(1);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.SHADOW_NECROMANCER.get()).isEmpty());
        // The command sets the System to level 40; the same request then swaps The System for
        // Shadow Necromancer and sets role 2.
        host.run("tascension system " + p.getGameProfile().getName() + " level 40");
        NetworkRegistry.send(NetworkRegistry.Flow.TO_SERVER, p, new CodexActionPayload("sys_job", ""));
        host.tick(1);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.SHADOW_NECROMANCER.get()).isPresent());
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.THE_SYSTEM.get()).isEmpty());
        assertEquals(2, PlayerSystem.role(p));
    }

    @Test
    void shadowNecromancerKillLeavesASoulFlameThatAriseRaisesIntoTheArmyMenu() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(2400.5, 0.5), AddonSkills.SHADOW_NECROMANCER.get());
        // A very large magicule pool keeps Arise from failing on its cost.
        magicule(p, 1e7);
        host.tick(20);
        Mob victim = (Mob) AddonEntityTypes.BLOOD_WISP.get().create(p.serverLevel());
        victim.moveTo(2400.5, 0, 3.5, 0, 0);
        p.serverLevel().addFreshEntity(victim);
        // 1e6 damage kills the wisp at once, and the tick that follows gives the kill time to
        // leave its soul flame.
        victim.hurt(p.damageSources().playerAttack(p), 1e6F);
        assertFalse(victim.isAlive());
        host.tick(1);
        // Arise (mode 1) is pressed up to three times, 21 ticks apart, stopping as soon as one
        // shadow has joined the army.
        for (int i = 0; i < 3 && PlayerSystem.armyCount(p) == 0; i++) {
            press(p, AddonSkills.SHADOW_NECROMANCER.get(), 1);
            host.tick(21);
        }
        assertEquals(1, PlayerSystem.armyCount(p));
        // Raised shadows carry the SHADOW UUID in their persistent data; exactly one is found
        // within 16 blocks.
        assertTrue(p.serverLevel().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(16),
                m -> m.getPersistentData().hasUUID(PlayerSystem.SHADOW)).size() == 1);
        // Mode 2 opens the shadows menu, whose army list holds the one raised shadow.
        press(p, AddonSkills.SHADOW_NECROMANCER.get(), 2);
        CompoundTag menu = systemPayloads(p).getLast();
        assertEquals("shadows", menu.getString("open"));
        assertEquals(1, menu.getCompound("data").getList("army", 10).size());
    }

    @Test
    void shadowMonarchRulersAuthorityLiftsThenSlamsTheAimedFoe() {
        Launcher host = Host.boot();
        AddonSkillConfig.MONARCH_RULER_DAMAGE.set(5.0);
        ServerPlayer p = with(player(2500.5, 0.5), AddonSkills.SHADOW_MONARCH.get());
        ServerPlayer foe = player(2500.5, 8.5);
        magicule(p, 1e6);
        // Mode 4 slows the aimed foe 8 blocks ahead at once and, 16 ticks later, slams it for the
        // configured 5 (20 → 15).
        press(p, AddonSkills.SHADOW_MONARCH.get(), 4);
        assertTrue(foe.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        host.tick(16);
        assertEquals(15F, foe.getHealth(), 1e-4);
    }

    @Test
    void shadowMonarchDomainSlowsHostilesAndCollapsesWithoutMagicule() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(2600.5, 0.5), AddonSkills.SHADOW_MONARCH.get());
        magicule(p, 1e6);
        Mob hostile = (Mob) AddonEntityTypes.BLOOD_WISP.get().create(p.serverLevel());
        hostile.moveTo(2600.5, 0, 4.5, 0, 0);
        // The wisp targets the player, which makes it a hostile for the domain to act on.
        hostile.setTarget(p);
        p.serverLevel().addFreshEntity(hostile);
        host.tick(20);
        // Mode 5 starts the domain; 20 ticks later the hostile is weakened, and 20 ticks after
        // magicule is set to 0 the domain is off.
        press(p, AddonSkills.SHADOW_MONARCH.get(), 5);
        host.tick(20);
        assertTrue(hostile.hasEffect(MobEffects.WEAKNESS));
        TensuraStorages.getExistenceFrom(p).setMagicule(0);
        host.tick(20);
        assertFalse(PlayerSystem.domainOn(p));
    }
}
