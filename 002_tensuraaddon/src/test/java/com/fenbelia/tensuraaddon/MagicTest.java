/*
 * Drives the blood magics, Disintegration and Purple Lightning through a booted game host and
 * checks skill grants, magicule costs and the damage that lands. Most tests build a caster and
 * victim with duel, teach the caster a skill, drive the skill key with cast, then advance server
 * ticks with host.tick before reading health and magicules. A static event-bus listener records
 * the source of every incoming damage event into HITS, which every test shares. Each duel is
 * placed 40 blocks further along X, so pairs from earlier tests stay apart.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.entity.PurpleLightningBolt;
import com.fenbelia.tensuraaddon.entity.PurpleStrikeEntity;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.util.BloodElement;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic.SpiritLevel;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The blood magics, Disintegration and Purple Lightning: how they are gained and what a cast does. */
class MagicTest {
    /**
     * Filled only by the listener in the static block and cleared only by the Purple Lightning
     * test, so it keeps growing across the other tests.
     */
    private static final List<DamageSource> HITS = new ArrayList<>();
    /**
     * Pre-incremented in duel, so the first pair stands at x = 40, the second at x = 80, and so
     * on.
     */
    private static int next;
    private final Launcher host = Host.boot();

    static {
        // Registered once, when the class is initialised, so one listener serves every test rather
        // than one per instance.
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> HITS.add(e.getSource()));
    }

    /** A caster at its own spot facing +Z with the magicules given, and a sturdy victim {@code gap} blocks ahead. */
    private ServerPlayer[] duel(double magicule, double gap) {
        int x = 40 * ++next;
        ServerPlayer caster = host.join("Caster" + x);
        ServerPlayer victim = host.join("Victim" + x);
        caster.moveTo(x + 0.5, 0, 0.5, 0, 0);
        // The victim stands gap blocks further along +Z at yaw 180, facing back toward the caster,
        // who looks along +Z at yaw 0.
        victim.moveTo(x + 0.5, 0, 0.5 + gap, 180, 0);
        // The base max health is raised before setHealth because setHealth clamps to the current
        // maximum; in the other order the victim would stay at its old cap.
        victim.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        victim.setHealth(1000);
        // For example, duel(10_000, 4) gives a base max EP of 20,000, with 10,000 magicules and
        // 10,000 aura.
        EnergyHelper.setBaseMaxEP(caster, 2 * magicule);
        IExistence existence = TensuraStorages.getExistenceFrom(caster);
        existence.setMagicule(magicule);
        existence.setAura(magicule);
        return new ServerPlayer[] {caster, victim};
    }

    /** The host's skill key: pressed, held for {@code ticks}, released. */
    private static void cast(ServerPlayer p, ManasSkill skill, int ticks) {
        SkillStorage skills = SkillAPI.getSkillsFrom(p);
        // Mode 0 throughout; each holdSkill call stands for one held tick, so ticks = 0 is a press
        // followed straight by a release.
        skills.pressSkill(skill, 0);
        for (int i = 0; i < ticks; i++) skills.holdSkill(skill, 0);
        skills.releaseSkill(skill, 0);
    }

    private static boolean has(ServerPlayer p, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(p).getSkill(skill).isPresent();
    }

    private static void bindBlood(ServerPlayer p, SpiritLevel level) {
        TensuraStorages.getSpiritFrom(p).setSpiritLevel(BloodElement.get(), level);
    }

    @Test
    void bloodSpiritGrantsItsTierOfBloodMagicAndLoginRestoresThem() {
        ServerPlayer p = host.join("Spirit");
        // A MEDIUM blood spirit grants three of the four blood magics; Blood Zone waits for
        // GREATER.
        bindBlood(p, SpiritLevel.MEDIUM);
        assertTrue(has(p, AddonSkills.BLOOD_WAVE.get()) && has(p, AddonSkills.BLOOD_TENDRIL.get())
                && has(p, AddonSkills.BLOOD_CURDLE.get()));
        assertFalse(has(p, AddonSkills.BLOOD_ZONE.get()));
        SkillAPI.getSkillsFrom(p).forgetSkill(AddonSkills.BLOOD_WAVE.get());
        // The login hook grants the tier's magics again, so a magic forgotten here is back after
        // the next login.
        CommonHooks.firePlayerLoggedIn(p);
        assertTrue(has(p, AddonSkills.BLOOD_WAVE.get()));
        bindBlood(p, SpiritLevel.GREATER);
        assertTrue(has(p, AddonSkills.BLOOD_ZONE.get()));
    }

    @Test
    void bloodWaveHitsWhatIsAheadOnceCharged() {
        ServerPlayer[] d = duel(10_000, 4);
        ManasSkill wave = AddonSkills.BLOOD_WAVE.get();
        SkillAPI.getSkillsFrom(d[0]).learnSkill(wave);
        // Five held ticks are short of the configured cast time, so nothing fires: no damage and
        // no magicules spent.
        cast(d[0], wave, 5);
        host.tick(20);
        assertEquals(1000, d[1].getHealth());
        assertEquals(10_000, TensuraStorages.getExistenceFrom(d[0]).getMagicule());
        cast(d[0], wave, AddonSkillConfig.BLOOD_WAVE_CAST.get());
        // A full cast costs 1,000 of the 10,000 magicules.
        assertEquals(9_000, TensuraStorages.getExistenceFrom(d[0]).getMagicule(), 1e-6);
        host.tick(20);
        // 40 × 1.0075 = 40.3, so health should settle near 959.7, within 1.0.
        assertEquals(1000 - 40 * 1.0075, d[1].getHealth(), 1.0);
    }

    @Test
    void bloodTendrilNeedsATargetAndStrikesIt() {
        ServerPlayer[] d = duel(10_000, 30);
        ManasSkill tendril = AddonSkills.BLOOD_TENDRIL.get();
        SkillAPI.getSkillsFrom(d[0]).learnSkill(tendril);
        // At yaw 90 the caster faces -X, away from the victim; with no target the cast is refused
        // and costs nothing.
        d[0].setYRot(90);
        cast(d[0], tendril, AddonSkillConfig.BLOOD_TENDRIL_CAST.get());
        assertEquals(10_000, TensuraStorages.getExistenceFrom(d[0]).getMagicule());
        d[0].setYRot(0);
        cast(d[0], tendril, AddonSkillConfig.BLOOD_TENDRIL_CAST.get());
        host.tick(10);
        assertEquals(1000 - 18, d[1].getHealth(), 1e-3);
        // Mastered, it casts at its configured mastered time.
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(d[0]).getSkill(tendril).orElseThrow();
        // Mastery and a zeroed cooldown let the third cast go through right after the second and
        // use the shorter mastered time.
        instance.setMastery(tendril.getMaxMastery());
        instance.setCoolDown(0, 0);
        cast(d[0], tendril, AddonSkillConfig.BLOOD_TENDRIL_CAST_M.get());
        // Only the second and third casts were paid for; the refused first one cost nothing, hence
        // twice the cost.
        assertEquals(10_000 - 2 * AddonSkillConfig.BLOOD_TENDRIL_COST.get(), TensuraStorages.getExistenceFrom(d[0]).getMagicule(), 1e-6);
    }

    @Test
    void bloodCurdleLiftsAndBurstsItsTarget() {
        ServerPlayer[] d = duel(10_000, 5);
        ManasSkill curdle = AddonSkills.BLOOD_CURDLE.get();
        SkillAPI.getSkillsFrom(d[0]).learnSkill(curdle);
        cast(d[0], curdle, AddonSkillConfig.BLOOD_CURDLE_CAST.get());
        host.tick(45);
        // Five pulses of 12% and a burst of 40% of 60 (times the first cast's power).
        assertEquals(1000 - 60 * 1.0075 * (5 * 0.12 + 0.4), d[1].getHealth(), 1.0);
    }

    @Test
    void bloodZonePulsesAroundTheCasterAndHealsIt() {
        ServerPlayer[] d = duel(10_000, 3);
        ManasSkill zone = AddonSkills.BLOOD_ZONE.get();
        SkillAPI.getSkillsFrom(d[0]).learnSkill(zone);
        // The caster starts low at 10 health, so any healing from the zone shows.
        d[0].setHealth(10);
        cast(d[0], zone, AddonSkillConfig.BLOOD_ZONE_CAST.get());
        host.tick(40);
        // Over 40 ticks, at least three pulses of 6 damage must land.
        assertTrue(d[1].getHealth() <= 1000 - 3 * 6, "victim at " + d[1].getHealth());
        assertTrue(d[0].getHealth() > 10);
    }

    @Test
    void disintegrationComesToATrueHeroWithMasteredMagicsAndStrikes() {
        ServerPlayer[] d = duel(100_000, 6);
        ServerPlayer p = d[0];
        // Two mastered magics are required here, and the loop below supplies exactly two.
        AddonSkillConfig.DISINTEGRATION_MAGICS.set(2);
        for (ManasSkill magic : List.of(AddonSkills.BLOOD_WAVE.get(), AddonSkills.BLOOD_CURDLE.get())) {
            SkillAPI.getSkillsFrom(p).learnSkill(magic);
            SkillAPI.getSkillsFrom(p).getSkill(magic).orElseThrow().setMastery(100_000);
        }
        // With mastery alone and no True Hero status, Disintegration is not granted even after 40
        // ticks.
        host.tick(40);
        assertFalse(has(p, AddonSkills.DISINTEGRATION.get()));
        TensuraStorages.getExistenceFrom(p).setTrueHero(true);
        host.tick(20);
        ManasSkill disintegration = AddonSkills.DISINTEGRATION.get();
        assertTrue(has(p, disintegration));
        cast(p, disintegration, AddonSkillConfig.DISINTEGRATION_CAST.get());
        // For example, a fraction of 0.3 would leave 70,000 of the 100,000 magicules.
        assertEquals(100_000 * (1 - AddonSkillConfig.DISINTEGRATION_FRACTION.get()),
                TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-3);
        // Spiritual health is given a 1,000 cap and filled, so spirit damage can be measured like
        // body damage.
        d[1].getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).setBaseValue(1000);
        TensuraStorages.getExistenceFrom(d[1]).setSpiritualHealth(1000);
        // No damage for the first 150 ticks; the strike lands only within the next 20.
        host.tick(150);
        assertEquals(1000, d[1].getHealth());
        host.tick(20);
        // Struck at tick 160 for the magicules held at release over the divisor, in body and in spirit.
        double damage = 100_000 / AddonSkillConfig.DISINTEGRATION_DIVISOR.get();
        assertEquals(1000 - damage, d[1].getHealth(), 1e-3);
        assertEquals(1000 - damage, TensuraStorages.getExistenceFrom(d[1]).getSpiritualHealth(), 1e-3);
    }

    @Test
    void purpleLightningDropsBoltAndStrikeThatDealPurpleLightning() {
        ServerPlayer[] d = duel(100_000, 6);
        ManasSkill lightning = AddonSkills.PURPLE_LIGHTNING.get();
        SkillAPI.getSkillsFrom(d[0]).learnSkill(lightning);
        // Cleared so only damage from this cast can match the purple_lightning type below.
        HITS.clear();
        cast(d[0], lightning, 200);
        // One bolt and one strike entity must stand within 2 blocks of the victim's bounding box.
        AABB around = d[1].getBoundingBox().inflate(2);
        assertEquals(1, d[1].level().getEntitiesOfClass(PurpleLightningBolt.class, around, e -> true).size());
        assertEquals(1, d[1].level().getEntitiesOfClass(PurpleStrikeEntity.class, around, e -> true).size());
        host.tick(3);
        assertTrue(d[1].getHealth() < 1000);
        assertTrue(HITS.stream().anyMatch(s -> s.is(ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("ascension", "purple_lightning")))));
    }
}
