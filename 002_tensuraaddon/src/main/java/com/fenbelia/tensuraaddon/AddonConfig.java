/*
 * Defines every tunable of the addon as one NeoForge config spec, built once when the class is
 * first loaded. A single builder walks through the sections in order. Each push opens a section,
 * and each define call records a key with its default and its range or validator. The define call
 * also returns a handle, which is kept in a public static final field, and each pop closes the
 * section again. Callers read settings through those handles, while SPEC, built only after the
 * last section is closed, describes the whole file layout. Nothing here registers SPEC, so values
 * come from a file only once other code hands it to the mod's config system.
 */
package com.fenbelia.tensuraaddon;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static members, and the static block below assigns each handle exactly once. The set
 * of handles and the key layout are therefore fixed for the life of the game, and only the values
 * behind the handles come from the config file.
 */
public class AddonConfig {

    /**
     * Built from the builder only after every section has been pushed, filled and popped, so it
     * covers every key defined in the static block.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Each entry is a namespaced id string. The validator rejects non-strings and blank strings,
     * which is stricter than the spawn lists further down, since those accept any String. Empty
     * lists are allowed, so clearing this key leaves it nothing to add.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_UNIQUE_SKILLS;

    /**
     * Defaults to true, so the integration is on unless a file sets this key to false.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_IRONS_SPELLBOOKS_COMPAT;

    /**
     * Defined in the two-level section Races.Djinn, so its full key path is
     * Races.Djinn.noHungerAtWishbound.
     */
    public static final ModConfigSpec.BooleanValue DJINN_NO_HUNGER_AT_WISHBOUND;

    /**
     * The lower bound of 1.0 means this key can never shrink kill EP. At the default 3.0, a kill
     * worth a base of 200 EP grants 600.
     */
    public static final ModConfigSpec.DoubleValue HYPERBOLIC_CHAMBER_EP_MULTIPLIER;

    /**
     * Whole minutes from 0 to 24 * 60 = 1440, one day. The default 120 is two hours.
     */
    public static final ModConfigSpec.IntValue AWAKENING_COOLDOWN_MINUTES;

    /**
     * Fields in this group are declared in a different order than they are defined below. Frost
     * comes before Void here but after it in the builder, and the Blood Elemental chance comes
     * before the event spawn chance here but after it below. The written file follows the builder
     * order, not these declarations.
     */
    public static final ModConfigSpec.BooleanValue CELESTIAL_ENABLED;
    /**
     * Like the other event chances, this is a probability bounded to 0.0 through 1.0. At 0.08,
     * about 8 rolls in 100 succeed on average.
     */
    public static final ModConfigSpec.DoubleValue BLOOD_MOON_CHANCE;
    public static final ModConfigSpec.DoubleValue HARVEST_MOON_CHANCE;
    public static final ModConfigSpec.DoubleValue HOLY_DAWN_CHANCE;
    public static final ModConfigSpec.DoubleValue ECLIPSE_CHANCE;
    /**
     * Starts at 1.0, so an event can only strengthen its element. The default 1.3 turns a
     * 50-damage hit into 65.
     */
    public static final ModConfigSpec.DoubleValue CELESTIAL_SKILL_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BLOOD_ELEMENTAL_CHANCE;
    /**
     * At the default 0.3, with one roll every 5 seconds, a player sees an event creature about
     * every 16.7 seconds on average.
     */
    public static final ModConfigSpec.DoubleValue EVENT_SPAWN_CHANCE;
    public static final ModConfigSpec.DoubleValue HARVEST_GROWTH_CHANCE;
    /**
     * Whole seconds, bounded to 600, which is ten minutes.
     */
    public static final ModConfigSpec.IntValue HOLY_DAWN_REGEN_SECONDS;
    /**
     * Holds entity id strings. Its validator, like those of the other spawn lists, only checks
     * that an entry is a String, so blank or misspelled ids still pass validation.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ECLIPSE_SPAWNS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HARVEST_SPAWNS;
    public static final ModConfigSpec.DoubleValue FROST_MOON_CHANCE;
    public static final ModConfigSpec.DoubleValue VOID_MOON_CHANCE;
    public static final ModConfigSpec.DoubleValue AURORA_CHANCE;
    /**
     * At 0.02, a player with 10,000 max aura gets 200 aura back each time the restore runs.
     */
    public static final ModConfigSpec.DoubleValue AURORA_REGEN_PERCENT;
    public static final ModConfigSpec.DoubleValue VOID_BLINK_CHANCE;
    /**
     * Bounded from 1.0 to 10.0, so reach never shrinks. At 1.5, a 10-block grab becomes 15 blocks.
     */
    public static final ModConfigSpec.DoubleValue VOID_GRAB_MULTIPLIER;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FROST_SPAWNS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> VOID_SPAWNS;

    /**
     * The two Codex switches are independent keys, and nothing in the spec stops defaultFreeMode
     * being true while allowFreeMode is false.
     */
    public static final ModConfigSpec.BooleanValue CODEX_ALLOW_FREE;
    public static final ModConfigSpec.BooleanValue CODEX_DEFAULT_FREE;
    /**
     * At 0.01, a player with 50,000 max aura gives up 500 per meditation, and researchMinCost sets
     * the floor on what a meditation costs.
     */
    public static final ModConfigSpec.DoubleValue CODEX_RESEARCH_AURA_FRACTION;
    public static final ModConfigSpec.DoubleValue CODEX_RESEARCH_MIN_COST;
    /**
     * Uses the same 0 to 1440 minute range as the awakening cooldown.
     */
    public static final ModConfigSpec.IntValue CODEX_UNLOCK_MINUTES;

    /**
     * Range 0 to 100; at 0, stars yield no points from this key.
     */
    public static final ModConfigSpec.IntValue TALENT_POINTS_PER_STAR;
    public static final ModConfigSpec.IntValue TALENT_XP_PER_POINT;
    /**
     * At 0.1, a point comes when Max EP goes from 1,000,000 to 1,100,000. Because growth is
     * measured from the last point, the next point comes at 1,210,000.
     */
    public static final ModConfigSpec.DoubleValue TALENT_EP_GROWTH;
    public static final ModConfigSpec.BooleanValue TALENTS_ENABLED;
    /**
     * At 0.10, a reset with 2,000,000 Max EP costs 200,000.
     */
    public static final ModConfigSpec.DoubleValue TALENT_RESET_COST;

    /**
     * These fields are declared here but defined inside the Awakening section, so their keys sit
     * under Awakening next to cooldownMinutes.
     */
    public static final ModConfigSpec.DoubleValue AWAKENING_MIN_EP;
    /**
     * At 0.25, an awakener with 5,000,000 Max EP gains 1,250,000.
     */
    public static final ModConfigSpec.DoubleValue AWAKENING_BONUS;
    /**
     * At 0.02, each witness of that same 5,000,000 Max EP awakener gains 100,000, and every
     * qualifying witness receives the full share.
     */
    public static final ModConfigSpec.DoubleValue WITNESS_BONUS;
    /**
     * Distance in blocks, from 0 to 256.
     */
    public static final ModConfigSpec.DoubleValue WITNESS_RADIUS;
    public static final ModConfigSpec.DoubleValue SEALER_STONE_EP;
    public static final ModConfigSpec.IntValue DRAGON_ESSENCES_NEEDED;
    public static final ModConfigSpec.IntValue MAJIN_CANDIES_NEEDED;
    /**
     * Also defined in the Awakening section, even though it governs drops from kills.
     */
    public static final ModConfigSpec.DoubleValue SOUL_ECHO_MIN_EP;

    /**
     * The modifier tunables below are either fractions, where 0.10 means 10%, or multipliers whose
     * lower bound of 1.0 keeps them from dropping below neutral.
     */
    public static final ModConfigSpec.BooleanValue MODIFIERS_ENABLED;
    /**
     * At 0.10, dropping a modifier with 3,000,000 Max EP costs 300,000.
     */
    public static final ModConfigSpec.DoubleValue MOD_DROP_COST;
    /**
     * Counted per point of Strain, so 5 points at 0.02 give +10%.
     */
    public static final ModConfigSpec.DoubleValue MOD_STRAIN_BONUS;
    /**
     * Capped at 0.95, so at least 5% of max health remains. At 0.5, a player with 40 max health
     * keeps 20.
     */
    public static final ModConfigSpec.DoubleValue MOD_GLASS_HEALTH;
    public static final ModConfigSpec.DoubleValue MOD_GLASS_DAMAGE;
    public static final ModConfigSpec.DoubleValue MOD_MARKED_TAKEN;
    public static final ModConfigSpec.DoubleValue MOD_MARKED_EP;
    /**
     * By its description, an attacker with 1,000 Max EP against a player with 8,000 gives three
     * doublings, or 3 × 0.25 = 0.75 extra damage taken.
     */
    public static final ModConfigSpec.DoubleValue MOD_DREAD_PER_DOUBLING;
    /**
     * Caps the extra damage, so nine doublings at 0.25 would give 2.25 but stop at the default
     * 2.0.
     */
    public static final ModConfigSpec.DoubleValue MOD_DREAD_MAX;
    public static final ModConfigSpec.DoubleValue MOD_DREAD_EP;
    /**
     * At 0.10, a player with 40 max health heals 4 per kill.
     */
    public static final ModConfigSpec.DoubleValue MOD_WOUNDS_HEAL;
    public static final ModConfigSpec.DoubleValue MOD_NIGHT_BONUS;
    /**
     * At 0.6, only 40% of normal regeneration is left.
     */
    public static final ModConfigSpec.DoubleValue MOD_FAMINE_REGEN;
    public static final ModConfigSpec.DoubleValue MOD_FAMINE_EP;
    public static final ModConfigSpec.DoubleValue MOD_FADING_GAIN;
    /**
     * At 0.01, an unused skill with 1,000 max mastery loses 10 per in-game hour.
     */
    public static final ModConfigSpec.DoubleValue MOD_FADING_LOSS;
    public static final ModConfigSpec.DoubleValue MOD_STARVING_DRAIN;
    public static final ModConfigSpec.DoubleValue MOD_STARVING_MAGICULE;
    /**
     * At 0.20, an attack of 100 becomes 120, and the same bonus applies to each listed stat.
     */
    public static final ModConfigSpec.DoubleValue MOD_LONE_STATS;
    /**
     * Added points per star, separate from pointsPerStar in the Talents section.
     */
    public static final ModConfigSpec.IntValue MOD_LONE_POINTS;
    /**
     * At 0.10, a death with 1,000,000 Max EP loses 100,000.
     */
    public static final ModConfigSpec.DoubleValue MOD_FRAGILE_LOSS;
    public static final ModConfigSpec.DoubleValue MOD_FRAGILE_GAIN;
    /**
     * The minimum of 1 keeps the gap between hunters at one in-game day or more.
     */
    public static final ModConfigSpec.IntValue MOD_WANTED_DAYS;
    public static final ModConfigSpec.IntValue MOD_WANTED_SOULS;
    /**
     * At 0.15, a death with 1,000,000 Max EP leaves 150,000 in the Echo.
     */
    public static final ModConfigSpec.DoubleValue MOD_ECHO_LOSS;
    /**
     * Unlike the multipliers floored at 1.0, this key may go down to 0.0. The default 1.25 returns
     * 187,500 for an Echo holding 150,000, and values below 1.0 return less than was lost.
     */
    public static final ModConfigSpec.DoubleValue MOD_ECHO_REWARD;
    /**
     * At 0.05, killing the hunter with 2,000,000 Max EP grants 100,000.
     */
    public static final ModConfigSpec.DoubleValue MOD_WANTED_EP;
    /**
     * At 2.0, a player with 40 max health faces an Echo with 80 health.
     */
    public static final ModConfigSpec.DoubleValue MOD_ECHO_HEALTH;
    /**
     * At 4.0, the hunter of a player with 40 max health gets 160 health.
     */
    public static final ModConfigSpec.DoubleValue MOD_HUNTER_HEALTH;
    /**
     * A share of the player's max health rather than a fixed number, so 0.12 of 40 gives an attack
     * of 4.8.
     */
    public static final ModConfigSpec.DoubleValue MOD_HUNTER_ATTACK;

    /**
     * Whole seconds, up to 86,400, which is one day; the lower bound of 0 permits a zero cooldown.
     */
    public static final ModConfigSpec.IntValue SUB_RALLY_SECONDS;
    public static final ModConfigSpec.IntValue SUB_RECALL_SECONDS;
    /**
     * The minimum of 1 second makes the glow last at least that long.
     */
    public static final ModConfigSpec.IntValue SUB_LOCATE_SECONDS;
    /**
     * At 0.05, a player with 2,000 max magicule pays 100.
     */
    public static final ModConfigSpec.DoubleValue SUB_RESTORE_COST;
    /**
     * The upper bound of 10.0 allows a devour to return more than the subordinate's own Max EP. At
     * 0.05, a subordinate with 400,000 Max EP yields 20,000.
     */
    public static final ModConfigSpec.DoubleValue SUB_DEVOUR_FRACTION;
    /**
     * Scales linearly with level, so level 5 at 0.04 gives +20%.
     */
    public static final ModConfigSpec.DoubleValue SUB_BOND_PER_LEVEL;
    /**
     * The upper bound of 0.10 per level means ten levels can route the whole hit. At the default
     * 0.03, ten levels route 30%.
     */
    public static final ModConfigSpec.DoubleValue SUB_SOUL_LINK_PER_LEVEL;

    public static final ModConfigSpec.DoubleValue VESSEL_HEALTH;
    /**
     * At 250, a Judgement Pulse hits for 500 and a Judgement Ray for 750.
     */
    public static final ModConfigSpec.DoubleValue VESSEL_ATTACK;
    public static final ModConfigSpec.DoubleValue VESSEL_ARMOR;
    /**
     * Counted per tick, so at Minecraft's 20 ticks per second the default 20 heals 400 health each
     * second.
     */
    public static final ModConfigSpec.DoubleValue VESSEL_REGEN;
    /**
     * At 0.05, a victim with 200 spiritual health loses 10 per hit.
     */
    public static final ModConfigSpec.DoubleValue VESSEL_SOUL_BITE;
    public static final ModConfigSpec.IntValue VESSEL_XP;
    /**
     * Bounded from 10 ticks to 20 × 3600 = 72,000 ticks, one hour. The default of 100 ticks is 5
     * seconds, so with the random extra, pulses land 100 to 140 ticks apart.
     */
    public static final ModConfigSpec.IntValue VESSEL_PULSE_TICKS;
    /**
     * The default 200 plus up to 80 random ticks gives rays 200 to 280 ticks apart.
     */
    public static final ModConfigSpec.IntValue VESSEL_RAY_TICKS;
    /**
     * The default 400 plus up to 100 random ticks gives Grand Judgements 400 to 500 ticks apart.
     */
    public static final ModConfigSpec.IntValue VESSEL_GRAND_TICKS;
    public static final ModConfigSpec.DoubleValue SPIRIT_HEALTH;
    public static final ModConfigSpec.DoubleValue SPIRIT_ATTACK;
    public static final ModConfigSpec.IntValue SPIRIT_XP;
    /**
     * At 1, every spawn that passes the other checks goes ahead. At the default 4, one in four
     * does, which is 25%.
     */
    public static final ModConfigSpec.IntValue SPIRIT_SPAWN_ROLL;
    /**
     * The minimum of 1 means at least one soul must be offered.
     */
    public static final ModConfigSpec.IntValue CONCLAVE_SOULS;
    public static final ModConfigSpec.DoubleValue CONCLAVE_MIN_EP;
    /**
     * Radius in blocks, from 1 to 64.
     */
    public static final ModConfigSpec.DoubleValue CONCLAVE_REPEL_RADIUS;
    public static final ModConfigSpec.DoubleValue CONCLAVE_REPEL_FORCE;

    static {
        // This one builder carries the section stack. Every push below must be matched by enough
        // pops, or later sections would nest inside earlier ones.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The comment call attaches its text to the section opened by the push that follows it.
        builder.comment("Skills added to Tensura's reincarnation pools by this addon.")
                .push("Skills");
        ADDITIONAL_UNIQUE_SKILLS = builder
                .comment("Unique skills added to the reincarnation pool.",
                        "Remove an entry to exclude that skill from random reincarnation rolls.")
                .defineListAllowEmpty("additionalUniqueSkills",
                        List.of(
                                "ascension:eye_of_mind", "ascension:great_mage",
                                "ascension:king_of_curses", "ascension:bubble_majin",
                                "ascension:sealer", "ascension:dragon_slayer",
                                "ascension:imprisoned_jester",
                                "ascension:deus_sanguis",
                                "ascension:trash_gamer"),
                        () -> "ascension:eye_of_mind",
                        entry -> entry instanceof String s && !s.isBlank());
        // Closes Skills so that Integrations opens as a sibling at the top level.
        builder.pop();

        builder.comment("Integrations with other mods.").push("Integrations");
        ENABLE_IRONS_SPELLBOOKS_COMPAT = builder
                .comment("Enable Iron's Spellbooks integration.",
                        "When on: Tensura race tier/alignment grants IS spell-power and mana bonuses,",
                        "Tensura's magic cost multiplier scales IS spell mana costs,",
                        "and Whisper Djinn players are granted the Magic Scribe skill.",
                        "When off: these behaviors are disabled at runtime (no restart required).",
                        "Has no effect if Iron's Spellbooks is not installed.")
                .define("enableIronsSpellbooksCompat", true);
        builder.pop();

        // A dotted path pushes two nested sections, Races and then Djinn.
        builder.comment("Race-specific tweaks applied on top of the base Tensura race system.")
                .push("Races.Djinn");
        DJINN_NO_HUNGER_AT_WISHBOUND = builder
                .comment("When true, players whose race is Wishbound Djinn or any later djinn tier",
                        "(Primordial / Ascended / Sovereign / Infinite / Omniversal) stop losing hunger",
                        "and saturation — the food bar is kept topped up each tick, mirroring how",
                        "slimes don't need to eat. Disable to restore vanilla hunger behaviour.")
                .define("noHungerAtWishbound", true);
        // Closes both levels opened by the dotted push. A single pop would leave Dimensions nested
        // under Races.
        builder.pop(2);

        // Again a dotted path, opening Dimensions and then HyperbolicChamber.
        builder.comment("Hyperbolic Chamber dimension tunables.")
                .push("Dimensions.HyperbolicChamber");
        HYPERBOLIC_CHAMBER_EP_MULTIPLIER = builder
                .comment("Multiplier applied to EP gained from kills inside the Hyperbolic Chamber.",
                        "3.0 = triple the EP. Set to 1.0 to disable the bonus.",
                        "Stacks multiplicatively with Tensura's own gear/alignment EP-gain modifiers —",
                        "applied AFTER Tensura's listener computes the base, so 'EP_GAIN' attribute",
                        "buffs and gamerule caps still apply normally.")
                .defineInRange("epMultiplier", 3.0, 1.0, 100.0);
        // Pops both levels so that Awakening opens at the top level.
        builder.pop(2);

        builder.comment("Ultimate Awakening ritual tunables.").push("Awakening");
        AWAKENING_COOLDOWN_MINUTES = builder
                .comment("Real-time minutes a player must wait between successful awakening",
                        "rituals. Per-player cooldown — building more altars doesn't bypass it.",
                        "0 disables the cooldown entirely.")
                .defineInRange("cooldownMinutes", 120, 0, 24 * 60);
        // Defined next to the cooldown so the key sits in this section, even though the field is
        // declared far below it; doubles may go up to 1.0E15.
        AWAKENING_MIN_EP = builder
                .comment("Max EP needed to awaken an Ultimate.")
                .defineInRange("minMaxEp", 5.0E6, 0.0, 1.0E15);
        AWAKENING_BONUS = builder
                .comment("The awakener's Max EP grows by this fraction (0.25 = +25%).")
                .defineInRange("awakenerBonus", 0.25, 0.0, 100.0);
        WITNESS_BONUS = builder
                .comment("Each witness (players and named mobs nearby) gains this fraction of the awakener's Max EP.")
                .defineInRange("witnessBonus", 0.02, 0.0, 10.0);
        WITNESS_RADIUS = builder
                .comment("How close a witness must stand to the altar (blocks).")
                .defineInRange("witnessRadius", 16.0, 0.0, 256.0);
        SEALER_STONE_EP = builder
                .comment("The One Who Seals: Max EP a Suppression Stone must hold (consumed at the start).")
                .defineInRange("sealerStoneEp", 400000.0, 0.0, 1.0E15);
        DRAGON_ESSENCES_NEEDED = builder
                .comment("The Slayer of Dragons: dragon essences consumed.")
                .defineInRange("dragonEssences", 30, 0, 10000);
        MAJIN_CANDIES_NEEDED = builder
                .comment("The Evil Majin: Majin Candies that must have been eaten.")
                .defineInRange("majinCandiesEaten", 50, 0, 100000);
        SOUL_ECHO_MIN_EP = builder
                .comment("Bosses and named creatures with at least this much Max EP drop a Soul Echo when killed.")
                .defineInRange("soulEchoMinEp", 200000.0, 0.0, 1.0E15);
        // Closes Awakening before the celestial section opens.
        builder.pop();

        builder.comment("Celestial events: rare skies that change the world for a night or a stretch of day (overworld only).")
                .push("CelestialEvents");
        // Chains the comment and define calls into one statement; the result is the same as the
        // multi-line style used elsewhere.
        CELESTIAL_ENABLED = builder.comment("Master switch.").define("enabled", true);
        BLOOD_MOON_CHANCE = builder
                .comment("Chance each night becomes a Blood Moon (blood skills stronger, monsters doubled with Strength II, Blood Wisps rise).")
                .defineInRange("bloodMoonChance", 0.08, 0.0, 1.0);
        HARVEST_MOON_CHANCE = builder
                .comment("Chance a night (that is not a Blood Moon) becomes a Harvest Moon (crops grow fast, earth skills stronger, earth elementals).")
                .defineInRange("harvestMoonChance", 0.04, 0.0, 1.0);
        HOLY_DAWN_CHANCE = builder
                .comment("Chance each sunrise is a Holy Dawn (holy/light skills stronger, Regeneration II for everything, Halo Spirits).")
                .defineInRange("holyDawnChance", 0.08, 0.0, 1.0);
        ECLIPSE_CHANCE = builder
                .comment("Chance each noon brings a Solar Eclipse (very rare: fire/dark skills stronger, fire elementals).")
                .defineInRange("eclipseChance", 0.015, 0.0, 1.0);
        CELESTIAL_SKILL_MULTIPLIER = builder
                .comment("Damage multiplier for the empowered element during its event.")
                .defineInRange("skillDamageMultiplier", 1.3, 1.0, 10.0);
        EVENT_SPAWN_CHANCE = builder
                .comment("Per player, every 5 s: chance an event creature (Blood Wisp, Halo Spirit, elemental) appears nearby.")
                .defineInRange("eventSpawnChance", 0.3, 0.0, 1.0);
        BLOOD_ELEMENTAL_CHANCE = builder
                .comment("Per player, every 5 s of a Blood Moon: chance a Blood Elemental appears (rare).")
                .defineInRange("bloodElementalChance", 0.01, 0.0, 1.0);
        HARVEST_GROWTH_CHANCE = builder
                .comment("Harvest Moon: chance each crop growth tick is forced to succeed.")
                .defineInRange("harvestGrowthChance", 0.5, 0.0, 1.0);
        HOLY_DAWN_REGEN_SECONDS = builder
                .comment("Holy Dawn: Regeneration II given to every creature near a player when it begins (seconds).")
                .defineInRange("holyDawnRegenSeconds", 30, 0, 600);
        // The supplier gives the value for a newly added entry, while the List.of argument is the
        // default. The validator accepts any String.
        ECLIPSE_SPAWNS = builder
                .comment("Creatures that appear during a Solar Eclipse.")
                .defineListAllowEmpty("eclipseSpawns", List.of("tensura:salamander"),
                        () -> "tensura:salamander", e -> e instanceof String);
        HARVEST_SPAWNS = builder
                .comment("Creatures that appear during a Harvest Moon.")
                .defineListAllowEmpty("harvestSpawns", List.of("tensura:war_gnome"),
                        () -> "tensura:war_gnome", e -> e instanceof String);
        // Void is defined before Frost, and the written file follows this order.
        VOID_MOON_CHANCE = builder
                .comment("Chance a night becomes a Void Moon (very rare: dark and spatial skills stronger, grab reach wider, monsters blink).")
                .defineInRange("voidMoonChance", 0.015, 0.0, 1.0);
        FROST_MOON_CHANCE = builder
                .comment("Chance a night becomes a Frost Moon (snow in every biome, water and ice skills stronger).")
                .defineInRange("frostMoonChance", 0.05, 0.0, 1.0);
        AURORA_CHANCE = builder
                .comment("Chance a morning becomes an Aurora Day (aurora across the sky, aura and magicule flow back all day).")
                .defineInRange("auroraChance", 0.05, 0.0, 1.0);
        AURORA_REGEN_PERCENT = builder
                .comment("Aurora Day: fraction of max aura and magicule restored to every player each 5 s.")
                .defineInRange("auroraRegenPercent", 0.02, 0.0, 1.0);
        VOID_BLINK_CHANCE = builder
                .comment("Void Moon: per monster near a player, every 5 s, chance it blinks to a nearby spot.")
                .defineInRange("voidBlinkChance", 0.15, 0.0, 1.0);
        VOID_GRAB_MULTIPLIER = builder
                .comment("Void Moon: pull/grab reach multiplier (Magnetized Vacuum).")
                .defineInRange("voidGrabMultiplier", 1.5, 1.0, 10.0);
        FROST_SPAWNS = builder
                .comment("Creatures that appear during a Frost Moon.")
                .defineListAllowEmpty("frostSpawns", List.of("tensura:undine"),
                        () -> "tensura:undine", e -> e instanceof String);
        VOID_SPAWNS = builder
                .comment("Creatures that appear during a Void Moon.")
                .defineListAllowEmpty("voidSpawns", List.of("minecraft:enderman"),
                        () -> "minecraft:enderman", e -> e instanceof String);
        // Closes CelestialEvents.
        builder.pop();

        builder.comment("The Codex (Ctrl+L): the in-game wiki.").push("Codex");
        CODEX_ALLOW_FREE = builder
                .comment("Players may switch the Codex to free mode (everything readable, nothing unlocked).")
                .define("allowFreeMode", true);
        CODEX_DEFAULT_FREE = builder
                .comment("New players start in free mode instead of research mode.")
                .define("defaultFreeMode", false);
        CODEX_RESEARCH_AURA_FRACTION = builder
                .comment("Meditating on a sealed entry permanently costs this fraction of max aura.")
                .defineInRange("researchAuraFraction", 0.01, 0.0, 1.0);
        CODEX_RESEARCH_MIN_COST = builder
                .comment("Minimum max aura a meditation costs.")
                .defineInRange("researchMinCost", 100.0, 0.0, 1.0E12);
        // Same 0 to 1440 minute range as the awakening cooldown.
        CODEX_UNLOCK_MINUTES = builder
                .comment("Minutes of playtime before a player's Codex awakens (with its heartbeat sequence). 0 = open from the start.")
                .defineInRange("unlockMinutes", 5, 0, 24 * 60);
        builder.pop();

        builder.comment("Talents (Codex > Talents): permanent perks bought with talent points.").push("Talents");
        TALENTS_ENABLED = builder
                .comment("Talents give their effects. Off = every talent does nothing (levels are kept).")
                .define("enabled", true);
        TALENT_POINTS_PER_STAR = builder
                .comment("Talent points per star in the Constellation of Fate (advancements, evolutions, skills gained or mastered, first boss kills).")
                .defineInRange("pointsPerStar", 1, 0, 100);
        TALENT_EP_GROWTH = builder
                .comment("One talent point each time Max EP grows by this fraction over the last point (0.1 = every +10%).")
                .defineInRange("epGrowthPerPoint", 0.1, 0.0, 10.0);
        TALENT_XP_PER_POINT = builder
                .comment("One talent point per this much experience earned (0 = off).")
                .defineInRange("xpPerPoint", 1000, 0, 1000000);
        TALENT_RESET_COST = builder
                .comment("Resetting your talents costs this fraction of your Max EP.")
                .defineInRange("resetCost", 0.10, 0.0, 1.0);
        builder.pop();

        builder
                .comment("Modifiers (Codex > Modifiers): optional challenges a player takes on for a reward.",
                        "Only the taker is ever affected. The text shown in game describes the default numbers.")
                .push("Modifiers");
        // Only this key gates taking modifiers; the numeric keys below keep their values whichever
        // way it is set.
        MODIFIERS_ENABLED = builder
                .comment("Modifiers can be taken. Off = none can be taken (ones already taken keep working until dropped).")
                .define("enabled", true);
        MOD_DROP_COST = builder
                .comment("Dropping a modifier costs this fraction of Max EP.")
                .defineInRange("dropCost", 0.10, 0.0, 1.0);
        MOD_STRAIN_BONUS = builder
                .comment("Kill EP and Talent XP bonus per point of Strain (0.02 = +2%).")
                .defineInRange("strainBonus", 0.02, 0.0, 1.0);
        // The upper bound of 0.95 rather than 1.0 stops this key from removing all max health.
        MOD_GLASS_HEALTH = builder
                .comment("Glass Vessel: max health lost (0.5 = halved).")
                .defineInRange("glassVesselHealthLoss", 0.5, 0.0, 0.95);
        MOD_GLASS_DAMAGE = builder
                .comment("Glass Vessel: damage dealt multiplier.")
                .defineInRange("glassVesselDamage", 1.4, 1.0, 100.0);
        MOD_MARKED_TAKEN = builder
                .comment("Marked: damage taken from monsters multiplier.")
                .defineInRange("markedDamageTaken", 1.5, 1.0, 100.0);
        MOD_MARKED_EP = builder
                .comment("Marked: kill EP multiplier.")
                .defineInRange("markedKillEp", 1.10, 1.0, 100.0);
        MOD_DREAD_PER_DOUBLING = builder
                .comment("Dread Presence: extra damage taken for every time your Max EP doubles the attacker's.")
                .defineInRange("dreadPerDoubling", 0.25, 0.0, 10.0);
        MOD_DREAD_MAX = builder
                .comment("Dread Presence: cap on that extra damage (2.0 = +200%).")
                .defineInRange("dreadMax", 2.0, 0.0, 100.0);
        MOD_DREAD_EP = builder
                .comment("Dread Presence: kill EP multiplier against anything weaker than you.")
                .defineInRange("dreadKillEp", 1.2, 1.0, 100.0);
        MOD_WOUNDS_HEAL = builder
                .comment("Open Wounds: share of max health healed per kill.")
                .defineInRange("openWoundsKillHeal", 0.10, 0.0, 1.0);
        MOD_NIGHT_BONUS = builder
                .comment("Child of Night: damage, speed and magicule regeneration bonus at night.")
                .defineInRange("childOfNightBonus", 0.25, 0.0, 10.0);
        MOD_FAMINE_REGEN = builder
                .comment("Magicule Famine: aura and magicule regeneration lost (0.6 = 60% slower).")
                .defineInRange("famineRegenLoss", 0.6, 0.0, 1.0);
        MOD_FAMINE_EP = builder
                .comment("Magicule Famine: kill EP multiplier.")
                .defineInRange("famineKillEp", 1.3, 1.0, 100.0);
        MOD_FADING_GAIN = builder
                .comment("Fading Mastery: mastery gain multiplier.")
                .defineInRange("fadingMasteryGain", 1.5, 1.0, 100.0);
        MOD_FADING_LOSS = builder
                .comment("Fading Mastery: share of max mastery an unused skill loses per in-game hour.")
                .defineInRange("fadingMasteryLoss", 0.01, 0.0, 1.0);
        MOD_STARVING_DRAIN = builder
                .comment("Starving Soul: hunger drain multiplier.")
                .defineInRange("starvingHunger", 3.0, 1.0, 100.0);
        MOD_STARVING_MAGICULE = builder
                .comment("Starving Soul: share of max magicule restored per hunger point eaten.")
                .defineInRange("starvingMagicule", 0.03, 0.0, 1.0);
        MOD_LONE_STATS = builder
                .comment("Lone Sovereign: bonus to max health, attack, attack speed, armor, max aura and max magicule.")
                .defineInRange("loneSovereignStats", 0.20, 0.0, 100.0);
        MOD_LONE_POINTS = builder
                .comment("Lone Sovereign: extra talent points per star.")
                .defineInRange("loneSovereignPointsPerStar", 2, 0, 100);
        MOD_FRAGILE_LOSS = builder
                .comment("Fragile Existence: Max EP lost on death.")
                .defineInRange("fragileDeathLoss", 0.10, 0.0, 1.0);
        MOD_FRAGILE_GAIN = builder
                .comment("Fragile Existence: mastery gain and talent point income multiplier.")
                .defineInRange("fragileGain", 1.25, 1.0, 100.0);
        MOD_ECHO_LOSS = builder
                .comment("Echo of Ruin: Max EP left behind in the Echo on death.")
                .defineInRange("echoLoss", 0.15, 0.0, 1.0);
        MOD_ECHO_REWARD = builder
                .comment("Echo of Ruin: defeating the Echo returns its EP times this.")
                .defineInRange("echoReward", 1.25, 0.0, 100.0);
        MOD_ECHO_HEALTH = builder
                .comment("Echo of Ruin: the Echo's health, as a multiple of your max health.")
                .defineInRange("echoHealth", 2.0, 0.1, 1000.0);
        MOD_WANTED_DAYS = builder
                .comment("Wanted: in-game days between hunters.")
                .defineInRange("wantedDays", 3, 1, 1000);
        MOD_HUNTER_HEALTH = builder
                .comment("Wanted: the hunter's health, as a multiple of your max health.")
                .defineInRange("hunterHealth", 4.0, 0.1, 1000.0);
        MOD_HUNTER_ATTACK = builder
                .comment("Wanted: the hunter's attack, as a share of your max health.")
                .defineInRange("hunterAttack", 0.12, 0.0, 100.0);
        MOD_WANTED_EP = builder
                .comment("Wanted: share of Max EP gained for killing the hunter.")
                .defineInRange("wantedKillEp", 0.05, 0.0, 10.0);
        MOD_WANTED_SOULS = builder
                .comment("Wanted: souls gained for killing the hunter.")
                .defineInRange("wantedKillSouls", 10, 0, 100000);
        // Closes Modifiers.
        builder.pop();

        builder.comment("Subordinates (Codex > Subordinates) and the Dominion talents.").push("Subordinates");
        SUB_RALLY_SECONDS = builder
                .comment("Rally all: cooldown (seconds).")
                .defineInRange("rallyCooldownSeconds", 300, 0, 86400);
        SUB_RECALL_SECONDS = builder
                .comment("Recall: cooldown per subordinate (seconds).")
                .defineInRange("recallCooldownSeconds", 60, 0, 86400);
        SUB_LOCATE_SECONDS = builder
                .comment("Locate: how long it glows (seconds).")
                .defineInRange("locateSeconds", 30, 1, 3600);
        SUB_RESTORE_COST = builder
                .comment("Restore: cost as a share of your max magicule.")
                .defineInRange("restoreCost", 0.05, 0.0, 1.0);
        SUB_DEVOUR_FRACTION = builder
                .comment("Devour: share of the subordinate's Max EP you gain.")
                .defineInRange("devourFraction", 0.05, 0.0, 10.0);
        SUB_BOND_PER_LEVEL = builder
                .comment("Bond talent: max health and attack bonus for subordinates, per level.")
                .defineInRange("bondPerLevel", 0.04, 0.0, 10.0);
        // Its 0.10 upper bound is the tightest of this section, limiting ten levels to a combined
        // share of 1.0.
        SUB_SOUL_LINK_PER_LEVEL = builder
                .comment("Soul Link talent: share of a hit you take that goes to your strongest nearby subordinate, per level (10 levels).")
                .defineInRange("soulLinkPerLevel", 0.03, 0.0, 0.10);
        builder.pop();

        builder.comment("The Halo bosses. Health, attack and armor apply to newly spawned ones.").push("Halo");
        VESSEL_HEALTH = builder
                .comment("Halo Vessel: max health (above 1024 needs a mod like AttributeFix).")
                .defineInRange("vesselHealth", 12000.0, 1.0, 1.0e9);
        VESSEL_ATTACK = builder
                .comment("Halo Vessel: attack damage (Judgement Pulse hits for 2x, Judgement Ray for 3x).")
                .defineInRange("vesselAttack", 250.0, 0.0, 1.0e9);
        VESSEL_ARMOR = builder
                .comment("Halo Vessel: armor.")
                .defineInRange("vesselArmor", 25.0, 0.0, 1024.0);
        VESSEL_REGEN = builder
                .comment("Halo Vessel: health healed every tick.")
                .defineInRange("vesselRegenPerTick", 20.0, 0.0, 1.0e9);
        VESSEL_SOUL_BITE = builder
                .comment("Halo Vessel: share of the victim's current spiritual health each hit takes.")
                .defineInRange("vesselSoulBite", 0.05, 0.0, 1.0);
        // Java underscore literals keep the large bounds readable and do not change their values.
        VESSEL_XP = builder
                .comment("Halo Vessel: experience points dropped (15345 = 75 levels).")
                .defineInRange("vesselXp", 15345, 0, 10_000_000);
        VESSEL_PULSE_TICKS = builder
                .comment("Halo Vessel: shortest gap between Judgement Pulses (ticks; up to 40 more at random).")
                .defineInRange("vesselPulseTicks", 100, 10, 20 * 3600);
        VESSEL_RAY_TICKS = builder
                .comment("Halo Vessel: shortest gap between Judgement Rays (ticks; up to 80 more at random).")
                .defineInRange("vesselRayTicks", 200, 10, 20 * 3600);
        VESSEL_GRAND_TICKS = builder
                .comment("Halo Vessel: shortest gap between Grand Judgements (ticks; up to 100 more at random).")
                .defineInRange("vesselGrandTicks", 400, 10, 20 * 3600);
        SPIRIT_HEALTH = builder
                .comment("Halo Spirit: max health.")
                .defineInRange("spiritHealth", 60.0, 1.0, 1.0e9);
        SPIRIT_ATTACK = builder
                .comment("Halo Spirit: attack damage.")
                .defineInRange("spiritAttack", 4.0, 0.0, 1.0e9);
        SPIRIT_XP = builder
                .comment("Halo Spirit: experience points dropped.")
                .defineInRange("spiritXp", 10, 0, 100_000);
        // The lower bound of 1 keeps the "1 in N" roll from having zero possible outcomes.
        SPIRIT_SPAWN_ROLL = builder
                .comment("Halo Spirit: natural spawns that pass the other checks still only go ahead 1 in this many times.")
                .defineInRange("spiritSpawnRoll", 4, 1, 1000);
        CONCLAVE_SOULS = builder
                .comment("Ringed Conclave: souls to offer before the Halo Vessel is summoned.")
                .defineInRange("conclaveSouls", 1000, 1, 1_000_000);
        CONCLAVE_MIN_EP = builder
                .comment("Ringed Conclave: players with less Max EP than this are thrown away from it and can't use it (0 = anyone may).")
                .defineInRange("conclaveMinMaxEp", 500000.0, 0.0, 1.0e15);
        CONCLAVE_REPEL_RADIUS = builder
                .comment("Ringed Conclave: how close an unworthy player can get before being thrown (blocks).")
                .defineInRange("conclaveRepelRadius", 6.0, 1.0, 64.0);
        CONCLAVE_REPEL_FORCE = builder
                .comment("Ringed Conclave: how hard they are thrown. 2.5 = about 74 blocks out and 29 up; it scales both (they also get 8 seconds of Tensura's Burden).")
                .defineInRange("conclaveRepelForce", 2.5, 0.1, 20.0);
        // The last pop returns the builder to the root, so the spec is built with no section left
        // open.
        builder.pop();

        // Building happens once, after every handle is assigned, so SPEC and the handles describe
        // the same keys.
        SPEC = builder.build();
    }

}
