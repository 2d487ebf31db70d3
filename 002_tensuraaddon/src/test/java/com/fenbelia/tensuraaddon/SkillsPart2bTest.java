/*
 * Exercises the awakened ultimate skills from start to finish. Each test joins fresh players from
 * the booted host and grants skills through the skill API. Where a skill's result depends on the
 * pools, it sets aura and magicule first. It then drives the skill by a press, a hold, a release,
 * a toggle or a direct hit, and checks health, effects, items, attributes and cooldowns. A mode
 * number handed to press is reached by cycling the skill's modes, so every result depends on that
 * mode order.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.skill.OneWhoSealsSkill;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The awakened ultimates (granted here through the skill API), run from their keys, toggles and hits. */
class SkillsPart2bTest {
    /**
     * Counts every player this class joins; the Q prefix plus this number keeps each joined name
     * distinct across tests.
     */
    private static int players;

    /** A fresh player at x, facing +z. */
    private static ServerPlayer player(double x, double z) {
        ServerPlayer p = Host.boot().join("Q" + players++);
        p.moveTo(x, 0, z, 0, 0);
        return p;
    }

    /**
     * Learns the skill and returns the same player, so calls can nest, as in
     * with(with(player(...), a), b).
     */
    private static ServerPlayer with(ServerPlayer p, ManasSkill skill) {
        SkillAPI.getSkillsFrom(p).learnSkill(skill);
        return p;
    }

    /** Sets the maximum aura and magicule to {@code each}, and fills both. */
    private static void ep(ServerPlayer p, double each) {
        // The maxima are raised first and both pools are then filled to the same value, so after
        // the call each pool sits at its maximum.
        p.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(each);
        p.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(each);
        TensuraStorages.getExistenceFrom(p).setAura(each);
        TensuraStorages.getExistenceFrom(p).setMagicule(each);
    }

    /**
     * Calls nextMode until the skill's mode equals mode, then presses once. A skill already in
     * that mode is pressed without cycling, and the loop never ends if the skill never reaches
     * that mode.
     */
    private static void press(ServerPlayer p, ManasSkill skill, int mode) {
        var skills = SkillAPI.getSkillsFrom(p);
        while (skills.getMode(skill) != mode) skills.nextMode(skill, false);
        skills.pressSkill(skill, 0);
    }

    /**
     * Throws NoSuchElementException, failing the test, when the player does not hold the skill.
     */
    private static ManasSkillInstance instance(ServerPlayer p, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(p).getSkill(skill).orElseThrow();
    }

    /**
     * Counts main-inventory slots holding the item, not the items in them, so one stack of any
     * size counts as 1.
     */
    private static long count(ServerPlayer p, Item item) {
        return p.getInventory().items.stream().filter(s -> s.is(item)).count();
    }

    /**
     * Creates a blood wisp in the player's level at (x, 0, z) and spawns it; the cast assumes the
     * created entity is a Mob.
     */
    private static Mob mob(ServerPlayer near, double x, double z) {
        Mob mob = (Mob) AddonEntityTypes.BLOOD_WISP.get().create(near.serverLevel());
        mob.moveTo(x, 0, z, 0, 0);
        near.serverLevel().addFreshEntity(mob);
        return mob;
    }

    @Test
    void oneWhoSealsEnoughIsEnoughRipsASkillIntoASkillStone() {
        // The target stands five blocks along +z, the way the caster faces, with its pools left as
        // joined. The caster's 1000 aura and magicule are enough for mode 2 to take Blood Blade.
        ServerPlayer p = with(player(100.5, 0.5), AddonSkills.ONE_WHO_SEALS.get());
        ServerPlayer target = with(player(100.5, 5.5), AddonSkills.BLOOD_BLADE.get());
        ep(p, 1000);
        press(p, AddonSkills.ONE_WHO_SEALS.get(), 2);
        assertTrue(SkillAPI.getSkillsFrom(target).getSkill(AddonSkills.BLOOD_BLADE.get()).isEmpty());
        // The taken skill ends up as one skill stone in the caster's inventory, and mode 2 goes on
        // cooldown.
        assertEquals(1, count(p, AddonItems.SKILL_STONE.get()));
        assertTrue(instance(p, AddonSkills.ONE_WHO_SEALS.get()).onCoolDown(2));
    }

    @Test
    void oneWhoSealsEnoughIsEnoughRefusesAStrongerTarget() {
        ServerPlayer p = with(player(200.5, 0.5), AddonSkills.ONE_WHO_SEALS.get());
        ServerPlayer target = with(player(200.5, 5.5), AddonSkills.BLOOD_BLADE.get());
        ep(p, 1000);
        // Only the target's 600 aura and magicule differ from the test above, and that turns the
        // seal into a refusal: the skill stays and no cooldown starts.
        ep(target, 600);
        press(p, AddonSkills.ONE_WHO_SEALS.get(), 2);
        assertTrue(SkillAPI.getSkillsFrom(target).getSkill(AddonSkills.BLOOD_BLADE.get()).isPresent());
        assertFalse(instance(p, AddonSkills.ONE_WHO_SEALS.get()).onCoolDown(2));
    }

    @Test
    void oneWhoSealsSuppressSealsAFifthOfOwnMaxEpInAStoneAndKillsRaiseSpiritualHealth() {
        ServerPlayer p = with(player(300.5, 0.5), AddonSkills.ONE_WHO_SEALS.get());
        ServerPlayer victim = player(300.5, 3.5);
        ep(p, 1000);
        // Mode 1 at 1000 each: a fifth is 200, so both maxima drop to 800 and the caster gets one
        // suppression stone.
        press(p, AddonSkills.ONE_WHO_SEALS.get(), 1);
        assertEquals(800.0, p.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue(), 1e-6);
        assertEquals(800.0, p.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue(), 1e-6);
        assertEquals(1, count(p, AddonItems.SUPPRESSION_STONE.get()));
        // A 1000-damage hit from the caster kills the victim three blocks off. That kill adds a
        // 0.5 max spiritual health modifier under the skill's kill bonus id.
        victim.hurt(p.damageSources().playerAttack(p), 1000F);
        assertEquals(0.5, p.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                .getModifier(OneWhoSealsSkill.KILL_BONUS_ID).amount(), 1e-9);
    }

    @Test
    void slayerOfDragonsRageGivesStrengthResistanceAndStrengthenThenWaits() {
        ServerPlayer p = with(player(400.5, 0.5), AddonSkills.SLAYER_OF_DRAGONS.get());
        // Amplifiers count from 0, so 19 is Strength level 20 and 2 is Resistance level 3.
        press(p, AddonSkills.SLAYER_OF_DRAGONS.get(), 1);
        assertEquals(19, p.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertEquals(2, p.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertTrue(p.hasEffect(TensuraMobEffects.STRENGTHEN));
        assertTrue(instance(p, AddonSkills.SLAYER_OF_DRAGONS.get()).onCoolDown(1));
    }

    @Test
    void slayerOfDragonsInfusionWithoutAHeartDoesNothing() {
        ServerPlayer p = with(player(500.5, 0.5), AddonSkills.SLAYER_OF_DRAGONS.get());
        // Mode 0 with 100 aura and magicule and no dragon heart in hand leaves max aura at 100 and
        // starts no cooldown.
        ep(p, 100);
        press(p, AddonSkills.SLAYER_OF_DRAGONS.get(), 0);
        assertEquals(100.0, p.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue(), 1e-6);
        assertFalse(instance(p, AddonSkills.SLAYER_OF_DRAGONS.get()).onCoolDown(0));
    }

    @Test
    void slayerOfDragonsRoarHeldBreathesTheLearnedBreathFartherAndHarder() {
        // The caster also learns Flame Breath, the breath the roar uses. The target gets 1000
        // health so the single hit can be read off exactly without killing it.
        ServerPlayer p = with(with(player(600.5, 0.5), AddonSkills.SLAYER_OF_DRAGONS.get()), IntrinsicSkills.FLAME_BREATH.get());
        ServerPlayer target = player(600.5, 8.5);
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        target.setHealth(1000);
        press(p, AddonSkills.SLAYER_OF_DRAGONS.get(), 2);
        // Health is read only after a hold on the same key and one host tick following the mode 2
        // press.
        SkillAPI.getSkillsFrom(p).holdSkill(AddonSkills.SLAYER_OF_DRAGONS.get(), 0);
        Host.boot().tick(1);
        // Eight blocks off, only a breath of the roar's doubled length reaches, and it hits for the roar's damage.
        assertEquals(1000 - AddonSkillConfig.SLAYER_OF_DRAGONS_ROAR_DAMAGE.get(), target.getHealth(), 1e-3);
    }

    @Test
    void evilMajinCandyTurnsEveryWeakCreatureAroundIntoOneMajinCandy() {
        ServerPlayer p = with(player(600.5, 0.5), AddonSkills.EVIL_MAJIN.get());
        // Pools are set to a million each. The wisps three and six blocks off die, a player two
        // blocks off survives, and two creatures yield one candy, not one each.
        ep(p, 1e6);
        Mob a = mob(p, 603.5, 0.5);
        Mob b = mob(p, 600.5, 6.5);
        ServerPlayer bystander = player(598.5, 0.5);
        press(p, AddonSkills.EVIL_MAJIN.get(), 1);
        assertFalse(a.isAlive());
        assertFalse(b.isAlive());
        assertTrue(bystander.isAlive());
        assertEquals(1, count(p, AddonItems.MAJIN_CANDY.get()));
        assertTrue(instance(p, AddonSkills.EVIL_MAJIN.get()).onCoolDown(1));
    }

    @Test
    void evilMajinToggledHealsFullyAndCleansesHarmfulEffects() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(700.5, 0.5), AddonSkills.EVIL_MAJIN.get());
        // The skill is toggled on before the damage and the effects, then 200 ticks run. Health
        // climbs from 5 to the full 20, poison is removed and the beneficial speed effect stays.
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.EVIL_MAJIN.get());
        p.setHealth(5F);
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 2000, 0));
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2000, 0));
        host.tick(200);
        assertEquals(20F, p.getHealth());
        assertFalse(p.hasEffect(MobEffects.POISON));
        assertTrue(p.hasEffect(MobEffects.MOVEMENT_SPEED));
    }

    @Test
    void unboundJesterCurtainCallDealsOwnHealthToAllAround() {
        ServerPlayer p = with(player(800.5, 0.5), AddonSkills.UNBOUND_JESTER.get());
        ServerPlayer foe = player(800.5, 8.5);
        ServerPlayer far = player(800.5, 30.5);
        // The foe's spiritual health is set to 20 so its loss shows. The caster at 6 health deals
        // 6 to both bars of the foe eight blocks off (20 to 14), while the player thirty blocks
        // away keeps 20.
        TensuraStorages.getExistenceFrom(foe).setSpiritualHealth(20);
        p.setHealth(6F);
        press(p, AddonSkills.UNBOUND_JESTER.get(), 1);
        assertEquals(14F, foe.getHealth(), 1e-4);
        assertEquals(14.0, TensuraStorages.getExistenceFrom(foe).getSpiritualHealth(), 1e-4);
        assertEquals(20F, far.getHealth());
    }

    @Test
    void unboundJesterToggledCheatsDeathOnceAndMakesItsHolderChaotic() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(900.5, 0.5), AddonSkills.UNBOUND_JESTER.get());
        ServerPlayer foe = player(900.5, 3.5);
        // One tick after the toggle is enough for the holder's alignment to read CHAOS.
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.UNBOUND_JESTER.get());
        host.tick(1);
        assertEquals(Alignment.CHAOS, TensuraStorages.getExistenceFrom(p).getAlignment());
        // A 100-damage hit would kill, but the toggle leaves the holder alive at the full 20 and
        // invisible.
        p.hurt(foe.damageSources().playerAttack(foe), 100F);
        assertTrue(p.isAlive());
        assertEquals(20F, p.getHealth());
        assertTrue(p.hasEffect(MobEffects.INVISIBILITY));
        // Clearing the invulnerability window lets the second hit land instead of being ignored,
        // which shows the death is cheated only once.
        p.invulnerableTime = 0;
        p.hurt(foe.damageSources().playerAttack(foe), 100F);
        assertFalse(p.isAlive());
    }

    @Test
    void unboundJesterChaosTheaterPulseCostsItsAuraFractionOnce() {
        ServerPlayer p = with(player(1050.5, 0.5), AddonSkills.UNBOUND_JESTER.get());
        // At 100,000 aura, one mode 0 press takes the configured fraction of it, and this is
        // checked before any release.
        ep(p, 100_000);
        press(p, AddonSkills.UNBOUND_JESTER.get(), 0);
        assertEquals(100_000 * (1 - AddonSkillConfig.UNBOUND_JESTER_THEATER_AURA_FRACTION.get()),
                TensuraStorages.getExistenceFrom(p).getAura(), 1e-6);
        // A tap released at once starts the Theater cooldown too.
        SkillAPI.getSkillsFrom(p).releaseSkill(AddonSkills.UNBOUND_JESTER.get(), 0);
        assertTrue(instance(p, AddonSkills.UNBOUND_JESTER.get()).onCoolDown(0));
    }

    @Test
    void unboundJesterFinalPunishmentSentencesTheTargetToLoseHealthEachSecond() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(1000.5, 0.5), AddonSkills.UNBOUND_JESTER.get());
        ServerPlayer target = player(1000.5, 6.5);
        // After the mode 2 press, 41 ticks run and the target six blocks off drops from 20 to 18.
        ep(p, 1000);
        press(p, AddonSkills.UNBOUND_JESTER.get(), 2);
        host.tick(41);
        assertEquals(18F, target.getHealth(), 1e-4);
    }

    @Test
    void bloodSovereignDomainHeldDrainsATenthOfMaxHealthEachSecondAndHeals() {
        ServerPlayer p = with(player(1100.5, 0.5), AddonSkills.BLOOD_SOVEREIGN.get());
        ServerPlayer foe = player(1100.5, 6.5);
        p.setHealth(10F);
        var skills = SkillAPI.getSkillsFrom(p);
        // No mode is cycled here, so the press runs the mode the newly learned skill starts in.
        // The press, twenty holds and a release make one held use: the foe loses a tenth of its 20
        // max (2) and bleeds, the caster goes from 10 to 13, and mode 0 goes on cooldown.
        skills.pressSkill(AddonSkills.BLOOD_SOVEREIGN.get(), 0);
        for (int i = 0; i < 20; i++) skills.holdSkill(AddonSkills.BLOOD_SOVEREIGN.get(), 0);
        skills.releaseSkill(AddonSkills.BLOOD_SOVEREIGN.get(), 0);
        assertEquals(18F, foe.getHealth(), 1e-4);
        assertTrue(foe.hasEffect(AddonEffects.BLEEDING));
        assertEquals(13F, p.getHealth(), 1e-4);
        assertTrue(instance(p, AddonSkills.BLOOD_SOVEREIGN.get()).onCoolDown(0));
    }

    @Test
    void bloodSovereignJudgementTakesThirtyPercentFromAllAroundAndHealsItAll() {
        ServerPlayer p = with(player(1200.5, 0.5), AddonSkills.BLOOD_SOVEREIGN.get());
        ServerPlayer a = player(1200.5, 10.5);
        ServerPlayer b = player(1210.5, 0.5);
        // The targets ten blocks north and ten blocks east each lose 30% of 20, which is 6, and
        // drop to 14. The caster heals their 12 combined and goes from 5 to 17.
        p.setHealth(5F);
        press(p, AddonSkills.BLOOD_SOVEREIGN.get(), 2);
        assertEquals(14F, a.getHealth(), 1e-4);
        assertEquals(14F, b.getHealth(), 1e-4);
        assertEquals(17F, p.getHealth(), 1e-4);
    }

    @Test
    void allSeeingTruthCopiesASkillOfTheAimedTargetAndItsRayTakesThirtyPercent() {
        ServerPlayer p = with(player(1300.5, 0.5), AddonSkills.ALL_SEEING_TRUTH.get());
        ServerPlayer target = with(player(1300.5, 8.5), AddonSkills.PRICKLY_HANDS.get());
        // Mode 3 copies Prickly Hands from the target eight blocks ahead, and the target keeps it.
        // Mode 2's ray then takes 30% of 20 and leaves 14.
        press(p, AddonSkills.ALL_SEEING_TRUTH.get(), 3);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.PRICKLY_HANDS.get()).isPresent());
        assertTrue(SkillAPI.getSkillsFrom(target).getSkill(AddonSkills.PRICKLY_HANDS.get()).isPresent());
        press(p, AddonSkills.ALL_SEEING_TRUTH.get(), 2);
        assertEquals(14F, target.getHealth(), 1e-4);
    }

    @Test
    void rulerOfDeathDomainWithersEveryoneAroundEachSecondAndReverseHealsAndClearsCooldowns() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(1400.5, 0.5), AddonSkills.RULER_OF_DEATH.get());
        ServerPlayer foe = player(1400.5, 10.5);
        // Mode 0 runs for 40 ticks: the foe ten blocks off drops to 18 and is weakened, and the
        // caster's alignment turns CHAOS.
        press(p, AddonSkills.RULER_OF_DEATH.get(), 0);
        host.tick(40);
        assertEquals(18F, foe.getHealth(), 1e-4);
        assertTrue(foe.hasEffect(MobEffects.WEAKNESS));
        assertEquals(Alignment.CHAOS, TensuraStorages.getExistenceFrom(p).getAlignment());
        p.setHealth(3F);
        // Mode 1 heals the caster from 3 to the full 20 and clears mode 0's cooldown while
        // starting its own.
        press(p, AddonSkills.RULER_OF_DEATH.get(), 1);
        assertEquals(20F, p.getHealth());
        assertFalse(instance(p, AddonSkills.RULER_OF_DEATH.get()).onCoolDown(0));
        assertTrue(instance(p, AddonSkills.RULER_OF_DEATH.get()).onCoolDown(1));
    }

    @Test
    void rulerOfDeathToggledAddsThirtyPercentToOutgoingDamage() {
        ServerPlayer p = with(player(1500.5, 0.5), AddonSkills.RULER_OF_DEATH.get());
        ServerPlayer foe = player(1500.5, 30.5);
        // With the toggle on, a 10-damage hit becomes 13 (10 plus 30%), so the foe drops from 20
        // to 7. The 30-block distance plays no part in a direct hurt call.
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.RULER_OF_DEATH.get());
        foe.hurt(p.damageSources().playerAttack(p), 10F);
        assertEquals(7F, foe.getHealth(), 1e-4);
    }

    @Test
    void godOfFortuneDuplicatesTheHeldStackAndJackpotClearsEveryCooldown() {
        ServerPlayer p = with(player(1600.5, 0.5), AddonSkills.GOD_OF_FORTUNE.get());
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.LIGHT_BEAM.get());
        // Five sugar go in the selected hotbar slot; mode 3 doubles the stack to 10 and goes on
        // cooldown.
        p.getInventory().setItem(p.getInventory().selected, new ItemStack(Items.SUGAR, 5));
        press(p, AddonSkills.GOD_OF_FORTUNE.get(), 3);
        assertEquals(10, p.getInventory().items.get(p.getInventory().selected).getCount());
        assertTrue(instance(p, AddonSkills.GOD_OF_FORTUNE.get()).onCoolDown(3));
        // Light Beam's mode 0 is put on cooldown so the mode 2 jackpot has something to clear.
        // Afterwards only the jackpot's own mode 2 is still cooling down.
        instance(p, AddonSkills.LIGHT_BEAM.get()).setCoolDown(50, 0);
        press(p, AddonSkills.GOD_OF_FORTUNE.get(), 2);
        assertFalse(instance(p, AddonSkills.LIGHT_BEAM.get()).onCoolDown(0));
        assertFalse(instance(p, AddonSkills.GOD_OF_FORTUNE.get()).onCoolDown(3));
        assertTrue(instance(p, AddonSkills.GOD_OF_FORTUNE.get()).onCoolDown(2));
    }

    @Test
    void godOfFortuneRollSmitesTheAimedTargetAndTheToggleCapsHitsAtAFifthOfMaxHealth() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(1700.5, 0.5), AddonSkills.GOD_OF_FORTUNE.get());
        ServerPlayer target = player(1700.5, 8.5);
        // Mode 0 gets 60 ticks to strike the target eight blocks ahead; the test checks only that
        // some health was lost.
        press(p, AddonSkills.GOD_OF_FORTUNE.get(), 0);
        host.tick(60);
        assertTrue(target.getHealth() < 20F);
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.GOD_OF_FORTUNE.get());
        // With the toggle on, a 15-damage hit is capped at a fifth of the holder's 20 max health,
        // which is 4, leaving 16.
        p.hurt(target.damageSources().playerAttack(target), 15F);
        assertEquals(16F, p.getHealth(), 1e-4);
    }

    @Test
    void apocalypseBirdHeadCollectorHeldStrikesAndMesmerizesFoesForMagicule() {
        // Head damage is set to 3 and is not restored afterwards. Doubled to 6, it takes the foe
        // from 20 to 14, while spiritual health drops by the plain 3, to 17.
        AddonSkillConfig.APOCALYPSE_BIRD_HEAD_DAMAGE.set(3.0);
        ServerPlayer p = with(player(1800.5, 0.5), AddonSkills.APOCALYPSE_BIRD.get());
        ServerPlayer foe = player(1800.5, 10.5);
        TensuraStorages.getExistenceFrom(foe).setSpiritualHealth(20);
        ep(p, 5000);
        var skills = SkillAPI.getSkillsFrom(p);
        skills.pressSkill(AddonSkills.APOCALYPSE_BIRD.get(), 0);
        // Sixty holds make one use; magicule falls from 5000 to 2000, a 3000 cost over the hold.
        for (int i = 0; i < 60; i++) skills.holdSkill(AddonSkills.APOCALYPSE_BIRD.get(), 0);
        // Mesmerized first, so the hit counts double.
        assertEquals(14F, foe.getHealth(), 1e-4);
        assertEquals(17.0, TensuraStorages.getExistenceFrom(foe).getSpiritualHealth(), 1e-4);
        assertTrue(foe.hasEffect(AddonEffects.MESMERIZED));
        assertEquals(2000.0, TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-6);
    }

    @Test
    void apocalypseBirdTwilightFieldBrandsAttackersWithGuiltAndStrikesBack() {
        Launcher host = Host.boot();
        ServerPlayer p = with(player(1900.5, 0.5), AddonSkills.APOCALYPSE_BIRD.get());
        ServerPlayer foe = player(1900.5, 5.5);
        // Twenty ticks after the toggle, the foe five blocks off glows. Its 10-damage hit on the
        // holder brands it with Guilt and returns 2, leaving 18.
        SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.APOCALYPSE_BIRD.get());
        host.tick(20);
        assertTrue(foe.hasEffect(MobEffects.GLOWING));
        p.hurt(foe.damageSources().playerAttack(foe), 10F);
        assertTrue(foe.hasEffect(AddonEffects.GUILT));
        assertEquals(18F, foe.getHealth(), 1e-4);
    }

    @Test
    void apocalypseBirdAbsoluteSentenceSilencesToggledSkillsAndHurtsPerSkill() {
        ServerPlayer p = with(player(2000.5, 0.5), AddonSkills.APOCALYPSE_BIRD.get());
        ServerPlayer target = with(player(2000.5, 10.5), AddonSkills.PRICKLY_HANDS.get());
        // The target has exactly one toggled skill. Absolute Sentence switches it off, sentences
        // the target and takes it from 20 to 10, while the caster's 10000 magicule halves to 5000.
        SkillAPI.getSkillsFrom(target).toggleSkill(AddonSkills.PRICKLY_HANDS.get());
        ep(p, 10000);
        press(p, AddonSkills.APOCALYPSE_BIRD.get(), 1);
        assertFalse(instance(target, AddonSkills.PRICKLY_HANDS.get()).isToggled());
        assertTrue(target.hasEffect(AddonEffects.SENTENCED));
        assertEquals(10F, target.getHealth(), 1e-4);
        assertEquals(5000.0, TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-6);
    }
}
