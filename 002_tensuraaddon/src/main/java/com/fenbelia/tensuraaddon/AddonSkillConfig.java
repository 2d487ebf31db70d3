/*
 * Declares every tunable value of the addon's skills as a NeoForge config handle and assembles
 * them into one ModConfigSpec. The static block drives a Builder through one TOML section per
 * skill. For each section it pushes a name, chains comment(...) onto define, defineInRange or
 * defineListAllowEmpty to create each handle with its key, default and bounds, then pops. All
 * sections sit inside one outer Skills section, and the block ends by calling build() into SPEC.
 * Because the handles are static final, Java requires each one to be assigned exactly once in that
 * block, so a new field without its definition stops compilation.
 */
package com.fenbelia.tensuraaddon;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Each field is a ModConfigSpec handle, not a stored number; the value is read through get(),
 * which NeoForge only allows after the config has loaded, so reading one during static setup or
 * early mod construction throws. Being static final, every handle is assigned once and shared by
 * all callers, and get() reflects the current loaded value, so holding the result in a long-lived
 * field can miss a later reload.
 *
 * Holds one static config handle per tunable skill value, all defined in file order in a single
 * static block. This class only declares and bounds the values; it does not read or apply them.
 */
public class AddonSkillConfig {

    // ==================== Evil Majin ====================

    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_CANDY_EP_RETAINED;
    /**
     * A BooleanValue comes from define(key, default) and has no range. This candy flag defaults to
     * false, so players inside the candy AOE are left alone until a config file sets
     * candyAllowPlayers to true.
     */
    public static final ModConfigSpec.BooleanValue EVIL_MAJIN_CANDY_ALLOW_PLAYERS;
    public static final ModConfigSpec.IntValue EVIL_MAJIN_CANDY_COOLDOWN_SECONDS;
    /**
     * Handles ending in _M hold the mastered form of the value just above them, under a key ending
     * in Mastered. The two are separate file entries, each checked against its own bounds. Nothing
     * in the spec makes the mastered cooldown the smaller one; the defaults simply happen to be 20
     * and 5 seconds.
     */
    public static final ModConfigSpec.IntValue EVIL_MAJIN_CANDY_COOLDOWN_SECONDS_M;

    /**
     * The three Hunger tuning handles are doubles while its two cooldowns are ints. The literal
     * types decide which defineInRange overload is used: a default of 20 with int bounds yields an
     * IntValue, and 20.0 with double bounds yields a DoubleValue. The result must match the
     * declared field type or the assignment does not compile.
     */
    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_HUNGER_DAMAGE;
    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_HUNGER_RANGE;
    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_HUNGER_SIZE;
    public static final ModConfigSpec.IntValue EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS_M;
    /**
     * This flag is declared in the middle of its group but assigned first in the evil_majin
     * section. Where a static final is declared has no effect on when it is set, because the
     * static block is the only place any handle gets its value.
     */
    public static final ModConfigSpec.BooleanValue EVIL_MAJIN_ENABLED;
    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_REFLECT_SPEED_MULT;
    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_REFLECT_DAMAGE_MULT;

    // ==================== Dragon Slayer ====================

    public static final ModConfigSpec.BooleanValue DRAGON_SLAYER_ENABLED;
    /**
     * At the default 20.0 per Dragon Essence, five essences add 100 max HP. By its description the
     * bonus has no cap and is reset on death; the key's upper bound limits each essence to 1000.0.
     */
    public static final ModConfigSpec.DoubleValue DRAGON_SLAYER_ESSENCE_MAX_HP_PER;
    public static final ModConfigSpec.DoubleValue DRAGON_SLAYER_INFUSION_EP_GAIN;
    /**
     * This mastered handle ends in _MASTERED where most others use _M. Only the key string passed
     * to defineInRange, here infusionEpGainMastered, decides where the value sits in the TOML
     * file. The Java name can therefore change freely, while renaming the key moves the entry and
     * leaves any saved value behind.
     */
    public static final ModConfigSpec.DoubleValue DRAGON_SLAYER_INFUSION_EP_GAIN_MASTERED;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS_M;
    /**
     * Effect amplifiers count from zero, so the stored number is one below the level shown: 9
     * gives Strength X and the mastered 14 gives Strength XV. The bound of 0 to 127 therefore
     * spans levels 1 through 128.
     */
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_AMPLIFIER;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_AMPLIFIER_M;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_DURATION_SECONDS_M;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS_M;

    // ==================== Slayer of Dragons ====================

    public static final ModConfigSpec.BooleanValue SLAYER_OF_DRAGONS_ENABLED;
    /**
     * At the default 30.0, ten Dragon Essences or pieces of dragon flesh eaten while toggled on
     * add 300 max HP. The same ten add 200 under Dragon Slayer's default of 20.0.
     */
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_ESSENCE_MAX_HP_PER;
    /**
     * By its description the kill bonus is split 50/50 between MAX_AURA and MAX_MAGICULE, so the
     * default 50,000 becomes 25,000 on each pool per dragon kill. The bound allows up to 1e9, one
     * billion, per kill.
     */
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_KILL_EP_BONUS;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_KILL_ARMOR_BONUS;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_INFUSION_EP_GAIN;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_INFUSION_EP_GAIN_MASTERED;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_INFUSION_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_RAGE_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_RAGE_COOLDOWN_SECONDS;
    /**
     * Draconic Rage uses three separate amplifiers, all zero-based: the defaults 19, 4 and 2 give
     * Strength XX, Strengthen V and Resistance III. With the described +6 attack damage per
     * Strengthen level, level V adds 30.
     */
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_RAGE_STRENGTH_AMP;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_RAGE_STRENGTHEN_AMP;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_RAGE_RESISTANCE_AMP;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_ROAR_COOLDOWN_SECONDS;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_ROAR_DAMAGE;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_ROAR_DAMAGE_MASTERED;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_ROAR_SIZE_MULT;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_ROAR_LENGTH_MULT;

    // ==================== Imprisoned Jester ====================

    public static final ModConfigSpec.BooleanValue IMPRISONED_JESTER_ENABLED;

    /**
     * Unlike the _M pairs elsewhere, mastery here is stored as an amount added to the base. The
     * mastered total is the sum of the two keys, so raising physicalBonus raises both the
     * unmastered and the mastered figure.
     */
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_PHYSICAL_BONUS;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_PHYSICAL_BONUS_MASTERED_ADD;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_MAGIC_BONUS;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CRIT_CHANCE;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CRIT_CHANCE_MASTERED_ADD;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_REFLECT_FRACTION;

    /**
     * Cap and factor form a pair: EP is limited to the cap, then multiplied by the factor. At the
     * defaults, a caster with 4,000,000 EP yields 4,000. Anyone at or above 10,000,000 yields the
     * same 10,000, since EP past the cap is ignored.
     */
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CHAOS_EP_CAP;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CHAOS_EP_FACTOR;
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_CHAOS_COOLDOWN_SECONDS;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_EXPLODE_HP_THRESHOLD;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_EXPLODE_RADIUS;
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_EXPLODE_COOLDOWN_SECONDS;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CHAOS_FIRE_DAMAGE;
    /**
     * This interval is counted in ticks, not seconds. The default 10 is half a second at 20 ticks
     * per second, so with chaosFireDamage at 1.0 a creature standing in the fire takes 2.0 Soul-HP
     * per second. The lower bound of 1 keeps the interval positive.
     */
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_CHAOS_FIRE_TICK_INTERVAL;
    /**
     * The default of 300 ticks is 15 seconds of burning per block. The upper bound of 72,000 ticks
     * is one hour.
     */
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_CHAOS_FIRE_BURNOUT_TICKS;

    // ==================== Unbound Jester ====================

    public static final ModConfigSpec.BooleanValue UNBOUND_JESTER_ENABLED;

    /**
     * By its description this counts spirit damage over the player's lifetime; the default
     * threshold is one million. Set to 0.0, the damage condition is met from the start.
     */
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_GATE_DAMAGE;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PHYSICAL_BONUS;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_MAGIC_BONUS;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_CRIT_CHANCE;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_CRIT_DAMAGE;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_REFLECT_FRACTION;

    /**
     * Chaos Theater has its own cap and factor rather than reusing the Chaos Spades pair. At the
     * defaults the largest product is 1e7 × 0.00015 = 1,500. Its cap may go as low as 0.0, while
     * the Chaos Spades cap stops at 1.0.
     */
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_RADIUS;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_EP_CAP;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_EP_FACTOR;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_AURA_FRACTION;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS_M;

    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_CURTAIN_RADIUS;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_CURTAIN_COOLDOWN_SECONDS;

    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PUNISH_RANGE;
    /**
     * This is a ratio of caster EP to target EP. With the default 1.5, a target holding 200,000 EP
     * needs a caster above 300,000 before Sentence applies. The lower bound of 1.0 means the
     * caster never needs less EP than the target.
     */
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PUNISH_EP_RATIO;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_PUNISH_DURATION_SECONDS;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PUNISH_HP_FRACTION;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PUNISH_EP_ABSORB;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS_M;

    // ==================== Blood Sovereign ====================

    public static final ModConfigSpec.BooleanValue BLOOD_SOVEREIGN_ENABLED;

    // ==================== All-Seeing Truth ====================

    public static final ModConfigSpec.BooleanValue ALL_SEEING_TRUTH_ENABLED;
    /**
     * The value is a bonus on top of the base rate. 0.0 leaves mastery gain unchanged, and the
     * upper bound of 100.0 allows up to 101 times the base rate.
     */
    public static final ModConfigSpec.DoubleValue  ALL_SEEING_TRUTH_PASSIVE_BONUS;
    public static final ModConfigSpec.IntValue     ALL_SEEING_TRUTH_UNIQUE_COPY_COOLDOWN;

    // ==================== Ruler of Death ====================

    public static final ModConfigSpec.BooleanValue RULER_OF_DEATH_ENABLED;

    // ==================== God of Fortune ====================

    public static final ModConfigSpec.BooleanValue GOD_OF_FORTUNE_ENABLED;

    // ==================== Ruler of Death props ====================

    public static final ModConfigSpec.DoubleValue  ROD_DAMAGE_BONUS;
    /**
     * The ROD_ handles all live in the rulerOfDeath section, the same section that holds
     * RULER_OF_DEATH_ENABLED, even though the fields are declared in their own group. The prefix
     * is only the Java name; the keys decide the file layout.
     */
    public static final ModConfigSpec.DoubleValue  ROD_GRIP_RADIUS;
    public static final ModConfigSpec.DoubleValue  ROD_GRIP_PERCENT;
    public static final ModConfigSpec.DoubleValue  ROD_DOMAIN_RADIUS;
    public static final ModConfigSpec.DoubleValue  ROD_DOMAIN_PERCENT;
    public static final ModConfigSpec.DoubleValue  ROD_SLASH_RANGE;
    public static final ModConfigSpec.DoubleValue  ROD_SLASH_PERCENT;
    public static final ModConfigSpec.IntValue     ROD_DOMAIN_SECONDS;
    public static final ModConfigSpec.IntValue     ROD_DOMAIN_COOLDOWN;
    public static final ModConfigSpec.IntValue     ROD_REVERSE_COOLDOWN;
    public static final ModConfigSpec.IntValue     ROD_REVERSE_COOLDOWN_M;
    public static final ModConfigSpec.IntValue     ROD_SLASH_COOLDOWN;
    public static final ModConfigSpec.IntValue     ROD_SLASH_COOLDOWN_M;

    // ==================== God of Fortune props ====================

    public static final ModConfigSpec.DoubleValue GOF_MASTERY_BONUS;
    /**
     * This is the only fraction here whose lower bound is above zero: at 0.01 or more, the cap can
     * never be zero. At the default 0.20, a player with 40 max HP loses at most 8 from any single
     * hit while the toggle is on.
     */
    public static final ModConfigSpec.DoubleValue GOF_DAMAGE_CAP;
    public static final ModConfigSpec.DoubleValue GOF_ROLL_RANGE;
    public static final ModConfigSpec.DoubleValue GOF_ROLL_INSTAKILL;
    /**
     * Each Lucky Break multiplier is range-checked on its own against 0.0 to 100.0. Nothing in the
     * spec relates the two, so keeping luckyMinMultiplier at or below luckyMaxMultiplier is left
     * to whoever edits the file.
     */
    public static final ModConfigSpec.DoubleValue GOF_LUCKY_MIN;
    public static final ModConfigSpec.DoubleValue GOF_LUCKY_MAX;
    public static final ModConfigSpec.DoubleValue GOF_DUPE_OFFHAND;
    public static final ModConfigSpec.DoubleValue GOF_DUPE_OFFHAND_M;
    /**
     * God of Fortune's timers come in unmastered and _M pairs. The exception is the Lucky Break
     * duration, which has a single value for both states.
     */
    public static final ModConfigSpec.IntValue    GOF_ROLL_COOLDOWN;
    public static final ModConfigSpec.IntValue    GOF_ROLL_COOLDOWN_M;
    public static final ModConfigSpec.IntValue    GOF_LUCKY_SECONDS;
    public static final ModConfigSpec.IntValue    GOF_LUCKY_COOLDOWN;
    public static final ModConfigSpec.IntValue    GOF_LUCKY_COOLDOWN_M;
    public static final ModConfigSpec.IntValue    GOF_JACKPOT_COOLDOWN;
    public static final ModConfigSpec.IntValue    GOF_JACKPOT_COOLDOWN_M;
    public static final ModConfigSpec.IntValue    GOF_DUPE_COOLDOWN;
    public static final ModConfigSpec.IntValue    GOF_DUPE_COOLDOWN_M;

    // ==================== Blood Sovereign props ====================

    public static final ModConfigSpec.DoubleValue BS_LIFESTEAL;
    /**
     * The BS_ handles share the bloodSovereign section with BLOOD_SOVEREIGN_ENABLED. This section
     * name is camelCase, as are allSeeingTruth, rulerOfDeath and godOfFortune, while most earlier
     * sections use snake_case. A section name is part of every key path under it, so it must stay
     * exactly as written for saved files to keep loading.
     */
    public static final ModConfigSpec.DoubleValue BS_DOMAIN_RADIUS;
    public static final ModConfigSpec.DoubleValue BS_DOMAIN_PERCENT;
    public static final ModConfigSpec.DoubleValue BS_DOMAIN_HEAL;
    public static final ModConfigSpec.DoubleValue BS_JUDGEMENT_RADIUS;
    public static final ModConfigSpec.DoubleValue BS_JUDGEMENT_PERCENT;
    public static final ModConfigSpec.IntValue    BS_BLEED_LEVEL;
    public static final ModConfigSpec.IntValue    BS_BLEED_SECONDS;
    public static final ModConfigSpec.IntValue    BS_DOMAIN_COOLDOWN;
    public static final ModConfigSpec.IntValue    BS_DOMAIN_COOLDOWN_M;
    public static final ModConfigSpec.IntValue    BS_ASCENSION_SECONDS;
    public static final ModConfigSpec.IntValue    BS_ASCENSION_COOLDOWN;
    public static final ModConfigSpec.IntValue    BS_ASCENSION_COOLDOWN_M;
    public static final ModConfigSpec.IntValue    BS_JUDGEMENT_COOLDOWN;
    public static final ModConfigSpec.IntValue    BS_JUDGEMENT_COOLDOWN_M;

    // ==================== All-Seeing Truth props ====================

    public static final ModConfigSpec.DoubleValue AST_DODGE_CHANCE;
    public static final ModConfigSpec.DoubleValue AST_RANGE;
    public static final ModConfigSpec.DoubleValue AST_RAY_PERCENT;
    public static final ModConfigSpec.IntValue    AST_ANALYSIS_COOLDOWN;
    public static final ModConfigSpec.IntValue    AST_TIME_SECONDS;
    public static final ModConfigSpec.IntValue    AST_TIME_COOLDOWN;
    public static final ModConfigSpec.IntValue    AST_TIME_COOLDOWN_M;
    public static final ModConfigSpec.IntValue    AST_RAY_COOLDOWN;
    public static final ModConfigSpec.IntValue    AST_RAY_COOLDOWN_M;
    public static final ModConfigSpec.IntValue    AST_COPY_COOLDOWN;
    public static final ModConfigSpec.IntValue    AST_COPY_COOLDOWN_M;

    // ==================== KOC ====================

    public static final ModConfigSpec.DoubleValue KOC_DAMAGE_MULTIPLIER;
    /**
     * Despite the field name, this value multiplies costs and is written to the file as
     * masteredCostMultiplier. At 0.7, the Malevolent Shrine cost of 0.25 of max magicule becomes
     * 0.175 once mastered. The bound of 0.0 to 1.0 means mastery can only lower a cost or leave it
     * unchanged.
     */
    public static final ModConfigSpec.DoubleValue KOC_MASTERY_COST_DISCOUNT;
    public static final ModConfigSpec.DoubleValue KOC_SHRINE_AURA_COST;
    public static final ModConfigSpec.DoubleValue KOC_SHRINE_RADIUS;
    public static final ModConfigSpec.DoubleValue KOC_SHRINE_RADIUS_M;
    /**
     * Dismantle, Cleave, Fuga and Shrine each get an unmastered and a mastered cooldown. Every
     * default halves on mastery: 6 to 3, 10 to 5, 20 to 10 and 120 to 60 seconds. The spec does
     * not require that ratio.
     */
    public static final ModConfigSpec.IntValue    KOC_CD_DISMANTLE;
    public static final ModConfigSpec.IntValue    KOC_CD_DISMANTLE_M;
    public static final ModConfigSpec.IntValue    KOC_CD_CLEAVE;
    public static final ModConfigSpec.IntValue    KOC_CD_CLEAVE_M;
    public static final ModConfigSpec.IntValue    KOC_CD_FUGA;
    public static final ModConfigSpec.IntValue    KOC_CD_FUGA_M;
    public static final ModConfigSpec.IntValue    KOC_CD_SHRINE;
    public static final ModConfigSpec.IntValue    KOC_CD_SHRINE_M;
    public static final ModConfigSpec.IntValue    KOC_SHRINE_SECONDS;
    public static final ModConfigSpec.IntValue    KOC_SHRINE_SECONDS_M;
    /**
     * The KOC_ and KING_OF_CURSES_ handles are all defined inside the single king_of_curses
     * section. Their key strings, not the Java prefixes, keep them apart in the file.
     */
    public static final ModConfigSpec.BooleanValue KING_OF_CURSES_ENABLED;
    public static final ModConfigSpec.DoubleValue KING_OF_CURSES_MELEE_BONUS;
    public static final ModConfigSpec.DoubleValue KING_OF_CURSES_AURA_DRAIN_PER_SEC;
    public static final ModConfigSpec.DoubleValue KING_OF_CURSES_COST_DISMANTLE;
    public static final ModConfigSpec.DoubleValue KING_OF_CURSES_COST_CLEAVE;
    public static final ModConfigSpec.DoubleValue KING_OF_CURSES_COST_FUGA;
    public static final ModConfigSpec.DoubleValue KING_OF_CURSES_COST_SHRINE;

    // ==================== Halo Skills ====================

    public static final ModConfigSpec.BooleanValue HALO_SKILLS_ENABLED;
    /**
     * One statement declares three handles, but each is still assigned on its own in the
     * haloSkills section. Across the nine doubles, damage and cost bounds start at 0.0 and range
     * bounds start at 1.0.
     */
    public static final ModConfigSpec.DoubleValue  PULSE_DAMAGE, PULSE_MP, PULSE_RANGE;
    public static final ModConfigSpec.DoubleValue  RAY_DAMAGE, RAY_MP, RAY_RANGE;
    public static final ModConfigSpec.DoubleValue  LIGHT_BEAM_DAMAGE, LIGHT_BEAM_MP, LIGHT_BEAM_RANGE;
    public static final ModConfigSpec.IntValue     PULSE_COOLDOWN;
    public static final ModConfigSpec.IntValue     RAY_COOLDOWN;
    public static final ModConfigSpec.IntValue     LIGHT_BEAM_COOLDOWN;

    /**
     * Receives the spec returned by build() as the static block's last step. Until this spec is
     * registered with the mod and its file loaded, none of the handles can answer get().
     */
    public static final ModConfigSpec SPEC;

    // Sharpened Claws
    public static final ModConfigSpec.BooleanValue SHARPENED_CLAWS_ENABLED;
    /**
     * Sharpened Claws has one damage value per mastery state. The mastered default of 15.0 is 1.5
     * times the unmastered 10.0, and both are capped at 1000.0.
     */
    public static final ModConfigSpec.DoubleValue SHARPENED_CLAWS_DAMAGE;
    public static final ModConfigSpec.DoubleValue SHARPENED_CLAWS_DAMAGE_MASTERED;
    // Angel Wings
    public static final ModConfigSpec.BooleanValue ANGEL_WINGS_ENABLED;
    /**
     * Angel Wings has no mastered duration or cooldown. The duration's lower bound of 1 second
     * prevents a zero-length effect, while the cooldown may be set to 0.
     */
    public static final ModConfigSpec.IntValue ANGEL_WINGS_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue ANGEL_WINGS_COOLDOWN_SECONDS;

    // Blood Frenzy
    public static final ModConfigSpec.BooleanValue BLOOD_FRENZY_ENABLED;
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_ATTACK_DAMAGE_BONUS;
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_ATTACK_DAMAGE_BONUS_M;
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_ATTACK_SPEED_BONUS;
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_ATTACK_SPEED_BONUS_M;
    /**
     * These drain fractions are per tick. At 20 ticks per second, the default 0.003 drains 0.06 of
     * max aura each second, emptying a full pool in about 16.7 seconds. The mastered 0.0015
     * stretches that to about 33.3 seconds.
     */
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_AURA_DRAIN_FRACTION;
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_AURA_DRAIN_FRACTION_M;
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_AURA_RESTORE_ON_KILL;
    public static final ModConfigSpec.DoubleValue BLOOD_FRENZY_AURA_RESTORE_ON_KILL_M;

    // Intimidating Roar
    public static final ModConfigSpec.BooleanValue INTIMIDATING_ROAR_ENABLED;
    /**
     * The radius is a double from 0.0 to 64.0 blocks; at 0.0 the roar reaches no one.
     */
    public static final ModConfigSpec.DoubleValue INTIMIDATING_ROAR_RADIUS;
    public static final ModConfigSpec.IntValue INTIMIDATING_ROAR_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue INTIMIDATING_ROAR_DURATION_SECONDS_M;
    public static final ModConfigSpec.IntValue INTIMIDATING_ROAR_COOLDOWN_SECONDS;

    // Toxic Skin
    public static final ModConfigSpec.BooleanValue TOXIC_SKIN_ENABLED;
    public static final ModConfigSpec.IntValue TOXIC_SKIN_POISON_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue TOXIC_SKIN_POISON_DURATION_SECONDS_M;

    // Energy Charge
    public static final ModConfigSpec.BooleanValue ENERGY_CHARGE_ENABLED;
    public static final ModConfigSpec.DoubleValue ENERGY_CHARGE_AURA_PER_SEC;
    public static final ModConfigSpec.DoubleValue ENERGY_CHARGE_AURA_PER_SEC_M;
    public static final ModConfigSpec.DoubleValue ENERGY_CHARGE_MAGICULE_COST_PER_SEC;
    public static final ModConfigSpec.IntValue ENERGY_CHARGE_SLOWNESS_AMPLIFIER;
    /**
     * Channeling stops at this many seconds, so one full charge is bounded by the per-second rates
     * times this value. At the defaults, 0.05 × 5 restores a quarter of max aura and 0.03 × 5
     * spends 15% of max magicule. Mastered, 0.07 × 5 restores 35%.
     */
    public static final ModConfigSpec.IntValue ENERGY_CHARGE_MAX_HELD_SECONDS;
    public static final ModConfigSpec.IntValue ENERGY_CHARGE_COOLDOWN_SECONDS;

    // Maximum Charge
    public static final ModConfigSpec.BooleanValue MAXIMUM_CHARGE_ENABLED;
    public static final ModConfigSpec.DoubleValue MAXIMUM_CHARGE_AURA_PER_SEC;
    public static final ModConfigSpec.DoubleValue MAXIMUM_CHARGE_AURA_PER_SEC_M;
    public static final ModConfigSpec.DoubleValue MAXIMUM_CHARGE_MAGICULE_COST_PER_SEC;
    public static final ModConfigSpec.IntValue MAXIMUM_CHARGE_SLOWNESS_AMPLIFIER;
    public static final ModConfigSpec.IntValue MAXIMUM_CHARGE_MAX_HELD_SECONDS;
    public static final ModConfigSpec.IntValue MAXIMUM_CHARGE_COOLDOWN_SECONDS;

    // Magicule Attunement / Resonance / Dominion
    public static final ModConfigSpec.BooleanValue MAGICULE_ATTUNEMENT_ENABLED;
    /**
     * The three magicule regen skills share one shape: enabled, bonus and bonusMastered. Their
     * defaults rise from 0.05/0.10 through 0.10/0.20 to 0.25/0.50. All three reuse the same key
     * names, which works because each lives in its own section.
     */
    public static final ModConfigSpec.DoubleValue MAGICULE_ATTUNEMENT_BONUS;
    public static final ModConfigSpec.DoubleValue MAGICULE_ATTUNEMENT_BONUS_M;
    public static final ModConfigSpec.BooleanValue MAGICULE_RESONANCE_ENABLED;
    public static final ModConfigSpec.DoubleValue MAGICULE_RESONANCE_BONUS;
    public static final ModConfigSpec.DoubleValue MAGICULE_RESONANCE_BONUS_M;
    public static final ModConfigSpec.BooleanValue MAGICULE_DOMINION_ENABLED;
    public static final ModConfigSpec.DoubleValue MAGICULE_DOMINION_BONUS;
    public static final ModConfigSpec.DoubleValue MAGICULE_DOMINION_BONUS_M;

    // Blood Manipulation
    public static final ModConfigSpec.BooleanValue BLOOD_MANIPULATION_ENABLED;
    public static final ModConfigSpec.DoubleValue BLOOD_MANIPULATION_BONUS;
    public static final ModConfigSpec.DoubleValue BLOOD_MANIPULATION_BONUS_M;

    // Blood Domination
    public static final ModConfigSpec.BooleanValue BLOOD_DOMINATION_ENABLED;
    public static final ModConfigSpec.DoubleValue BLOOD_DOMINATION_BONUS;
    public static final ModConfigSpec.DoubleValue BLOOD_DOMINATION_BONUS_M;

    // Prickly Hands
    public static final ModConfigSpec.BooleanValue PRICKLY_HANDS_ENABLED;
    /**
     * Bleeding tier counts from 1 in this section, with bounds of 1 to 10. The description puts
     * tier 1 at 0.5 damage per second.
     */
    public static final ModConfigSpec.IntValue PRICKLY_HANDS_TIER;
    public static final ModConfigSpec.IntValue PRICKLY_HANDS_TIER_M;
    public static final ModConfigSpec.IntValue PRICKLY_HANDS_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue PRICKLY_HANDS_DURATION_SECONDS_M;

    // Blood Blade
    public static final ModConfigSpec.BooleanValue BLOOD_BLADE_ENABLED;
    public static final ModConfigSpec.DoubleValue BLOOD_BLADE_DAMAGE;
    public static final ModConfigSpec.DoubleValue BLOOD_BLADE_HEALTH_COST;
    public static final ModConfigSpec.DoubleValue BLOOD_BLADE_SPEED;

    // Blood Elemental
    public static final ModConfigSpec.IntValue BLOOD_ELEMENTAL_SPAWN_ROLL;

    // Blood Wisp
    public static final ModConfigSpec.IntValue BLOOD_WISP_SPAWN_ROLL;

    // Magicule Nourishment
    public static final ModConfigSpec.BooleanValue MAGICULE_NOURISHMENT_ENABLED;
    /**
     * This is a fraction of max magicule per cast. The default 0.15 spends 1,500 from a 10,000
     * pool, and the mastered 0.075 halves that to 750.
     */
    public static final ModConfigSpec.DoubleValue MAGICULE_NOURISHMENT_COST_FRACTION;
    public static final ModConfigSpec.DoubleValue MAGICULE_NOURISHMENT_COST_FRACTION_M;
    public static final ModConfigSpec.IntValue MAGICULE_NOURISHMENT_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue MAGICULE_NOURISHMENT_COOLDOWN_SECONDS_M;

    // Magnetized Vacuum
    public static final ModConfigSpec.BooleanValue MAGNETIZED_VACUUM_ENABLED;
    public static final ModConfigSpec.IntValue MAGNETIZED_VACUUM_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue MAGNETIZED_VACUUM_DURATION_SECONDS_M;
    public static final ModConfigSpec.DoubleValue MAGNETIZED_VACUUM_RADIUS;
    public static final ModConfigSpec.DoubleValue MAGNETIZED_VACUUM_RADIUS_M;
    public static final ModConfigSpec.DoubleValue MAGNETIZED_VACUUM_COST;
    public static final ModConfigSpec.DoubleValue MAGNETIZED_VACUUM_COST_M;
    public static final ModConfigSpec.IntValue MAGNETIZED_VACUUM_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue MAGNETIZED_VACUUM_COOLDOWN_SECONDS_M;

    // Great Mage
    public static final ModConfigSpec.BooleanValue GREAT_MAGE_ENABLED;
    public static final ModConfigSpec.DoubleValue GREAT_MAGE_PASSIVE_BONUS;
    /**
     * This sets the seconds between free mastery points while toggled on. The default 60 gives one
     * point a minute, or 60 an hour, and 0 turns it off by its description.
     */
    public static final ModConfigSpec.IntValue GREAT_MAGE_TOGGLE_MASTERY_SECONDS;
    public static final ModConfigSpec.IntValue GREAT_MAGE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue GREAT_MAGE_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.IntValue GREAT_MAGE_TOME_XP_COST;
    public static final ModConfigSpec.IntValue GREAT_MAGE_CHANT_XP_COST;
    public static final ModConfigSpec.IntValue GREAT_MAGE_CHANT_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue GREAT_MAGE_CHANT_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.IntValue GREAT_MAGE_TOME_COOLDOWN_SECONDS;

    // Timeless Mage
    public static final ModConfigSpec.BooleanValue TIMELESS_MAGE_ENABLED;
    public static final ModConfigSpec.DoubleValue TIMELESS_MAGE_PASSIVE_BONUS;
    public static final ModConfigSpec.IntValue TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS_M;
    /**
     * By its description, this fraction of the target's max HP lands every half second. The
     * default 0.10 is therefore 20% of max HP per second, or five seconds from full to zero if the
     * target does not heal.
     */
    public static final ModConfigSpec.DoubleValue TIMELESS_MAGE_ZOLTRAAK_HP_FRACTION;
    public static final ModConfigSpec.DoubleValue TIMELESS_MAGE_ZOLTRAAK_INSTAKILL_RATIO;
    public static final ModConfigSpec.IntValue TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS_M;

    // Eye Of Mind
    public static final ModConfigSpec.BooleanValue EYE_OF_MIND_ENABLED;
    public static final ModConfigSpec.DoubleValue EYE_OF_MIND_PASSIVE_BONUS;
    public static final ModConfigSpec.DoubleValue EYE_OF_MIND_RAY_MAGICULE_PER_SEC;
    /**
     * These are chances from 0 to 1. At the defaults, about one analysis in four copies a skill
     * unmastered, and one in two mastered. The separate success and fail cooldowns decide the wait
     * after each outcome.
     */
    public static final ModConfigSpec.DoubleValue EYE_OF_MIND_COPY_CHANCE;
    public static final ModConfigSpec.DoubleValue EYE_OF_MIND_COPY_CHANCE_M;
    public static final ModConfigSpec.IntValue EYE_OF_MIND_ANALYSIS_COOLDOWN;
    public static final ModConfigSpec.IntValue EYE_OF_MIND_ANALYSIS_FAIL_COOLDOWN;
    public static final ModConfigSpec.IntValue EYE_OF_MIND_GAZE_SECONDS;
    public static final ModConfigSpec.IntValue EYE_OF_MIND_GAZE_COOLDOWN;

    // Sealer
    public static final ModConfigSpec.BooleanValue SEALER_ENABLED;
    public static final ModConfigSpec.DoubleValue SEALER_PASSIVE_SPIRIT_HP;
    public static final ModConfigSpec.DoubleValue SEALER_SEAL_RANGE;
    /**
     * Ratio bounds start at 1.0 throughout this class, so a caster never needs less EP than the
     * target. With the default 1.5, sealing a 100,000 EP target takes 150,000 EP.
     */
    public static final ModConfigSpec.DoubleValue SEALER_SEAL_EP_THRESHOLD;
    public static final ModConfigSpec.IntValue SEALER_SEAL_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue SEALER_SEAL_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.DoubleValue SEALER_SUPPRESS_FRACTION;
    public static final ModConfigSpec.IntValue SEALER_SUPPRESS_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue SEALER_SUPPRESS_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.DoubleValue SEALER_STRENGTH_PER_STACK;
    public static final ModConfigSpec.DoubleValue SEALER_STRENGTH_PER_STACK_M;
    public static final ModConfigSpec.DoubleValue SEALER_STRENGTH_CAP;
    public static final ModConfigSpec.DoubleValue SEALER_STRENGTH_CAP_M;
    public static final ModConfigSpec.IntValue SEALER_STRENGTH_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue SEALER_STRENGTH_COOLDOWN_SECONDS_M;

    // One Who Seals
    public static final ModConfigSpec.BooleanValue ONE_WHO_SEALS_ENABLED;
    /**
     * At 0.5 Max Spiritual HP per kill and a cap of 20,000, the bonus stops growing after 40,000
     * kills.
     */
    public static final ModConfigSpec.DoubleValue ONE_WHO_SEALS_KILL_BONUS_PER_KILL;
    public static final ModConfigSpec.DoubleValue ONE_WHO_SEALS_KILL_BONUS_CAP;
    public static final ModConfigSpec.DoubleValue ONE_WHO_SEALS_RANGE;
    public static final ModConfigSpec.IntValue ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.DoubleValue ONE_WHO_SEALS_SUPPRESS_FRACTION;
    public static final ModConfigSpec.DoubleValue ONE_WHO_SEALS_SUPPRESS_FRACTION_M;
    public static final ModConfigSpec.IntValue ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.IntValue ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.DoubleValue ONE_WHO_SEALS_ENOUGH_EP_RATIO;
    /**
     * Enough is Enough has two ratios, chosen by the target skill's tier: 2.0 for ordinary skills
     * and 3.0 for UNIQUE by default. Against a 100,000 EP target, the caster needs 200,000 or
     * 300,000 respectively.
     */
    public static final ModConfigSpec.DoubleValue ONE_WHO_SEALS_ENOUGH_EP_RATIO_UNIQUE;

    // Bubble Majin
    public static final ModConfigSpec.BooleanValue BUBBLE_MAJIN_ENABLED;
    public static final ModConfigSpec.DoubleValue BUBBLE_MAJIN_REFLECT_SPEED_MULT;
    public static final ModConfigSpec.DoubleValue BUBBLE_MAJIN_REFLECT_DAMAGE_MULT;
    public static final ModConfigSpec.DoubleValue BUBBLE_MAJIN_CANDY_RANGE;
    /**
     * The Candy Beam threshold compares caster EP to target EP, with a default of 2.0. Combined
     * with candyEpRetained at 0.10, a 50,000 EP target needs a 100,000 EP caster and leaves 5,000
     * EP in the candy.
     */
    public static final ModConfigSpec.DoubleValue BUBBLE_MAJIN_CANDY_EP_THRESHOLD;
    public static final ModConfigSpec.DoubleValue BUBBLE_MAJIN_CANDY_EP_RETAINED;
    public static final ModConfigSpec.BooleanValue BUBBLE_MAJIN_CANDY_ALLOW_PLAYERS;
    public static final ModConfigSpec.IntValue BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.DoubleValue BUBBLE_MAJIN_REGEN_AURA_COST;
    public static final ModConfigSpec.IntValue BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS_M;

    // Punishing Bird
    public static final ModConfigSpec.BooleanValue PUNISHING_BIRD_ENABLED;
    /**
     * Each bird's pool flag is a separate boolean stored under the key reincarnationPool next to
     * its enabled flag. The spec does not tie the two together, so each can be switched
     * independently in the file.
     */
    public static final ModConfigSpec.BooleanValue PUNISHING_BIRD_POOL;
    public static final ModConfigSpec.DoubleValue PUNISHING_BIRD_REFLECT;
    public static final ModConfigSpec.DoubleValue PUNISHING_BIRD_REFLECT_M;
    public static final ModConfigSpec.DoubleValue PUNISHING_BIRD_PECK_DAMAGE;
    public static final ModConfigSpec.DoubleValue PUNISHING_BIRD_PECK_DAMAGE_M;
    public static final ModConfigSpec.DoubleValue PUNISHING_BIRD_PECK_RANGE;
    public static final ModConfigSpec.IntValue PUNISHING_BIRD_PECK_COOLDOWN;
    public static final ModConfigSpec.IntValue PUNISHING_BIRD_RAGE_SECONDS;
    public static final ModConfigSpec.IntValue PUNISHING_BIRD_ARMED_SECONDS;
    public static final ModConfigSpec.DoubleValue PUNISHING_BIRD_DEVOUR_RANGE;
    public static final ModConfigSpec.IntValue PUNISHING_BIRD_PUNISH_COOLDOWN;

    // Judgement Bird
    public static final ModConfigSpec.BooleanValue JUDGEMENT_BIRD_ENABLED;
    public static final ModConfigSpec.BooleanValue JUDGEMENT_BIRD_POOL;
    public static final ModConfigSpec.DoubleValue JUDGEMENT_BIRD_RESIST_KEPT;
    public static final ModConfigSpec.IntValue JUDGEMENT_BIRD_GUILT_SECONDS;
    /**
     * This is a fraction per Guilt level. At the default 0.05, five levels of Guilt amount to 25%
     * of max HP/SHP.
     */
    public static final ModConfigSpec.DoubleValue JUDGEMENT_BIRD_GUILT_PERCENT;
    public static final ModConfigSpec.DoubleValue JUDGEMENT_BIRD_VERDICT_DAMAGE;
    public static final ModConfigSpec.DoubleValue JUDGEMENT_BIRD_VERDICT_DAMAGE_M;
    public static final ModConfigSpec.DoubleValue JUDGEMENT_BIRD_VERDICT_RADIUS;
    public static final ModConfigSpec.IntValue JUDGEMENT_BIRD_VERDICT_COOLDOWN;

    // Big Bird
    public static final ModConfigSpec.BooleanValue BIG_BIRD_ENABLED;
    public static final ModConfigSpec.BooleanValue BIG_BIRD_POOL;
    /**
     * This is the only range in the file declared as an int. Its bounds are 8 to 512 blocks, with
     * a default of 100.
     */
    public static final ModConfigSpec.IntValue BIG_BIRD_SIGHT_RANGE;
    public static final ModConfigSpec.DoubleValue BIG_BIRD_LANTERN_RADIUS;
    public static final ModConfigSpec.DoubleValue BIG_BIRD_LANTERN_MP;
    public static final ModConfigSpec.IntValue BIG_BIRD_LANTERN_COOLDOWN;
    /**
     * The bound starts at 1.0, so Mesmerized targets never take less than normal damage. The
     * default 2.0 doubles it.
     */
    public static final ModConfigSpec.DoubleValue BIG_BIRD_MESMERIZED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BIG_BIRD_MAW_DAMAGE;
    public static final ModConfigSpec.DoubleValue BIG_BIRD_MAW_DAMAGE_M;
    public static final ModConfigSpec.DoubleValue BIG_BIRD_MAW_MP;
    public static final ModConfigSpec.IntValue BIG_BIRD_MAW_COOLDOWN;

    // Apocalypse Bird
    public static final ModConfigSpec.BooleanValue APOCALYPSE_BIRD_ENABLED;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_RANGE;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_DARKNESS_EP;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_REFLECT;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_HEAD_DAMAGE;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_HEAD_RANGE;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_HEAD_MP;
    public static final ModConfigSpec.IntValue APOCALYPSE_BIRD_HEAD_INTERVAL;
    public static final ModConfigSpec.IntValue APOCALYPSE_BIRD_HEAD_COOLDOWN;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_SENTENCE_MP;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_SENTENCE_DAMAGE;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_SENTENCE_EP;
    public static final ModConfigSpec.IntValue APOCALYPSE_BIRD_SENTENCE_SECONDS;
    public static final ModConfigSpec.IntValue APOCALYPSE_BIRD_SENTENCE_COOLDOWN;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_PUNISH_MP;
    /**
     * By the descriptions, start, step and step length combine as follows. Starting at 0.5 and
     * adding 0.25 every 3 seconds gives 0.75 at 3 seconds, 1.0 at 6 and 1.25 at 9. All of that
     * fits inside the default 10-second maximum hold.
     */
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_PUNISH_START;
    public static final ModConfigSpec.DoubleValue APOCALYPSE_BIRD_PUNISH_STEP;
    public static final ModConfigSpec.IntValue APOCALYPSE_BIRD_PUNISH_STEP_SECONDS;
    public static final ModConfigSpec.IntValue APOCALYPSE_BIRD_PUNISH_SECONDS;
    public static final ModConfigSpec.IntValue APOCALYPSE_BIRD_PUNISH_COOLDOWN;

    // Blockade
    public static final ModConfigSpec.BooleanValue BLOCKADE_ENABLED;
    public static final ModConfigSpec.IntValue BLOCKADE_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue BLOCKADE_DURATION_SECONDS_M;
    public static final ModConfigSpec.IntValue BLOCKADE_COOLDOWN_SECONDS;
    /**
     * Bounded from 0 to 10000. At 0, the vex-kill part of the unlock needs no kills, leaving Magic
     * Jamming mastery as the only condition named in its description.
     */
    public static final ModConfigSpec.IntValue BLOCKADE_VEX_KILLS_REQUIRED;

    // Deus Sanguis
    public static final ModConfigSpec.BooleanValue DEUS_SANGUIS_ENABLED;
    /**
     * Tier counts from 1, and its description maps tier 1 to amplifier 0. The default tier 6 is
     * therefore amplifier 5 and the mastered 10 is amplifier 9. The lower bound of 1 keeps the
     * amplifier from going negative.
     */
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_BLEED_TIER;
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_BLEED_TIER_M;
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_BLEED_DURATION_SECONDS;
    public static final ModConfigSpec.DoubleValue DEUS_SANGUIS_BITE_DAMAGE;
    public static final ModConfigSpec.DoubleValue DEUS_SANGUIS_BITE_DAMAGE_M;
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_BITE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS_M;
    /**
     * This drains a fraction of current HP each second, so the amount shrinks as HP falls. At
     * 0.10, a target starting at 100 HP keeps 90, then 81, then 72.9 after three seconds if
     * nothing heals it.
     */
    public static final ModConfigSpec.DoubleValue DEUS_SANGUIS_DRAIN_FRACTION;
    public static final ModConfigSpec.DoubleValue DEUS_SANGUIS_DRAIN_FRACTION_M;
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS_M;

    // Hell Passage
    public static final ModConfigSpec.BooleanValue HELL_PASSAGE_ENABLED;
    /**
     * The cost is taken from current magicule, so each repeated cast costs less. At the default
     * 0.10, 10,000 current becomes 9,000, then 8,100.
     */
    public static final ModConfigSpec.DoubleValue HELL_PASSAGE_MP_FRACTION;
    public static final ModConfigSpec.IntValue HELL_PASSAGE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue HELL_PASSAGE_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.IntValue HELL_PASSAGE_PORTAL_LIFETIME_SECONDS;
    public static final ModConfigSpec.DoubleValue HELL_PASSAGE_MASTERY_PER_CAST;

    // Hyperbolic Passage
    public static final ModConfigSpec.BooleanValue HYPERBOLIC_PASSAGE_ENABLED;
    public static final ModConfigSpec.DoubleValue HYPERBOLIC_PASSAGE_MP_FRACTION;
    public static final ModConfigSpec.IntValue HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.IntValue HYPERBOLIC_PASSAGE_PORTAL_LIFETIME_SECONDS;
    public static final ModConfigSpec.DoubleValue HYPERBOLIC_PASSAGE_MASTERY_PER_CAST;

    // Image Training
    public static final ModConfigSpec.BooleanValue IMAGE_TRAINING_ENABLED;
    public static final ModConfigSpec.IntValue IMAGE_TRAINING_LIFESPAN_SECONDS;
    public static final ModConfigSpec.IntValue IMAGE_TRAINING_COOLDOWN_SECONDS;
    /**
     * This is a fraction of the player's Max EP per clone kill. At 0.10, a player at 200,000 Max
     * EP gains 20,000. The upper bound of 100.0 allows a gain of up to 100 times Max EP.
     */
    public static final ModConfigSpec.DoubleValue IMAGE_TRAINING_EP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue IMAGE_TRAINING_MASTERY_PER_CAST;
    public static final ModConfigSpec.DoubleValue IMAGE_TRAINING_DAMAGE_SCALE;

    // Trash Gamer
    public static final ModConfigSpec.BooleanValue TRASH_GAMER_ENABLED;
    public static final ModConfigSpec.DoubleValue TRASH_GAMER_MASTERY_BONUS;
    /**
     * These are fractions of current magicule. At the defaults, a player with 10,000 current
     * magicule spends 5,000 per cast unmastered and 2,500 mastered.
     */
    public static final ModConfigSpec.DoubleValue TRASH_GAMER_DUP_MP_FRACTION;
    public static final ModConfigSpec.DoubleValue TRASH_GAMER_DUP_MP_FRACTION_M;
    public static final ModConfigSpec.IntValue TRASH_GAMER_DUP_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue TRASH_GAMER_BUFF_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue TRASH_GAMER_BUFF_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue TRASH_GAMER_BUFF_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.IntValue TRASH_GAMER_PRODIGY_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue TRASH_GAMER_PRODIGY_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue TRASH_GAMER_PRODIGY_PARALYSIS_SECONDS;
    public static final ModConfigSpec.DoubleValue TRASH_GAMER_PRODIGY_DODGE_CHANCE;
    public static final ModConfigSpec.DoubleValue TRASH_GAMER_PRODIGY_SPEED_BONUS;
    public static final ModConfigSpec.DoubleValue TRASH_GAMER_PRODIGY_DAMAGE_MULT;
    /**
     * A ConfigValue over a list of strings rather than a typed number. It is created by
     * defineListAllowEmpty, so an empty list is a valid setting.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> TRASH_GAMER_DUP_BLACKLIST;

    // The System
    public static final ModConfigSpec.BooleanValue SYSTEM_ENABLED;
    public static final ModConfigSpec.BooleanValue SYSTEM_POOL;
    /**
     * Bounded from 40 to 1000, with a default of 100. The lower bound keeps the cap from falling
     * under level 40, the level its description gives for the Job Change.
     */
    public static final ModConfigSpec.IntValue SYSTEM_MAX_LEVEL;
    /**
     * Per its description, EXP per kill is the square root of the EP gained times this factor, and
     * level n needs 10 × n^1.5. At 1.0, a kill worth 10,000 EP gives 100 EXP. Level 4 needs 80 EXP
     * and level 100 needs 10,000.
     */
    public static final ModConfigSpec.DoubleValue SYSTEM_EXP_FACTOR;
    public static final ModConfigSpec.IntValue SYSTEM_POINTS_PER_LEVEL;
    /**
     * One fraction applies to every stat point. At 0.01, ten STR points give +10% attack. Ten AGI
     * points give +5% speed and +10% attack speed under the description's half rule.
     */
    public static final ModConfigSpec.DoubleValue SYSTEM_STAT_PERCENT;
    public static final ModConfigSpec.IntValue SYSTEM_DAILY_HITS;
    public static final ModConfigSpec.IntValue SYSTEM_DAILY_JUMPS;
    public static final ModConfigSpec.IntValue SYSTEM_DAILY_CROUCHES;
    public static final ModConfigSpec.IntValue SYSTEM_DAILY_DISTANCE;
    public static final ModConfigSpec.IntValue SYSTEM_DAILY_POINTS;
    public static final ModConfigSpec.BooleanValue SYSTEM_PENALTY;
    public static final ModConfigSpec.IntValue SYSTEM_PENALTY_SECONDS;
    public static final ModConfigSpec.IntValue SYSTEM_PENALTY_COUNT;
    /**
     * A list of entity id strings with one entry by default. By its description, ids the game does
     * not have are skipped, and defineListAllowEmpty accepts an empty list.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SYSTEM_PENALTY_MOBS;
    public static final ModConfigSpec.IntValue SYSTEM_SOUL_SECONDS;
    public static final ModConfigSpec.DoubleValue SYSTEM_SOUL_EP;
    public static final ModConfigSpec.DoubleValue SYSTEM_ARISE_MP;
    /**
     * The base chance is set for a creature of equal Max EP. The description clamps the adjusted
     * chance to 5% to 95%, so even 0.0 or 1.0 here does not mean a certain fail or success.
     */
    public static final ModConfigSpec.DoubleValue SYSTEM_ARISE_CHANCE;
    public static final ModConfigSpec.IntValue SYSTEM_ARISE_TRIES;
    public static final ModConfigSpec.IntValue SYSTEM_ARMY_SIZE;
    public static final ModConfigSpec.IntValue SYSTEM_SHADOW_REFORM_SECONDS;
    public static final ModConfigSpec.BooleanValue MONARCH_ENABLED;
    public static final ModConfigSpec.IntValue MONARCH_ARMY_SIZE;
    /**
     * At the default 0.5, every shadow adds +50% max health and attack. The bound allows up to
     * 100.0.
     */
    public static final ModConfigSpec.DoubleValue MONARCH_SHADOW_BUFF;
    public static final ModConfigSpec.DoubleValue MONARCH_ARISE_RADIUS;
    public static final ModConfigSpec.DoubleValue MONARCH_ARISE_BONUS;
    public static final ModConfigSpec.DoubleValue MONARCH_EXCHANGE_MP;
    public static final ModConfigSpec.IntValue MONARCH_EXCHANGE_COOLDOWN;
    public static final ModConfigSpec.DoubleValue MONARCH_RULER_DAMAGE;
    public static final ModConfigSpec.DoubleValue MONARCH_RULER_MP;
    public static final ModConfigSpec.IntValue MONARCH_RULER_COOLDOWN;
    public static final ModConfigSpec.DoubleValue MONARCH_DOMAIN_RADIUS;
    public static final ModConfigSpec.DoubleValue MONARCH_DOMAIN_MP;

    // Disintegration
    public static final ModConfigSpec.BooleanValue DISINTEGRATION_ENABLED;
    public static final ModConfigSpec.IntValue DISINTEGRATION_MAGICS;
    /**
     * This is the fraction of current magicule spent per cast, with a default of 0.9. A caster
     * with 200,000 current magicule spends 180,000.
     */
    public static final ModConfigSpec.DoubleValue DISINTEGRATION_FRACTION;
    /**
     * The divisor's lower bound of 1.0 keeps it nonzero, so damage never exceeds the magicules
     * used. At 1000.0, 180,000 magicules give 180 damage, dealt once as raw and once as spiritual
     * damage per the description.
     */
    public static final ModConfigSpec.DoubleValue DISINTEGRATION_DIVISOR;
    public static final ModConfigSpec.DoubleValue DISINTEGRATION_RANGE;
    public static final ModConfigSpec.IntValue DISINTEGRATION_CAST;
    public static final ModConfigSpec.IntValue DISINTEGRATION_CAST_M;
    public static final ModConfigSpec.IntValue DISINTEGRATION_COOLDOWN;
    public static final ModConfigSpec.BooleanValue DISINTEGRATION_CRATER;
    public static final ModConfigSpec.DoubleValue DISINTEGRATION_CRATER_RADIUS;

    // Blood Spells
    public static final ModConfigSpec.DoubleValue BLOOD_WAVE_COST;
    /**
     * Blood spell cast times are in ticks, so the defaults of 20 and 10 are one second and half a
     * second. This section defines no enabled flag.
     */
    public static final ModConfigSpec.IntValue BLOOD_WAVE_CAST;
    public static final ModConfigSpec.IntValue BLOOD_WAVE_CAST_M;
    public static final ModConfigSpec.IntValue BLOOD_WAVE_COOLDOWN;
    public static final ModConfigSpec.DoubleValue BLOOD_WAVE_DAMAGE;
    public static final ModConfigSpec.DoubleValue BLOOD_TENDRIL_COST;
    public static final ModConfigSpec.IntValue BLOOD_TENDRIL_CAST;
    public static final ModConfigSpec.IntValue BLOOD_TENDRIL_CAST_M;
    public static final ModConfigSpec.IntValue BLOOD_TENDRIL_COOLDOWN;
    public static final ModConfigSpec.DoubleValue BLOOD_TENDRIL_DAMAGE;
    public static final ModConfigSpec.DoubleValue BLOOD_CURDLE_COST;
    public static final ModConfigSpec.IntValue BLOOD_CURDLE_CAST;
    public static final ModConfigSpec.IntValue BLOOD_CURDLE_CAST_M;
    public static final ModConfigSpec.IntValue BLOOD_CURDLE_COOLDOWN;
    public static final ModConfigSpec.DoubleValue BLOOD_CURDLE_DAMAGE;
    public static final ModConfigSpec.DoubleValue BLOOD_ZONE_COST;
    public static final ModConfigSpec.IntValue BLOOD_ZONE_CAST;
    public static final ModConfigSpec.IntValue BLOOD_ZONE_CAST_M;
    public static final ModConfigSpec.IntValue BLOOD_ZONE_COOLDOWN;
    public static final ModConfigSpec.DoubleValue BLOOD_ZONE_DAMAGE;

    static {
        // One builder assembles the whole spec. Each b.comment(...) attaches its text to the next
        // entry or section defined, so a comment and its define must stay in one chain.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Opens the outer Skills section that every later section nests inside, giving full paths
        // such as Skills.sharpened_claws.damage. The text passed to comment becomes the TOML
        // comment above the section. The matching pop comes just before build().
        b.comment("Per-skill tuning. Each section has an 'enabled' flag plus that skill's",
                "balance knobs. Disabling a skill makes it no-op (auto-unlock is blocked",
                "and activation hooks short-circuit); it stays in the registry so any NBT",
                "on existing saves remains valid.").push("Skills");

        // Every skill section follows the same steps: push, define its entries, pop. A missing pop
        // would nest every following section inside this one and change all their paths, and an
        // extra pop would close Skills early.
        b.push("sharpened_claws");
        // define with a boolean default returns a BooleanValue. Every enabled flag in this class
        // defaults to true.
        SHARPENED_CLAWS_ENABLED = b.comment("Enable Sharpened Claws.").define("enabled", true);
        // Double literals select the DoubleValue overload, which checks the file value against 0.0
        // to 1000.0. A value outside the bounds fails the spec's check and is corrected when the
        // file loads.
        SHARPENED_CLAWS_DAMAGE = b.comment("Unarmed damage while toggled, unmastered.").defineInRange("damage", 10.0, 0.0, 1000.0);
        SHARPENED_CLAWS_DAMAGE_MASTERED = b.comment("Unarmed damage while toggled, mastered.").defineInRange("damageMastered", 15.0, 0.0, 1000.0);
        b.pop();

        b.push("angel_wings");
        ANGEL_WINGS_ENABLED = b.comment("Enable Angel Wings.").define("enabled", true);
        // Int literals select the IntValue overload. The duration starts at 1 and the cooldown at
        // 0, a pattern used throughout: effects cannot be zero length, but cooldowns can be
        // switched off.
        ANGEL_WINGS_DURATION_SECONDS = b.comment("Unmastered effect duration (seconds).").defineInRange("durationSeconds", 60, 1, 3600);
        ANGEL_WINGS_COOLDOWN_SECONDS = b.comment("Unmastered cooldown (seconds).").defineInRange("cooldownSeconds", 70, 0, 3600);
        b.pop();

        b.push("blood_frenzy");
        BLOOD_FRENZY_ENABLED = b.comment("Enable Blood Frenzy.").define("enabled", true);
        BLOOD_FRENZY_ATTACK_DAMAGE_BONUS = b.comment("Flat attack-damage bonus while toggled, unmastered.").defineInRange("attackDamageBonus", 3.0, 0.0, 1000.0);
        BLOOD_FRENZY_ATTACK_DAMAGE_BONUS_M = b.comment("Flat attack-damage bonus while toggled, mastered.").defineInRange("attackDamageBonusMastered", 5.0, 0.0, 1000.0);
        BLOOD_FRENZY_ATTACK_SPEED_BONUS = b.comment("Flat attack-speed bonus while toggled, unmastered.").defineInRange("attackSpeedBonus", 0.4, 0.0, 10.0);
        BLOOD_FRENZY_ATTACK_SPEED_BONUS_M = b.comment("Flat attack-speed bonus while toggled, mastered.").defineInRange("attackSpeedBonusMastered", 0.6, 0.0, 10.0);
        // Blood Frenzy's drain is the only aura drain in the class defined per tick; the others
        // are per second. At the upper bound of 1.0, a full pool would empty in a single tick.
        BLOOD_FRENZY_AURA_DRAIN_FRACTION = b.comment("Fraction of max aura drained per tick, unmastered.").defineInRange("auraDrainFraction", 0.003, 0.0, 1.0);
        BLOOD_FRENZY_AURA_DRAIN_FRACTION_M = b.comment("Fraction of max aura drained per tick, mastered.").defineInRange("auraDrainFractionMastered", 0.0015, 0.0, 1.0);
        // At a 10,000 aura pool, a kill restores 1,000 by default and 1,500 when mastered.
        BLOOD_FRENZY_AURA_RESTORE_ON_KILL = b.comment("Fraction of max aura restored on kill, unmastered.").defineInRange("auraRestoreOnKill", 0.10, 0.0, 1.0);
        BLOOD_FRENZY_AURA_RESTORE_ON_KILL_M = b.comment("Fraction of max aura restored on kill, mastered.").defineInRange("auraRestoreOnKillMastered", 0.15, 0.0, 1.0);
        b.pop();

        b.push("intimidating_roar");
        INTIMIDATING_ROAR_ENABLED = b.comment("Enable Intimidating Roar.").define("enabled", true);
        INTIMIDATING_ROAR_RADIUS = b.comment("AoE radius in blocks.").defineInRange("radius", 8.0, 0.0, 64.0);
        INTIMIDATING_ROAR_DURATION_SECONDS = b.comment("Effect duration, unmastered (seconds).").defineInRange("durationSeconds", 6, 1, 600);
        INTIMIDATING_ROAR_DURATION_SECONDS_M = b.comment("Effect duration, mastered (seconds).").defineInRange("durationSecondsMastered", 10, 1, 600);
        INTIMIDATING_ROAR_COOLDOWN_SECONDS = b.comment("Cooldown (seconds).").defineInRange("cooldownSeconds", 20, 0, 3600);
        b.pop();

        b.push("toxic_skin");
        TOXIC_SKIN_ENABLED = b.comment("Enable Toxic Skin.").define("enabled", true);
        TOXIC_SKIN_POISON_DURATION_SECONDS = b.comment("Poison duration, unmastered (seconds).").defineInRange("poisonDurationSeconds", 5, 1, 600);
        TOXIC_SKIN_POISON_DURATION_SECONDS_M = b.comment("Poison duration, mastered (seconds).").defineInRange("poisonDurationSecondsMastered", 10, 1, 600);
        b.pop();

        b.push("energy_charge");
        ENERGY_CHARGE_ENABLED = b.comment("Enable Energy Charge (and block its EP auto-unlock when false).").define("enabled", true);
        // The per-second rates may go up to 10.0, ten times the max pool each second, since the
        // bound is not limited to 1.0.
        ENERGY_CHARGE_AURA_PER_SEC = b.comment("Fraction of max aura restored per second, unmastered.").defineInRange("auraRestorePerSec", 0.05, 0.0, 10.0);
        ENERGY_CHARGE_AURA_PER_SEC_M = b.comment("Fraction of max aura restored per second, mastered.").defineInRange("auraRestorePerSecMastered", 0.07, 0.0, 10.0);
        ENERGY_CHARGE_MAGICULE_COST_PER_SEC = b.comment("Fraction of max magicule consumed per second.").defineInRange("magiculeCostPerSec", 0.03, 0.0, 10.0);
        // The amplifier is zero-based, so the default 1 gives Slowness II.
        ENERGY_CHARGE_SLOWNESS_AMPLIFIER = b.comment("Slowness amplifier applied while channeling. 0 = Slowness I, 1 = Slowness II, ...").defineInRange("slownessAmplifier", 1, 0, 127);
        ENERGY_CHARGE_MAX_HELD_SECONDS = b.comment("Maximum seconds the skill can be channeled before it force-releases and goes on cooldown.").defineInRange("maxHeldSeconds", 5, 1, 300);
        // The upper bound here is 600, lower than the 3600 used by most cooldowns in the file.
        ENERGY_CHARGE_COOLDOWN_SECONDS = b.comment("Cooldown (seconds) applied on release — both force-release at the cap and early release.").defineInRange("cooldownSeconds", 5, 0, 600);
        b.pop();

        b.push("maximum_charge");
        MAXIMUM_CHARGE_ENABLED = b.comment("Enable Maximum Charge (and block its EP auto-unlock when false).").define("enabled", true);
        MAXIMUM_CHARGE_AURA_PER_SEC = b.comment("Fraction of max aura restored per second, unmastered.").defineInRange("auraRestorePerSec", 0.1, 0.0, 10.0);
        MAXIMUM_CHARGE_AURA_PER_SEC_M = b.comment("Fraction of max aura restored per second, mastered.").defineInRange("auraRestorePerSecMastered", 0.15, 0.0, 10.0);
        MAXIMUM_CHARGE_MAGICULE_COST_PER_SEC = b.comment("Fraction of max magicule consumed per second.").defineInRange("magiculeCostPerSec", 0.06, 0.0, 10.0);
        MAXIMUM_CHARGE_SLOWNESS_AMPLIFIER = b.comment("Slowness amplifier applied while channeling. 0 = Slowness I, 1 = Slowness II, ...").defineInRange("slownessAmplifier", 3, 0, 127);
        // Both charge skills share the default 5-second cap. At Maximum Charge's defaults, one
        // full hold restores half of max aura (0.1 × 5) and spends 30% of max magicule (0.06 × 5).
        MAXIMUM_CHARGE_MAX_HELD_SECONDS = b.comment("Maximum seconds the skill can be channeled before it force-releases and goes on cooldown.").defineInRange("maxHeldSeconds", 5, 1, 300);
        MAXIMUM_CHARGE_COOLDOWN_SECONDS = b.comment("Cooldown (seconds) applied on release — both force-release at the cap and early release.").defineInRange("cooldownSeconds", 5, 0, 600);
        b.pop();

        b.push("magicule_attunement");
        MAGICULE_ATTUNEMENT_ENABLED = b.comment("Enable Magicule Attunement.").define("enabled", true);
        MAGICULE_ATTUNEMENT_BONUS = b.comment("Regen multiplier bonus while toggled, unmastered.").defineInRange("bonus", 0.05, 0.0, 10.0);
        MAGICULE_ATTUNEMENT_BONUS_M = b.comment("Regen multiplier bonus while toggled, mastered.").defineInRange("bonusMastered", 0.10, 0.0, 10.0);
        b.pop();

        b.push("magicule_resonance");
        MAGICULE_RESONANCE_ENABLED = b.comment("Enable Magicule Resonance.").define("enabled", true);
        MAGICULE_RESONANCE_BONUS = b.comment("Regen multiplier bonus while toggled, unmastered.").defineInRange("bonus", 0.10, 0.0, 10.0);
        MAGICULE_RESONANCE_BONUS_M = b.comment("Regen multiplier bonus while toggled, mastered.").defineInRange("bonusMastered", 0.20, 0.0, 10.0);
        b.pop();

        b.push("magicule_dominion");
        MAGICULE_DOMINION_ENABLED = b.comment("Enable Magicule Dominion.").define("enabled", true);
        MAGICULE_DOMINION_BONUS = b.comment("Regen multiplier bonus while toggled, unmastered.").defineInRange("bonus", 0.25, 0.0, 10.0);
        MAGICULE_DOMINION_BONUS_M = b.comment("Regen multiplier bonus while toggled, mastered.").defineInRange("bonusMastered", 0.50, 0.0, 10.0);
        b.pop();

        b.push("blood_manipulation");
        BLOOD_MANIPULATION_ENABLED = b.comment("Enable Blood Manipulation.").define("enabled", true);
        BLOOD_MANIPULATION_BONUS = b.comment("Outgoing blood-damage multiplier bonus while toggled, unmastered (0.20 = +20%).").defineInRange("bonus", 0.2, 0.0, 10.0);
        BLOOD_MANIPULATION_BONUS_M = b.comment("Outgoing blood-damage multiplier bonus while toggled, mastered.").defineInRange("bonusMastered", 0.4, 0.0, 10.0);
        b.pop();

        b.push("blood_domination");
        BLOOD_DOMINATION_ENABLED = b.comment("Enable Blood Domination.").define("enabled", true);
        BLOOD_DOMINATION_BONUS = b.comment("Outgoing blood-damage multiplier bonus while toggled, unmastered.").defineInRange("bonus", 0.6, 0.0, 10.0);
        BLOOD_DOMINATION_BONUS_M = b.comment("Outgoing blood-damage multiplier bonus while toggled, mastered.").defineInRange("bonusMastered", 1.0, 0.0, 10.0);
        b.pop();

        // Prickly Hands
        b.push("prickly_hands");
        PRICKLY_HANDS_ENABLED = b.comment("Enable Prickly Hands.").define("enabled", true);
        // Tier bounds of 1 to 10 apply to both mastery states. Nothing requires the mastered tier
        // to be higher; the defaults are 1 and 2.
        PRICKLY_HANDS_TIER = b.comment("Bleeding tier applied on melee hit, unmastered (1 = 0.5 dmg/s).").defineInRange("tier", 1, 1, 10);
        PRICKLY_HANDS_TIER_M = b.comment("Bleeding tier applied on melee hit, mastered.").defineInRange("tierMastered", 2, 1, 10);
        PRICKLY_HANDS_DURATION_SECONDS = b.comment("Bleeding duration, unmastered (seconds).").defineInRange("durationSeconds", 5, 1, 600);
        PRICKLY_HANDS_DURATION_SECONDS_M = b.comment("Bleeding duration, mastered (seconds).").defineInRange("durationSecondsMastered", 10, 1, 600);
        b.pop();

        // Blood Blade
        b.push("blood_blade");
        BLOOD_BLADE_ENABLED = b.comment("Enable Blood Blade.").define("enabled", true);
        BLOOD_BLADE_DAMAGE = b.comment("Damage dealt to target on hit.").defineInRange("damage", 10.0, 0.0, 1000.0);
        BLOOD_BLADE_HEALTH_COST = b.comment("HP cost paid by the caster per cast.").defineInRange("healthCost", 1.0, 0.0, 100.0);
        // The speed's lower bound is 0.1, not 0.0, so the projectile's speed multiplier can never
        // be set to zero.
        BLOOD_BLADE_SPEED = b.comment("Projectile flight speed multiplier.").defineInRange("speed", 3.0, 0.1, 20.0);
        b.pop();

        // Blood Elemental
        b.push("blood_elemental");
        // The value is N in a 1-in-N roll. The default 40 succeeds 2.5% of the time, and 1
        // succeeds every time the spawn picks it. The lower bound keeps N positive.
        BLOOD_ELEMENTAL_SPAWN_ROLL = b.comment("Rarity of natural Blood Elemental spawns in the Crimson Forest: each spawn attempt that picks it succeeds 1 in N times. Higher = rarer.").defineInRange("spawnRoll", 40, 1, 100000);
        b.pop();

        // Blood Wisp
        b.push("blood_wisp");
        // At the default 8, a Blood Wisp spawn attempt succeeds 12.5% of the time, five times as
        // often as the Blood Elemental's 40.
        BLOOD_WISP_SPAWN_ROLL = b.comment("Rarity of natural Blood Wisp spawns in the Crimson Forest: each spawn attempt that picks it succeeds 1 in N times. Higher = rarer.").defineInRange("spawnRoll", 8, 1, 100000);
        b.pop();

        // Magicule Nourishment
        b.push("magicule_nourishment");
        MAGICULE_NOURISHMENT_ENABLED = b.comment("Enable Magicule Nourishment.").define("enabled", true);
        MAGICULE_NOURISHMENT_COST_FRACTION = b.comment("Fraction of max magicule consumed per cast, unmastered.").defineInRange("costFraction", 0.15, 0.0, 1.0);
        MAGICULE_NOURISHMENT_COST_FRACTION_M = b.comment("Fraction of max magicule consumed per cast, mastered.").defineInRange("costFractionMastered", 0.075, 0.0, 1.0);
        MAGICULE_NOURISHMENT_COOLDOWN_SECONDS = b.comment("Cooldown, unmastered (seconds).").defineInRange("cooldownSeconds", 10, 0, 3600);
        MAGICULE_NOURISHMENT_COOLDOWN_SECONDS_M = b.comment("Cooldown, mastered (seconds).").defineInRange("cooldownSecondsMastered", 5, 0, 3600);
        b.pop();

        // Magnetized Vacuum
        b.push("magnetized_vacuum");
        MAGNETIZED_VACUUM_ENABLED = b.comment("Enable Magnetized Vacuum (also skips the Iron Golem skill grant when false).").define("enabled", true);
        MAGNETIZED_VACUUM_DURATION_SECONDS = b.comment("Aura duration, unmastered (seconds).").defineInRange("durationSeconds", 5, 1, 600);
        MAGNETIZED_VACUUM_DURATION_SECONDS_M = b.comment("Aura duration, mastered (seconds).").defineInRange("durationSecondsMastered", 10, 1, 600);
        MAGNETIZED_VACUUM_RADIUS = b.comment("Pull radius in blocks, unmastered.").defineInRange("radius", 8.0, 0.0, 64.0);
        MAGNETIZED_VACUUM_RADIUS_M = b.comment("Pull radius in blocks, mastered.").defineInRange("radiusMastered", 12.0, 0.0, 64.0);
        // These are flat amounts of magicule, not fractions, bounded up to 1e9. The mastered
        // default of 1000.0 is half the unmastered cost.
        MAGNETIZED_VACUUM_COST = b.comment("Flat magicule cost per activation, unmastered.").defineInRange("cost", 2000.0, 0.0, 1e9);
        MAGNETIZED_VACUUM_COST_M = b.comment("Flat magicule cost per activation, mastered.").defineInRange("costMastered", 1000.0, 0.0, 1e9);
        MAGNETIZED_VACUUM_COOLDOWN_SECONDS = b.comment("Cooldown, unmastered (seconds).").defineInRange("cooldownSeconds", 20, 0, 3600);
        MAGNETIZED_VACUUM_COOLDOWN_SECONDS_M = b.comment("Cooldown, mastered (seconds).").defineInRange("cooldownSecondsMastered", 10, 0, 3600);
        b.pop();

        // Great Mage
        b.push("great_mage");
        GREAT_MAGE_ENABLED = b.comment("Enable Great Mage.").define("enabled", true);
        // The bonus is added on top of the base. The upper bound of 100.0 allows up to 101 times
        // the base rate.
        GREAT_MAGE_PASSIVE_BONUS = b.comment("Learning/mastery attribute bonus while toggled (+19 = 20x faster total).").defineInRange("passiveBonus", 19.0, 0.0, 100.0);
        GREAT_MAGE_TOGGLE_MASTERY_SECONDS = b.comment("While toggled on, Great Mage gains 1 mastery point every this many seconds (0 = off).").defineInRange("toggleMasterySeconds", 60, 0, 3600);
        GREAT_MAGE_COOLDOWN_SECONDS = b.comment("Study cooldown, unmastered (seconds).").defineInRange("cooldownSeconds", 120, 0, 3600);
        GREAT_MAGE_COOLDOWN_SECONDS_M = b.comment("Study cooldown, mastered (seconds).").defineInRange("cooldownSecondsMastered", 60, 0, 3600);
        GREAT_MAGE_TOME_XP_COST = b.comment("Vanilla XP levels consumed per tome crafted via Create Tome mode.").defineInRange("tomeXpCost", 5, 0, 1000);
        GREAT_MAGE_CHANT_XP_COST = b.comment("Vanilla XP levels consumed per Magic Chant cast.").defineInRange("chantXpCost", 10, 0, 1000);
        GREAT_MAGE_CHANT_COOLDOWN_SECONDS = b.comment("Magic Chant cooldown, unmastered (seconds).").defineInRange("chantCooldownSeconds", 600, 0, 3600);
        GREAT_MAGE_CHANT_COOLDOWN_SECONDS_M = b.comment("Magic Chant cooldown, mastered (seconds).").defineInRange("chantCooldownSecondsMastered", 300, 0, 3600);
        // The bound allows 0, which removes the gate between tome crafts entirely.
        GREAT_MAGE_TOME_COOLDOWN_SECONDS = b.comment("Create Tome cooldown (seconds). Short anti-spam gate — the real cost is the XP charged inside the tome GUI.").defineInRange("tomeCooldownSeconds", 1, 0, 3600);
        b.pop();

        // Timeless Mage
        b.push("timeless_mage");
        TIMELESS_MAGE_ENABLED = b.comment("Enable Timeless Mage.").define("enabled", true);
        TIMELESS_MAGE_PASSIVE_BONUS = b.comment("Mastery-gain attribute bonus while toggled (+29 = 30x faster total).").defineInRange("passiveBonus", 29.0, 0.0, 100.0);
        TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS = b.comment("Zoltraak cooldown (seconds), unmastered.").defineInRange("zoltraakCooldownSeconds", 20, 0, 3600);
        TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS_M = b.comment("Zoltraak cooldown (seconds), mastered.").defineInRange("zoltraakCooldownSecondsMastered", 5, 0, 3600);
        TIMELESS_MAGE_ZOLTRAAK_HP_FRACTION = b.comment("Fraction of target's max HP dealt per Zoltraak damage tick (every 0.5s).").defineInRange("zoltraakHpFraction", 0.10, 0.0, 1.0);
        // The bound of 1.0 to 100.0 keeps the instakill requirement at least an even EP match. Per
        // the description, the caster must exceed the product, so at 1.5 a 100,000 EP target needs
        // more than 150,000.
        TIMELESS_MAGE_ZOLTRAAK_INSTAKILL_RATIO = b.comment("Caster Max EP must exceed target Max EP × this ratio to instakill via Zoltraak.").defineInRange("zoltraakInstakillRatio", 1.5, 1.0, 100.0);
        TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS = b.comment("Magic Dominate cooldown (seconds), unmastered.").defineInRange("dominateCooldownSeconds", 20, 0, 3600);
        TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS_M = b.comment("Magic Dominate cooldown (seconds), mastered.").defineInRange("dominateCooldownSecondsMastered", 10, 0, 3600);
        b.pop();

        // Eye of Mind
        b.push("eye_of_mind");
        EYE_OF_MIND_ENABLED = b.comment("Enable Eye of Mind.").define("enabled", true);
        EYE_OF_MIND_PASSIVE_BONUS = b.comment("Learning/mastery attribute bonus while toggled (+9 = 10x faster total).").defineInRange("passiveBonus", 9.0, 0.0, 100.0);
        // At 0.02 of max magicule per second, holding Ray of Death drains a full pool in 50
        // seconds.
        EYE_OF_MIND_RAY_MAGICULE_PER_SEC = b.comment("Fraction of max magicule drained per second while Ray of Death is held.").defineInRange("rayMagiculePerSec", 0.02, 0.0, 1.0);
        EYE_OF_MIND_COPY_CHANCE = b.comment("Analysis: chance to copy a skill, unmastered.").defineInRange("copyChance", 0.25, 0.0, 1.0);
        EYE_OF_MIND_COPY_CHANCE_M = b.comment("Analysis: chance to copy a skill, mastered.").defineInRange("copyChanceMastered", 0.50, 0.0, 1.0);
        // Cooldown bounds in this section go up to 86400 seconds, one day.
        EYE_OF_MIND_ANALYSIS_COOLDOWN = b.comment("Analysis cooldown after a successful copy (seconds).").defineInRange("analysisCooldownSeconds", 10, 0, 86400);
        EYE_OF_MIND_ANALYSIS_FAIL_COOLDOWN = b.comment("Analysis cooldown after a failed copy (seconds).").defineInRange("analysisFailCooldownSeconds", 5, 0, 86400);
        EYE_OF_MIND_GAZE_SECONDS = b.comment("Detrimental Gaze debuff duration (seconds).").defineInRange("gazeSeconds", 60, 1, 3600);
        EYE_OF_MIND_GAZE_COOLDOWN = b.comment("Detrimental Gaze cooldown (seconds).").defineInRange("gazeCooldownSeconds", 60, 0, 86400);
        b.pop();

        // King of Curses
        b.push("king_of_curses");
        KING_OF_CURSES_ENABLED = b.comment("Enable King of Curses.").define("enabled", true);
        KING_OF_CURSES_MELEE_BONUS = b.comment("Melee damage bonus while toggled (fraction).").defineInRange("meleeBonus", 0.15, 0.0, 10.0);
        // At 0.002 of max aura per second, keeping the toggle on drains a full pool in 500
        // seconds, a little over eight minutes.
        KING_OF_CURSES_AURA_DRAIN_PER_SEC = b.comment("Fraction of max aura drained per second while toggled.").defineInRange("auraDrainPerSec", 0.002, 0.0, 1.0);
        // The four costs are fractions of max magicule. Starting from full, the default 0.02
        // allows 50 Dismantles, while the 0.25 Shrine cost allows four.
        KING_OF_CURSES_COST_DISMANTLE = b.comment("Dismantle magicule cost (fraction of max).").defineInRange("costDismantle", 0.02, 0.0, 1.0);
        KING_OF_CURSES_COST_CLEAVE = b.comment("Cleave magicule cost (fraction of max).").defineInRange("costCleave", 0.04, 0.0, 1.0);
        KING_OF_CURSES_COST_FUGA = b.comment("Fuga magicule cost (fraction of max).").defineInRange("costFuga", 0.10, 0.0, 1.0);
        KING_OF_CURSES_COST_SHRINE = b.comment("Malevolent Shrine magicule cost (fraction of max).").defineInRange("costShrine", 0.25, 0.0, 1.0);

        // A single multiplier over every King of Curses attack, bounded 0.0 to 100.0. At 0.0 those
        // attacks deal nothing.
        KOC_DAMAGE_MULTIPLIER = b.comment("Multiplier on every King of Curses attack (they scale with the user's Max EP).")
                .defineInRange("damageMultiplier", 1.0, 0.0, 100.0);
        KOC_MASTERY_COST_DISCOUNT = b.comment("Magicule costs are multiplied by this once mastered (0.7 = 30% cheaper).")
                .defineInRange("masteredCostMultiplier", 0.7, 0.0, 1.0);
        KOC_CD_DISMANTLE = b.comment("Dismantle cooldown, unmastered (seconds).").defineInRange("dismantleCooldownSeconds", 6, 0, 86400);
        KOC_CD_DISMANTLE_M = b.comment("Dismantle cooldown, mastered (seconds).").defineInRange("dismantleCooldownSecondsMastered", 3, 0, 86400);
        KOC_CD_CLEAVE = b.comment("Cleave cooldown, unmastered (seconds).").defineInRange("cleaveCooldownSeconds", 10, 0, 86400);
        KOC_CD_CLEAVE_M = b.comment("Cleave cooldown, mastered (seconds).").defineInRange("cleaveCooldownSecondsMastered", 5, 0, 86400);
        KOC_CD_FUGA = b.comment("Fuga cooldown, unmastered (seconds).").defineInRange("fugaCooldownSeconds", 20, 0, 86400);
        KOC_CD_FUGA_M = b.comment("Fuga cooldown, mastered (seconds).").defineInRange("fugaCooldownSecondsMastered", 10, 0, 86400);
        KOC_CD_SHRINE = b.comment("Malevolent Shrine cooldown, unmastered (seconds).").defineInRange("shrineCooldownSeconds", 120, 0, 86400);
        KOC_CD_SHRINE_M = b.comment("Malevolent Shrine cooldown, mastered (seconds).").defineInRange("shrineCooldownSecondsMastered", 60, 0, 86400);
        KOC_SHRINE_SECONDS = b.comment("Malevolent Shrine duration, unmastered (seconds).").defineInRange("shrineSeconds", 10, 1, 600);
        KOC_SHRINE_SECONDS_M = b.comment("Malevolent Shrine duration, mastered (seconds).").defineInRange("shrineSecondsMastered", 15, 1, 600);
        // The radius bounds start at 1.0, so the Shrine always covers at least one block. The
        // defaults grow from 15 to 20 on mastery.
        KOC_SHRINE_RADIUS = b.comment("Malevolent Shrine radius, unmastered (blocks).").defineInRange("shrineRadius", 15.0, 1.0, 64.0);
        KOC_SHRINE_RADIUS_M = b.comment("Malevolent Shrine radius, mastered (blocks).").defineInRange("shrineRadiusMastered", 20.0, 1.0, 64.0);
        // This aura cost is separate from the 0.25 magicule cost of Shrine. At the defaults, one
        // cast takes 30% of max aura and 25% of max magicule.
        KOC_SHRINE_AURA_COST = b.comment("Malevolent Shrine up-front aura cost (fraction of max aura).").defineInRange("shrineAuraCost", 0.3, 0.0, 1.0);
        b.pop();

        // The Halo's attack skills as cast by players
        b.push("haloSkills");
        // Range bounds for the three halo casts run from 1.0 to 128.0 blocks. Damage and magicule
        // costs may be set anywhere up to 1e9.
        HALO_SKILLS_ENABLED = b.comment("Enable Judgement Pulse, Judgement Ray and Light Beam for players (the Halo mobs always keep theirs).").define("enabled", true);
        // At the defaults, Judgement Pulse gives 120 damage for 5,000 magicule and Judgement Ray
        // gives 180 for 8,000. Light Beam's 6 for 30 costs far less per cast but deals less.
        PULSE_DAMAGE = b.comment("Judgement Pulse damage when a player casts it.").defineInRange("judgementPulseDamage", 120.0, 0.0, 1e9);
        PULSE_MP = b.comment("Judgement Pulse magicule cost.").defineInRange("judgementPulseMp", 5000.0, 0.0, 1e9);
        PULSE_RANGE = b.comment("Judgement Pulse targeting range (blocks).").defineInRange("judgementPulseRange", 40.0, 1.0, 128.0);
        PULSE_COOLDOWN = b.comment("Judgement Pulse cooldown (seconds).").defineInRange("judgementPulseCooldownSeconds", 8, 0, 86400);
        RAY_DAMAGE = b.comment("Judgement Ray damage when a player casts it.").defineInRange("judgementRayDamage", 180.0, 0.0, 1e9);
        RAY_MP = b.comment("Judgement Ray magicule cost.").defineInRange("judgementRayMp", 8000.0, 0.0, 1e9);
        RAY_RANGE = b.comment("Judgement Ray targeting range (blocks).").defineInRange("judgementRayRange", 48.0, 1.0, 128.0);
        RAY_COOLDOWN = b.comment("Judgement Ray cooldown (seconds).").defineInRange("judgementRayCooldownSeconds", 12, 0, 86400);
        LIGHT_BEAM_DAMAGE = b.comment("Light Beam damage when a player casts it.").defineInRange("lightBeamDamage", 6.0, 0.0, 1e9);
        LIGHT_BEAM_MP = b.comment("Light Beam magicule cost.").defineInRange("lightBeamMp", 30.0, 0.0, 1e9);
        LIGHT_BEAM_RANGE = b.comment("Light Beam range (blocks).").defineInRange("lightBeamRange", 24.0, 1.0, 128.0);
        LIGHT_BEAM_COOLDOWN = b.comment("Light Beam cooldown (seconds).").defineInRange("lightBeamCooldownSeconds", 2, 0, 86400);
        b.pop();

        // Sealer
        b.push("sealer");
        SEALER_ENABLED = b.comment("Enable Sealer.").define("enabled", true);
        // The spiritual HP bonus is bounded up to 100,000, with a default of 100.
        SEALER_PASSIVE_SPIRIT_HP = b.comment("Max spiritual HP bonus while toggled.").defineInRange("passiveSpiritHp", 100.0, 0.0, 100000.0);
        SEALER_SEAL_RANGE = b.comment("Seal raycast range in blocks.").defineInRange("sealRange", 16.0, 1.0, 128.0);
        SEALER_SEAL_EP_THRESHOLD = b.comment("Caster-EP / target-EP ratio required to Seal (1.5 = 1.5x as strong).").defineInRange("sealEpThreshold", 1.5, 1.0, 100.0);
        SEALER_SEAL_COOLDOWN_SECONDS = b.comment("Seal cooldown, unmastered (seconds).").defineInRange("sealCooldownSeconds", 30, 0, 3600);
        SEALER_SEAL_COOLDOWN_SECONDS_M = b.comment("Seal cooldown, mastered (seconds).").defineInRange("sealCooldownSecondsMastered", 20, 0, 3600);
        SEALER_SUPPRESS_FRACTION = b.comment("Fraction of max aura AND max magicule each removed on Suppress (0.10 = 10% from each, total 20% of max EP).").defineInRange("suppressFraction", 0.10, 0.0, 1.0);
        SEALER_SUPPRESS_COOLDOWN_SECONDS = b.comment("Suppress cooldown, unmastered (seconds).").defineInRange("suppressCooldownSeconds", 30, 0, 3600);
        SEALER_SUPPRESS_COOLDOWN_SECONDS_M = b.comment("Suppress cooldown, mastered (seconds).").defineInRange("suppressCooldownSecondsMastered", 20, 0, 3600);
        SEALER_STRENGTH_PER_STACK = b.comment("Attack-damage added per Stored Strength activation, unmastered.").defineInRange("strengthPerStack", 0.2, 0.0, 100.0);
        // Both mastery states add 0.2 per activation by default; only the cap differs. Reaching
        // 20.0 takes 100 activations and reaching 40.0 takes 200.
        SEALER_STRENGTH_PER_STACK_M = b.comment("Attack-damage added per Stored Strength activation, mastered.").defineInRange("strengthPerStackMastered", 0.2, 0.0, 100.0);
        SEALER_STRENGTH_CAP = b.comment("Total attack-damage cap for Stored Strength, unmastered.").defineInRange("strengthCap", 20.0, 0.0, 1000.0);
        SEALER_STRENGTH_CAP_M = b.comment("Total attack-damage cap for Stored Strength, mastered.").defineInRange("strengthCapMastered", 40.0, 0.0, 1000.0);
        SEALER_STRENGTH_COOLDOWN_SECONDS = b.comment("Stored Strength cooldown, unmastered (seconds).").defineInRange("strengthCooldownSeconds", 20, 0, 3600);
        SEALER_STRENGTH_COOLDOWN_SECONDS_M = b.comment("Stored Strength cooldown, mastered (seconds).").defineInRange("strengthCooldownSecondsMastered", 10, 0, 3600);
        b.pop();

        // One Who Seals
        b.push("one_who_seals");
        ONE_WHO_SEALS_ENABLED = b.comment("Enable One Who Seals.").define("enabled", true);
        ONE_WHO_SEALS_KILL_BONUS_PER_KILL = b.comment("Max Spiritual HP gained per kill (passive).").defineInRange("killBonusPerKill", 0.5, 0.0, 1000.0);
        // The cumulative cap may be raised as high as 1e6, one million.
        ONE_WHO_SEALS_KILL_BONUS_CAP = b.comment("Cap on the cumulative kill-bonus Max Spiritual HP.").defineInRange("killBonusCap", 20000.0, 0.0, 1e6);
        ONE_WHO_SEALS_RANGE = b.comment("Targeting raycast range for Suppress (sneak-target) and Enough is Enough (blocks).").defineInRange("range", 16.0, 1.0, 128.0);
        ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS = b.comment("Seal cooldown, unmastered (seconds).").defineInRange("sealCooldownSeconds", 30, 0, 3600);
        ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS_M = b.comment("Seal cooldown, mastered (seconds).").defineInRange("sealCooldownSecondsMastered", 20, 0, 3600);
        ONE_WHO_SEALS_SUPPRESS_FRACTION = b.comment("Fraction of Max EP suppressed into a stone, unmastered (0.20 = 20%).").defineInRange("suppressFraction", 0.20, 0.0, 1.0);
        ONE_WHO_SEALS_SUPPRESS_FRACTION_M = b.comment("Fraction of Max EP suppressed into a stone, mastered (0.30 = 30%).").defineInRange("suppressFractionMastered", 0.30, 0.0, 1.0);
        ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS = b.comment("Suppress cooldown, unmastered (seconds).").defineInRange("suppressCooldownSeconds", 60, 0, 3600);
        ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS_M = b.comment("Suppress cooldown, mastered (seconds).").defineInRange("suppressCooldownSecondsMastered", 60, 0, 3600);
        ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS = b.comment("Enough is Enough cooldown, unmastered (seconds).").defineInRange("enoughCooldownSeconds", 60, 0, 3600);
        ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS_M = b.comment("Enough is Enough cooldown, mastered (seconds).").defineInRange("enoughCooldownSecondsMastered", 10, 0, 3600);
        ONE_WHO_SEALS_ENOUGH_EP_RATIO = b.comment("Caster-EP / target-EP ratio required to seal an ordinary skill.").defineInRange("enoughEpRatio", 2.0, 1.0, 100.0);
        ONE_WHO_SEALS_ENOUGH_EP_RATIO_UNIQUE = b.comment("Caster-EP / target-EP ratio required to seal a UNIQUE-tier skill.").defineInRange("enoughEpRatioUnique", 3.0, 1.0, 100.0);
        b.pop();

        // Bubble Majin
        b.push("bubble_majin");
        BUBBLE_MAJIN_ENABLED = b.comment("Enable Bubble Majin.").define("enabled", true);
        BUBBLE_MAJIN_REFLECT_SPEED_MULT = b.comment("Speed multiplier applied to reflected projectiles.").defineInRange("reflectSpeedMultiplier", 1.5, 0.0, 100.0);
        BUBBLE_MAJIN_REFLECT_DAMAGE_MULT = b.comment("Damage multiplier applied to reflected Tensura projectiles.").defineInRange("reflectDamageMultiplier", 1.5, 0.0, 100.0);
        BUBBLE_MAJIN_CANDY_RANGE = b.comment("Candy Beam targeting range in blocks.").defineInRange("candyBeamRange", 30.0, 1.0, 256.0);
        BUBBLE_MAJIN_CANDY_EP_THRESHOLD = b.comment("Caster-EP / target-EP ratio required for Candy Beam to transmute (2.0 = 2x as strong).").defineInRange("candyEpThreshold", 2.0, 1.0, 100.0);
        BUBBLE_MAJIN_CANDY_EP_RETAINED = b.comment("Fraction of the target's EP stored in the resulting candy (0.10 = 10%).").defineInRange("candyEpRetained", 0.10, 0.0, 1.0);
        // PvP targeting is opt-in: the default false keeps other players out of Candy Beam
        // regardless of the EP threshold.
        BUBBLE_MAJIN_CANDY_ALLOW_PLAYERS = b.comment("When true, Candy Beam can target other players (subject to the EP threshold). PvP servers only — leave false for co-op.").define("candyAllowPlayers", false);
        BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS = b.comment("Candy Beam cooldown, unmastered (seconds).").defineInRange("candyCooldownSeconds", 30, 0, 3600);
        BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS_M = b.comment("Candy Beam cooldown, mastered (seconds).").defineInRange("candyCooldownSecondsMastered", 10, 0, 3600);
        BUBBLE_MAJIN_REGEN_AURA_COST = b.comment("Regeneration aura cost (fraction of max aura).").defineInRange("regenAuraCost", 0.05, 0.0, 1.0);
        BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS = b.comment("Regeneration cooldown, unmastered (seconds).").defineInRange("regenCooldownSeconds", 8, 0, 3600);
        BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS_M = b.comment("Regeneration cooldown, mastered (seconds).").defineInRange("regenCooldownSecondsMastered", 4, 0, 3600);
        b.pop();

        // The Evil Majin
        b.push("evil_majin");
        EVIL_MAJIN_ENABLED = b.comment("Enable The Evil Majin.").define("enabled", true);
        EVIL_MAJIN_REFLECT_SPEED_MULT = b.comment("Reflected projectile speed multiplier.").defineInRange("reflectSpeedMultiplier", 1.5, 0.0, 100.0);
        EVIL_MAJIN_REFLECT_DAMAGE_MULT = b.comment("Reflected Tensura projectile damage multiplier.").defineInRange("reflectDamageMultiplier", 2.0, 0.0, 100.0);
        // Each victim contributes this fraction of its own EP to one merged candy. At 0.20, three
        // victims of 50,000 EP each put 30,000 EP in the candy.
        EVIL_MAJIN_CANDY_EP_RETAINED = b.comment("Fraction of each victim's EP rolled into the merged candy.").defineInRange("candyEpRetained", 0.20, 0.0, 1.0);
        EVIL_MAJIN_CANDY_ALLOW_PLAYERS = b.comment("If true, players inside the AOE may be candied. PvP opt-in.").define("candyAllowPlayers", false);
        EVIL_MAJIN_CANDY_COOLDOWN_SECONDS = b.comment("Candy AOE cooldown, unmastered (seconds).").defineInRange("candyCooldownSeconds", 20, 0, 3600);
        EVIL_MAJIN_CANDY_COOLDOWN_SECONDS_M = b.comment("Candy AOE cooldown, mastered (seconds).").defineInRange("candyCooldownSecondsMastered", 5, 0, 3600);
        EVIL_MAJIN_HUNGER_DAMAGE = b.comment("Per-tick predation damage applied by the Hunger mist.").defineInRange("hungerDamage", 8.0, 0.0, 1_000_000.0);
        EVIL_MAJIN_HUNGER_RANGE = b.comment("Range of the Hunger mist (blocks).").defineInRange("hungerRange", 16.0, 1.0, 128.0);
        EVIL_MAJIN_HUNGER_SIZE = b.comment("Mist visual/hit size.").defineInRange("hungerSize", 1.5, 0.1, 10.0);
        EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS = b.comment("Hunger cooldown applied on key release, unmastered (seconds).").defineInRange("hungerCooldownSeconds", 20, 0, 3600);
        EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS_M = b.comment("Hunger cooldown applied on key release, mastered (seconds).").defineInRange("hungerCooldownSecondsMastered", 5, 0, 3600);
        b.pop();

        // Dragon Slayer
        b.push("dragon_slayer");
        DRAGON_SLAYER_ENABLED = b.comment("Enable Dragon Slayer.").define("enabled", true);
        DRAGON_SLAYER_ESSENCE_MAX_HP_PER = b.comment("Permanent max-HP bonus added per Dragon Essence eaten (no cap, reset on death).").defineInRange("essenceMaxHpPer", 20.0, 0.0, 1000.0);
        DRAGON_SLAYER_INFUSION_EP_GAIN = b.comment("EP granted per Dragon Heart consumed via Dragon Infusion, unmastered.").defineInRange("infusionEpGain", 20000.0, 0.0, 1e9);
        DRAGON_SLAYER_INFUSION_EP_GAIN_MASTERED = b.comment("EP granted per Dragon Heart consumed via Dragon Infusion, mastered.").defineInRange("infusionEpGainMastered", 40000.0, 0.0, 1e9);
        DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS = b.comment("Dragon Infusion cooldown (seconds), unmastered.").defineInRange("infusionCooldownSeconds", 5, 0, 3600);
        DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS_M = b.comment("Dragon Infusion cooldown (seconds), mastered.").defineInRange("infusionCooldownSecondsMastered", 2, 0, 3600);
        DRAGON_SLAYER_RAGE_AMPLIFIER = b.comment("Strength amplifier applied by Dragon Rage, unmastered (9 = Strength X).").defineInRange("rageAmplifier", 9, 0, 127);
        DRAGON_SLAYER_RAGE_AMPLIFIER_M = b.comment("Strength amplifier applied by Dragon Rage, mastered (14 = Strength XV).").defineInRange("rageAmplifierMastered", 14, 0, 127);
        DRAGON_SLAYER_RAGE_DURATION_SECONDS = b.comment("Dragon Rage strength duration (seconds), unmastered.").defineInRange("rageDurationSeconds", 30, 1, 3600);
        DRAGON_SLAYER_RAGE_DURATION_SECONDS_M = b.comment("Dragon Rage strength duration (seconds), mastered.").defineInRange("rageDurationSecondsMastered", 60, 1, 3600);
        DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS = b.comment("Dragon Rage cooldown (seconds), unmastered.").defineInRange("rageCooldownSeconds", 60, 0, 3600);
        DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS_M = b.comment("Dragon Rage cooldown (seconds), mastered.").defineInRange("rageCooldownSecondsMastered", 30, 0, 3600);
        b.pop();

        // The Slayer of Dragons
        b.push("slayer_of_dragons");
        SLAYER_OF_DRAGONS_ENABLED = b.comment("Enable The Slayer of Dragons.").define("enabled", true);
        SLAYER_OF_DRAGONS_ESSENCE_MAX_HP_PER = b.comment("Permanent max-HP bonus per Dragon Essence / dragon flesh eaten while toggled on (no cap, reset on death).").defineInRange("essenceMaxHpPer", 30.0, 0.0, 1000.0);
        SLAYER_OF_DRAGONS_KILL_EP_BONUS = b.comment("Permanent Max EP granted per dragon kill while toggled on. Split 50/50 across MAX_AURA + MAX_MAGICULE.").defineInRange("killEpBonus", 50000.0, 0.0, 1e9);
        SLAYER_OF_DRAGONS_KILL_ARMOR_BONUS = b.comment("Permanent ARMOR granted per dragon kill while toggled on (stacks via a single growing modifier).").defineInRange("killArmorBonus", 1.0, 0.0, 100.0);
        SLAYER_OF_DRAGONS_INFUSION_EP_GAIN = b.comment("EP granted per Dragon Heart consumed via Dragon Infusion, unmastered.").defineInRange("infusionEpGain", 40000.0, 0.0, 1e9);
        SLAYER_OF_DRAGONS_INFUSION_EP_GAIN_MASTERED = b.comment("EP granted per Dragon Heart consumed via Dragon Infusion, mastered.").defineInRange("infusionEpGainMastered", 50000.0, 0.0, 1e9);
        SLAYER_OF_DRAGONS_INFUSION_COOLDOWN_SECONDS = b.comment("Dragon Infusion cooldown (seconds).").defineInRange("infusionCooldownSeconds", 10, 0, 3600);
        SLAYER_OF_DRAGONS_RAGE_DURATION_SECONDS = b.comment("Draconic Rage duration (seconds).").defineInRange("rageDurationSeconds", 300, 1, 3600);
        SLAYER_OF_DRAGONS_RAGE_COOLDOWN_SECONDS = b.comment("Draconic Rage cooldown (seconds).").defineInRange("rageCooldownSeconds", 300, 0, 3600);
        SLAYER_OF_DRAGONS_RAGE_STRENGTH_AMP = b.comment("Strength amplifier applied by Draconic Rage (19 = Strength XX).").defineInRange("rageStrengthAmp", 19, 0, 127);
        SLAYER_OF_DRAGONS_RAGE_STRENGTHEN_AMP = b.comment("Tensura Strengthen amplifier applied by Draconic Rage (4 = Strengthen V; +6 attack damage per level).").defineInRange("rageStrengthenAmp", 4, 0, 127);
        SLAYER_OF_DRAGONS_RAGE_RESISTANCE_AMP = b.comment("Resistance amplifier applied by Draconic Rage (2 = Resistance III).").defineInRange("rageResistanceAmp", 2, 0, 127);
        SLAYER_OF_DRAGONS_ROAR_COOLDOWN_SECONDS = b.comment("Dragon King Roar cooldown applied on key release (seconds).").defineInRange("roarCooldownSeconds", 30, 0, 3600);
        // Per-hit damage for each breath stream, bounded up to one million. The mastered value,
        // also bounded to one million, defaults to twice this.
        SLAYER_OF_DRAGONS_ROAR_DAMAGE = b.comment("Per-hit damage for each breath stream while Dragon King Roar is held, unmastered. Overrides Tensura's base breath damage. Tensura's elemental Domination toggle (FLAME/WATER/LIGHTNING_BOOST) scales this multiplicatively via the DamagingHandler attribute lookup; with no toggle on the corresponding element this is the raw landed damage.").defineInRange("roarDamage", 25.0, 0.0, 1_000_000.0);
        SLAYER_OF_DRAGONS_ROAR_DAMAGE_MASTERED = b.comment("Per-hit damage for each breath stream while Dragon King Roar is held, mastered.").defineInRange("roarDamageMastered", 50.0, 0.0, 1_000_000.0);
        // Width and length are scaled independently. At the defaults, roar breath reaches twice as
        // far at 60% of the normal width. The length bound starts at 1.0, so reach never drops
        // below normal.
        SLAYER_OF_DRAGONS_ROAR_SIZE_MULT = b.comment("Cone-width multiplier applied to roar-spawned breath entities (0.6 = 40% narrower). Lower = tighter, more focused beam. Set 1.0 for vanilla width.").defineInRange("roarSizeMultiplier", 0.6, 0.1, 5.0);
        SLAYER_OF_DRAGONS_ROAR_LENGTH_MULT = b.comment("Range multiplier applied to roar-spawned breath entities (2.0 = 2x reach).").defineInRange("roarLengthMultiplier", 2.0, 1.0, 10.0);
        b.pop();

        // ---- Imprisoned Jester ----
        b.push("imprisoned_jester");
        IMPRISONED_JESTER_ENABLED = b.comment("Enable Imprisoned Jester.").define("enabled", true);
        IMPRISONED_JESTER_PHYSICAL_BONUS = b.comment("In-slot outgoing physical damage bonus, unmastered (0.20 = +20%).").defineInRange("physicalBonus", 0.20, 0.0, 10.0);
        // Base and mastered addition are each bounded 0.0 to 10.0, so their sum can reach 20.0.
        // The spec does not limit the total.
        IMPRISONED_JESTER_PHYSICAL_BONUS_MASTERED_ADD = b.comment("Additional in-slot physical bonus added on top of base when mastered (0.10 = +10% more, total +30%).").defineInRange("physicalBonusMasteredAdd", 0.10, 0.0, 10.0);
        IMPRISONED_JESTER_MAGIC_BONUS = b.comment("In-slot outgoing Tensura-magic damage bonus (0.20 = +20%).").defineInRange("magicBonus", 0.20, 0.0, 10.0);
        // Crit chance here adds to its own mastered increment, with each bounded 0.0 to 1.0. By
        // the description, crit damage for this skill is a fixed +50%, unlike the Unbound Jester's
        // configurable critDamage.
        IMPRISONED_JESTER_CRIT_CHANCE = b.comment("In-slot crit chance per hit, unmastered (0.10 = 10%). Crit deals +50% damage.").defineInRange("critChance", 0.10, 0.0, 1.0);
        IMPRISONED_JESTER_CRIT_CHANCE_MASTERED_ADD = b.comment("Additional crit chance added on top of base when mastered (0.10 = +10% more, total 20%).").defineInRange("critChanceMasteredAdd", 0.10, 0.0, 1.0);
        IMPRISONED_JESTER_REFLECT_FRACTION = b.comment("Fraction of incoming physical damage reflected to attacker while toggled on (0.25 = 25%).").defineInRange("reflectFraction", 0.25, 0.0, 10.0);
        // The cap's lower bound of 1.0 keeps it positive, and it may be raised to 1e12.
        IMPRISONED_JESTER_CHAOS_EP_CAP = b.comment("EP cap used for Chaos Spades damage scaling. EP above this value is ignored for scaling.").defineInRange("chaosEpCap", 1e7, 1.0, 1e12);
        IMPRISONED_JESTER_CHAOS_EP_FACTOR = b.comment("Soul-HP damage per point of effective EP (0.001 = 10000 SHP at the 10M cap).").defineInRange("chaosEpFactor", 0.001, 0.0, 1.0);
        IMPRISONED_JESTER_CHAOS_COOLDOWN_SECONDS = b.comment("Chaos Spades cooldown (seconds).").defineInRange("chaosCooldownSeconds", 15, 0, 3600);
        IMPRISONED_JESTER_EXPLODE_HP_THRESHOLD = b.comment("Max HP fraction the caster must be below to cast Explosive Goodbye (0.25 = under 25% HP).").defineInRange("explodeHpThreshold", 0.25, 0.0, 1.0);
        IMPRISONED_JESTER_EXPLODE_RADIUS = b.comment("Explosive Goodbye radius in blocks.").defineInRange("explodeRadius", 10.0, 0.0, 64.0);
        // Bounded up to 36000 seconds, ten hours, well above the 3600 limit of most cooldowns.
        IMPRISONED_JESTER_EXPLODE_COOLDOWN_SECONDS = b.comment("Explosive Goodbye cooldown (seconds) — moot since it kills the caster, but applied for symmetry if they get revived.").defineInRange("explodeCooldownSeconds", 600, 0, 36000);
        IMPRISONED_JESTER_CHAOS_FIRE_DAMAGE = b.comment("Flat Soul-HP damage dealt per tick-interval while standing in Chaos Fire.").defineInRange("chaosFireDamage", 1.0, 0.0, 1000.0);
        IMPRISONED_JESTER_CHAOS_FIRE_TICK_INTERVAL = b.comment("Ticks between Chaos Fire damage applications (20 ticks = 1 second).").defineInRange("chaosFireTickInterval", 10, 1, 1200);
        IMPRISONED_JESTER_CHAOS_FIRE_BURNOUT_TICKS = b.comment("Ticks a Chaos Fire block survives before self-extinguishing (20 ticks = 1 second).").defineInRange("chaosFireBurnoutTicks", 300, 1, 72000);
        b.pop();

        b.push("unbound_jester");
        UNBOUND_JESTER_ENABLED = b.comment("Enable The Unbound Jester.").define("enabled", true);
        // The gate threshold is bounded up to 1e12.
        UNBOUND_JESTER_GATE_DAMAGE = b.comment("Cumulative spirit damage required to qualify for the awakening (lifetime, while Imprisoned Jester is in slot).").defineInRange("gateSpiritDamage", 1_000_000.0, 0.0, 1e12);
        UNBOUND_JESTER_PHYSICAL_BONUS = b.comment("In-slot outgoing physical damage bonus (0.50 = +50%).").defineInRange("physicalBonus", 0.50, 0.0, 10.0);
        UNBOUND_JESTER_MAGIC_BONUS = b.comment("In-slot outgoing magic damage bonus (0.50 = +50%).").defineInRange("magicBonus", 0.50, 0.0, 10.0);
        UNBOUND_JESTER_CRIT_CHANCE = b.comment("In-slot crit chance per hit (0.30 = 30%).").defineInRange("critChance", 0.30, 0.0, 1.0);
        UNBOUND_JESTER_CRIT_DAMAGE = b.comment("Crit damage bonus (1.00 = +100% on crit).").defineInRange("critDamage", 1.00, 0.0, 100.0);
        // Bounded to 1.0, so at most all incoming damage is reflected. The Imprisoned Jester's
        // reflect fraction allows up to 10.0.
        UNBOUND_JESTER_REFLECT_FRACTION = b.comment("Fraction of all incoming damage reflected to the attacker while toggled (0.25 = 25%).").defineInRange("reflectFraction", 0.25, 0.0, 1.0);
        UNBOUND_JESTER_THEATER_RADIUS = b.comment("Chaos Theater AOE radius (blocks).").defineInRange("theaterRadius", 8.0, 1.0, 64.0);
        UNBOUND_JESTER_THEATER_EP_CAP = b.comment("Caster EP cap used for Chaos Theater damage scaling.").defineInRange("theaterEpCap", 1e7, 0.0, 1e12);
        UNBOUND_JESTER_THEATER_EP_FACTOR = b.comment("EP-to-damage factor for Chaos Theater (1.5× Chaos Spades' default; was 2.0× before the -25% nerf).").defineInRange("theaterEpFactor", 0.00015, 0.0, 1.0);
        UNBOUND_JESTER_THEATER_AURA_FRACTION = b.comment("Fraction of caster's max aura consumed per Chaos Theater cast (0.05 = 5%).").defineInRange("theaterAuraFraction", 0.05, 0.0, 1.0);
        UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS = b.comment("Chaos Theater cooldown (seconds, unmastered).").defineInRange("theaterCooldownSeconds", 30, 0, 600);
        UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS_M = b.comment("Chaos Theater cooldown (seconds, mastered).").defineInRange("theaterCooldownSecondsMastered", 10, 0, 600);
        UNBOUND_JESTER_CURTAIN_RADIUS = b.comment("Curtain Call AOE radius (blocks).").defineInRange("curtainRadius", 16.0, 1.0, 64.0);
        UNBOUND_JESTER_CURTAIN_COOLDOWN_SECONDS = b.comment("Curtain Call cooldown (seconds).").defineInRange("curtainCooldownSeconds", 60, 0, 3600);
        UNBOUND_JESTER_PUNISH_RANGE = b.comment("Final Punishment targeting range (blocks).").defineInRange("punishRange", 16.0, 1.0, 128.0);
        UNBOUND_JESTER_PUNISH_EP_RATIO = b.comment("Caster-EP / target-EP ratio required to apply Sentence.").defineInRange("punishEpRatio", 1.5, 1.0, 100.0);
        UNBOUND_JESTER_PUNISH_DURATION_SECONDS = b.comment("Sentence effect duration (seconds).").defineInRange("punishDurationSeconds", 10, 1, 600);
        // At 5% of max HP per second for the default 10 seconds, Sentence deals half of a target's
        // max HP over its full run.
        UNBOUND_JESTER_PUNISH_HP_FRACTION = b.comment("Fraction of target's max HP dealt per second by Sentence (0.05 = 5%).").defineInRange("punishHpFraction", 0.05, 0.0, 1.0);
        // At 0.25, a target with 80,000 EP that dies during Sentence gives the caster 20,000, per
        // the description.
        UNBOUND_JESTER_PUNISH_EP_ABSORB = b.comment("Fraction of target's EP absorbed by caster on death during Sentence (0.25 = 25%).").defineInRange("punishEpAbsorb", 0.25, 0.0, 1.0);
        UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS = b.comment("Final Punishment cooldown, unmastered (seconds).").defineInRange("punishCooldownSeconds", 60, 0, 3600);
        UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS_M = b.comment("Final Punishment cooldown, mastered (seconds).").defineInRange("punishCooldownSecondsMastered", 10, 0, 3600);
        b.pop();

        // ---- Blood Sovereign ----
        b.push("bloodSovereign");
        BLOOD_SOVEREIGN_ENABLED = b.comment("Enable Blood Sovereign.").define("enabled", true);
        // A fraction of melee damage healed back. At 1.0 the heal equals the damage dealt, and the
        // bound allows up to ten times it.
        BS_LIFESTEAL = b.comment("Toggle: fraction of melee damage healed back.").defineInRange("lifesteal", 1.0, 0.0, 10.0);
        // The bleed level is bounded from 1 to 255, with a default of 15. Bleed duration is set
        // separately in seconds.
        BS_BLEED_LEVEL = b.comment("Bleeding level applied by melee and the blood modes.").defineInRange("bleedLevel", 15, 1, 255);
        BS_BLEED_SECONDS = b.comment("Bleeding duration (seconds).").defineInRange("bleedSeconds", 12, 1, 600);
        BS_DOMAIN_RADIUS = b.comment("Sanguine Domain radius (blocks).").defineInRange("domainRadius", 16.0, 1.0, 64.0);
        BS_DOMAIN_PERCENT = b.comment("Sanguine Domain: fraction of max HP drained per second.").defineInRange("domainPercentPerSecond", 0.10, 0.0, 1.0);
        // Heal and drain combine multiplicatively. If Sanguine Domain drains 20 HP in total over a
        // second, the default 1.5 heals the caster 30.
        BS_DOMAIN_HEAL = b.comment("Sanguine Domain: heal = this x everything drained.").defineInRange("domainHealMultiplier", 1.5, 0.0, 100.0);
        BS_DOMAIN_COOLDOWN = b.comment("Sanguine Domain cooldown, unmastered (seconds).").defineInRange("domainCooldownSeconds", 20, 0, 86400);
        BS_DOMAIN_COOLDOWN_M = b.comment("Sanguine Domain cooldown, mastered (seconds).").defineInRange("domainCooldownSecondsMastered", 5, 0, 86400);
        BS_ASCENSION_SECONDS = b.comment("Blood Ascension buff duration (seconds).").defineInRange("ascensionSeconds", 45, 1, 600);
        BS_ASCENSION_COOLDOWN = b.comment("Blood Ascension cooldown, unmastered (seconds).").defineInRange("ascensionCooldownSeconds", 90, 0, 86400);
        BS_ASCENSION_COOLDOWN_M = b.comment("Blood Ascension cooldown, mastered (seconds).").defineInRange("ascensionCooldownSecondsMastered", 40, 0, 86400);
        BS_JUDGEMENT_RADIUS = b.comment("Crimson Judgement radius (blocks).").defineInRange("judgementRadius", 24.0, 1.0, 64.0);
        // A fraction of max HP bounded up to 10.0, so one Crimson Judgement can be set to deal up
        // to ten times a target's max HP. The default is 30%.
        BS_JUDGEMENT_PERCENT = b.comment("Crimson Judgement: fraction of max HP dealt.").defineInRange("judgementPercent", 0.3, 0.0, 10.0);
        BS_JUDGEMENT_COOLDOWN = b.comment("Crimson Judgement cooldown, unmastered (seconds).").defineInRange("judgementCooldownSeconds", 25, 0, 86400);
        BS_JUDGEMENT_COOLDOWN_M = b.comment("Crimson Judgement cooldown, mastered (seconds).").defineInRange("judgementCooldownSecondsMastered", 8, 0, 86400);
        b.pop();

        // ---- All-Seeing Truth ----
        b.push("allSeeingTruth");
        ALL_SEEING_TRUTH_ENABLED = b.comment("Enable All-Seeing Truth.").define("enabled", true);
        ALL_SEEING_TRUTH_PASSIVE_BONUS = b.comment("Mastery-gain multiplier bonus while toggled (+29 = 30x faster total).").defineInRange("passiveBonus", 29.0, 0.0, 100.0);
        // The default 6000 seconds is 100 minutes. This cooldown applies only to UNIQUE-tier
        // copies; non-Unique copies use the copy cooldown pair below.
        ALL_SEEING_TRUTH_UNIQUE_COPY_COOLDOWN = b.comment("Cooldown (seconds) applied when Perfect Analysis copies a UNIQUE-tier skill.").defineInRange("uniqueCopyCooldownSeconds", 6000, 0, 86400);
        AST_DODGE_CHANCE = b.comment("Toggle, Future Dodge: chance to negate a hit.").defineInRange("dodgeChance", 0.40, 0.0, 1.0);
        AST_RANGE = b.comment("Targeting range of the targeted modes (blocks).").defineInRange("targetRange", 40.0, 1.0, 128.0);
        AST_ANALYSIS_COOLDOWN = b.comment("Deep Analysis cooldown (seconds).").defineInRange("analysisCooldownSeconds", 10, 0, 86400);
        // Time Sight's duration is bounded to 1 to 60 seconds, narrower than most durations here.
        AST_TIME_SECONDS = b.comment("Time Sight: invulnerability and buff duration (seconds).").defineInRange("timeSightSeconds", 5, 1, 60);
        AST_TIME_COOLDOWN = b.comment("Time Sight cooldown, unmastered (seconds).").defineInRange("timeSightCooldownSeconds", 60, 0, 86400);
        AST_TIME_COOLDOWN_M = b.comment("Time Sight cooldown, mastered (seconds).").defineInRange("timeSightCooldownSecondsMastered", 30, 0, 86400);
        AST_RAY_PERCENT = b.comment("Judgement Ray: fraction of max HP dealt.").defineInRange("rayPercent", 0.3, 0.0, 10.0);
        AST_RAY_COOLDOWN = b.comment("Judgement Ray cooldown, unmastered (seconds).").defineInRange("rayCooldownSeconds", 20, 0, 86400);
        AST_RAY_COOLDOWN_M = b.comment("Judgement Ray cooldown, mastered (seconds).").defineInRange("rayCooldownSecondsMastered", 8, 0, 86400);
        AST_COPY_COOLDOWN = b.comment("Perfect Analysis cooldown after copying a non-Unique, unmastered (seconds).").defineInRange("copyCooldownSeconds", 30, 0, 86400);
        AST_COPY_COOLDOWN_M = b.comment("Perfect Analysis cooldown after copying a non-Unique, mastered (seconds).").defineInRange("copyCooldownSecondsMastered", 10, 0, 86400);
        b.pop();

        // ---- Ruler of Death ----
        b.push("rulerOfDeath");
        RULER_OF_DEATH_ENABLED = b.comment("Enable Ruler of Death.").define("enabled", true);
        // At 0.30, outgoing damage rises by 30%; the bound allows up to +10,000%.
        ROD_DAMAGE_BONUS = b.comment("Toggle: outgoing damage bonus (0.30 = +30%).").defineInRange("damageBonus", 0.30, 0.0, 100.0);
        ROD_GRIP_RADIUS = b.comment("Toggle, Death's Grip: aura radius (blocks).").defineInRange("gripRadius", 8.0, 1.0, 64.0);
        // At 0.02 of max HP per second, Death's Grip alone takes 50 seconds to drain a target from
        // full.
        ROD_GRIP_PERCENT = b.comment("Death's Grip: fraction of max HP dealt per second.").defineInRange("gripPercentPerSecond", 0.02, 0.0, 1.0);
        ROD_DOMAIN_SECONDS = b.comment("Domain of Death duration (seconds).").defineInRange("domainSeconds", 20, 1, 600);
        ROD_DOMAIN_RADIUS = b.comment("Domain of Death radius (blocks).").defineInRange("domainRadius", 20.0, 1.0, 64.0);
        // The default rate and duration combine to a full max HP: 0.05 per second for 20 seconds
        // is 100% over one Domain of Death.
        ROD_DOMAIN_PERCENT = b.comment("Domain of Death: fraction of max HP dealt per second.").defineInRange("domainPercentPerSecond", 0.05, 0.0, 1.0);
        ROD_DOMAIN_COOLDOWN = b.comment("Domain of Death cooldown (seconds).").defineInRange("domainCooldownSeconds", 300, 0, 86400);
        ROD_REVERSE_COOLDOWN = b.comment("Reversed Curse cooldown, unmastered (seconds).").defineInRange("reverseCooldownSeconds", 60, 0, 86400);
        ROD_REVERSE_COOLDOWN_M = b.comment("Reversed Curse cooldown, mastered (seconds).").defineInRange("reverseCooldownSecondsMastered", 30, 0, 86400);
        ROD_SLASH_RANGE = b.comment("Sovereign Slash reach (blocks).").defineInRange("slashRange", 16.0, 1.0, 64.0);
        ROD_SLASH_PERCENT = b.comment("Sovereign Slash: fraction of max HP dealt.").defineInRange("slashPercent", 0.25, 0.0, 10.0);
        ROD_SLASH_COOLDOWN = b.comment("Sovereign Slash cooldown, unmastered (seconds).").defineInRange("slashCooldownSeconds", 15, 0, 86400);
        ROD_SLASH_COOLDOWN_M = b.comment("Sovereign Slash cooldown, mastered (seconds).").defineInRange("slashCooldownSecondsMastered", 5, 0, 86400);
        b.pop();

        // ---- God of Fortune ----
        b.push("godOfFortune");
        GOD_OF_FORTUNE_ENABLED = b.comment("Enable God of Fortune.").define("enabled", true);
        // By the description this is a flat amount added to each gain, not a multiplier. A gain of
        // 1 becomes 10 at the default 9, and a gain of 20 becomes 29.
        GOF_MASTERY_BONUS = b.comment("Flat mastery added to every mastery gain on other skills.").defineInRange("masteryBonus", 9.0, 0.0, 1000.0);
        GOF_DAMAGE_CAP = b.comment("Toggle: no single hit can take more than this fraction of max HP.").defineInRange("damageCapPercent", 0.20, 0.01, 1.0);
        GOF_ROLL_RANGE = b.comment("Divine Roll targeting range (blocks).").defineInRange("rollRange", 16.0, 1.0, 64.0);
        GOF_ROLL_INSTAKILL = b.comment("Divine Roll instant-kill chance.").defineInRange("rollInstakillChance", 0.10, 0.0, 1.0);
        GOF_ROLL_COOLDOWN = b.comment("Divine Roll cooldown, unmastered (seconds).").defineInRange("rollCooldownSeconds", 30, 0, 86400);
        GOF_ROLL_COOLDOWN_M = b.comment("Divine Roll cooldown, mastered (seconds).").defineInRange("rollCooldownSecondsMastered", 10, 0, 86400);
        GOF_LUCKY_SECONDS = b.comment("Lucky Break duration (seconds).").defineInRange("luckySeconds", 30, 1, 600);
        // Per-hit multipliers are drawn between these two values. At the defaults, a 10-damage hit
        // lands anywhere from 5 to 50.
        GOF_LUCKY_MIN = b.comment("Lucky Break: lowest damage multiplier a hit can roll.").defineInRange("luckyMinMultiplier", 0.5, 0.0, 100.0);
        GOF_LUCKY_MAX = b.comment("Lucky Break: highest damage multiplier a hit can roll.").defineInRange("luckyMaxMultiplier", 5.0, 0.0, 100.0);
        GOF_LUCKY_COOLDOWN = b.comment("Lucky Break cooldown, unmastered (seconds).").defineInRange("luckyCooldownSeconds", 120, 0, 86400);
        GOF_LUCKY_COOLDOWN_M = b.comment("Lucky Break cooldown, mastered (seconds).").defineInRange("luckyCooldownSecondsMastered", 60, 0, 86400);
        GOF_JACKPOT_COOLDOWN = b.comment("Jackpot cooldown, unmastered (seconds).").defineInRange("jackpotCooldownSeconds", 300, 0, 86400);
        GOF_JACKPOT_COOLDOWN_M = b.comment("Jackpot cooldown, mastered (seconds).").defineInRange("jackpotCooldownSecondsMastered", 120, 0, 86400);
        // At the defaults, the offhand stack is copied on about one cast in four unmastered and
        // one in two mastered.
        GOF_DUPE_OFFHAND = b.comment("Divine Duplication: chance to also copy the offhand stack, unmastered.").defineInRange("offhandDupeChance", 0.25, 0.0, 1.0);
        GOF_DUPE_OFFHAND_M = b.comment("Divine Duplication: offhand chance, mastered.").defineInRange("offhandDupeChanceMastered", 0.50, 0.0, 1.0);
        GOF_DUPE_COOLDOWN = b.comment("Divine Duplication cooldown, unmastered (seconds).").defineInRange("duplicateCooldownSeconds", 5, 0, 86400);
        GOF_DUPE_COOLDOWN_M = b.comment("Divine Duplication cooldown, mastered (seconds).").defineInRange("duplicateCooldownSecondsMastered", 1, 0, 86400);
        b.pop();

        // Punishing Bird
        b.push("punishingBird");
        PUNISHING_BIRD_ENABLED = b.comment("Enable Punishing Bird.").define("enabled", true);
        PUNISHING_BIRD_POOL = b.comment("Can be rolled as a starting Unique on reincarnation.").define("reincarnationPool", true);
        PUNISHING_BIRD_REFLECT = b.comment("Retribution: fraction of damage taken reflected, unmastered.").defineInRange("reflectFraction", 0.05, 0.0, 10.0);
        PUNISHING_BIRD_REFLECT_M = b.comment("Retribution: fraction reflected, mastered.").defineInRange("reflectFractionMastered", 0.10, 0.0, 10.0);
        // By the description, Peck doubles if the user was hurt within the last second. The
        // defaults therefore reach 40 unmastered and 80 mastered.
        PUNISHING_BIRD_PECK_DAMAGE = b.comment("Peck damage, unmastered (doubled if hurt within the last second).").defineInRange("peckDamage", 20.0, 0.0, 1e9);
        PUNISHING_BIRD_PECK_DAMAGE_M = b.comment("Peck damage, mastered.").defineInRange("peckDamageMastered", 40.0, 0.0, 1e9);
        PUNISHING_BIRD_PECK_RANGE = b.comment("Peck dash distance (blocks).").defineInRange("peckRange", 10.0, 1.0, 64.0);
        PUNISHING_BIRD_PECK_COOLDOWN = b.comment("Peck cooldown (seconds).").defineInRange("peckCooldownSeconds", 3, 0, 3600);
        // Rage and armed windows are separate timers. By the descriptions, damage is stored for up
        // to 5 seconds, then the devour waits up to 10 more for a press before firing.
        PUNISHING_BIRD_RAGE_SECONDS = b.comment("Punishment!: rage duration where damage is nullified and stored (seconds).").defineInRange("rageSeconds", 5, 1, 60);
        PUNISHING_BIRD_ARMED_SECONDS = b.comment("Punishment!: how long the devour waits for a press before firing on its own (seconds).").defineInRange("armedSeconds", 10, 1, 120);
        PUNISHING_BIRD_DEVOUR_RANGE = b.comment("Punishment!: devour reach in front of the user (blocks).").defineInRange("devourRange", 5.0, 1.0, 32.0);
        PUNISHING_BIRD_PUNISH_COOLDOWN = b.comment("Punishment! cooldown after the devour (seconds).").defineInRange("punishmentCooldownSeconds", 30, 0, 3600);
        b.pop();

        // Judgement Bird
        b.push("judgementBird");
        JUDGEMENT_BIRD_ENABLED = b.comment("Enable Judgement Bird.").define("enabled", true);
        JUDGEMENT_BIRD_POOL = b.comment("Can be rolled as a starting Unique on reincarnation.").define("reincarnationPool", true);
        // A fraction of each resistance's reduction that still applies. At 0.5, a resistance that
        // would cut damage by 40% cuts it by 20%.
        JUDGEMENT_BIRD_RESIST_KEPT = b.comment("Absolute Justice (and Apocalypse Bird's Dominion): fraction of a resistance's reduction that still applies (0.5 = halved).").defineInRange("resistanceKept", 0.5, 0.0, 1.0);
        JUDGEMENT_BIRD_GUILT_SECONDS = b.comment("Guilt duration, refreshed on every new stack (seconds).").defineInRange("guiltSeconds", 30, 1, 3600);
        JUDGEMENT_BIRD_GUILT_PERCENT = b.comment("Guilt: fraction of max HP/SHP per Guilt level (Final Verdict, and Apocalypse Bird's empowered hits).").defineInRange("guiltPercentPerLevel", 0.05, 0.0, 1.0);
        JUDGEMENT_BIRD_VERDICT_DAMAGE = b.comment("Final Verdict HP and SHP damage to targets without Guilt, unmastered.").defineInRange("verdictDamage", 40.0, 0.0, 1e9);
        JUDGEMENT_BIRD_VERDICT_DAMAGE_M = b.comment("Final Verdict damage, mastered.").defineInRange("verdictDamageMastered", 80.0, 0.0, 1e9);
        JUDGEMENT_BIRD_VERDICT_RADIUS = b.comment("Final Verdict radius (blocks).").defineInRange("verdictRadius", 10.0, 1.0, 64.0);
        JUDGEMENT_BIRD_VERDICT_COOLDOWN = b.comment("Final Verdict cooldown (seconds).").defineInRange("verdictCooldownSeconds", 20, 0, 3600);
        b.pop();

        // Big Bird
        b.push("bigBird");
        BIG_BIRD_ENABLED = b.comment("Enable Big Bird.").define("enabled", true);
        BIG_BIRD_POOL = b.comment("Can be rolled as a starting Unique on reincarnation.").define("reincarnationPool", true);
        // Unlike the other range values in this section, the description says this one is read on
        // the client from each player's own config file.
        BIG_BIRD_SIGHT_RANGE = b.comment("All-Seeing Eyes highlight range (blocks). Client-side: read from each player's own config.").defineInRange("sightRange", 100, 8, 512);
        BIG_BIRD_LANTERN_RADIUS = b.comment("Guiding Lantern radius (blocks).").defineInRange("lanternRadius", 20.0, 1.0, 64.0);
        BIG_BIRD_LANTERN_MP = b.comment("Guiding Lantern magicule cost per second.").defineInRange("lanternMpPerSecond", 200.0, 0.0, 1e9);
        BIG_BIRD_LANTERN_COOLDOWN = b.comment("Guiding Lantern cooldown once it goes out (seconds).").defineInRange("lanternCooldownSeconds", 10, 0, 3600);
        // The bound starts at 1.0, so Mesmerized targets never take reduced damage; the default
        // doubles it.
        BIG_BIRD_MESMERIZED_MULTIPLIER = b.comment("Damage multiplier on Mesmerized targets.").defineInRange("mesmerizedDamageMultiplier", 2.0, 1.0, 100.0);
        BIG_BIRD_MAW_DAMAGE = b.comment("Devouring Maw damage (and extra spiritual damage to glowing targets), unmastered.").defineInRange("mawDamage", 80.0, 0.0, 1e9);
        BIG_BIRD_MAW_DAMAGE_M = b.comment("Devouring Maw damage, mastered.").defineInRange("mawDamageMastered", 160.0, 0.0, 1e9);
        BIG_BIRD_MAW_MP = b.comment("Devouring Maw magicule cost.").defineInRange("mawMp", 100.0, 0.0, 1e9);
        BIG_BIRD_MAW_COOLDOWN = b.comment("Devouring Maw cooldown (seconds).").defineInRange("mawCooldownSeconds", 5, 0, 3600);
        b.pop();

        // Apocalypse Bird
        b.push("apocalypseBird");
        APOCALYPSE_BIRD_ENABLED = b.comment("Enable Apocalypse Bird (and its awakening).").define("enabled", true);
        APOCALYPSE_BIRD_RANGE = b.comment("Twilight / Calamity range (blocks).").defineInRange("passiveRange", 30.0, 1.0, 128.0);
        // Compared against the user's own Max EP. With 400,000 Max EP and the default 0.25,
        // enemies below 100,000 Max EP get Darkness.
        APOCALYPSE_BIRD_DARKNESS_EP = b.comment("Twilight: enemies under this fraction of the user's Max EP get Darkness.").defineInRange("darknessEpFraction", 0.25, 0.0, 10.0);
        APOCALYPSE_BIRD_REFLECT = b.comment("Absolute Dominion: fraction of damage taken reflected.").defineInRange("dominionReflect", 0.20, 0.0, 10.0);
        APOCALYPSE_BIRD_HEAD_DAMAGE = b.comment("Head Collector void damage (and the same spiritual damage) per pulse.").defineInRange("headCollectorDamage", 160.0, 0.0, 1e9);
        APOCALYPSE_BIRD_HEAD_RANGE = b.comment("Head Collector range (blocks).").defineInRange("headCollectorRange", 20.0, 1.0, 64.0);
        APOCALYPSE_BIRD_HEAD_MP = b.comment("Head Collector magicule cost per second held.").defineInRange("headCollectorMpPerSecond", 1000.0, 0.0, 1e9);
        // The pulse interval's lower bound of 1 second keeps it positive. With the cost charged
        // per second held, one 3-second pulse costs 3,000 magicule at the defaults.
        APOCALYPSE_BIRD_HEAD_INTERVAL = b.comment("Head Collector pulse interval (seconds).").defineInRange("headCollectorIntervalSeconds", 3, 1, 60);
        APOCALYPSE_BIRD_HEAD_COOLDOWN = b.comment("Head Collector cooldown after release (seconds).").defineInRange("headCollectorCooldownSeconds", 5, 0, 3600);
        APOCALYPSE_BIRD_SENTENCE_MP = b.comment("Absolute Sentence magicule cost.").defineInRange("sentenceMp", 5000.0, 0.0, 1e9);
        // Damage scales with the number of skills disabled: at 10.0 each, a target losing five
        // skills takes 50 void damage.
        APOCALYPSE_BIRD_SENTENCE_DAMAGE = b.comment("Absolute Sentence void damage per skill disabled.").defineInRange("sentenceDamagePerSkill", 10.0, 0.0, 1e9);
        // A fraction of the user's Max EP. At 0.5, a user with 300,000 Max EP also disables
        // resistances on targets below 150,000.
        APOCALYPSE_BIRD_SENTENCE_EP = b.comment("Absolute Sentence also disables resistances/nullifications when the target's Max EP is under this fraction of the user's.").defineInRange("sentenceEpFraction", 0.5, 0.0, 10.0);
        APOCALYPSE_BIRD_SENTENCE_SECONDS = b.comment("Absolute Sentence: how long the target's skills stay off (seconds).").defineInRange("sentenceSeconds", 10, 1, 600);
        APOCALYPSE_BIRD_SENTENCE_COOLDOWN = b.comment("Absolute Sentence cooldown (seconds).").defineInRange("sentenceCooldownSeconds", 20, 0, 3600);
        APOCALYPSE_BIRD_PUNISH_MP = b.comment("PUNISHMENT!!! magicule cost.").defineInRange("punishmentMp", 2000.0, 0.0, 1e9);
        APOCALYPSE_BIRD_PUNISH_START = b.comment("PUNISHMENT!!!: starting deflection fraction.").defineInRange("punishmentStartDeflect", 0.5, 0.0, 10.0);
        APOCALYPSE_BIRD_PUNISH_STEP = b.comment("PUNISHMENT!!!: deflection added every step.").defineInRange("punishmentDeflectStep", 0.25, 0.0, 10.0);
        APOCALYPSE_BIRD_PUNISH_STEP_SECONDS = b.comment("PUNISHMENT!!!: seconds per deflection step.").defineInRange("punishmentStepSeconds", 3, 1, 60);
        // The maximum hold is bounded to 1 to 120 seconds. The 3-second step interval and
        // 10-second default hold allow three full steps.
        APOCALYPSE_BIRD_PUNISH_SECONDS = b.comment("PUNISHMENT!!!: maximum hold time (seconds).").defineInRange("punishmentMaxSeconds", 10, 1, 120);
        APOCALYPSE_BIRD_PUNISH_COOLDOWN = b.comment("PUNISHMENT!!! cooldown (seconds).").defineInRange("punishmentCooldownSeconds", 10, 0, 3600);
        b.pop();

        // ----------------------------------------------------------------
        // Blockade
        // ----------------------------------------------------------------

        b.push("blockade");
        BLOCKADE_ENABLED = b.comment("Enable Blockade.").define("enabled", true);
        BLOCKADE_DURATION_SECONDS = b.comment("Regen Suppression duration applied to the target, unmastered (seconds).")
                .defineInRange("durationSeconds", 10, 1, 600);
        BLOCKADE_DURATION_SECONDS_M = b.comment("Regen Suppression duration applied to the target, mastered (seconds).")
                .defineInRange("durationSecondsMastered", 20, 1, 600);
        BLOCKADE_COOLDOWN_SECONDS = b.comment("Blockade cooldown (seconds).").defineInRange("cooldownSeconds", 30, 0, 3600);
        // Bounded from 0 to 10000 kills, with a default of 30.
        BLOCKADE_VEX_KILLS_REQUIRED = b.comment("Vex kills required for Blockade auto-unlock (in addition to Magic Jamming being mastered).")
                .defineInRange("vexKillsRequired", 30, 0, 10000);
        b.pop();

        // ----------------------------------------------------------------
        // Deus Sanguis
        // ----------------------------------------------------------------

        b.push("deus_sanguis");
        DEUS_SANGUIS_ENABLED = b.comment("Enable Deus Sanguis.").define("enabled", true);
        DEUS_SANGUIS_BLEED_TIER = b.comment("Bleed-on-melee tier applied while toggled, unmastered (1 = amplifier 0).")
                .defineInRange("bleedTier", 6, 1, 32);
        DEUS_SANGUIS_BLEED_TIER_M = b.comment("Bleed tier when mastered.").defineInRange("bleedTierMastered", 10, 1, 32);
        DEUS_SANGUIS_BLEED_DURATION_SECONDS = b.comment("Bleed duration on melee hit (seconds).")
                .defineInRange("bleedDurationSeconds", 4, 1, 60);
        DEUS_SANGUIS_BITE_DAMAGE = b.comment("Bite damage (HP), unmastered.")
                .defineInRange("biteDamage", 20.0, 0.0, 1000.0);
        DEUS_SANGUIS_BITE_DAMAGE_M = b.comment("Bite damage (HP), mastered.")
                .defineInRange("biteDamageMastered", 25.0, 0.0, 1000.0);
        DEUS_SANGUIS_BITE_COOLDOWN_SECONDS = b.comment("Bite cooldown (seconds).").defineInRange("biteCooldownSeconds", 3, 0, 3600);
        DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS = b.comment("Shift cooldown (seconds), unmastered. Press cycles in OR out and consumes the cooldown either way.").defineInRange("shiftCooldownSeconds", 20, 0, 3600);
        DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS_M = b.comment("Shift cooldown (seconds), mastered.").defineInRange("shiftCooldownSecondsMastered", 10, 0, 3600);
        DEUS_SANGUIS_DRAIN_FRACTION = b.comment("Health Drain: fraction of each enemy's CURRENT HP drained per second, unmastered (0.10 = 10%).").defineInRange("drainFraction", 0.10, 0.0, 1.0);
        DEUS_SANGUIS_DRAIN_FRACTION_M = b.comment("Health Drain fraction per second, mastered.").defineInRange("drainFractionMastered", 0.20, 0.0, 1.0);
        // The cooldown starts on press, so an instant release still waits the full 30 seconds
        // unmastered, or 10 mastered.
        DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS = b.comment("Health Drain cooldown (seconds), unmastered. Set on press so a tap still consumes the full cooldown.").defineInRange("drainCooldownSeconds", 30, 0, 3600);
        DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS_M = b.comment("Health Drain cooldown (seconds), mastered.").defineInRange("drainCooldownSecondsMastered", 10, 0, 3600);
        b.pop();

        // ----------------------------------------------------------------
        // Hell Passage — portal-spawning teleport skill.
        // ----------------------------------------------------------------

        b.push("hell_passage");
        HELL_PASSAGE_ENABLED = b.comment("Enable Hell Passage (and block its auto-unlock when false).").define("enabled", true);
        HELL_PASSAGE_MP_FRACTION = b.comment("Fraction of CURRENT magicule consumed per cast (0.10 = 10%).").defineInRange("magiculeFraction", 0.10, 0.0, 1.0);
        HELL_PASSAGE_COOLDOWN_SECONDS = b.comment("Cooldown (seconds), unmastered.").defineInRange("cooldownSeconds", 30, 0, 3600);
        HELL_PASSAGE_COOLDOWN_SECONDS_M = b.comment("Cooldown (seconds), mastered.").defineInRange("cooldownSecondsMastered", 10, 0, 3600);
        HELL_PASSAGE_PORTAL_LIFETIME_SECONDS = b.comment("How long the spawned portal entity persists before despawning (seconds).").defineInRange("portalLifetimeSeconds", 10, 1, 600);
        // The upper bound of 500.0 equals the mastery cap named in the description, so at that
        // value one cast masters the skill.
        HELL_PASSAGE_MASTERY_PER_CAST = b.comment(
                "Mastery points awarded per successful cast.",
                "EXTRA-tier mastery cap is 500, so 5/cast = 100 casts to master.",
                "Set to 1 for the slow Tensura default; higher = faster mastery."
        ).defineInRange("masteryPerCast", 5.0, 0.0, 500.0);
        b.pop();

        // ----------------------------------------------------------------
        // Hyperbolic Passage — portal-spawning teleport skill.
        // ----------------------------------------------------------------

        b.push("hyperbolic_passage");
        HYPERBOLIC_PASSAGE_ENABLED = b.comment("Enable Hyperbolic Passage (and block its auto-unlock when false).").define("enabled", true);
        HYPERBOLIC_PASSAGE_MP_FRACTION = b.comment("Fraction of CURRENT magicule consumed per cast (0.10 = 10%).").defineInRange("magiculeFraction", 0.10, 0.0, 1.0);
        HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS = b.comment("Cooldown (seconds), unmastered.").defineInRange("cooldownSeconds", 30, 0, 3600);
        HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS_M = b.comment("Cooldown (seconds), mastered.").defineInRange("cooldownSecondsMastered", 10, 0, 3600);
        HYPERBOLIC_PASSAGE_PORTAL_LIFETIME_SECONDS = b.comment("How long the spawned portal entity persists before despawning (seconds).").defineInRange("portalLifetimeSeconds", 10, 1, 600);
        HYPERBOLIC_PASSAGE_MASTERY_PER_CAST = b.comment(
                "Mastery points awarded per successful cast.",
                "EXTRA-tier mastery cap is 500, so 5/cast = 100 casts to master.",
                "Set to 1 for the slow Tensura default; higher = faster mastery."
        ).defineInRange("masteryPerCast", 5.0, 0.0, 500.0);
        b.pop();

        // ----------------------------------------------------------------
        // Image Training Battlewill — summons a training clone on cast.
        // ----------------------------------------------------------------

        b.push("image_training");
        IMAGE_TRAINING_ENABLED = b.comment("Enable Image Training Battlewill.").define("enabled", true);
        IMAGE_TRAINING_LIFESPAN_SECONDS = b.comment("How long the spawned clone persists before despawning (seconds). Default 120 = 2 minutes.")
                .defineInRange("lifespanSeconds", 120, 1, 3600);
        IMAGE_TRAINING_COOLDOWN_SECONDS = b.comment("Cooldown between casts (seconds). Default 300 = 5 minutes.")
                .defineInRange("cooldownSeconds", 300, 0, 36000);
        IMAGE_TRAINING_EP_MULTIPLIER = b.comment(
                "Bonus Max EP awarded on killing the clone, as a fraction of the player's Max EP.",
                "0.10 = +10% Max EP per kill. Set to 0 to disable the bonus.").defineInRange("epMultiplier", 0.10, 0.0, 100.0);
        IMAGE_TRAINING_MASTERY_PER_CAST = b.comment("Mastery points awarded per successful cast.")
                .defineInRange("masteryPerCast", 5.0, 0.0, 500.0);
        // Scales the summoner's attack damage onto the clone. A player with 10 attack damage gets
        // a clone hitting for 5 at the default 0.5, and 20 at the upper bound of 10.0 would be
        // allowed.
        IMAGE_TRAINING_DAMAGE_SCALE = b.comment(
                "Multiplier applied to the summoner's attack damage when copying onto the clone.",
                "0.5 = clone hits for half the player's damage. Compensates for the",
                "no-resist truth-damage bypass — every hit lands unmitigated, so even a",
                "small fraction of player damage adds up to meaningful pressure. Set higher",
                "(e.g. 1.0 / 2.0+) for tougher / punishment-style training dummies, or lower",
                "(0.10 / 0.25) for a sparring-pace partner.").defineInRange("damageScale", 0.5, 0.0, 10.0);
        b.pop();

        // ----------------------------------------------------------------
        // Trash Gamer — global mastery bonus plus Duplication / Buff /
        // Prodigy glitches.
        // ----------------------------------------------------------------

        b.push("trash_gamer");
        TRASH_GAMER_ENABLED = b.comment("Enable Trash Gamer.").define("enabled", true);
        // Global mastery boost
        TRASH_GAMER_MASTERY_BONUS = b.comment(
                "Flat mastery-point bonus added to every mastery gain on every skill while Trash Gamer is learned.")
                .defineInRange("masteryBonus", 4.0, 0.0, 1000.0);
        // Duplication Glitch
        TRASH_GAMER_DUP_MP_FRACTION = b.comment("Fraction of CURRENT magicule consumed per Duplication Glitch cast, unmastered (0.50 = 50%).")
                .defineInRange("duplicationMpFraction", 0.5, 0.0, 1.0);
        // At the mastered 0.25, a player with 8,000 current magicule spends 2,000 per Duplication
        // Glitch cast.
        TRASH_GAMER_DUP_MP_FRACTION_M = b.comment("Fraction of CURRENT magicule consumed per Duplication Glitch cast, mastered.")
                .defineInRange("duplicationMpFractionMastered", 0.25, 0.0, 1.0);
        // The default 600 seconds is ten minutes, and the bound allows up to ten hours.
        TRASH_GAMER_DUP_COOLDOWN_SECONDS = b.comment("Duplication Glitch cooldown (seconds).").defineInRange("duplicationCooldownSeconds", 600, 0, 36000);
        // Buff Glitch
        TRASH_GAMER_BUFF_DURATION_SECONDS = b.comment("Buff Glitch effect duration (seconds).").defineInRange("buffDurationSeconds", 180, 1, 7200);
        TRASH_GAMER_BUFF_COOLDOWN_SECONDS = b.comment("Buff Glitch cooldown (seconds), unmastered.").defineInRange("buffCooldownSeconds", 60, 0, 3600);
        TRASH_GAMER_BUFF_COOLDOWN_SECONDS_M = b.comment("Buff Glitch cooldown (seconds), mastered.").defineInRange("buffCooldownSecondsMastered", 10, 0, 3600);
        // Prodigy
        TRASH_GAMER_PRODIGY_DURATION_SECONDS = b.comment("Prodigy duration (seconds). Default 600s = 10 minutes.").defineInRange("prodigyDurationSeconds", 600, 1, 7200);
        TRASH_GAMER_PRODIGY_COOLDOWN_SECONDS = b.comment("Prodigy cooldown (seconds).").defineInRange("prodigyCooldownSeconds", 1800, 0, 36000);
        // Unlike the durations around it, the lower bound here is 0, which skips the paralysis
        // when Prodigy ends.
        TRASH_GAMER_PRODIGY_PARALYSIS_SECONDS = b.comment("Paralysis duration (seconds) applied when Prodigy ends.").defineInRange("prodigyParalysisSeconds", 180, 0, 3600);
        // At 0.99, about one incoming hit in a hundred lands during Prodigy, and 1.0 negates all
        // of them.
        TRASH_GAMER_PRODIGY_DODGE_CHANCE = b.comment("Per-incoming-hit dodge chance during Prodigy (0.99 = 99%).").defineInRange("prodigyDodgeChance", 0.99, 0.0, 1.0);
        TRASH_GAMER_PRODIGY_SPEED_BONUS = b.comment("Movement-speed bonus during Prodigy (0.20 = +20%).").defineInRange("prodigySpeedBonus", 0.20, 0.0, 10.0);
        // Outgoing damage is multiplied by this during Prodigy, bounded 0.0 to 100.0. A 12-damage
        // hit becomes 60 at the default 5.0.
        TRASH_GAMER_PRODIGY_DAMAGE_MULT = b.comment(
                "Outgoing damage multiplier during Prodigy — stand-in for 'ignore opponent resistances and nullifications'. "
                + "5.0 = 5× damage to compensate for typical resist values.").defineInRange("prodigyDamageMult", 5.0, 0.0, 100.0);
        // Duplication blacklist
        TRASH_GAMER_DUP_BLACKLIST = b.comment(
                "Item IDs that Duplication Glitch refuses to copy. Use full registry IDs",
                "(namespace:path). Vanilla container components (bundle / shulker) are",
                "ALSO blocked automatically and don't need to be listed here — this list",
                "is for items that hold inventory on the stack without using the standard",
                "vanilla components, e.g. modded backpacks.")
                .defineListAllowEmpty("duplicationBlacklist",
                        java.util.List.of(
                                "minecraft:bundle",
                                "minecraft:shulker_box",
                                "minecraft:white_shulker_box",
                                "minecraft:orange_shulker_box",
                                "minecraft:magenta_shulker_box",
                                "minecraft:light_blue_shulker_box",
                                "minecraft:yellow_shulker_box",
                                "minecraft:lime_shulker_box",
                                "minecraft:pink_shulker_box",
                                "minecraft:gray_shulker_box",
                                "minecraft:light_gray_shulker_box",
                                "minecraft:cyan_shulker_box",
                                "minecraft:purple_shulker_box",
                                "minecraft:blue_shulker_box",
                                "minecraft:brown_shulker_box",
                                "minecraft:green_shulker_box",
                                "minecraft:red_shulker_box",
                                "minecraft:black_shulker_box"),
                        () -> "minecraft:bundle",
                        o -> o instanceof String);
        // Closes trash_gamer. The blacklist above defaults to 18 ids: the bundle, the plain
        // shulker box and the sixteen dyed ones. Its element check only tests for a String, so any
        // text passes, and new list elements start as minecraft:bundle.
        b.pop();

        // ----------------------------------------------------------------
        // The System + Shadow Necromancer: levels, daily quest, Penalty
        // Zone and shadow army.
        // ----------------------------------------------------------------

        b.push("theSystem");
        // One flag covers both The System and Shadow Necromancer. The Shadow Monarch has its own
        // monarchEnabled flag in this same section.
        SYSTEM_ENABLED = b.comment("Enable The System and Shadow Necromancer.").define("enabled", true);
        SYSTEM_POOL = b.comment("The System can be rolled as a starting Unique on reincarnation.").define("reincarnationPool", true);
        SYSTEM_MAX_LEVEL = b.comment("Highest System Level (the Job Change is always at 40).").defineInRange("maxLevel", 100, 40, 1000);
        // At 0.0 no System EXP is gained at all, since the factor multiplies every kill's value.
        SYSTEM_EXP_FACTOR = b.comment("System EXP per kill = square root of the EP the kill gave, times this. Level n needs 10 x n^1.5 EXP.")
                .defineInRange("expFactor", 1.0, 0.0, 1000.0);
        SYSTEM_POINTS_PER_LEVEL = b.comment("Stat points per level up.").defineInRange("pointsPerLevel", 3, 0, 100);
        // Bounded from 0.0 to 1.0 per point, so a single stat point can add at most +100%.
        SYSTEM_STAT_PERCENT = b.comment("Bonus per stat point: STR attack, VIT max health, INT max magicule, "
                + "PER max aura, AGI half of it as speed and all of it as attack speed (0.01 = +1%).")
                .defineInRange("statPercent", 0.01, 0.0, 1.0);

        // ---- Daily Quest (The System only) ----
        SYSTEM_DAILY_HITS = b.comment("Daily Quest (The System only): melee hits.").defineInRange("dailyHits", 100, 0, 100000);
        SYSTEM_DAILY_JUMPS = b.comment("Daily Quest: jumps.").defineInRange("dailyJumps", 100, 0, 100000);
        SYSTEM_DAILY_CROUCHES = b.comment("Daily Quest: crouches.").defineInRange("dailyCrouches", 100, 0, 100000);
        // Distance is counted in blocks and bounded up to 1,000,000, larger than the 100,000 limit
        // on the other quest counts.
        SYSTEM_DAILY_DISTANCE = b.comment("Daily Quest: blocks travelled on foot.").defineInRange("dailyDistance", 2000, 0, 1000000);
        SYSTEM_DAILY_POINTS = b.comment("Daily Quest reward: stat points.").defineInRange("dailyRewardPoints", 3, 0, 100);

        // ---- Penalty Zone (The System only) ----
        SYSTEM_PENALTY = b.comment("Missing a Daily Quest starts the Penalty Zone (The System only).").define("penaltyZone", true);
        // The survival time is bounded from 10 to 3600 seconds, with a default of three minutes.
        SYSTEM_PENALTY_SECONDS = b.comment("Penalty Zone: how long to survive (seconds).").defineInRange("penaltySeconds", 180, 10, 3600);
        SYSTEM_PENALTY_COUNT = b.comment("Penalty Zone: how many creatures come for you.").defineInRange("penaltyCount", 2, 1, 20);
        // Like the blacklist, this list accepts any String element. New elements default to
        // tensura:evil_centipede, the same id as the one-entry default list.
        SYSTEM_PENALTY_MOBS = b.comment("Penalty Zone: creatures picked from (entity ids; missing ones are skipped).")
                .defineListAllowEmpty("penaltyMobs", List.of("tensura:evil_centipede"),
                        () -> "tensura:evil_centipede", o -> o instanceof String);

        // ---- Shadow Necromancer ----
        SYSTEM_SOUL_SECONDS = b.comment("Shadow Necromancer: how long a soul flame stays where a kill fell (seconds).").defineInRange("soulFlameSeconds", 60, 5, 600);
        // At 0.05, absorbing the soul flame of a creature with 60,000 Max EP adds 3,000 to yours.
        SYSTEM_SOUL_EP = b.comment("Absorbing a soul flame: this fraction of the creature's Max EP is added to yours.")
                .defineInRange("soulAbsorbFraction", 0.05, 0.0, 1.0);
        SYSTEM_ARISE_MP = b.comment("Arise: magicule cost per attempt.").defineInRange("ariseMp", 500.0, 0.0, 1e9);
        // Bounded from 0.0 to 1.0, with a default of 0.5 at equal Max EP.
        SYSTEM_ARISE_CHANCE = b.comment("Arise: base chance against a creature with the same Max EP as you (stronger ones are harder, weaker easier; 5% to 95%).").defineInRange("ariseChance", 0.5, 0.0, 1.0);
        // Tries are bounded from 1 to 20 per soul, so each soul gets at least one extraction
        // attempt.
        SYSTEM_ARISE_TRIES = b.comment("Arise: attempts per soul before it fades.").defineInRange("ariseTries", 3, 1, 20);
        SYSTEM_ARMY_SIZE = b.comment("Shadow Army: most shadows you can hold.").defineInRange("armySize", 100, 1, 1000);
        // At 0, a fallen shadow can be summoned again right away.
        SYSTEM_SHADOW_REFORM_SECONDS = b.comment("Shadow Army: a fallen shadow returns to your shadow and can be summoned again after this long (seconds).").defineInRange("shadowReformSeconds", 60, 0, 3600);

        // ---- Shadow Monarch (the ultimate — no level cap) ----
        MONARCH_ENABLED = b.comment("Enable The Shadow Monarch (the Ultimate awakened from Shadow Necromancer). Its level has no cap.").define("monarchEnabled", true);
        // The Monarch's army bound reaches 10,000, against 1,000 for the Necromancer's armySize.
        // The defaults are 500 and 100.
        MONARCH_ARMY_SIZE = b.comment("The Shadow Monarch: most shadows you can hold.").defineInRange("monarchArmySize", 500, 1, 10000);
        // The buff is applied for every shadow by its description, with a default of +50% and a
        // bound up to 100.0.
        MONARCH_SHADOW_BUFF = b.comment("The Shadow Monarch: extra max health and attack for every shadow (0.5 = +50%).").defineInRange("monarchShadowBuff", 0.5, 0.0, 100.0);
        MONARCH_ARISE_RADIUS = b.comment("Mass Arise: raises every soul flame of yours within this radius at once (blocks).").defineInRange("monarchAriseRadius", 16.0, 1.0, 64.0);
        // Added to every extraction chance. At the defaults, a base chance of 0.5 becomes 0.7.
        MONARCH_ARISE_BONUS = b.comment("Mass Arise: added to every extraction chance.").defineInRange("monarchAriseBonus", 0.2, 0.0, 1.0);
        MONARCH_EXCHANGE_MP = b.comment("Shadow Exchange: magicule cost.").defineInRange("monarchExchangeMp", 300.0, 0.0, 1e9);
        MONARCH_EXCHANGE_COOLDOWN = b.comment("Shadow Exchange: cooldown (seconds).").defineInRange("monarchExchangeCooldownSeconds", 10, 0, 3600);
        MONARCH_RULER_DAMAGE = b.comment("Ruler's Authority: slam damage.").defineInRange("monarchRulerDamage", 300.0, 0.0, 1e9);
        MONARCH_RULER_MP = b.comment("Ruler's Authority: magicule cost.").defineInRange("monarchRulerMp", 400.0, 0.0, 1e9);
        MONARCH_RULER_COOLDOWN = b.comment("Ruler's Authority: cooldown (seconds).").defineInRange("monarchRulerCooldownSeconds", 8, 0, 3600);
        // At 300 magicule per second, keeping Monarch's Domain up for one minute costs 18,000.
        MONARCH_DOMAIN_RADIUS = b.comment("Monarch's Domain: radius (blocks).").defineInRange("monarchDomainRadius", 24.0, 1.0, 128.0);
        MONARCH_DOMAIN_MP = b.comment("Monarch's Domain: magicule cost per second.").defineInRange("monarchDomainMpPerSecond", 300.0, 0.0, 1e9);
        b.pop();

        // ---- Disintegration ----
        b.push("disintegration");
        // Disintegration's enabled flag sits with its learning threshold, and the magicsMastered
        // count below may be set to 0.
        DISINTEGRATION_ENABLED = b.comment("Enable Disintegration (holy magic). Learned once you are a True Hero or True Demon Lord with enough magics mastered.").define("enabled", true);
        DISINTEGRATION_MAGICS = b.comment("Mastered magics (any kind) needed to learn it.").defineInRange("magicsMastered", 20, 0, 1000);
        // A fraction of current magicule; the upper bound of 1.0 would spend everything on each
        // cast.
        DISINTEGRATION_FRACTION = b.comment("Share of your current magicules every cast uses (0.9 = 90%).").defineInRange("magiculeFraction", 0.9, 0.0, 1.0);
        DISINTEGRATION_DIVISOR = b.comment("Damage = your magicules when cast divided by this. Dealt as raw damage and again as spiritual damage.")
                .defineInRange("damageDivisor", 1000.0, 1.0, 1e12);
        DISINTEGRATION_RANGE = b.comment("How far away the target you look at can be (blocks).").defineInRange("range", 40.0, 1.0, 256.0);
        // Cast times are in ticks: the default 40 is two seconds and the mastered 20 is one
        // second.
        DISINTEGRATION_CAST = b.comment("Cast time, unmastered (ticks).").defineInRange("castTicks", 40, 0, 1200);
        DISINTEGRATION_CAST_M = b.comment("Cast time, mastered (ticks).").defineInRange("castTicksMastered", 20, 0, 1200);
        DISINTEGRATION_COOLDOWN = b.comment("Cooldown (seconds).").defineInRange("cooldownSeconds", 60, 0, 3600);
        // A separate boolean from the radius. By its description, the crater also needs the
        // mobGriefing gamerule.
        DISINTEGRATION_CRATER = b.comment("The blast digs a crater (also needs the mobGriefing gamerule).").define("crater", true);
        // The crater radius is bounded from 0.0 to 16.0 blocks, with a default of 4.
        DISINTEGRATION_CRATER_RADIUS = b.comment("Crater radius (blocks).").defineInRange("craterRadius", 4.0, 0.0, 16.0);
        b.pop();

        // ---- Blood Spells ----
        b.push("bloodSpells");
        // Blood spell costs are flat magicule amounts bounded up to 1e12, higher than the 1e9
        // limit used by most flat costs here.
        BLOOD_WAVE_COST = b.comment("Blood Wave: magicule cost.").defineInRange("waveCost", 1000.0, 0.0, 1e12);
        BLOOD_WAVE_CAST = b.comment("Blood Wave: cast time (ticks).").defineInRange("waveCastTicks", 20, 0, 1200);
        BLOOD_WAVE_CAST_M = b.comment("Blood Wave: cast time when mastered (ticks).").defineInRange("waveCastTicksMastered", 10, 0, 1200);
        BLOOD_WAVE_COOLDOWN = b.comment("Blood Wave: cooldown (seconds).").defineInRange("waveCooldownSeconds", 6, 0, 3600);
        // By the description, damage grows up to 1.75 times at full mastery, so Blood Wave's
        // default 40 reaches 70.
        BLOOD_WAVE_DAMAGE = b.comment("Blood Wave: Damage at no mastery (up to 1.75x at full mastery).").defineInRange("waveDamage", 40.0, 0.0, 1e9);
        BLOOD_TENDRIL_COST = b.comment("Blood Tendril: magicule cost.").defineInRange("tendrilCost", 600.0, 0.0, 1e12);
        BLOOD_TENDRIL_CAST = b.comment("Blood Tendril: cast time (ticks).").defineInRange("tendrilCastTicks", 15, 0, 1200);
        BLOOD_TENDRIL_CAST_M = b.comment("Blood Tendril: cast time when mastered (ticks).").defineInRange("tendrilCastTicksMastered", 6, 0, 1200);
        BLOOD_TENDRIL_COOLDOWN = b.comment("Blood Tendril: cooldown (seconds).").defineInRange("tendrilCooldownSeconds", 4, 0, 3600);
        // By the description, mastery raises Blood Tendril from 1 strike to 4. At the default 18
        // per strike, a mastered cast totals 72.
        BLOOD_TENDRIL_DAMAGE = b.comment("Blood Tendril: Damage per strike (mastered: 4 strikes instead of 1).").defineInRange("tendrilDamage", 18.0, 0.0, 1e9);
        BLOOD_CURDLE_COST = b.comment("Blood Curdle: magicule cost.").defineInRange("curdleCost", 2500.0, 0.0, 1e12);
        BLOOD_CURDLE_CAST = b.comment("Blood Curdle: cast time (ticks).").defineInRange("curdleCastTicks", 30, 0, 1200);
        BLOOD_CURDLE_CAST_M = b.comment("Blood Curdle: cast time when mastered (ticks).").defineInRange("curdleCastTicksMastered", 15, 0, 1200);
        BLOOD_CURDLE_COOLDOWN = b.comment("Blood Curdle: cooldown (seconds).").defineInRange("curdleCooldownSeconds", 12, 0, 3600);
        // Blood Curdle's 60 total damage at no mastery rises to 105 at the described 1.75 times.
        BLOOD_CURDLE_DAMAGE = b.comment("Blood Curdle: Total damage at no mastery (up to 1.75x at full mastery).").defineInRange("curdleDamage", 60.0, 0.0, 1e9);
        BLOOD_ZONE_COST = b.comment("Blood Zone: magicule cost.").defineInRange("zoneCost", 4000.0, 0.0, 1e12);
        BLOOD_ZONE_CAST = b.comment("Blood Zone: cast time (ticks).").defineInRange("zoneCastTicks", 40, 0, 1200);
        BLOOD_ZONE_CAST_M = b.comment("Blood Zone: cast time when mastered (ticks).").defineInRange("zoneCastTicksMastered", 20, 0, 1200);
        BLOOD_ZONE_COOLDOWN = b.comment("Blood Zone: cooldown (seconds).").defineInRange("zoneCooldownSeconds", 30, 0, 3600);
        // Blood Zone damage is per pulse: 6 at no mastery and up to 10.5 at full mastery by the
        // described 1.75 times.
        BLOOD_ZONE_DAMAGE = b.comment("Blood Zone: Damage per pulse at no mastery (up to 1.75x at full mastery).").defineInRange("zoneDamage", 6.0, 0.0, 1e9);
        b.pop();

        // Closes the outer Skills section opened before sharpened_claws. Every push in the block
        // is now matched by a pop.
        b.pop(); // Skills
        // SPEC is assigned last, after the spec is built from everything defined above. Each
        // handle assigned earlier belongs to this spec.
        SPEC = b.build();
    }
}
