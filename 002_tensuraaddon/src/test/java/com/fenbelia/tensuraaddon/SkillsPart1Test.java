/*
 * Tests each addon skill by driving it through the skill API the way a key press, hold, release,
 * toggle or melee hit would, then checking effects, attributes, energy, cooldowns and spawned
 * entities on a live server from Host.boot(). Every test gets fresh players from player(), which
 * spaces them 500 blocks apart along X so area skills in one test cannot reach players from
 * another. charged() gives a player a known energy pool, and learn() and master() grant skills up
 * front. Most asserted amounts are built from AddonSkillConfig values, so the tests keep passing
 * when the config numbers change.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import com.fenbelia.tensuraaddon.entity.BloodFrenzyAuraEntity;
import com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;
import com.mojang.datafixers.util.Pair;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.registry.magic.SpiritualMagics;
import com.fenbelia.tensuraaddon.entity.HellPortalEntity;
import com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;
import io.github.manasmods.tensura.registry.item.TensuraMiscItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import com.fenbelia.tensuraaddon.item.SealingStoneItem;
import com.fenbelia.tensuraaddon.skill.DragonSlayerSkill;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The skills: each runs from the player's key or hit through the mod's own code. */
class SkillsPart1Test {
    /**
     * Shared by every test in the class; players, entities, the day time and config changes made
     * in one test stay on this server.
     */
    private static final Launcher HOST = Host.boot();
    /**
     * Count of players created so far, used for both the name and the X offset; static, so it
     * keeps rising across tests.
     */
    private static int joined;

    /**
     * The name uses the counter before the increment and the position uses it at the same value,
     * so the third call makes "P2" at x = 1000.0.
     */
    private static ServerPlayer player() {
        ServerPlayer p = HOST.join("P" + joined);
        p.teleportTo(joined++ * 500.0, 0, 0.5);
        return p;
    }

    /** Another player standing {@code blocks} in front of {@code p} (players face +Z). */
    private static ServerPlayer inFront(ServerPlayer p, double blocks) {
        // Made through player(), so it first lands at its own 500-block slot and uses up a counter
        // value before being moved next to p.
        ServerPlayer other = player();
        other.teleportTo(p.getX(), p.getY(), p.getZ() + blocks);
        return other;
    }

    /** A player with {@code ep} max EP, half aura and half magicule, both full. */
    private static ServerPlayer charged(double ep) {
        ServerPlayer p = player();
        // Energy is set after max EP so the pools fill to the new maxima; with ep = 1000 that
        // gives 500 aura and 500 magicule.
        EnergyHelper.setBaseMaxEP(p, ep);
        IExistence ex = TensuraStorages.getExistenceFrom(p);
        ex.setAura(EnergyHelper.getMaxAura(p));
        ex.setMagicule(EnergyHelper.getMaxMagicule(p));
        return p;
    }

    /**
     * Learns the skill, then sets mastery to the skill's own maximum, which is the state the
     * unlock checks look for.
     */
    private static void master(ServerPlayer p, ManasSkill skill) {
        learn(p, skill).setMastery(skill.getMaxMastery());
    }

    /**
     * orElseThrow makes a refused learn fail the test during setup rather than at a later
     * assertion.
     */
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
        // A nominal 1.0 damage bare-hand hit; the health lost must equal the configured claw
        // damage, so the skill sets the amount rather than adding to it.
        target.hurt(p.damageSources().playerAttack(p), 1.0F);
        assertEquals(AddonSkillConfig.SHARPENED_CLAWS_DAMAGE.get(), before - target.getHealth(), 1e-4);
        // Mastery above zero shows that one landed hit trains the skill.
        assertTrue(claws.getMastery() > 0);
    }

    @Test
    void angelWingsPressGrantsTimedWingsThenCoolsDown() {
        ServerPlayer p = player();
        ManasSkillInstance wings = learn(p, AddonSkills.ANGEL_WINGS.get());
        SkillAPI.getSkillsFrom(p).pressSkill(wings.getSkill(), 0);
        // The duration is in ticks, 20 per configured second.
        assertEquals(AddonSkillConfig.ANGEL_WINGS_DURATION_SECONDS.get() * 20, p.getEffect(AddonEffects.ANGEL_WINGS).getDuration());
        assertTrue(wings.onCoolDown(0));
        // An unmastered skill must refuse the toggle, which makes toggleSkill return false.
        assertFalse(SkillAPI.getSkillsFrom(p).toggleSkill(wings.getSkill()), "only mastered wings toggle");
        // The effect is removed so the second press can only show up through a newly granted
        // effect.
        p.removeEffect(AddonEffects.ANGEL_WINGS);
        SkillAPI.getSkillsFrom(p).pressSkill(wings.getSkill(), 0);
        assertFalse(p.hasEffect(AddonEffects.ANGEL_WINGS), "cooldown blocks a second press");
    }

    @Test
    void intimidatingRoarFrightensAndWeakensNearby() {
        ServerPlayer p = player(), near = player();
        // Three blocks along X, well inside the roar's reach, while other tests' players are 500
        // blocks away.
        near.teleportTo(p.getX() + 3, p.getY(), p.getZ());
        learn(p, AddonSkills.INTIMIDATING_ROAR.get());
        SkillAPI.getSkillsFrom(p).pressSkill(AddonSkills.INTIMIDATING_ROAR.get(), 0);
        // FEAR is a registry object, so it is wrapped as a holder before hasEffect can look it up.
        assertTrue(near.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(TensuraMobEffects.FEAR.get())));
        assertTrue(near.hasEffect(MobEffects.WEAKNESS));
        // The roar spares its user.
        assertFalse(p.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void toxicSkinPoisonsMeleeAttackerOnlyWhileOn() {
        ServerPlayer p = player(), attacker = player();
        ManasSkillInstance skin = learn(p, AddonSkills.TOXIC_SKIN.get());
        // Hit while the skill is off, to show the poison depends on the toggle.
        p.hurt(p.damageSources().playerAttack(attacker), 1.0F);
        assertFalse(attacker.hasEffect(MobEffects.POISON));
        SkillAPI.getSkillsFrom(p).toggleSkill(skin.getSkill());
        // Clears the hurt cooldown left by the first hit; without this the second hurt call would
        // be ignored and no poison would follow.
        p.invulnerableTime = 0;
        p.hurt(p.damageSources().playerAttack(attacker), 1.0F);
        assertEquals(AddonSkillConfig.TOXIC_SKIN_POISON_DURATION_SECONDS.get() * 20, attacker.getEffect(MobEffects.POISON).getDuration());
    }

    @Test
    void bloodFrenzyBuffsDrainsAuraAndKeepsItsAura() {
        ServerPlayer p = charged(10000);
        ManasSkillInstance frenzy = learn(p, AddonSkills.BLOOD_FRENZY.get());
        double baseDamage = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        SkillAPI.getSkillsFrom(p).toggleSkill(frenzy.getSkill());
        // Five ticks let the toggled skill run its per-tick aura drain and spawn its aura entity.
        HOST.tick(5);
        // The bonus is a flat addition to attack damage.
        assertEquals(baseDamage + AddonSkillConfig.BLOOD_FRENZY_ATTACK_DAMAGE_BONUS.get(), p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertTrue(TensuraStorages.getExistenceFrom(p).getAura() < EnergyHelper.getMaxAura(p));
        // Exactly one aura entity within 4 blocks, so the skill keeps one entity and does not
        // spawn a new one each tick.
        assertEquals(1, p.serverLevel().getEntitiesOfClass(BloodFrenzyAuraEntity.class, p.getBoundingBox().inflate(4)).size());
        // Emptying aura and running one tick shows the toggle switches itself off and takes the
        // attack bonus with it.
        TensuraStorages.getExistenceFrom(p).setAura(0);
        HOST.tick(1);
        assertFalse(frenzy.isToggled(), "out of aura the frenzy drops");
        assertEquals(baseDamage, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
    }

    @Test
    void energyChargeHeldTradesMagiculeForAuraThenCoolsDown() {
        ServerPlayer p = charged(10000);
        ManasSkillInstance charge = learn(p, AddonSkills.ENERGY_CHARGE.get());
        IExistence ex = TensuraStorages.getExistenceFrom(p);
        // Aura starts at zero so all aura counted afterwards came from the charge.
        ex.setAura(0);
        double magicule = ex.getMagicule();
        SkillAPI.getSkillsFrom(p).pressSkill(charge.getSkill(), 0);
        // Each hold counts as one tick, adding one twentieth of the configured per-second fraction
        // of max aura; five holds give five twentieths.
        for (int i = 0; i < 5; i++) SkillAPI.getSkillsFrom(p).holdSkill(charge.getSkill(), 0);
        assertEquals(5 * EnergyHelper.getMaxAura(p) * AddonSkillConfig.ENERGY_CHARGE_AURA_PER_SEC.get() / 20, ex.getAura(), 1e-6);
        assertTrue(ex.getMagicule() < magicule);
        assertTrue(p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // The field entity exists only while holding, so this is checked before release.
        assertEquals(1, p.serverLevel().getEntitiesOfClass(EnergyChargeAuraField.class, p.getBoundingBox().inflate(2)).size());
        SkillAPI.getSkillsFrom(p).releaseSkill(charge.getSkill(), 0);
        // Releasing the key starts the cooldown.
        assertTrue(charge.onCoolDown(0));
    }

    @Test
    void maximumChargeHoldsItsOwnStrongerField() {
        ServerPlayer p = charged(10000);
        ManasSkillInstance charge = learn(p, AddonSkills.MAXIMUM_CHARGE.get());
        TensuraStorages.getExistenceFrom(p).setAura(0);
        SkillAPI.getSkillsFrom(p).pressSkill(charge.getSkill(), 0);
        // One hold is enough; the gain uses the stronger per-second fraction from its own config
        // value.
        SkillAPI.getSkillsFrom(p).holdSkill(charge.getSkill(), 0);
        assertEquals(EnergyHelper.getMaxAura(p) * AddonSkillConfig.MAXIMUM_CHARGE_AURA_PER_SEC.get() / 20, TensuraStorages.getExistenceFrom(p).getAura(), 1e-6);
        // Both charge skills spawn the same entity class, so the entity type tells this field
        // apart from the ordinary charge field.
        assertEquals(AddonEntityTypes.MAXIMUM_CHARGE_AURA.get(), p.serverLevel().getEntitiesOfClass(EnergyChargeAuraField.class, p.getBoundingBox().inflate(2)).get(0).getType());
    }

    @Test
    void energyChargeHoldStopsWithoutMagicule() {
        ServerPlayer p = charged(10000);
        ManasSkillInstance charge = learn(p, AddonSkills.ENERGY_CHARGE.get());
        TensuraStorages.getExistenceFrom(p).setMagicule(0);
        SkillAPI.getSkillsFrom(p).pressSkill(charge.getSkill(), 0);
        // With no magicule to trade, holdSkill reports failure and the slowdown is never applied.
        assertFalse(SkillAPI.getSkillsFrom(p).holdSkill(charge.getSkill(), 0));
        assertFalse(p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void magiculeTogglesRaiseRegenerationByTheirTier() {
        ServerPlayer p = player();
        double base = p.getAttributeValue(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER);
        // Config bonuses listed in the same order as the tiers below, so index i pairs each tier
        // with its bonus.
        double[] bonus = {AddonSkillConfig.MAGICULE_ATTUNEMENT_BONUS.get(), AddonSkillConfig.MAGICULE_RESONANCE_BONUS.get(), AddonSkillConfig.MAGICULE_DOMINION_BONUS.get()};
        ManasSkill[] tiers = {AddonSkills.MAGICULE_ATTUNEMENT.get(), AddonSkills.MAGICULE_RESONANCE.get(), AddonSkills.MAGICULE_DOMINION.get()};
        // Each tier is switched on and back off before the next, so only one bonus is active when
        // the multiplier is compared with the base.
        for (int i = 0; i < 3; i++) {
            ManasSkillInstance tier = learn(p, tiers[i]);
            SkillAPI.getSkillsFrom(p).toggleSkill(tiers[i]);
            // The bonus scales the base multiplier: with a base of 1 and a bonus of 0.5 the value
            // would be 1.5. The tier name in the message shows which tier failed.
            assertEquals(base * (1 + bonus[i]), p.getAttributeValue(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER), 1e-6, tiers[i].toString());
            // 75 ticks of running must earn at least one mastery point.
            HOST.tick(75);
            assertTrue(tier.getMastery() >= 1);
            SkillAPI.getSkillsFrom(p).toggleSkill(tiers[i]);
            // Switching off must restore the exact base value, which also keeps the next tier's
            // check clean.
            assertEquals(base, p.getAttributeValue(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER), 1e-6);
        }
    }

    @Test
    void masteryChainUnlocksChargeAndMagiculeSkillsInTurn() {
        ServerPlayer p = player();
        master(p, CommonSkills.BATTLEWILL.get());
        // Twenty ticks give the unlock check time to run; energy charge must be granted by then or
        // the next line throws.
        HOST.tick(20);
        ManasSkillInstance charge = SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.ENERGY_CHARGE.get()).orElseThrow();
        // Mastering energy charge is what unlocks maximum charge on the next check.
        charge.setMastery(charge.getMaxMastery());
        HOST.tick(20);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.MAXIMUM_CHARGE.get()).isPresent());
        assertFalse(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.MAGICULE_ATTUNEMENT.get()).isPresent(), "attunement needs haki too");
        learn(p, ExtraSkills.HAKI.get());
        HOST.tick(20);
        ManasSkill[] tiers = {AddonSkills.MAGICULE_ATTUNEMENT.get(), AddonSkills.MAGICULE_RESONANCE.get(), AddonSkills.MAGICULE_DOMINION.get()};
        // Masters attunement and then resonance, each unlocking the next tier; the loop stops
        // before dominion, which only needs to appear.
        for (int i = 0; i < 2; i++) {
            SkillAPI.getSkillsFrom(p).getSkill(tiers[i]).orElseThrow().setMastery(tiers[i].getMaxMastery());
            HOST.tick(20);
        }
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.MAGICULE_DOMINION.get()).isPresent());
    }

    @Test
    void greatMageChantSpendsLevelsForACopiableMagicAndBoostsMasteryWhileOn() {
        ServerPlayer p = player();
        ManasSkillInstance mage = learn(p, AddonSkills.GREAT_MAGE.get());
        // Exactly the chant cost in levels, so a correct charge leaves the player at level 0.
        p.giveExperienceLevels(AddonSkillConfig.GREAT_MAGE_CHANT_XP_COST.get());
        SkillAPI.getSkillsFrom(p).pressSkill(mage.getSkill(), 0);
        // The chant grants some skill tagged as copiable magic; which one is not checked.
        assertTrue(SkillAPI.getSkillsFrom(p).getLearnedSkills().stream().anyMatch(i -> i.is(TensuraSkillTags.COPIABLE_MAGIC)));
        assertEquals(0, p.experienceLevel);
        assertTrue(mage.onCoolDown(0));
        // Toggled on, the mastery hook raises other skills' gains.
        SkillAPI.getSkillsFrom(p).toggleSkill(mage.getSkill());
        ManasSkillInstance other = learn(p, AddonSkills.TOXIC_SKIN.get());
        // With the mage toggled on, one mastery point must raise the other skill by more than 1.0.
        other.addMasteryPoint(p);
        assertTrue(other.getMastery() > 1.0);
    }

    @Test
    void greatMageChantNeedsTheLevels() {
        ServerPlayer p = player();
        ManasSkillInstance mage = learn(p, AddonSkills.GREAT_MAGE.get());
        // A player with no levels: the press must grant nothing and start no cooldown, so a failed
        // chant costs nothing.
        SkillAPI.getSkillsFrom(p).pressSkill(mage.getSkill(), 0);
        assertFalse(SkillAPI.getSkillsFrom(p).getLearnedSkills().stream().anyMatch(i -> i.is(TensuraSkillTags.COPIABLE_MAGIC)));
        assertFalse(mage.onCoolDown(0));
    }

    @Test
    void greatMageStudyLearnsTheMagicOfACircleInFront() {
        ServerPlayer p = player(), caster = inFront(p, 6);
        ManasSkillInstance magic = learn(caster, SpiritualMagics.CREATE_GREATER_UNDEAD.get());
        // Casts a real magic circle at the caster's position, which the study mode then reads from
        // in front of p.
        MagicCircle.castMagicCircle(2, 200, caster.position(), io.github.manasmods.tensura.entity.variant.MagicCircleVariant.values()[0],
                caster, new CompoundTag(), magic, 0, Pair.of(0.0, 0.0));
        ManasSkillInstance mage = learn(p, AddonSkills.GREAT_MAGE.get());
        // Steps from mode 0 to mode 1; the cooldown check at index 1 confirms study was the mode
        // that ran.
        SkillAPI.getSkillsFrom(p).nextMode(mage.getSkill(), false);
        SkillAPI.getSkillsFrom(p).pressSkill(mage.getSkill(), 0);
        // The player learns the exact magic of the circle.
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(SpiritualMagics.CREATE_GREATER_UNDEAD.get()).isPresent());
        assertTrue(mage.onCoolDown(1));
    }

    @Test
    void greatMageTomeModeOpensTheTomeMenu() {
        ServerPlayer p = player();
        ManasSkillInstance mage = learn(p, AddonSkills.GREAT_MAGE.get());
        // Steps the modes the other way, from mode 0 to the tome mode, whose cooldown slot is
        // index 2.
        SkillAPI.getSkillsFrom(p).nextMode(mage.getSkill(), true);
        SkillAPI.getSkillsFrom(p).pressSkill(mage.getSkill(), 0);
        // The press opened the tome menu on the server side.
        assertTrue(p.containerMenu instanceof GreatMageTomeMenu);
        assertTrue(mage.onCoolDown(2));
    }

    @Test
    void eyeOfMindAppraisalTogglesTheAnalysisAttributes() {
        ServerPlayer p = player();
        ManasSkillInstance eye = learn(p, AddonSkills.EYE_OF_MIND.get());
        // A press switches appraisal on, setting analysis level 2 and distance 20.
        SkillAPI.getSkillsFrom(p).pressSkill(eye.getSkill(), 0);
        assertEquals(2, p.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL));
        assertEquals(20, p.getAttributeValue(TensuraAttributes.ANALYSIS_DISTANCE));
        // A second press switches it off and the level returns to 0.
        SkillAPI.getSkillsFrom(p).pressSkill(eye.getSkill(), 0);
        assertEquals(0, p.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL));
    }

    @Test
    void magiculeNourishmentFillsHungerForMagicule() {
        ServerPlayer p = charged(10000);
        ManasSkillInstance nourish = learn(p, AddonSkills.MAGICULE_NOURISHMENT.get());
        // Food level 4 is below full, so the fill to 20 shows up.
        p.getFoodData().setFoodLevel(4);
        double magicule = TensuraStorages.getExistenceFrom(p).getMagicule();
        SkillAPI.getSkillsFrom(p).pressSkill(nourish.getSkill(), 0);
        assertEquals(20, p.getFoodData().getFoodLevel());
        // The cost is a fixed fraction of max magicule, not of current magicule.
        assertEquals(magicule - EnergyHelper.getMaxMagicule(p) * AddonSkillConfig.MAGICULE_NOURISHMENT_COST_FRACTION.get(),
                TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-6);
        assertTrue(nourish.onCoolDown(0));
    }

    @Test
    void magiculeNourishmentNeedsMagicule() {
        ServerPlayer p = charged(10000);
        // Magicule is emptied before learning, so the press has nothing to spend.
        TensuraStorages.getExistenceFrom(p).setMagicule(0);
        ManasSkillInstance nourish = learn(p, AddonSkills.MAGICULE_NOURISHMENT.get());
        p.getFoodData().setFoodLevel(4);
        SkillAPI.getSkillsFrom(p).pressSkill(nourish.getSkill(), 0);
        // The food level is unchanged and no cooldown starts, so a failed press costs nothing.
        assertEquals(4, p.getFoodData().getFoodLevel());
        assertFalse(nourish.onCoolDown(0));
    }

    /** Presses the passage skill, walks into its portal and waits the portal's transition time. */
    private static <T extends Entity> T walkThroughPortal(ServerPlayer p, ManasSkill passage, Class<T> portalClass) {
        ManasSkillInstance instance = learn(p, passage);
        SkillAPI.getSkillsFrom(p).pressSkill(passage, 0);
        assertTrue(instance.onCoolDown(0));
        // The portal must spawn within 4 blocks; get(0) throws if none did.
        T portal = p.serverLevel().getEntitiesOfClass(portalClass, p.getBoundingBox().inflate(4)).get(0);
        p.teleportTo(portal.getX(), portal.getY(), portal.getZ());
        // 31 ticks covers the portal's transition time; the dimension checks in the callers depend
        // on it.
        HOST.tick(31);
        return portal;
    }

    @Test
    void hellPassageOpensAPortalToHell() {
        ServerPlayer p = charged(1000);
        HellPortalEntity portal = walkThroughPortal(p, AddonSkills.HELL_PASSAGE.get(), HellPortalEntity.class);
        assertEquals(TensuraDimensions.HELL, p.level().dimension());
        // 500 is the magicule pool of charged(1000), so the portal's cost is the configured
        // fraction of the opener's magicule.
        assertEquals(500 * AddonSkillConfig.HELL_PASSAGE_MP_FRACTION.get(), portal.getMpCost(), 1e-6);
    }

    @Test
    void hyperbolicPassageOpensAPortalToTheChamberThatExpires() {
        ServerPlayer p = charged(1000);
        HyperbolicPortalEntity portal = walkThroughPortal(p, AddonSkills.HYPERBOLIC_PASSAGE.get(), HyperbolicPortalEntity.class);
        assertEquals(AddonDimensions.HYPERBOLIC_CHAMBER, p.level().dimension());
        // The portal is still loaded in the overworld and is removed once its configured lifetime
        // in ticks has passed.
        HOST.tick(AddonSkillConfig.HYPERBOLIC_PASSAGE_PORTAL_LIFETIME_SECONDS.get() * 20);
        assertTrue(portal.isRemoved());
    }

    @Test
    void imageTrainingClonesTheCasterForHalfItsEnergyAndHitsWithTruthDamage() {
        ServerPlayer p = charged(1000);
        // Lays a 17 by 17 stone floor under the player so the clone has ground to spawn and fight
        // on.
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) {
            p.level().setBlock(p.blockPosition().offset(x, -1, z), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 3);
        }
        ManasSkillInstance training = learn(p, AddonSkills.IMAGE_TRAINING.get());
        SkillAPI.getSkillsFrom(p).pressSkill(training.getSkill(), 0);
        // With 500 aura and 500 magicule from charged(1000), 250 of each left means the clone took
        // half of both.
        assertEquals(250, TensuraStorages.getExistenceFrom(p).getAura(), 1e-6);
        assertEquals(250, TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-6);
        List<ImageTrainingClone> clones = p.serverLevel().getEntitiesOfClass(ImageTrainingClone.class, p.getBoundingBox().inflate(5));
        assertEquals(1, clones.size());
        ImageTrainingClone clone = clones.get(0);
        assertEquals(p.getUUID(), clone.getSummonerUUID().orElseThrow());
        // The clone copies the caster's max health.
        assertEquals(p.getMaxHealth(), clone.getMaxHealth());
        // Pressing again while a clone exists must not add a second one.
        SkillAPI.getSkillsFrom(p).pressSkill(training.getSkill(), 0);
        assertEquals(1, p.serverLevel().getEntitiesOfClass(ImageTrainingClone.class, p.getBoundingBox().inflate(5)).size(), "one clone at a time");
        // Struck, the clone fights back with the truth damage type.
        List<DamageSource> taken = new ArrayList<>();
        // Records only the damage sources that hit p; the listener stays registered, but the
        // filter keeps it to this player.
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> { if (e.getEntity() == p) taken.add(e.getSource()); });
        // One tick before striking lets the newly spawned clone settle in the level.
        HOST.tick(1);
        clone.hurt(p.damageSources().playerAttack(p), 1.0F);
        // Waits up to 100 ticks for the counterattack and stops as soon as one hit is recorded.
        for (int i = 0; i < 100 && taken.isEmpty(); i++) HOST.tick(1);
        // Discarded before the assertions so a failed check cannot leave the clone fighting in the
        // level.
        clone.discard();
        assertFalse(taken.isEmpty(), "the clone never struck back");
        // The first counterattack must use the image_training_truth damage type in the ascension
        // namespace.
        assertTrue(taken.get(0).is(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("ascension", "image_training_truth"))));
    }

    @Test
    void battlewillManualTeachesImageTraining() {
        ServerPlayer p = player();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TensuraMiscItems.BATTLEWILL_MANUAL.get()));
        // Using the manual teaches the skill and uses up the single manual in hand.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.IMAGE_TRAINING.get()).isPresent());
        assertTrue(p.getMainHandItem().isEmpty());
    }

    @Test
    void magnetizedVacuumPullsItemsForItsDuration() {
        ServerPlayer p = charged(10000);
        ManasSkillInstance vacuum = learn(p, AddonSkills.MAGNETIZED_VACUUM.get());
        // An item six blocks away along X, outside pickup range, so any approach comes from the
        // pull.
        ItemEntity item = new ItemEntity(p.level(), p.getX() + 6, p.getY(), p.getZ(), new ItemStack(Items.AMETHYST_SHARD));
        p.level().addFreshEntity(item);
        SkillAPI.getSkillsFrom(p).pressSkill(vacuum.getSkill(), 0);
        double before = item.distanceTo(p);
        HOST.tick(10);
        // The item counts as pulled if it was picked up, or if it is more than one block closer
        // after 10 ticks.
        assertTrue(item.isRemoved() || item.distanceTo(p) < before - 1, "the item was not pulled");
        assertFalse(SkillAPI.getSkillsFrom(p).toggleSkill(vacuum.getSkill()), "only mastered vacuum toggles");
    }

    @Test
    void kingOfCursesDismantleSlashHitsTheTargetAhead() {
        ServerPlayer p = charged(10000), target = inFront(p, 5);
        // Raised to 1000 health so the slash wounds the target without killing it and the health
        // drop can be read.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        target.setHealth(1000);
        ManasSkillInstance curses = learn(p, AddonSkills.KING_OF_CURSES.get());
        SkillAPI.getSkillsFrom(p).pressSkill(curses.getSkill(), 0);
        assertTrue(curses.onCoolDown(0));
        assertTrue(TensuraStorages.getExistenceFrom(p).getMagicule() < EnergyHelper.getMaxMagicule(p));
        // Ten ticks allow the slash to reach a target five blocks ahead.
        HOST.tick(10);
        assertTrue(target.getHealth() < target.getMaxHealth(), "the slash did not land");
    }

    @Test
    void kingOfCursesToggleRaisesMeleeAndDrainsAura() {
        ServerPlayer p = charged(10000);
        ManasSkillInstance curses = learn(p, AddonSkills.KING_OF_CURSES.get());
        double base = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        SkillAPI.getSkillsFrom(p).toggleSkill(curses.getSkill());
        // Unlike blood frenzy, this bonus multiplies base attack damage.
        assertEquals(base * (1 + AddonSkillConfig.KING_OF_CURSES_MELEE_BONUS.get()), p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        // One tick is enough for the toggle's aura drain to start.
        HOST.tick(1);
        assertTrue(TensuraStorages.getExistenceFrom(p).getAura() < EnergyHelper.getMaxAura(p));
    }

    @Test
    void bubbleMajinStorageOpensTheSkillsVault() {
        ServerPlayer p = player();
        ManasSkillInstance majin = learn(p, AddonSkills.BUBBLE_MAJIN.get());
        SkillAPI.getSkillsFrom(p).pressSkill(majin.getSkill(), 0);
        // The vault opened by the press has 81 slots.
        assertEquals(81, SpatialStorageContainer.getOpen(p).getContainerSize());
    }

    @Test
    void dragonSlayerInfusionEatsAHeartForMaxEp() {
        ServerPlayer p = player();
        // Binds the dragon-heart tag to amethyst shards so an ordinary item can stand for a heart
        // in the test.
        BuiltInRegistries.ITEM.bindTag(DragonSlayerSkill.DRAGON_HEARTS_TAG, List.of(BuiltInRegistries.ITEM.getKey(Items.AMETHYST_SHARD)));
        ManasSkillInstance slayer = learn(p, AddonSkills.DRAGON_SLAYER.get());
        // A stack of two, so eating one leaves a count of 1 and shows exactly one heart was used.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.AMETHYST_SHARD, 2));
        double ep = EnergyHelper.getMaxEP(p);
        SkillAPI.getSkillsFrom(p).pressSkill(slayer.getSkill(), 0);
        // Max EP rises by exactly the configured gain.
        assertEquals(ep + AddonSkillConfig.DRAGON_SLAYER_INFUSION_EP_GAIN.get(), EnergyHelper.getMaxEP(p), 1e-6);
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(slayer.onCoolDown(0));
    }

    @Test
    void dragonSlayerEatingADragonEssenceRaisesMaxHealth() {
        ServerPlayer p = player();
        learn(p, AddonSkills.DRAGON_SLAYER.get());
        double health = p.getMaxHealth();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TensuraMobDropItems.DRAGON_ESSENCE.get()));
        // Starts eating the essence; the 40 ticks that follow let the eating finish.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        HOST.tick(40);
        assertTrue(p.getMainHandItem().isEmpty());
        assertTrue(p.getMaxHealth() > health, "max health " + p.getMaxHealth());
        // The player is also healed up to the new maximum.
        assertEquals(p.getMaxHealth(), p.getHealth());
    }

    @Test
    void dragonSlayerInfusionNeedsAHeart() {
        ServerPlayer p = player();
        ManasSkillInstance slayer = learn(p, AddonSkills.DRAGON_SLAYER.get());
        double ep = EnergyHelper.getMaxEP(p);
        // Pressed with an empty hand: max EP is unchanged and no cooldown starts.
        SkillAPI.getSkillsFrom(p).pressSkill(slayer.getSkill(), 0);
        assertEquals(ep, EnergyHelper.getMaxEP(p));
        assertFalse(slayer.onCoolDown(0));
    }

    @Test
    void deusSanguisBiteBleedsAndParalysesTheTargetInFront() {
        // Two blocks ahead, within bite reach, with health raised so the bite cannot kill.
        ServerPlayer p = player(), target = inFront(p, 2);
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        target.setHealth(1000);
        ManasSkillInstance sanguis = learn(p, AddonSkills.DEUS_SANGUIS.get());
        SkillAPI.getSkillsFrom(p).pressSkill(sanguis.getSkill(), 0);
        assertTrue(target.hasEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(TensuraMobEffects.PARALYSIS.get())));
        assertTrue(target.hasEffect(MobEffects.BLINDNESS));
        assertTrue(target.getHealth() < target.getMaxHealth());
        assertTrue(sanguis.onCoolDown(0));
    }

    @Test
    void blockadeSuppressesTheTargetsRegeneration() {
        ServerPlayer p = player(), target = inFront(p, 5);
        ManasSkillInstance regen = learn(target, CommonSkills.SELF_REGENERATION.get());
        // Regeneration is switched on directly on the instance, without a key press, so the test
        // can watch blockade switch it off.
        regen.setToggled(true);
        ManasSkillInstance blockade = learn(p, AddonSkills.BLOCKADE.get());
        SkillAPI.getSkillsFrom(p).pressSkill(blockade.getSkill(), 0);
        // The suppression lasts the configured seconds times 20 ticks.
        assertEquals(AddonSkillConfig.BLOCKADE_DURATION_SECONDS.get() * 20, target.getEffect(AddonEffects.REGEN_SUPPRESSION).getDuration());
        // The suppression acts on the target's next tick, so one tick runs before checking the
        // toggle.
        HOST.tick(1);
        assertFalse(regen.isToggled(), "regeneration kept running");
        assertTrue(blockade.onCoolDown(0));
    }

    @Test
    void timelessMageMastersEveryMagicOnLearningAndOpensTheTome() {
        ServerPlayer p = player();
        ManasSkillInstance mage = learn(p, AddonSkills.TIMELESS_MAGE.get());
        // Learning the skill also grants the magic and sets it to max mastery; this magic is one
        // sample of that.
        ManasSkillInstance magic = SkillAPI.getSkillsFrom(p).getSkill(SpiritualMagics.CREATE_LESSER_UNDEAD.get()).orElseThrow();
        assertEquals(magic.getMaxMastery(), magic.getMastery());
        // In its default mode a press opens the same tome menu as Great Mage.
        SkillAPI.getSkillsFrom(p).pressSkill(mage.getSkill(), 0);
        assertTrue(p.containerMenu instanceof GreatMageTomeMenu);
    }

    @Test
    void timelessMageHeldZoltraakHurtsItsTarget() {
        ServerPlayer p = player(), target = inFront(p, 5);
        EnergyHelper.setBaseMaxEP(target, 1.0E6); // far above the caster's: a plain hit, no instakill
        ManasSkillInstance mage = learn(p, AddonSkills.TIMELESS_MAGE.get());
        // Mode 1 is the Zoltraak mode; press then a single hold fires it at the target five blocks
        // ahead.
        SkillAPI.getSkillsFrom(p).nextMode(mage.getSkill(), false);
        SkillAPI.getSkillsFrom(p).pressSkill(mage.getSkill(), 0);
        SkillAPI.getSkillsFrom(p).holdSkill(mage.getSkill(), 0);
        assertTrue(target.getHealth() < target.getMaxHealth());
    }

    @Test
    void sealerSealsAWeakerMobIntoAStone() {
        // A large EP pool so the caster outranks the mob, which sealing requires.
        ServerPlayer p = charged(100000);
        LivingEntity mob = AddonEntityTypes.BLOOD_ELEMENTAL.get().create(p.level());
        mob.moveTo(p.getX(), p.getY(), p.getZ() + 4, 0, 0);
        p.level().addFreshEntity(mob);
        ManasSkillInstance sealer = learn(p, AddonSkills.SEALER.get());
        SkillAPI.getSkillsFrom(p).pressSkill(sealer.getSkill(), 0);
        // The sealed mob is removed from the level and one sealing stone drops nearby.
        assertTrue(mob.isRemoved());
        List<ItemEntity> drops = p.serverLevel().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(6));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().getItem() instanceof SealingStoneItem);
        assertTrue(sealer.onCoolDown(0));
    }

    @Test
    void sealerRefusesPlayers() {
        ServerPlayer p = charged(100000), other = inFront(p, 4);
        ManasSkillInstance sealer = learn(p, AddonSkills.SEALER.get());
        // With a player four blocks ahead the press does nothing and no cooldown starts.
        SkillAPI.getSkillsFrom(p).pressSkill(sealer.getSkill(), 0);
        assertFalse(other.isRemoved());
        assertFalse(sealer.onCoolDown(0));
    }
}
