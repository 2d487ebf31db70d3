package com.fenbelia.tensuraaddon;

import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Per-addon-race config: {@code enabled} toggle + attribute bonuses + starting-EP range
 * + evolution EP requirement + bonus EP on evolve.
 * <p>
 * Race coverage:
 * <ul>
 *   <li><b>Base races</b> — see {@link #BASE_RACE_IDS}. When disabled they are filtered out
 *       via {@link #isEnabled(ManasRace)}.</li>
 *   <li><b>Evolved races</b> — every remaining {@code ascension:*} addon race has
 *       {@code enabled} + bonus fields available.</li>
 *   <li><b>evolutionEpRequirement</b> — EP required to evolve into the race. {@code 0} = no EP
 *       gate from config.</li>
 *   <li><b>bonusEpOnEvolve</b> — EP granted when evolving into the race; defaults to half of
 *       the evolution requirement.</li>
 *   <li><b>startingEpMin / startingEpMax</b> — range rolled uniformly when a base race is
 *       assigned; set both to 0 to skip the roll for a given base race.</li>
 * </ul>
 * <p>
 * Races not registered in {@link #ENTRIES} pass through
 * {@link #applyStats(ManasRace, ResourceLocation, String, Class)} untouched.
 * <p>
 * All defaults: enabled=true.
 */
public class AddonRaceConfig {

    public static final ModConfigSpec SPEC;

    /**
     * Race ids that the reincarnation flow may pick as a starting race.
     */
    public static final List<String> BASE_RACE_IDS = List.of(
            "angel", "frog", "monkey",
            "whisper_djinn", "fledgling_bloodfiend", "gazer", "zombie");

    /**
     * The parsed config entries keyed by race path (e.g. {@code "zombie"}).
     */
    private static final Map<String, RaceEntry> ENTRIES = new LinkedHashMap<>();

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // This Races section is closed by the last pop, after every race line has pushed and
        // popped its own section.
        b.comment(
                "Per-race tuning. Every addon race gets a section with an 'enabled' flag plus",
                "its attribute bonuses, starting-EP range, and evolution EP gate.",
                "",
                "Disabling a BASE race (Angel, Frog, Monkey, Whisper Djinn, Fledgling Bloodfiend,",
                "Gazer) removes it from the reincarnation pool. Disabling an evolved race keeps",
                "the flag in place for future use \u00e2\u20ac\u201d currently it has no gameplay effect.",
                "",
                "The MOVEMENT_SPEED bonus is a multiplier (0.20 = +20%), applied on top of the",
                "entity's base speed. All other bonuses are flat adds."
        ).push("Races");

        // ---------- ascension:angel line ----------
        b.comment("Angel line \u00e2\u20ac\u201d Holy alignment, flight-focused.").push("Angel");
        // Angel has a starting range of 10000 to 20000; the other rows in this line use 0 and 0,
        // so only this row rolls starting EP.
        defineRace(b, "Angel",              "angel",                 80.0,   480.0, 0.20, 3.0, 10000, 20000,      0);
        defineRace(b, "Archangel",          "archangel",            230.0, 1380.0, 0.30, 5.0,     0,     0, 200_000);
        defineRace(b, "Seraphim",           "seraphim",             450.0, 2700.0, 0.40, 8.0,     0,     0, 500_000);
        defineRace(b, "Divine Angel",       "divine_angel",         770.0, 4620.0, 0.50, 12.0,    0,     0, 1_250_000);
        defineRace(b, "Fallen Angel",       "fallen_angel",         770.0, 4620.0, 0.50, 12.0,    0,     0, 1_250_000);
        defineRace(b, "Cosmic Deity",       "cosmic_deity",        1350.0, 8100.0, 0.70, 16.0,    0,     0, 4_000_000);
        defineRace(b, "Chaotic Deity",      "chaotic_deity",       1350.0, 8100.0, 0.70, 16.0,    0,     0, 4_000_000);
        b.pop();

        // ---------- ascension:frog line ----------
        b.comment("Frog line \u00e2\u20ac\u201d toad-type, poison and swamp themed.").push("Frog");
        // Frog rolls 5000 to 10000 and also has an evolution requirement, so it gets a default
        // bonus even though it is a starting race.
        defineRace(b, "Frog",               "frog",                  80.0,  480.0, -0.05, 4.0, 5000, 10000,  75_000);
        defineRace(b, "Giant Frog",         "giant_frog",           195.0, 1170.0, -0.10, 5.0,    0,     0,  75_000);
        defineRace(b, "Poison Toad",        "poison_toad",          355.0, 2130.0, -0.05, 8.0,    0,     0, 250_000);
        defineRace(b, "Swamp Sovereign",    "swamp_sovereign",      540.0, 3240.0,  0.00, 11.0,   0,     0, 600_000);
        defineRace(b, "Bog Ancient",        "bog_ancient",          735.0, 4410.0,  0.05, 13.0,   0,     0, 1_500_000);
        defineRace(b, "Venom Lord",         "venom_lord",           735.0, 4410.0,  0.15, 14.0,   0,     0, 1_500_000);
        defineRace(b, "Frog Monarch",       "frog_monarch",        1020.0, 6120.0,  0.20, 17.0,   0,     0, 2_000_000);
        b.pop();

        // ---------- ascension:kitsune line ----------
        b.comment("Kitsune line \u00e2\u20ac\u201d fox-type, tail-tiered evolution.").push("Kitsune");
        defineRace(b, "Kitsune",            "kitsune",              150.0, 900.0,  0.15, 5.0,  0, 0, 150_000);
        defineRace(b, "Three-Tail Fox",     "three_tail_fox",       380.0, 2280.0, 0.25, 8.0,  0, 0, 300_000);
        defineRace(b, "Six-Tail Fox",       "six_tail_fox",         665.0, 3990.0, 0.35, 12.0, 0, 0, 600_000);
        defineRace(b, "Nine-Tail Fox",      "nine_tail_fox",       1070.0, 6420.0, 0.50, 16.0, 0, 0, 900_000);
        defineRace(b, "Divine Kitsune",     "divine_kitsune",      1250.0, 7500.0, 0.60, 18.0, 0, 0, 2_200_000);
        b.pop();

        // ---------- ascension:fledgling_bloodfiend line ----------
        b.comment("Bloodfiend line \u00e2\u20ac\u201d vampiric, blood-manipulation focus.").push("Bloodfiend");
        // Starting range 3000 to 8000; the rest of the line use 0 and 0, so no roll.
        defineRace(b, "Fledgling Bloodfiend", "fledgling_bloodfiend", 80.0,  480.0, 0.10, 4.0,  3000, 8000,  50_000);
        defineRace(b, "Kindred Bloodfiend",   "kindred_bloodfiend",  215.0, 1290.0, 0.20, 6.0,     0,   0,  50_000);
        defineRace(b, "Blood Noble",          "blood_noble",         425.0, 2550.0, 0.25, 9.0,     0,   0, 150_000);
        defineRace(b, "Elder Bloodfiend",     "elder_bloodfiend",    655.0, 3930.0, 0.35, 12.0,    0,   0, 400_000);
        defineRace(b, "Progenitor Bloodfiend","progenitor_bloodfiend",1020.0,6120.0, 0.50, 16.0,    0,   0, 1_000_000);
        b.pop();

        // ---------- ascension:whisper_djinn line ----------
        b.comment("Djinn line \u00e2\u20ac\u201d magic-focused, long evolution chain.").push("Djinn");
        // Starting range 5000 to 12000; the other Djinn rows skip the roll.
        defineRace(b, "Whisper Djinn",       "whisper_djinn",       65.0,  390.0, 0.10, 3.0,  5000, 12000, 30_000);
        defineRace(b, "Trickster Djinn",     "trickster_djinn",    160.0,  960.0, 0.15, 5.0,     0,     0, 30_000);
        defineRace(b, "Phantom Djinn",       "phantom_djinn",      285.0, 1710.0, 0.20, 6.0,     0,     0, 80_000);
        defineRace(b, "Royal Djinn",         "royal_djinn",        430.0, 2580.0, 0.25, 8.0,     0,     0, 200_000);
        defineRace(b, "Wishbound Djinn",     "wishbound_djinn",    605.0, 3630.0, 0.30, 10.0,    0,     0, 400_000);
        defineRace(b, "Primordial Djinn",    "primordial_djinn",   795.0, 4770.0, 0.40, 12.0,    0,     0, 700_000);
        defineRace(b, "Ascended Djinn",   "ascended_djinn",     970.0, 5820.0, 0.50, 13.0,    0,     0, 1_200_000);
        defineRace(b, "Sovereign Djinn",  "sovereign_djinn",   1135.0, 6810.0, 0.60, 14.0,    0,     0, 2_000_000);
        defineRace(b, "Infinite Djinn",   "infinite_djinn",    1280.0, 7680.0, 0.80, 15.0,    0,     0, 3_000_000);
        defineRace(b, "Omniversal Djinn", "omniversal_djinn",  1470.0, 8820.0, 1.00, 16.0,    0,     0, 10_000_000);
        b.pop();

        // ---------- ascension:wight line extension ----------
        b.comment("Wight extension \u00e2\u20ac\u201d the Davy Jones / cursed-mariner line.").push("Wight");
        defineRace(b, "Cursed Mariner",    "cursed_mariner",    320.0, 1920.0, 0.10, 8.0,  0, 0, 250_000);
        defineRace(b, "Cursed Dreadnaught","cursed_dreadnaught",610.0, 3660.0, 0.20, 12.0, 0, 0, 600_000);
        defineRace(b, "Phantom Corsair",   "phantom_corsair",   875.0, 5250.0, 0.30, 15.0, 0, 0, 1_000_000);
        defineRace(b, "Davy Jones",        "davy_jones",       1130.0, 6780.0, 0.40, 18.0, 0, 0, 1_500_000);
        b.pop();

        // ---------- Dragonewt extension ----------
        // Path: Dragonewt
        //         ↳ Ender Dragonewt (tier 1)
        //             ↳ Void Dragonewt   (tier 2)
        //                 ↳ Abyssal Dragonewt (tier 3)
        //                     ↳ Chaos Dragon  (tier 4)
        b.comment("Dragonewt extension \u00e2\u20ac\u201d Ender-themed. Ender Dragonewt inherits core stats from its parent",
                  "Tensura Dragonewt race, so its addon stat fields default to 0 (config can still override).").push("Dragonewt");
        // All four stat bonuses are 0, so applyStats adds no modifiers for this race unless config
        // sets them.
        defineRace(b, "Ender Dragonewt",   "ender_dragonewt",     0.0,    0.0,  0.00,  0.0, 0, 0, 200_000);
        defineRace(b, "Void Dragonewt",    "void_dragonewt",    270.0, 1620.0,  0.10,  5.0, 0, 0, 500_000);
        defineRace(b, "Abyssal Dragonewt", "abyssal_dragonewt", 640.0, 3840.0,  0.20, 10.0, 0, 0, 1_000_000);
        defineRace(b, "Chaos Dragon",      "chaos_dragon",     1150.0, 6900.0,  0.35, 16.0, 0, 0, 2_500_000);
        b.pop();

        // ---------- Corrupted Dragon branch (branches off Dragonewt) ----------
        // Path of corruption:
        //   Dragonewt → Corrupted Dragonkin → Corrupted Dragon → Cursed Dragon
        //             → Demonic Dragon → Demon Dragon God (terminal).
        // This line has creative flight from tier-2 onward, and Iron's Spellbooks
        // fire/eldritch/evocation spell-power boosts that scale by tier.
        b.comment("Corrupted Dragon line \u00e2\u20ac\u201d branches off Dragonewt. Path of corruption:",
                  "Dragonewt \u00e2\u2020\u2019 Corrupted Dragonkin \u00e2\u2020\u2019 Corrupted Dragon \u00e2\u2020\u2019 Cursed Dragon",
                  "         \u00e2\u2020\u2019 Demonic Dragon \u00e2\u2020\u2019 Demon Dragon God (terminal).",
                  "This line has creative flight from tier-2 (Corrupted Dragon) onward, and Iron's",
                  "Spellbooks fire/eldritch/evocation spell-power boosts that scale by tier.").push("CorruptedDragon");
        // All-zero stats like Ender Dragonewt: no modifiers unless config sets them.
        defineRace(b, "Corrupted Dragonkin", "corrupted_dragonkin",   0.0,    0.0,  0.00,  0.0, 0, 0,  50_000);
        defineRace(b, "Corrupted Dragon",    "corrupted_dragon",    230.0, 1380.0,  0.10,  5.0, 0, 0, 125_000);
        defineRace(b, "Cursed Dragon",       "cursed_dragon",       555.0, 3330.0,  0.20, 10.0, 0, 0, 500_000);
        defineRace(b, "Demonic Dragon",      "demonic_dragon",     1015.0, 6090.0,  0.35, 16.0, 0, 0, 1_000_000);
        defineRace(b, "Demon Dragon God",    "demon_dragon_god",   1250.0, 7500.0,  0.55, 22.0, 0, 0, 5_000_000);
        b.pop();

        // ---------- ascension:gazer line ----------
        b.comment("Gazer line \u00e2\u20ac\u201d eye-type, mind and sight themed.").push("Gazer");
        // Starting range 5000 to 10000; the other Gazer rows skip the roll.
        defineRace(b, "Gazer",               "gazer",               65.0, 390.0, -0.05, 3.0,  5000, 10000, 30_000);
        defineRace(b, "Spectator Gazer",     "spectator_gazer",    160.0, 960.0,  0.00, 5.0,     0,     0, 100_000);
        defineRace(b, "Mindwitness",         "mindwitness",        330.0, 1980.0, 0.05, 7.0,     0,     0, 300_000);
        defineRace(b, "Gauth",               "gauth",              560.0, 3360.0, 0.10, 10.0,    0,     0, 800_000);
        defineRace(b, "Beholder",            "beholder",           850.0, 5100.0, 0.20, 13.0,    0,     0, 2_000_000);
        defineRace(b, "Death Tyrant",        "death_tyrant",      1135.0, 6810.0, 0.35, 16.0,    0,     0, 4_000_000);
        b.pop();

        // ---------- ascension:wukong line ----------
        b.comment("Wukong line \u00e2\u20ac\u201d monkey-type, martial-arts themed.").push("Wukong");
        // Starting range 1000 to 2000; the other Wukong rows skip the roll.
        defineRace(b, "Monkey",                 "monkey",               80.0, 480.0, 0.10, 4.0, 1000, 2000, 25_000);
        defineRace(b, "Monkey Warrior",         "monkey_warrior",      195.0,1170.0, 0.15, 6.0,    0,    0, 25_000);
        defineRace(b, "Monkey Martial Artist",  "monkey_martial_artist",355.0,2130.0, 0.25, 9.0,    0,    0,100_000);
        defineRace(b, "Monkey King",            "monkey_king",         540.0,3240.0, 0.35, 12.0,   0,    0,400_000);
        defineRace(b, "Divine King",            "divine_king",         770.0,4620.0, 0.45, 15.0,   0,    0,750_000);
        defineRace(b, "Sun Wukong",             "sun_wukong",         1135.0,6810.0, 0.60, 18.0,   0,    0,1_500_000);
        b.pop();

        // ---------- Undead chain (branches off Tensura's Wight race) ----------
        b.comment("Undead chain — branches off Tensura's Wight race; splits at Skeleton into Warrior or Mage path.").push("Undead");
        // Zombie is the only row in this section with a starting range, 500 to 1000.
        defineRace(b, "Zombie",               "zombie",               20.0,   120.0,  0.00,  3.0,   500,   1000,    100_000);
        // Skeleton: gateway to two sub-lines
        defineRace(b, "Skeleton",              "undead_skeleton",    30.0,   180.0,  0.25,  4.0,    0,      0,       200_000);
        // Warrior path
        defineRace(b, "Skeleton Warrior",      "skeleton_warrior",   75.0,   450.0,  0.30,  7.0,    0,      0,       350_000);
        defineRace(b, "Death Knight",          "death_knight",      250.0,  1500.0,  0.35, 11.0,    0,      0,       700_000);
        defineRace(b, "Dullahan",              "dullahan",          600.0,  3600.0,  0.45, 15.0,    0,      0,     1_500_000);
        defineRace(b, "Dark Lord Dullahan",    "dark_lord_dullahan",1200.0, 7200.0,  0.55, 18.0,    0,      0,     4_000_000);
        // Mage path
        defineRace(b, "Mage Skeleton",         "mage_skeleton",      50.0,   300.0,  0.30,  5.0,    0,      0,       500_000);
        defineRace(b, "Elder Lich",            "elder_lich",        200.0,  1200.0,  0.30,  7.0,    0,      0,     1_000_000);
        defineRace(b, "Lich",                  "lich",              450.0,  2700.0,  0.35,  9.0,    0,      0,     2_000_000);
        defineRace(b, "Lich King",             "lich_king",        1100.0,  6600.0,  0.45, 12.0,    0,      0,     4_000_000);
        b.pop();

        // Closes the Races section opened at the top; every push above must be matched before the
        // spec is built.
        b.pop();

        // Built only after every defineRace call, so ENTRIES is full by the time SPEC exists.
        SPEC = b.build();
    }

    /**
     * Holds the config handles, not values; each get() reads the current setting, so edited values
     * show up on the next read.
     */
    public record RaceEntry(
            String displayName,
            ModConfigSpec.BooleanValue enabled,
            ModConfigSpec.DoubleValue maxHealth,
            ModConfigSpec.DoubleValue spiritualHealth,
            ModConfigSpec.DoubleValue movementSpeed,
            ModConfigSpec.DoubleValue attackDamage,
            ModConfigSpec.DoubleValue startingEpMin,
            ModConfigSpec.DoubleValue startingEpMax,
            ModConfigSpec.DoubleValue evolutionEp,
            ModConfigSpec.DoubleValue bonusEpOnEvolve
    ) {
    }

    /**
     * Returns null for a race path with no entry.
     */
    public static RaceEntry get(String raceId) {
        return ENTRIES.get(raceId);
    }

    /**
     * Returns true when the given addon race id is enabled in config. Unknown ids default
     * to enabled so additions don't need config edits.
     */
    public static boolean isEnabled(String raceId) {
        RaceEntry e = ENTRIES.get(raceId);
        // Unknown ids count as enabled, so a race with no entry is never filtered out.
        return e == null || e.enabled.get();
    }

    /**
     * Overload that checks a race by its registry id. A null race is disabled; races without
     * an id or outside the {@code ascension} namespace always pass through as enabled.
     */
    public static boolean isEnabled(ManasRace race) {
        // Null counts as disabled, so filterEnabled drops null elements.
        if (race == null) return false;
        ResourceLocation id = race.getRegistryName();
        if (id == null) return true;
        // Only the ascension namespace is looked up; races from any other mod always count as
        // enabled.
        if (!"ascension".equals(id.getNamespace())) return true;
        // The path is the key, e.g. "ascension:zombie" looks up "zombie".
        return isEnabled(id.getPath());
    }

    /**
     * Filters a list of races down to the enabled subset. If the input is null or empty
     * it is returned unchanged — the caller is responsible for handling the no-choices case.
     */
    public static List<ManasRace> filterEnabled(List<ManasRace> races) {
        // Null and empty inputs come back as the same reference, not a copy.
        if (races == null || races.isEmpty()) return races;
        // Any other input gets a new list in the original order; the input list is left unchanged.
        List<ManasRace> out = new ArrayList<>(races.size());
        for (ManasRace r : races) {
            if (isEnabled(r)) out.add(r);
        }
        return out;
    }

    /**
     * Applies the per-race config stat bonuses to the given race. Does nothing when the
     * instance isn't exactly {@code callerClass} so overriding subclasses can't double-apply.
     */
    public static void applyStats(ManasRace race, ResourceLocation id, String raceId, Class<?> callerClass) {
        // Only an exact class match applies the bonuses; a subclass instance returns here, so each
        // race's modifiers come from one call only.
        if (race.getClass() != callerClass) return;
        RaceEntry e = ENTRIES.get(raceId);
        // Races with no entry get no modifiers.
        if (e == null) return;
        // The modifier id adds the race path under the caller's id, e.g. id "ascension:angel" with
        // raceId "angel" gives "ascension:angel/angel", so each config entry gets its own modifier
        // id.
        ResourceLocation perRaceId = ResourceLocation.fromNamespaceAndPath(
                id.getNamespace(), id.getPath() + "/" + raceId);

        double mh = e.maxHealth.get();
        // A zero bonus adds no modifier at all, so races with all-zero stats, like Ender
        // Dragonewt, leave every attribute untouched.
        if (mh != 0.0)
            race.addAttributeModifier(Attributes.MAX_HEALTH, perRaceId, mh, AttributeModifier.Operation.ADD_VALUE);

        double sh = e.spiritualHealth.get();
        if (sh != 0.0)
            race.addAttributeModifier(TensuraAttributes.MAX_SPIRITUAL_HEALTH, perRaceId, sh, AttributeModifier.Operation.ADD_VALUE);

        double ms = e.movementSpeed.get();
        if (ms != 0.0)
            race.addAttributeModifier(Attributes.MOVEMENT_SPEED, perRaceId, ms, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        double ad = e.attackDamage.get();
        if (ad != 0.0)
            race.addAttributeModifier(Attributes.ATTACK_DAMAGE, perRaceId, ad, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Rolls a starting EP value in [startingEpMin, startingEpMax] for this race and applies
     * it to the entity via {@link EnergyHelper#setBaseMaxEP}, then refills so current = max.
     * No-op when max is 0 or less, or when max < min.
     */
    public static void applyStartingEp(LivingEntity entity, String raceId) {
        RaceEntry e = ENTRIES.get(raceId);
        if (e == null) return;
        double min = e.startingEpMin.get();
        double max = e.startingEpMax.get();
        // Evolved races default to a max of 0 and return here, so only entries with a positive max
        // ever change EP.
        if (max <= 0.0) return;
        // An inverted range is skipped rather than swapped, leaving the entity's EP as it was.
        if (max < min) return;
        // nextDouble is in [0, 1), so the roll is at least min and below max; Angel's 10000 to
        // 20000 gives, say, 10000 + 0.25 * 10000 = 12500. With min equal to max the roll is
        // exactly min.
        double roll = min + entity.getRandom().nextDouble() * Math.max(0.0, max - min);
        // The base max is set before the refill so the refill fills up to the newly rolled max.
        EnergyHelper.setBaseMaxEP(entity, roll);
        EpUtil.refill(entity);
    }

    /**
     * Returns the configured EP required to evolve INTO this race, or 0 when unknown.
     */
    public static double getEvolutionEp(String raceId) {
        RaceEntry e = ENTRIES.get(raceId);
        // An unknown race and a configured 0 both read as 0, meaning no EP gate from config.
        return e == null ? 0.0 : e.evolutionEp.get();
    }

    /**
     * Returns the configured bonus EP granted when evolving INTO this race, or 0 when unknown.
     */
    public static double getBonusEpOnEvolve(String raceId) {
        RaceEntry e = ENTRIES.get(raceId);
        // An unknown race gets 0 bonus EP, the same as a bonus set to 0.
        return e == null ? 0.0 : e.bonusEpOnEvolve.get();
    }

    /**
     * Defines one race's section and stores its handles in ENTRIES; must run only inside the
     * static block, before SPEC is built.
     */
    private static void defineRace(
            ModConfigSpec.Builder b,
            String displayName,
            String id,
            double maxHp,
            double spiritHp,
            double moveSpeed,
            double attackDmg,
            double startEpMin,
            double startEpMax,
            double evoEp
    ) {
        // Each race gets its own section named by its id; the matching pop is at the end of this
        // method.
        b.comment(displayName + " \u00e2\u20ac\u201d attribute bonuses and EP thresholds.").push(id);
        ModConfigSpec.BooleanValue enabled = b.comment(
                "Enable " + displayName + ".",
                "Base races: when false, removed from the reincarnation pool.",
                "Evolved races: reserved for future use, currently cosmetic."
        ).define("enabled", true);
        ModConfigSpec.DoubleValue maxH = b.comment(
                "Flat bonus to max HP applied while this race is active. 0 = no modifier."
        ).defineInRange("maxHealthBonus", maxHp, 0.0, 1_000_000.0);
        ModConfigSpec.DoubleValue spiritH = b.comment(
                "Flat bonus to max spiritual HP applied while this race is active. 0 = no modifier."
        ).defineInRange("spiritualHealthBonus", spiritHp, 0.0, 1_000_000.0);
        ModConfigSpec.DoubleValue moveS = b.comment(
                "Multiplier bonus to movement speed (0.20 = +20%). Negative = slower. 0 = no modifier."
        ).defineInRange("movementSpeedBonus", moveSpeed, -1.0, 100.0);
        ModConfigSpec.DoubleValue atkD = b.comment(
                "Flat bonus to melee attack damage. 0 = no modifier."
        ).defineInRange("attackDamageBonus", attackDmg, 0.0, 1000.0);
        ModConfigSpec.DoubleValue epMin = b.comment(
                "Minimum starting EP rolled when this race is assigned. Used only for base races.",
                "Set both min and max to 0 to skip the roll (correct default for evolved races)."
        ).defineInRange("startingEpMin", startEpMin, 0.0, 1_000_000_000_000.0);
        ModConfigSpec.DoubleValue epMax = b.comment(
                "Maximum starting EP rolled when this race is assigned. Used only for base races."
        ).defineInRange("startingEpMax", startEpMax, 0.0, 1_000_000_000_000.0);
        ModConfigSpec.DoubleValue evoEP = b.comment(
                "EP required to evolve INTO this race. 0 = no EP gate from config (base races,",
                "or evolved races whose evolution uses only non-EP requirements)."
        ).defineInRange("evolutionEpRequirement", evoEp, 0.0, 1_000_000_000_000.0);
        // Default bonus is half of the evolution requirement
        ModConfigSpec.DoubleValue bonusEP = b.comment(
                "Bonus EP granted automatically when a player evolves INTO this race.",
                "Defaults to 50% of evolutionEpRequirement \u00e2\u20ac\u201d a player who just paid",
                "the entry cost gets half of it back as a head start. Set to 0 to",
                "disable the bonus for this race."
        ).defineInRange("bonusEpOnEvolve", evoEp * 0.5, 0.0, 1_000_000_000_000.0);
        b.pop();
        // The map is keyed by path only, so the same id defined twice keeps the later entry. The
        // entry is stored after the section is popped, once all its values exist.
        ENTRIES.put(id, new RaceEntry(displayName, enabled, maxH, spiritH, moveS, atkD, epMin, epMax, evoEP, bonusEP));
    }
}
