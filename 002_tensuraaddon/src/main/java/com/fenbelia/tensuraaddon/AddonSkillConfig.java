package com.fenbelia.tensuraaddon;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Each field is a ModConfigSpec handle, not a stored number; the value is read through get(),
 * which NeoForge only allows after the config has loaded, so reading one during static setup or
 * early mod construction throws. Being static final, every handle is assigned once and shared by
 * all callers, and get() reflects the current loaded value, so holding the result in a long-lived
 * field can miss a later reload.
 */
public class AddonSkillConfig {

    // ==================== Evil Majin ====================

    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_CANDY_EP_RETAINED;
    public static final ModConfigSpec.BooleanValue EVIL_MAJIN_CANDY_ALLOW_PLAYERS;
    /**
     * Cooldowns named _SECONDS are whole seconds. At the standard 20 game ticks per second, a
     * value of 30 spans 600 ticks.
     */
    public static final ModConfigSpec.IntValue EVIL_MAJIN_CANDY_COOLDOWN_SECONDS;
    /**
     * Every _M entry is its own setting, separate from the unsuffixed entry beside it. Changing
     * one leaves the other as it was, so a tuning change usually has to touch both.
     */
    public static final ModConfigSpec.IntValue EVIL_MAJIN_CANDY_COOLDOWN_SECONDS_M;

    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_HUNGER_DAMAGE;
    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_HUNGER_RANGE;
    public static final ModConfigSpec.DoubleValue EVIL_MAJIN_HUNGER_SIZE;
    public static final ModConfigSpec.IntValue EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS_M;

    // ==================== Dragon Slayer ====================

    public static final ModConfigSpec.BooleanValue DRAGON_SLAYER_ENABLED;
    /**
     * Each skill keeps its own copy of similarly named settings. Dragon Slayer and Slayer of
     * Dragons do not share any handle, so setting one section never adjusts the other.
     */
    public static final ModConfigSpec.DoubleValue DRAGON_SLAYER_ESSENCE_MAX_HP_PER;
    public static final ModConfigSpec.DoubleValue DRAGON_SLAYER_INFUSION_EP_GAIN;
    public static final ModConfigSpec.DoubleValue DRAGON_SLAYER_INFUSION_EP_GAIN_MASTERED;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS_M;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_AMPLIFIER;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_AMPLIFIER_M;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_DURATION_SECONDS_M;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue    DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS_M;

    // ==================== Slayer of Dragons ====================

    public static final ModConfigSpec.BooleanValue SLAYER_OF_DRAGONS_ENABLED;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_ESSENCE_MAX_HP_PER;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_KILL_EP_BONUS;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_KILL_ARMOR_BONUS;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_INFUSION_EP_GAIN;
    public static final ModConfigSpec.DoubleValue  SLAYER_OF_DRAGONS_INFUSION_EP_GAIN_MASTERED;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_INFUSION_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_RAGE_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue     SLAYER_OF_DRAGONS_RAGE_COOLDOWN_SECONDS;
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

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_PHYSICAL_BONUS;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_PHYSICAL_BONUS_MASTERED_ADD;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_MAGIC_BONUS;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CRIT_CHANCE;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CRIT_CHANCE_MASTERED_ADD;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_REFLECT_FRACTION;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CHAOS_EP_CAP;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CHAOS_EP_FACTOR;
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_CHAOS_COOLDOWN_SECONDS;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_EXPLODE_HP_THRESHOLD;
    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_EXPLODE_RADIUS;
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_EXPLODE_COOLDOWN_SECONDS;

    public static final ModConfigSpec.DoubleValue IMPRISONED_JESTER_CHAOS_FIRE_DAMAGE;
    /**
     * Unlike the second-based cooldowns, this entry and the next are counted directly in game
     * ticks. An interval of 20 is one second, and 10 is half a second.
     */
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_CHAOS_FIRE_TICK_INTERVAL;
    public static final ModConfigSpec.IntValue    IMPRISONED_JESTER_CHAOS_FIRE_BURNOUT_TICKS;

    // ==================== Unbound Jester ====================

    public static final ModConfigSpec.BooleanValue UNBOUND_JESTER_ENABLED;

    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_GATE_DAMAGE;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PHYSICAL_BONUS;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_MAGIC_BONUS;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_CRIT_CHANCE;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_CRIT_DAMAGE;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_REFLECT_FRACTION;

    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_RADIUS;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_EP_CAP;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_EP_FACTOR;
    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_THEATER_AURA_FRACTION;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS_M;

    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_CURTAIN_RADIUS;
    public static final ModConfigSpec.IntValue    UNBOUND_JESTER_CURTAIN_COOLDOWN_SECONDS;

    public static final ModConfigSpec.DoubleValue UNBOUND_JESTER_PUNISH_RANGE;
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
    public static final ModConfigSpec.DoubleValue  ALL_SEEING_TRUTH_PASSIVE_BONUS;
    /**
     * Both this entry and AST_COPY_COOLDOWN below are separate handles. A value set on one is not
     * read through the other.
     */
    public static final ModConfigSpec.IntValue     ALL_SEEING_TRUTH_UNIQUE_COPY_COOLDOWN;

    // ==================== Ruler of Death ====================

    public static final ModConfigSpec.BooleanValue RULER_OF_DEATH_ENABLED;

    // ==================== God of Fortune ====================

    public static final ModConfigSpec.BooleanValue GOD_OF_FORTUNE_ENABLED;

    // ==================== Ruler of Death props ====================

    public static final ModConfigSpec.DoubleValue  ROD_DAMAGE_BONUS;
    public static final ModConfigSpec.DoubleValue  ROD_GRIP_RADIUS;
    /**
     * Entries named _PERCENT and entries named _FRACTION or _RATIO elsewhere in this file carry
     * different naming. The shown code does not fix whether either scale is 0 to 1 or 0 to 100, so
     * check the reading site before changing a default.
     */
    public static final ModConfigSpec.DoubleValue  ROD_GRIP_PERCENT;
    public static final ModConfigSpec.DoubleValue  ROD_DOMAIN_RADIUS;
    public static final ModConfigSpec.DoubleValue  ROD_DOMAIN_PERCENT;
    public static final ModConfigSpec.DoubleValue  ROD_SLASH_RANGE;
    public static final ModConfigSpec.DoubleValue  ROD_SLASH_PERCENT;
    /**
     * The ROD, GOF, BS and AST durations and cooldowns have no unit in their names, except for
     * ROD_DOMAIN_SECONDS, GOF_LUCKY_SECONDS, BS_BLEED_SECONDS, BS_ASCENSION_SECONDS and
     * AST_TIME_SECONDS. Treat the unit of the rest as set by the code that reads them.
     */
    public static final ModConfigSpec.IntValue     ROD_DOMAIN_SECONDS;
    public static final ModConfigSpec.IntValue     ROD_DOMAIN_COOLDOWN;
    public static final ModConfigSpec.IntValue     ROD_REVERSE_COOLDOWN;
    public static final ModConfigSpec.IntValue     ROD_REVERSE_COOLDOWN_M;
    public static final ModConfigSpec.IntValue     ROD_SLASH_COOLDOWN;
    public static final ModConfigSpec.IntValue     ROD_SLASH_COOLDOWN_M;

    // ==================== God of Fortune props ====================

    public static final ModConfigSpec.DoubleValue GOF_MASTERY_BONUS;
    public static final ModConfigSpec.DoubleValue GOF_DAMAGE_CAP;
    public static final ModConfigSpec.DoubleValue GOF_ROLL_RANGE;
    public static final ModConfigSpec.DoubleValue GOF_ROLL_INSTAKILL;
    public static final ModConfigSpec.DoubleValue GOF_LUCKY_MIN;
    public static final ModConfigSpec.DoubleValue GOF_LUCKY_MAX;
    public static final ModConfigSpec.DoubleValue GOF_DUPE_OFFHAND;
    public static final ModConfigSpec.DoubleValue GOF_DUPE_OFFHAND_M;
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
    public static final ModConfigSpec.DoubleValue BS_DOMAIN_RADIUS;
    public static final ModConfigSpec.DoubleValue BS_DOMAIN_PERCENT;
    public static final ModConfigSpec.DoubleValue BS_DOMAIN_HEAL;
    public static final ModConfigSpec.DoubleValue BS_JUDGEMENT_RADIUS;
    public static final ModConfigSpec.DoubleValue BS_JUDGEMENT_PERCENT;
    /**
     * This is an integer level and kept apart from BS_BLEED_SECONDS, so strength and duration can
     * be tuned independently.
     */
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
    public static final ModConfigSpec.DoubleValue KOC_MASTERY_COST_DISCOUNT;
    public static final ModConfigSpec.DoubleValue KOC_SHRINE_AURA_COST;
    public static final ModConfigSpec.DoubleValue KOC_SHRINE_RADIUS;
    public static final ModConfigSpec.DoubleValue KOC_SHRINE_RADIUS_M;
    /**
     * The KOC cooldowns use a CD_ prefix instead of a _COOLDOWN suffix, but they pair with _M
     * entries the same way the other sections do.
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

    // ==================== Halo Skills ====================

    public static final ModConfigSpec.BooleanValue HALO_SKILLS_ENABLED;
    /**
     * Each name on these declarations is a separate handle. The three per line hold one ability's
     * damage, MP and range, so a new Halo ability needs all three plus its own cooldown below.
     */
    public static final ModConfigSpec.DoubleValue  PULSE_DAMAGE, PULSE_MP, PULSE_RANGE;
    public static final ModConfigSpec.DoubleValue  RAY_DAMAGE, RAY_MP, RAY_RANGE;
    public static final ModConfigSpec.DoubleValue  LIGHT_BEAM_DAMAGE, LIGHT_BEAM_MP, LIGHT_BEAM_RANGE;
    /**
     * These Halo cooldowns have no _M partner, so there is only one setting per ability here.
     */
    public static final ModConfigSpec.IntValue     PULSE_COOLDOWN;
    public static final ModConfigSpec.IntValue     RAY_COOLDOWN;
    public static final ModConfigSpec.IntValue     LIGHT_BEAM_COOLDOWN;

}
