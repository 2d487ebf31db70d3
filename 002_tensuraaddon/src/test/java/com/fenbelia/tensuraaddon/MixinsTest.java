/*
 * Checks the addon's changes to base-game and Tensura behaviour by calling each changed method the
 * way the host calls it. The tests cover race evolution branches, celestial moons, EP gain in a
 * dimension, the appended BLOOD element, skills that alter resistances, chants, hunger and
 * gliding, elemental summons, a training clone, and client sky, glow and double-jump. One host is
 * booted when the class loads and shared by every test. A test that switches off a race config
 * entry switches it back in a finally block, so later tests see it enabled. Client tests join with
 * joinClient and read the client world through Minecraft.getInstance().
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.util.BloodElement;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.MagicUtils;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.magic.summon.SummonElementalMagic;
import io.github.manasmods.tensura.ability.magic.summon.SummonGreaterElementalMagic;
import io.github.manasmods.tensura.ability.magic.summon.SummonMediumElementalMagic;
import io.github.manasmods.tensura.block.entity.PrayingPathBlockEntity;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;
import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.registry.magic.SpiritualMagics;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The mixins woven into the stand-in host at start: each target method, called as the host calls it, shows the change. */
class MixinsTest {
    /**
     * Booted once in a static initialiser and shared by every test in the class, so players,
     * config and bus listeners carry over from one test to the next.
     */
    private static final Launcher HOST = Host.boot();

    /**
     * Sets the race and reads back its live instance; orElseThrow fails the test if no race was
     * stored.
     */
    private static ManasRaceInstance raceOf(ServerPlayer p, ManasRace race) {
        RaceAPI.getRaceFrom(p).setRace(race, false);
        return RaceAPI.getRaceFrom(p).getRace().orElseThrow();
    }

    @Test
    void beastfolkAwakensAndEvolvesIntoKitsune() {
        ServerPlayer p = HOST.join("Fox");
        ManasRaceInstance race = raceOf(p, TensuraRaces.BEASTFOLK.get());
        // Beastfolk's awakening evolution is now Kitsune, and Kitsune also appears among its next
        // evolutions.
        assertEquals(AddonRaces.KITSUNE.get(), TensuraRaces.BEASTFOLK.get().getAwakeningEvolution(race, p));
        assertTrue(race.getRace().getNextEvolutions(race, p).contains(AddonRaces.KITSUNE.get()));
    }

    @Test
    void kitsuneDisabledLeavesBeastfolkAsItWas() {
        ServerPlayer p = HOST.join("Hound");
        ManasRaceInstance race = raceOf(p, TensuraRaces.BEASTFOLK.get());
        // The config is shared with the other tests, so it is switched back on in the finally
        // block even if an assertion fails.
        AddonRaceConfig.get("kitsune").enabled().set(false);
        try {
            assertNull(TensuraRaces.BEASTFOLK.get().getAwakeningEvolution(race, p));
            // The empty list shows that, with Kitsune disabled, Beastfolk has no next evolution
            // left at all.
            assertEquals(List.of(), race.getRace().getNextEvolutions(race, p));
        } finally {
            AddonRaceConfig.get("kitsune").enabled().set(true);
        }
    }

    @Test
    void dragonewtAndWightGainTheAddonBranches() {
        ServerPlayer p = HOST.join("Drake");
        ManasRaceInstance dragonewt = raceOf(p, TensuraRaces.DRAGONEWT.get());
        assertTrue(dragonewt.getRace().getNextEvolutions(dragonewt, p)
                .containsAll(List.of(AddonRaces.ENDER_DRAGONEWT.get(), AddonRaces.CORRUPTED_DRAGONKIN.get())));
        ManasRaceInstance wight = raceOf(p, TensuraRaces.WIGHT.get());
        // With Zombie disabled, Cursed Mariner is the Wight's only remaining next evolution.
        AddonRaceConfig.get("zombie").enabled().set(false);
        try {
            assertEquals(List.of(AddonRaces.CURSED_MARINER.get()), wight.getRace().getNextEvolutions(wight, p));
        } finally {
            AddonRaceConfig.get("zombie").enabled().set(true);
        }
    }

    @Test
    void frostMoonSnowsOnEveryBiome() {
        HOST.join("Snowy");
        Biome plains = new Biome(true, 0.8F);
        // A biome that rains by default at 0.8 temperature snows while the frost moon is set and
        // rains again once it is cancelled.
        assertEquals(Biome.Precipitation.RAIN, plains.getPrecipitationAt(BlockPos.ZERO));
        HOST.run("tascension celestialmoon set frost_moon");
        assertEquals(Biome.Precipitation.SNOW, plains.getPrecipitationAt(BlockPos.ZERO));
        HOST.run("tascension celestialmoon cancel");
        assertEquals(Biome.Precipitation.RAIN, plains.getPrecipitationAt(BlockPos.ZERO));
    }

    @Test
    void killEpIsMultipliedInTheHyperbolicChamber() {
        ServerPlayer p = HOST.join("Trainee");
        ServerPlayer slain = HOST.join("Sparring");
        DeathHandler.gainEPEntity(p, slain, 200);
        // Outside the chamber the 200 EP is credited unchanged.
        assertEquals(200, TensuraStorages.getExistenceFrom(p).getGainedEP(), 1e-6);
        p.teleportTo(HOST.server.getLevel(AddonDimensions.HYPERBOLIC_CHAMBER), 0.5, 64, 0.5, 0, 0);
        DeathHandler.gainEPEntity(p, slain, 200);
        // Inside the chamber the same kill adds 200 × multiplier; a multiplier of 2 would bring
        // the total to 600.
        assertEquals(200 + 200 * AddonConfig.HYPERBOLIC_CHAMBER_EP_MULTIPLIER.get(),
                TensuraStorages.getExistenceFrom(p).getGainedEP(), 1e-6);
    }

    @Test
    void bloodElementAndMagicCircleVariantAreAppended() {
        Element blood = Element.valueOf("BLOOD");
        // BLOOD is appended to the element enum with id 9 and resolves the same way through
        // valueOf, byId, its codec name and the command suggestions.
        assertEquals(blood, Element.byId(9));
        assertEquals(MagicCircleVariant.valueOf("BLOOD"), blood.getMagicCircleVariant());
        // The appended BLOOD circle variant must round-trip through its own id.
        assertEquals(MagicCircleVariant.valueOf("BLOOD"), MagicCircleVariant.byId(MagicCircleVariant.valueOf("BLOOD").getId()));
        assertEquals(blood, ((StringRepresentable.EnumCodec<Element>) Element.CODEC).byName("blood"));
        assertTrue(Element.getCommandSuggestElemental().contains(blood));
    }

    @Test
    void greatMageToggledAnnulsChants() {
        ServerPlayer p = HOST.join("Chanter");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.GREAT_MAGE.get());
        // Learning Great Mage is not enough; only the toggled-on state annuls chants, and
        // toggleSkill returns true when it turns the skill on.
        assertFalse(MagicUtils.hasChantAnnulment(p));
        assertTrue(SkillAPI.getSkillsFrom(p).toggleSkill(AddonSkills.GREAT_MAGE.get()));
        assertTrue(MagicUtils.hasChantAnnulment(p));
    }

    @Test
    void starvingSoulScalesHunger() {
        ServerPlayer p = HOST.join("Hungry");
        p.causeFoodExhaustion(1.0F);
        assertEquals(1.0F, p.getFoodData().getExhaustionLevel(), 1e-6);
        Modifier.toggle(p, "starving_soul");
        p.causeFoodExhaustion(1.0F);
        // After the toggle, the second call adds amount × drain rather than the amount itself; a
        // drain of 1.5 would leave 2.5.
        assertEquals(1.0F + AddonConfig.MOD_STARVING_DRAIN.get().floatValue(), p.getFoodData().getExhaustionLevel(), 1e-6);
    }

    @Test
    void angelWingsKeepGlidingOnLanding() {
        ServerPlayer p = HOST.join("Glider");
        p.startFallFlying();
        p.setOnGround(true);
        // setOnGround(true) stays in force, so the second aiStep also runs on the ground, where
        // only the Angel Wings effect keeps the glide going.
        p.aiStep();
        assertFalse(p.isFallFlying());
        p.addEffect(new MobEffectInstance(AddonEffects.ANGEL_WINGS, 200));
        p.startFallFlying();
        p.aiStep();
        assertTrue(p.isFallFlying());
    }

    @Test
    void prayingPathSometimesGivesABloodSpirit() {
        // The fixed seed makes the 800 draws repeatable; the bounds accept roughly 6% to 20% blood
        // spirits.
        RandomSource random = RandomSource.create(7);
        int blood = 0;
        for (int i = 0; i < 800; i++) {
            if (PrayingPathBlockEntity.getRandomSpiritLevel(random).element() == BloodElement.get()) blood++;
        }
        assertTrue(blood > 50 && blood < 160, blood + " of 800");
    }

    @Test
    void bloodSpiritGrantsTheBloodMagicsOfItsLevel() {
        ServerPlayer p = HOST.join("Bleeder");
        // setSpiritLevel returns true when it accepts the level; a MEDIUM blood spirit grants
        // Blood Wave and Blood Curdle but not Blood Zone.
        assertTrue(TensuraStorages.getSpiritFrom(p).setSpiritLevel(BloodElement.get(), SpiritualMagic.SpiritLevel.MEDIUM));
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOOD_WAVE.get()).isPresent());
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOOD_CURDLE.get()).isPresent());
        assertFalse(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOOD_ZONE.get()).isPresent());
    }

    @Test
    void otherSpiritsGrantNoBloodMagic() {
        ServerPlayer p = HOST.join("Firekeeper");
        // Even the top LORD level of a fire spirit grants no blood magic.
        assertTrue(TensuraStorages.getSpiritFrom(p).setSpiritLevel(Element.FIRE, SpiritualMagic.SpiritLevel.LORD));
        assertFalse(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.BLOOD_WAVE.get()).isPresent());
    }

    @Test
    void reincarnationPoolsOfferTheAddonRacesAndSkills() {
        ServerPlayer p = HOST.join("Reborn");
        List<?> races = new ReincarnationMenu(p).getRacePool();
        assertTrue(races.contains(TensuraRaces.HUMAN.get()));
        // Every base addon race id must be in the pool, looked up under the ascension namespace.
        for (String id : AddonRaceConfig.BASE_RACE_IDS) {
            assertTrue(races.contains(RaceAPI.getRaceRegistry().get(ResourceLocation.fromNamespaceAndPath("ascension", id))), id);
        }
        AddonRaceConfig.get("frog").enabled().set(false);
        try {
            // A fresh menu is built so the pool is read again after Frog has been disabled.
            assertFalse(new ReincarnationMenu(p).getRacePool().contains(RaceAPI.getRaceRegistry().get(ResourceLocation.fromNamespaceAndPath("ascension", "frog"))));
        } finally {
            AddonRaceConfig.get("frog").enabled().set(true);
        }
        // Big Bird is offered as a reincarnation skill only while the player lacks it.
        List<ManasSkill> skills = ReincarnationMenu.getReincarnationSkills(List.of(), p.serverLevel(), false, p);
        assertTrue(skills.contains(AddonSkills.BIG_BIRD.get()));
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.BIG_BIRD.get());
        assertFalse(ReincarnationMenu.getReincarnationSkills(List.of(), p.serverLevel(), false, p).contains(AddonSkills.BIG_BIRD.get()));
    }

    @Test
    void battlewillManualTeachesImageTraining() {
        ServerPlayer p = HOST.join("Reader");
        net.minecraft.world.item.ItemStack manual = new net.minecraft.world.item.ItemStack(
                io.github.manasmods.tensura.registry.item.TensuraMiscItems.BATTLEWILL_MANUAL.get());
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, manual);
        // Using the manual in the main hand teaches Image Training.
        manual.use(p.level(), p, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AddonSkills.IMAGE_TRAINING.get()).isPresent());
    }

    /** The health the target loses to {@code amount} of fire-elemental (magic) damage from {@code attacker}. */
    private static float fireLoss(ServerPlayer target, ServerPlayer attacker, float amount) {
        // Health is reset to the maximum and invulnerableTime to 0, so each call starts from full
        // health and the hit is not swallowed by the invulnerability frames left by the previous
        // one.
        target.setHealth(target.getMaxHealth());
        target.invulnerableTime = 0;
        target.hurt(target.damageSources().source(TensuraDamageTypes.FIRE_ELEMENTAL, attacker), amount);
        return target.getMaxHealth() - target.getHealth();
    }

    @Test
    void greatMageBypassesMagicResistance() {
        ServerPlayer target = HOST.join("Warded");
        ServerPlayer mage = HOST.join("Archmage");
        SkillAPI.getSkillsFrom(target).learnSkill(ResistanceSkills.MAGIC_RESISTANCE.get());
        SkillAPI.getSkillsFrom(mage).learnSkill(AddonSkills.GREAT_MAGE.get());
        // Magic Resistance halves the 10 damage to 5 while Great Mage is learned but off; once it
        // is toggled on, the full 10 lands.
        assertEquals(5F, fireLoss(target, mage, 10F), 1e-4);
        SkillAPI.getSkillsFrom(mage).toggleSkill(AddonSkills.GREAT_MAGE.get());
        assertEquals(10F, fireLoss(target, mage, 10F), 1e-4);
    }

    @Test
    void greatMageNeverBypassesPhysicalResistance() {
        ServerPlayer target = HOST.join("Armoured");
        ServerPlayer mage = HOST.join("Brawler");
        SkillAPI.getSkillsFrom(mage).learnSkill(AddonSkills.GREAT_MAGE.get());
        SkillAPI.getSkillsFrom(mage).toggleSkill(AddonSkills.GREAT_MAGE.get());
        DamageSource punch = target.damageSources().playerAttack(mage);
        // A plain player attack is not let through Physical Attack Resistance, even with Great
        // Mage toggled on, while Cold Resistance reports it as bypassed.
        assertFalse(ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get().isResistanceBypass(punch));
        assertTrue(ResistanceSkills.COLD_RESISTANCE.get().isResistanceBypass(punch));
    }

    @Test
    void absoluteJusticeKeepsOnlyPartOfANullification() {
        ServerPlayer target = HOST.join("Nullifier");
        ServerPlayer judge = HOST.join("Judge");
        SkillAPI.getSkillsFrom(target).learnSkill(ResistanceSkills.MAGIC_NULLIFICATION.get());
        // Magic Nullification stops the whole 10 until the judge presses Judgement Bird.
        assertEquals(0F, fireLoss(target, judge, 10F), 1e-4);
        SkillAPI.getSkillsFrom(judge).learnSkill(AddonSkills.JUDGEMENT_BIRD.get());
        SkillAPI.getSkillsFrom(judge).pressSkill(AddonSkills.JUDGEMENT_BIRD.get(), 0);
        float kept = AddonSkillConfig.JUDGEMENT_BIRD_RESIST_KEPT.get().floatValue();
        // The nullification keeps only the configured fraction; a kept value of 0.25 would let 7.5
        // of the 10 through.
        assertEquals(10F - 10F * kept, fireLoss(target, judge, 10F), 1e-4);
    }

    @Test
    void apocalypseBirdBypassesNullification() {
        ServerPlayer target = HOST.join("Shielded");
        ServerPlayer bird = HOST.join("Apocalypse");
        DamageSource fire = target.damageSources().source(TensuraDamageTypes.FIRE_ELEMENTAL, bird);
        // The fire source counts as a nullification bypass only while Apocalypse Bird is learned
        // and toggled on.
        assertFalse(ResistanceSkills.MAGIC_NULLIFICATION.get().isNullificationBypass(fire));
        SkillAPI.getSkillsFrom(bird).learnSkill(AddonSkills.APOCALYPSE_BIRD.get());
        SkillAPI.getSkillsFrom(bird).toggleSkill(AddonSkills.APOCALYPSE_BIRD.get());
        assertTrue(ResistanceSkills.MAGIC_NULLIFICATION.get().isNullificationBypass(fire));
    }

    /** Casts a learned summon with the skill key, held for its casting time, and returns the type of what it summoned for the caster. */
    private static EntityType<?> summon(ServerPlayer p, SummonElementalMagic magic) {
        var skills = SkillAPI.getSkillsFrom(p);
        skills.pressSkill(magic, 0);
        // The hold count comes from the magic's own casting time for this instance and caster, so
        // the release falls on a complete cast.
        for (int i = magic.getCastingTime(skills.getSkill(magic).orElseThrow(), p); i > 0; i--) skills.holdSkill(magic, 0);
        skills.releaseSkill(magic, 0);
        // Takes the first tamable owned by the caster within 3 blocks; get(0) throws if the cast
        // summoned nothing.
        return p.serverLevel().getEntitiesOfClass(TamableAnimal.class, p.getBoundingBox().inflate(3), t -> t.isOwnedBy(p)).get(0).getType();
    }

    @Test
    void greaterSummonGetsABloodModeForTheBloodElemental() {
        ServerPlayer p = HOST.join("Summoner");
        SummonGreaterElementalMagic greater = SpiritualMagics.SUMMON_GREATER_ELEMENTAL.get();
        SkillAPI.getSkillsFrom(p).learnSkill(greater);
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(p).getSkill(greater).orElseThrow();
        TensuraStorages.getSpiritFrom(p).setSpiritLevel(BloodElement.get(), SpiritualMagic.SpiritLevel.GREATER);
        // A GREATER blood spirit adds a sixth mode; index 5 is the blood elemental, with its own
        // name key and particle.
        assertEquals(6, greater.getModes(instance));
        // Stepping backward from mode 0 wraps around to the new last mode.
        assertEquals(5, SkillAPI.getSkillsFrom(p).nextMode(greater, false));
        assertEquals("entity.ascension.blood_elemental", greater.getModeName(instance, 5).getString());
        assertNotNull(greater.getSummoningParticle(instance, 5));
        assertEquals(AddonEntityTypes.BLOOD_ELEMENTAL.get(), summon(p, greater));
    }

    @Test
    void mediumSummonsABloodWispButAGreaterNeedsAGreaterSpirit() {
        ServerPlayer p = HOST.join("Caller");
        SummonMediumElementalMagic medium = SpiritualMagics.SUMMON_MEDIUM_ELEMENTAL.get();
        SummonGreaterElementalMagic greater = SpiritualMagics.SUMMON_GREATER_ELEMENTAL.get();
        TensuraStorages.getSpiritFrom(p).setSpiritLevel(BloodElement.get(), SpiritualMagic.SpiritLevel.MEDIUM);
        SkillAPI.getSkillsFrom(p).learnSkill(medium);
        // Stepping forward lands on mode 5, the blood mode of the medium summon.
        assertEquals(5, SkillAPI.getSkillsFrom(p).nextMode(medium, true));
        assertEquals(AddonEntityTypes.BLOOD_WISP.get(), summon(p, medium));
        // With only a MEDIUM blood spirit, the greater summon returns -1 from nextMode.
        assertEquals(-1, greater.nextMode(p, new ManasSkillInstance(greater), 0, false));
    }

    @Test
    void imageTrainingCloneSwingsEveryTwelveTicks() {
        ServerPlayer p = HOST.join("Sparrer");
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        p.setHealth(1000);
        // A 7×7 stone floor under the player keeps the clone on solid ground beside it.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++)
            p.serverLevel().setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
        ImageTrainingClone clone = AddonEntityTypes.IMAGE_TRAINING_CLONE.get().create(p.serverLevel());
        clone.moveTo(p.getX() + 1, p.getY(), p.getZ(), 0, 0);
        p.serverLevel().addFreshEntity(clone);
        List<Long> hits = new ArrayList<>();
        // Records the game tick of each damage event from the clone to the player; comparing ticks
        // makes the test independent of when the clone first swings.
        NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Post e) -> {
            if (e.getEntity() == p && e.getSource().getEntity() == clone) hits.add(p.serverLevel().getGameTime());
        });
        HOST.tick(1);
        // A hit from the player provokes the clone; successive swings must then be exactly 12
        // ticks apart.
        clone.hurt(clone.damageSources().playerAttack(p), 1F);
        HOST.tick(40);
        assertTrue(hits.size() >= 3, "hits at " + hits);
        assertEquals(12, hits.get(1) - hits.get(0));
        assertEquals(12, hits.get(2) - hits.get(1));
    }

    @Test
    void solarEclipseTintsAndDarkensTheSky() {
        HOST.joinClient("Stargazer");
        ClientLevel level = Minecraft.getInstance().level;
        // Noon, when the clear sky is at full light (darken factor 1).
        level.setDayTime(6000);
        Vec3 clear = level.getSkyColor(Vec3.ZERO, 0F);
        assertEquals(1F, level.getSkyDarken(0F), 1e-4);
        HOST.run("tascension celestialmoon set solar_eclipse");
        for (int i = 0; i < 100; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        float light = Mth.lerp(0.8F, 1F, 0.25F);
        // Mth.lerp(0.8, 1, 0.25) = 1 + 0.8 × (0.25 − 1) = 0.4, the sky light expected under the
        // eclipse after 100 client ticks.
        assertEquals(light, level.getSkyDarken(0F), 1e-4);
        Vec3 sky = level.getSkyColor(Vec3.ZERO, 0F);
        // The blue channel is the clear blue dimmed by 0.4, then pulled 90% of the way toward
        // 0.10.
        assertEquals(Mth.lerp(0.9F, clear.z * light, 0.10F), sky.z, 1e-4);
        // Cancelled so later client tests start under a normal sky.
        HOST.run("tascension celestialmoon cancel");
    }

    @Test
    void bigBirdSightOutlinesAndGlowsNearbyLivingEntities() {
        HOST.joinClient("Watcher");
        LocalPlayer me = Minecraft.getInstance().player;
        ClientLevel level = Minecraft.getInstance().level;
        ImageTrainingClone near = AddonEntityTypes.IMAGE_TRAINING_CLONE.get().create(level);
        near.moveTo(5.5, 0, 0.5, 0, 0);
        ImageTrainingClone far = AddonEntityTypes.IMAGE_TRAINING_CLONE.get().create(level);
        far.moveTo(500.5, 0, 0.5, 0, 0);
        SkillAPI.getSkillsFrom(me).learnSkill(AddonSkills.BIG_BIRD.get());
        SkillAPI.getSkillsFrom(me).toggleSkill(AddonSkills.BIG_BIRD.get());
        // The clone 5 blocks away glows with colour 0xFFD23F; the one 500 blocks away keeps the
        // default white and does not glow.
        assertTrue(Minecraft.getInstance().shouldEntityAppearGlowing(near));
        assertEquals(0xFFD23F, near.getTeamColor());
        assertFalse(Minecraft.getInstance().shouldEntityAppearGlowing(far));
        assertEquals(0xFFFFFF, far.getTeamColor());
    }

    private static void tapJump(LocalPlayer me) {
        // One tap spans two aiSteps: one with jump held and one after its release.
        KeyMapping jump = Minecraft.getInstance().options.keyJump;
        jump.setDown(true);
        me.aiStep();
        jump.setDown(false);
        me.aiStep();
    }

    @Test
    void doubleJumpInTheAirStartsGlidingWithAngelWings() throws InterruptedException {
        ServerPlayer p = HOST.joinClient("Seraph");
        LocalPlayer me = Minecraft.getInstance().player;
        tapJump(me);
        tapJump(me);
        // Without Angel Wings a double tap in the air does not start a glide.
        assertFalse(me.isFallFlying(), "no Angel Wings");
        SkillAPI.getSkillsFrom(p).learnSkill(AddonSkills.ANGEL_WINGS.get());
        SkillAPI.getSkillsFrom(p).pressSkill(AddonSkills.ANGEL_WINGS.get(), 0);
        // One server tick carries the skill's effect over to the client player.
        HOST.tick(1);
        assertTrue(me.hasEffect(AddonEffects.ANGEL_WINGS));
        me.setOnGround(true);
        tapJump(me);
        tapJump(me);
        // On the ground a double tap does nothing, even with the effect.
        assertFalse(me.isFallFlying(), "on the ground");
        me.setOnGround(false);
        tapJump(me);
        // The double-tap window is timed in real time, so a 400 ms sleep between taps is too slow,
        // while the tap right after the second one counts.
        Thread.sleep(400);
        tapJump(me);
        assertFalse(me.isFallFlying(), "taps 400 ms apart");
        tapJump(me);
        assertTrue(me.isFallFlying());
        // The glide starts on both the client and the server player and still holds 40 ticks
        // later.
        assertTrue(p.isFallFlying());
        HOST.tick(40);
        assertTrue(p.isFallFlying());
    }
}
