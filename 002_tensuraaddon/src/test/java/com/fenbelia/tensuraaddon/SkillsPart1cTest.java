/*
 * Checks three addon skill behaviours on one shared host: a toggled Bubble Majin sending a Blood
 * Blade back, an iron golem gaining Magnetized Vacuum when it enters the level, and Image
 * Training's damage winning over other damage listeners. Each test places its players at its own z
 * coordinate through at(), which also raises health to 1000 so no hit measured here can kill.
 * Damage is observed by adding LivingIncomingDamageEvent listeners to the NeoForge event bus that
 * keep only events for the entity under test, then reading what they collected after ticking the
 * host.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Skills, continued: projectile reflection, grants to spawning mobs, and the order of damage listeners. */
class SkillsPart1cTest {
    /**
     * Created once when the class loads and shared by all three tests, each of which advances it
     * with tick().
     */
    private static final Launcher HOST = Host.boot();

    /**
     * Joins a named player, moves it to (x, 0, z) and gives it 1000 maximum and current health, so
     * the tests' separate z values keep their players apart.
     */
    private static ServerPlayer at(String name, double x, double z) {
        ServerPlayer p = HOST.join(name);
        p.teleportTo(x, 0, z);
        // The base maximum is raised before setHealth, because health is capped at the maximum.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        p.setHealth(1000);
        return p;
    }

    @Test
    void bubbleMajinToggledSendsABloodBladeBackAtItsThrower() {
        ServerPlayer thrower = at("Thrower", 0.5, 100.5), majin = at("Bubbly", 0.5, 110.5);
        SkillAPI.getSkillsFrom(majin).learnSkill(AddonSkills.BUBBLE_MAJIN.get());
        assertTrue(SkillAPI.getSkillsFrom(majin).toggleSkill(AddonSkills.BUBBLE_MAJIN.get()));
        SkillAPI.getSkillsFrom(thrower).learnSkill(AddonSkills.BLOOD_BLADE.get());
        List<LivingIncomingDamageEvent> struck = new ArrayList<>();
        // Only damage to the thrower is kept, in event order, so index 0 is the health cost of
        // casting and index 1 is the returned blade.
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> { if (e.getEntity() == thrower) struck.add(e); });
        SkillAPI.getSkillsFrom(thrower).pressSkill(AddonSkills.BLOOD_BLADE.get(), 0);
        // Ten ticks are left for the blade to cover the 10 blocks between the two players and come
        // back.
        HOST.tick(10);
        assertEquals(1000, majin.getHealth(), 1e-3, "the blade hit the majin");
        assertEquals(2, struck.size(), "the thrower paid the cast and took the blade back");
        assertEquals(majin, struck.get(1).getSource().getEntity());
        // The returned hit is the configured blade damage times the reflect multiplier; a blade of
        // 10 with a multiplier of 0.5, for example, would come back as 5.
        assertEquals(AddonSkillConfig.BLOOD_BLADE_DAMAGE.get() * AddonSkillConfig.BUBBLE_MAJIN_REFLECT_DAMAGE_MULT.get(), struck.get(1).getAmount(), 1e-4);
    }

    @Test
    void anIronGolemSpawnsKnowingMagnetizedVacuum() {
        ServerPlayer p = at("GolemWatcher", 0.5, 200.5);
        IronGolem golem = EntityType.IRON_GOLEM.create(p.level());
        golem.moveTo(p.getX() + 3, p.getY(), p.getZ(), 0, 0);
        // Before addFreshEntity the new golem lacks the skill, so the grant comes from the golem
        // joining the level, not from create().
        assertFalse(SkillAPI.getSkillsFrom(golem).getSkill(AddonSkills.MAGNETIZED_VACUUM.get()).isPresent());
        p.level().addFreshEntity(golem);
        assertTrue(SkillAPI.getSkillsFrom(golem).getSkill(AddonSkills.MAGNETIZED_VACUUM.get()).isPresent());
    }

    /** Image Training's LOWEST listener replaces the amount a later-registered listener (Dread Presence) raised. */
    @Test
    void imageTrainingTruthDamageOverridesWhatEarlierListenersMade() {
        ServerPlayer summoner = at("Imaginer", 0.5, 300.5), victim = at("Dreadful", 1.5, 300.5);
        EnergyHelper.setBaseMaxEP(summoner, 1000);
        TensuraStorages.getExistenceFrom(summoner).setAura(500);
        TensuraStorages.getExistenceFrom(summoner).setMagicule(500);
        summoner.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        EnergyHelper.setBaseMaxEP(victim, 1_000_000);
        Modifier.toggle(victim, "dread_presence");
        SkillAPI.getSkillsFrom(summoner).learnSkill(AddonSkills.IMAGE_TRAINING.get());
        SkillAPI.getSkillsFrom(summoner).pressSkill(AddonSkills.IMAGE_TRAINING.get(), 0);
        // The press spawns the clone beside the summoner; the first ImageTrainingClone within 5
        // blocks is taken to be it.
        ImageTrainingClone clone = summoner.serverLevel().getEntitiesOfClass(ImageTrainingClone.class, summoner.getBoundingBox().inflate(5)).get(0);
        List<Float> amounts = new ArrayList<>();
        // LOWEST priority makes this listener read the amount after the normal-priority listeners,
        // Dread Presence's included, have run.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingIncomingDamageEvent e) -> {
            if (e.getEntity() == victim && e.getSource().getEntity() == clone) amounts.add(e.getAmount());
        });
        HOST.tick(1);
        // The victim attacks the clone; the loop below then ticks up to 100 times until the
        // clone's damage to the victim has been recorded.
        clone.hurt(victim.damageSources().playerAttack(victim), 1.0F);
        for (int i = 0; i < 100 && amounts.isEmpty(); i++) HOST.tick(1);
        // The clone is removed before asserting so it does not keep acting in the shared level.
        clone.discard();
        // With attack damage 10 the expected amount is 10 times the configured scale, unaffected
        // by Dread Presence; amounts.get(0) throws if no hit arrived within the 100 ticks.
        assertEquals(10 * AddonSkillConfig.IMAGE_TRAINING_DAMAGE_SCALE.get(), amounts.get(0), 1e-4);
    }
}
