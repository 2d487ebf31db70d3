/*
 * Checks the addon races on a booted host: setting a race applies its config stats and intrinsic
 * skills, evolution is refused until EP and any extra requirement are met, and a successful
 * evolution grants the race config's bonus EP. The evolves helper runs the shared sequence: max EP
 * at 1 and a refusal, max EP at the configured evolution EP, the race-specific setup, then the
 * evolution and its checks. Requirements such as consumed items and boss kills are met by writing
 * their counters into the player's persistent data. Other tests cover per-tick race effects (fire
 * and weakness by day, refilled food, flight), resistance mastery after a race change and
 * rejection of an out-of-range stat in the config file.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The addon races: set, stats and intrinsic skills, evolution by requirement with its bonus EP, flight. */
class RacesTest {
    /**
     * So large that max EP after an evolution is essentially this bonus; the tolerance BONUS /
     * 1000 = 1e7 absorbs whatever EP was there before.
     */
    private static final double BONUS = 1e10;
    private final Launcher host = Host.boot();

    private ServerPlayer as(String name, ManasRace race) {
        ServerPlayer p = host.join(name);
        // setRace must report success, so a refused race fails here instead of in a later
        // assertion.
        assertTrue(RaceAPI.getRaceFrom(p).setRace(race, false));
        return p;
    }

    private static ManasRace race(ServerPlayer p) {
        return RaceAPI.getRaceFrom(p).getRace().orElseThrow().getRace();
    }

    /** The current race's previous evolutions, which the evolution screen matches against registered races. */
    private static List<ManasRace> previous(ServerPlayer p) {
        ManasRaceInstance instance = RaceAPI.getRaceFrom(p).getRace().orElseThrow();
        return instance.getRace().getPreviousEvolutions(instance, p);
    }

    private static boolean has(ServerPlayer p, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(p).getSkill(skill).isPresent();
    }

    /** The race's config stats are applied under ascension:race_stats/<id>. */
    private static void statsApply(ServerPlayer p, String id) {
        AttributeModifier health = p.getAttribute(Attributes.MAX_HEALTH)
                .getModifier(ResourceLocation.fromNamespaceAndPath("ascension", "race_stats/" + id));
        // A missing modifier counts as 0, so a race configured with no health bonus passes without
        // adding a modifier.
        assertEquals(AddonRaceConfig.get(id).maxHealth().get(), health == null ? 0 : health.amount(), id);
    }

    /**
     * Refused below the next race's requirements; once they hold ({@code meet} does the rest), it evolves, its
     * stats apply and the race config's bonus EP is granted once.
     */
    private static void evolves(ServerPlayer p, ManasRace next, String id, Runnable meet) {
        // Max EP of 1 lies below any evolution threshold, so the first attempt must be refused.
        EnergyHelper.setBaseMaxEP(p, 1);
        assertFalse(RaceHelper.evolveInto(p, next));
        // Exactly the configured evolution EP is enough, which shows the threshold is inclusive.
        EnergyHelper.setBaseMaxEP(p, AddonRaceConfig.getEvolutionEp(id));
        meet.run();
        // The bonus is set before the evolution, because it is granted during evolveInto.
        AddonRaceConfig.get(id).bonusEpOnEvolve().set(BONUS);
        assertTrue(RaceHelper.evolveInto(p, next));
        assertSame(next, race(p));
        statsApply(p, id);
        assertEquals(BONUS, EnergyHelper.getMaxEP(p), BONUS / 1000);
    }

    private static void consumed(ServerPlayer p, net.minecraft.world.item.Item item, int n) {
        // Counts the item as already consumed n times under the requirement's key.
        p.getPersistentData().putInt(EvolutionRequirement.ItemConsumeRequirement.key(item), n);
    }

    @Test
    void angelLine() {
        ServerPlayer p = as("Angel", AddonRaces.ANGEL.get());
        statsApply(p, "angel");
        assertTrue(has(p, AddonSkills.ANGEL_WINGS.get()) && has(p, IntrinsicSkills.LIGHT_TRANSFORM.get()));
        evolves(p, AddonRaces.ARCHANGEL.get(), "archangel", () -> {});
    }

    @Test
    void holyLineRefusesDemonLordAndTrueHeroesFall() {
        ServerPlayer p = as("Seraph", AddonRaces.SERAPHIM.get());
        // A Seraphim cannot awaken, and the refused attempt leaves it without True Demon Lord
        // status.
        assertFalse(RaceHelper.awaken(p, false));
        assertFalse(TensuraStorages.getExistenceFrom(p).isTrueDemonLord());
        EnergyHelper.setBaseMaxEP(p, AddonRaceConfig.getEvolutionEp("fallen_angel"));
        consumed(p, TensuraMobDropItems.DAEMON_ESSENCE.get(), 10);
        TensuraStorages.getExistenceFrom(p).setTrueHero(true);
        // EP and ten Daemon Essences are met, yet True Hero status alone blocks the fall; clearing
        // it lets the same evolution pass.
        assertFalse(RaceHelper.evolveInto(p, AddonRaces.FALLEN_ANGEL.get()));
        TensuraStorages.getExistenceFrom(p).setTrueHero(false);
        assertTrue(RaceHelper.evolveInto(p, AddonRaces.FALLEN_ANGEL.get()));
    }

    @Test
    void frogLineKeepsOneScaleModifier() {
        ServerPlayer p = as("Frog", AddonRaces.FROG.get());
        statsApply(p, "frog");
        assertTrue(has(p, IntrinsicSkills.WATER_BREATHING.get()));
        // Set straight to Poison Toad, so the scale check below covers a two-step chain.
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.POISON_TOAD.get(), false);
        evolves(p, AddonRaces.SWAMP_SOVEREIGN.get(), "swamp_sovereign", () -> {});
        // Every race of the chain replaces the one ascension:race_stats scale: Swamp Sovereign's -0.08 alone.
        assertEquals(-0.08, p.getAttribute(Attributes.SCALE).getModifiers().stream()
                .filter(m -> m.id().getPath().equals("race_stats")).mapToDouble(AttributeModifier::amount).sum(), 1e-9);
    }

    @Test
    void kitsuneFromBeastfolkNeedsAName() {
        ServerPlayer p = as("Fox", TensuraRaces.BEASTFOLK.get());
        EnergyHelper.setBaseMaxEP(p, AddonRaceConfig.getEvolutionEp("kitsune"));
        // Enough EP alone is refused; Kitsune also needs a name, which evolves sets before its
        // successful attempt.
        assertFalse(RaceHelper.evolveInto(p, AddonRaces.KITSUNE.get()));
        evolves(p, AddonRaces.KITSUNE.get(), "kitsune", () -> TensuraStorages.getExistenceFrom(p).setName("Tamamo"));
        assertTrue(has(p, AddonSkills.SHARPENED_CLAWS.get()));
    }

    @Test
    void bloodfiendLine() {
        ServerPlayer p = as("Fiend", AddonRaces.FLEDGLING_BLOODFIEND.get());
        statsApply(p, "fledgling_bloodfiend");
        assertTrue(has(p, IntrinsicSkills.DRAIN.get()));
        evolves(p, AddonRaces.KINDRED_BLOODFIEND.get(), "kindred_bloodfiend", () -> {});
    }

    @Test
    void djinnLine() {
        ServerPlayer p = as("Djinn", AddonRaces.WHISPER_DJINN.get());
        statsApply(p, "whisper_djinn");
        assertTrue(has(p, IntrinsicSkills.CHARM.get()));
        evolves(p, AddonRaces.TRICKSTER_DJINN.get(), "trickster_djinn", () -> {});
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.WISHBOUND_DJINN.get(), false);
        // One tick as a Wishbound Djinn refills food from 3 to 20.
        p.getFoodData().setFoodLevel(3);
        host.tick(1);
        assertEquals(20, p.getFoodData().getFoodLevel());
    }

    @Test
    void wightBecomesCursedMarinerByHeartOfTheSea() {
        ServerPlayer p = as("Wight", TensuraRaces.WIGHT.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.HEART_OF_THE_SEA));
        EnergyHelper.setBaseMaxEP(p, 1000);
        // At 1,000 EP the Heart of the Sea is refused: the race stays Wight and the item is kept.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertSame(TensuraRaces.WIGHT.get(), race(p));
        assertEquals(1, p.getMainHandItem().getCount());
        // The bonus is set before the successful use, because this evolution goes through the item
        // rather than through evolves.
        AddonRaceConfig.get("cursed_mariner").bonusEpOnEvolve().set(BONUS);
        EnergyHelper.setBaseMaxEP(p, 250_000);
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertSame(AddonRaces.CURSED_MARINER.get(), race(p));
        assertEquals(List.of(TensuraRaces.WIGHT.get()), previous(p));
        // The successful use consumes the heart and grants Water Breathing.
        assertTrue(p.getMainHandItem().isEmpty() && has(p, IntrinsicSkills.WATER_BREATHING.get()));
        statsApply(p, "cursed_mariner");
        assertEquals(BONUS, EnergyHelper.getMaxEP(p), BONUS / 1000);
        // Cursed Mariner -> Dreadnaught also wants three bosses.
        evolves(p, AddonRaces.CURSED_DREADNAUGHT.get(), "cursed_dreadnaught",
                () -> p.getPersistentData().putInt(EvolutionRequirement.BOSS_KILLS, 3));
    }

    @Test
    void corruptedDragonkinFromDragonewt() {
        ServerPlayer p = as("Wyrm", TensuraRaces.DRAGONEWT.get());
        // A single consumed Daemon Essence meets the extra requirement.
        evolves(p, AddonRaces.CORRUPTED_DRAGONKIN.get(), "corrupted_dragonkin",
                () -> consumed(p, TensuraMobDropItems.DAEMON_ESSENCE.get(), 1));
        assertTrue(has(p, IntrinsicSkills.DRAGON_SKIN.get()));
        assertEquals(List.of(TensuraRaces.DRAGONEWT.get()), previous(p));
    }

    @Test
    void dragonewtExtension() {
        ServerPlayer p = as("Ender", TensuraRaces.DRAGONEWT.get());
        // Ender Dragonewt is among Dragonewt's next evolutions and records Dragonewt as its
        // previous one.
        assertTrue(TensuraRaces.DRAGONEWT.get().getNextEvolutions(RaceAPI.getRaceFrom(p).getRace().orElseThrow(), p)
                .contains(AddonRaces.ENDER_DRAGONEWT.get()));
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.ENDER_DRAGONEWT.get(), false);
        assertEquals(List.of(TensuraRaces.DRAGONEWT.get()), previous(p));
        evolves(p, AddonRaces.VOID_DRAGONEWT.get(), "void_dragonewt", () -> {});
        assertTrue(has(p, IntrinsicSkills.BODY_ARMOR.get()));
    }

    @Test
    void gazerLine() {
        ServerPlayer p = as("Gazer", AddonRaces.GAZER.get());
        statsApply(p, "gazer");
        assertTrue(has(p, IntrinsicSkills.DRAIN.get()));
        evolves(p, AddonRaces.SPECTATOR_GAZER.get(), "spectator_gazer", () -> {});
    }

    @Test
    void wukongLine() {
        ServerPlayer p = as("Monkey", AddonRaces.MONKEY.get());
        statsApply(p, "monkey");
        evolves(p, AddonRaces.MONKEY_WARRIOR.get(), "monkey_warrior", () -> {});
    }

    @Test
    void undeadFromWight() {
        ServerPlayer p = as("Zed", TensuraRaces.WIGHT.get());
        evolves(p, AddonRaces.ZOMBIE.get(), "zombie", () -> {});
        assertEquals(List.of(TensuraRaces.WIGHT.get()), previous(p));
        host.tick(1);
        // After one tick by day the Zombie is on fire and weakened.
        assertTrue(p.getRemainingFireTicks() > 0 && p.hasEffect(MobEffects.WEAKNESS), "burns by day");
        evolves(p, AddonRaces.UNDEAD_SKELETON.get(), "undead_skeleton", () -> {});
        p.getFoodData().setFoodLevel(3);
        host.tick(1);
        // As an Undead Skeleton, one tick refills food from 3 to 20.
        assertEquals(20, p.getFoodData().getFoodLevel());
    }

    @Test
    void raceChangeMastersLearnedResistances() {
        ServerPlayer p = host.join("Toad");
        SkillAPI.getSkillsFrom(p).learnSkill(ResistanceSkills.POISON_RESISTANCE.get());
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.FROG.get(), false);
        // One tick after the race change, the resistance learned before it counts as mastered.
        host.tick(1);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(ResistanceSkills.POISON_RESISTANCE.get()).orElseThrow().isMastered(p));
    }

    @Test
    void flightComesAndGoesWithTheRace() {
        ServerPlayer p = as("Drake", AddonRaces.CORRUPTED_DRAGON.get());
        host.tick(1);
        // Flight is granted within one tick of becoming Corrupted Dragon and removed within one
        // tick of changing to Corrupted Dragonkin.
        assertTrue(p.getAbilities().mayfly);
        RaceAPI.getRaceFrom(p).setRace(AddonRaces.CORRUPTED_DRAGONKIN.get(), false);
        host.tick(1);
        assertFalse(p.getAbilities().mayfly);
    }

    @Test
    void raceStatOutOfRangeInFileIsRefused() throws Exception {
        // The file goes under the game directory named by the ascension.gameDir system property,
        // at the same relative path the ModConfig below loads.
        Path file = Path.of(System.getProperty("ascension.gameDir"), "config", "tensura", "ascension-races.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                [Races.Frog.frog]
                maxHealthBonus = -5.0
                attackDamageBonus = 9.0
                """);
        new ModConfig(ModConfig.Type.COMMON, AddonRaceConfig.SPEC, "tensura/ascension-races.toml").load();
        // The out-of-range -5.0 is not taken and the value reads 80.0, while the in-range 9.0 for
        // attack damage is accepted as written.
        assertEquals(80.0, AddonRaceConfig.get("frog").maxHealth().get());
        assertEquals(9.0, AddonRaceConfig.get("frog").attackDamage().get());
    }
}
