/*
 * Supplies, for each skill, the ordered list of modes it can be cast in, each with optional cost
 * and cooldown text read from AddonSkillConfig. The first call to of() fills the shared static map
 * through build(), which registers every skill with put() and m(). The cost and cooldown suppliers
 * come from the cd, pct, flat and text helpers or from inline lambdas, and they read the config
 * only when the text is asked for. name() turns a mode into a translatable display name and does
 * not touch the map, so it can be called before or after of().
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The modes a skill can be cast in and the cost and cooldown of each, read out
 * of AddonSkillConfig.
 */
final class ModeInfo {

    /**
     * Kept private so the class is never instantiated; all its state and methods are static.
     */
    private ModeInfo() {}

    /** One mode: its key, and what it costs and how long it waits. Either may be null. */
    record Mode(String id, Supplier<String> cost, Supplier<String> cooldown) {}

    // Built once, the first time a skill's modes are asked for. The suppliers read
    // the config values each time they are called.
    private static final Map<String, List<Mode>> MODES = new HashMap<>();

    /** The modes of a skill, or an empty list for a skill with none listed. */
    static List<Mode> of(String skill) {
        // build() registers many skills, so after its first run the map is no longer empty and
        // later calls skip straight to the lookup. The check depends on nothing else adding to
        // MODES before build() runs.
        if (MODES.isEmpty()) build();
        // A skill that build() never registered gets an empty immutable list, not null, so callers
        // can loop over the result without a null check. The registered lists come from List.of
        // and are immutable too.
        return MODES.getOrDefault(skill, List.of());
    }

    /**
     * A mode's display name. A lone "use" mode shares one key; every other mode
     * has its own key under the skill's name.
     */
    static Component name(String skill, Mode m) {
        // The test looks only at the mode id, not at how many modes the skill has. For example,
        // light_beam's "use" mode gets "ascension.codex.mode.use", while sealer's "seal" mode gets
        // "ascension.skill.mode.sealer.seal". Single-mode skills with any other id, such as
        // the_system's "menu", still get a per-skill key.
        return m.id().equals("use")
                ? Component.translatable("ascension.codex.mode.use")
                : Component.translatable("ascension.skill.mode." + skill + "." + m.id());
    }

    /**
     * The config value is read each time the supplier runs, so a changed config shows at once. For
     * example, 30 gives "30s".
     */
    private static Supplier<String> cd(ModConfigSpec.IntValue v)  { return () -> v.get() + "s"; }

    /**
     * Both values are read on each call. For example, 30 and 15 give "30s (15s mastered)".
     */
    private static Supplier<String> cd(ModConfigSpec.IntValue v, ModConfigSpec.IntValue mastered) {
        return () -> v.get() + "s (" + mastered.get() + "s mastered)";
    }

    /**
     * The config holds a fraction, which is scaled to a percent and passed through fmt. For
     * example, 0.25 with "max magicule" gives "25% max magicule".
     */
    private static Supplier<String> pct(ModConfigSpec.DoubleValue v, String of) {
        return () -> fmt(v.get() * 100) + "% " + of;
    }

    /**
     * "%,.0f" rounds to a whole number and groups thousands using the default locale. For example,
     * 1234.6 with "MP" gives "1,235 MP" in an English locale.
     */
    private static Supplier<String> flat(ModConfigSpec.DoubleValue v, String unit) {
        return () -> String.format("%,.0f", v.get()) + " " + unit;
    }

    /**
     * Fixed text that does not depend on the config.
     */
    private static Supplier<String> text(String s) { return () -> s; }

    // Whole numbers without a decimal point, anything else to at most two places.
    private static String fmt(double d) {
        // A whole value is cast to long so 25.0 prints as "25", not "25.0". Any other value is
        // printed to two places, then loses its trailing zeros and a bare dot or comma. So 12.5 gives
        // "12.50" and then "12.5". And 0.1 * 100, which is 10.000000000000002, gives "10.00" and
        // then "10".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d).replaceAll("[.,]?0+$", "");
    }

    /**
     * Shorthand for the record constructor. Null is passed for whichever of cost or cooldown a
     * mode does not show.
     */
    private static Mode m(String id, Supplier<String> cost, Supplier<String> cooldown) {
        return new Mode(id, cost, cooldown);
    }

    /**
     * A second put for the same skill would replace the first list. List.of copies the varargs
     * into an immutable list and rejects null elements, so every Mode passed here must be
     * non-null, even though its fields may be null.
     */
    private static void put(String skill, Mode... modes) {
        MODES.put(skill, List.of(modes));
    }

    /**
     * The order of modes in each put is the order that of() returns. Each lambda captures the
     * config value object, not its current number.
     */
    private static void build() {
        // The chant and tome XP costs are plain integers with a fixed suffix, so they use inline
        // lambdas rather than pct or flat. create_tome has a single cooldown with no mastered
        // variant.
        put("great_mage",
                m("magic_chant", () -> AddonSkillConfig.GREAT_MAGE_CHANT_XP_COST.get() + " XP levels",
                        cd(AddonSkillConfig.GREAT_MAGE_CHANT_COOLDOWN_SECONDS,
                                AddonSkillConfig.GREAT_MAGE_CHANT_COOLDOWN_SECONDS_M)),
                m("study", null, cd(AddonSkillConfig.GREAT_MAGE_COOLDOWN_SECONDS,
                        AddonSkillConfig.GREAT_MAGE_COOLDOWN_SECONDS_M)),
                m("create_tome", () -> AddonSkillConfig.GREAT_MAGE_TOME_XP_COST.get() + " XP levels",
                        cd(AddonSkillConfig.GREAT_MAGE_TOME_COOLDOWN_SECONDS)));

        // The analysis cooldown shows two config values in one string. For example, 10 and 20 give
        // "10s (20s on a miss)". ray_of_death scales its per-second fraction through fmt and has
        // no cooldown.
        put("eye_of_mind",
                m("analytical_appraisal", text("Switch on or off"), null),
                m("analysis", null, () -> AddonSkillConfig.EYE_OF_MIND_ANALYSIS_COOLDOWN.get()
                        + "s (" + AddonSkillConfig.EYE_OF_MIND_ANALYSIS_FAIL_COOLDOWN.get() + "s on a miss)"),
                m("detrimental_gaze", null, cd(AddonSkillConfig.EYE_OF_MIND_GAZE_COOLDOWN)),
                m("ray_of_death",
                        () -> fmt(AddonSkillConfig.EYE_OF_MIND_RAY_MAGICULE_PER_SEC.get() * 100) + "% max magicule per second",
                        null));

        // King of Curses. Its costs are fractions of max magicule, never a flat number.
        put("king_of_curses",
                m("dismantle", pct(AddonSkillConfig.KING_OF_CURSES_COST_DISMANTLE, "max magicule"),
                        cd(AddonSkillConfig.KOC_CD_DISMANTLE, AddonSkillConfig.KOC_CD_DISMANTLE_M)),
                m("cleave", pct(AddonSkillConfig.KING_OF_CURSES_COST_CLEAVE, "max magicule"),
                        cd(AddonSkillConfig.KOC_CD_CLEAVE, AddonSkillConfig.KOC_CD_CLEAVE_M)),
                m("fuga", pct(AddonSkillConfig.KING_OF_CURSES_COST_FUGA, "max magicule"),
                        cd(AddonSkillConfig.KOC_CD_FUGA, AddonSkillConfig.KOC_CD_FUGA_M)),
                m("shrine",
                        () -> fmt(AddonSkillConfig.KING_OF_CURSES_COST_SHRINE.get() * 100) + "% max magicule, "
                                + fmt(AddonSkillConfig.KOC_SHRINE_AURA_COST.get() * 100) + "% max aura",
                        cd(AddonSkillConfig.KOC_CD_SHRINE, AddonSkillConfig.KOC_CD_SHRINE_M)));

        // Storage shows neither a cost nor a cooldown.
        put("bubble_majin",
                m("storage", null, null),
                m("candy_beam", null, cd(AddonSkillConfig.BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS,
                        AddonSkillConfig.BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS_M)),
                m("regeneration", pct(AddonSkillConfig.BUBBLE_MAJIN_REGEN_AURA_COST, "max aura"),
                        cd(AddonSkillConfig.BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS,
                                AddonSkillConfig.BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS_M)));

        // Every Sealer mode shows only a cooldown with a mastered variant.
        put("sealer",
                m("seal", null, cd(AddonSkillConfig.SEALER_SEAL_COOLDOWN_SECONDS,
                        AddonSkillConfig.SEALER_SEAL_COOLDOWN_SECONDS_M)),
                m("suppress", null, cd(AddonSkillConfig.SEALER_SUPPRESS_COOLDOWN_SECONDS,
                        AddonSkillConfig.SEALER_SUPPRESS_COOLDOWN_SECONDS_M)),
                m("stored_strength", null, cd(AddonSkillConfig.SEALER_STRENGTH_COOLDOWN_SECONDS,
                        AddonSkillConfig.SEALER_STRENGTH_COOLDOWN_SECONDS_M)));

        // Like Sealer, both modes show only a cooldown with a mastered variant.
        put("dragon_slayer",
                m("infusion", null, cd(AddonSkillConfig.DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS,
                        AddonSkillConfig.DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS_M)),
                m("rage", null, cd(AddonSkillConfig.DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS,
                        AddonSkillConfig.DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS_M)));

        // Explosive Goodbye shows its health threshold and warns that it costs your
        // life, in place of a cost.
        put("imprisoned_jester",
                m("chaos_spades", null, cd(AddonSkillConfig.IMPRISONED_JESTER_CHAOS_COOLDOWN_SECONDS)),
                m("explosive_goodbye",
                        () -> "Below " + fmt(AddonSkillConfig.IMPRISONED_JESTER_EXPLODE_HP_THRESHOLD.get() * 100)
                                + "% health, costs your life",
                        cd(AddonSkillConfig.IMPRISONED_JESTER_EXPLODE_COOLDOWN_SECONDS)));

        // Bite has a single cooldown, while shift and drain also show a mastered value.
        put("deus_sanguis",
                m("bite", null, cd(AddonSkillConfig.DEUS_SANGUIS_BITE_COOLDOWN_SECONDS)),
                m("shift", null, cd(AddonSkillConfig.DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS,
                        AddonSkillConfig.DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS_M)),
                m("drain", null, cd(AddonSkillConfig.DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS,
                        AddonSkillConfig.DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS_M)));

        // Duplication shows two fractions as percents. For example, 0.5 and 0.25 give "50% of
        // current magicule (25% mastered)". Its cooldown has no mastered variant.
        put("trash_gamer",
                m("duplication", () -> fmt(AddonSkillConfig.TRASH_GAMER_DUP_MP_FRACTION.get() * 100)
                                + "% of current magicule ("
                                + fmt(AddonSkillConfig.TRASH_GAMER_DUP_MP_FRACTION_M.get() * 100) + "% mastered)",
                        cd(AddonSkillConfig.TRASH_GAMER_DUP_COOLDOWN_SECONDS)),
                m("buff", null, cd(AddonSkillConfig.TRASH_GAMER_BUFF_COOLDOWN_SECONDS,
                        AddonSkillConfig.TRASH_GAMER_BUFF_COOLDOWN_SECONDS_M)),
                m("prodigy", null, cd(AddonSkillConfig.TRASH_GAMER_PRODIGY_COOLDOWN_SECONDS)));

        // Both modes show only a single cooldown.
        put("punishing_bird",
                m("peck", null, cd(AddonSkillConfig.PUNISHING_BIRD_PECK_COOLDOWN)),
                m("punishment", null, cd(AddonSkillConfig.PUNISHING_BIRD_PUNISH_COOLDOWN)));

        // Absolute justice is a toggle, so its cost field holds the on/off text and it has no
        // cooldown.
        put("judgement_bird",
                m("absolute_justice", text("Switch on or off"), null),
                m("final_verdict", null, cd(AddonSkillConfig.JUDGEMENT_BIRD_VERDICT_COOLDOWN)));

        // The one mode is "menu", not "use", so name() gives it the per-skill key.
        put("the_system", m("menu", text("Free"), null));

        // Arise's cooldown is the fixed text "1s" rather than a config value. Its cost reads the
        // same SYSTEM_ARISE_MP as the shadow_monarch entry, but with a different unit string.
        put("shadow_necromancer",
                m("menu", text("Free"), null),
                m("arise", flat(AddonSkillConfig.SYSTEM_ARISE_MP, "MP per attempt"), text("1s")),
                m("shadow_army", text("Free"), null));

        // Monarch's domain puts the toggle text in the cooldown slot, since its cost is charged
        // per second while it is on.
        put("shadow_monarch",
                m("menu", text("Free"), null),
                m("arise", flat(AddonSkillConfig.SYSTEM_ARISE_MP, "MP per soul"), text("1s")),
                m("shadow_army", text("Free"), null),
                m("shadow_exchange", flat(AddonSkillConfig.MONARCH_EXCHANGE_MP, "MP"),
                        cd(AddonSkillConfig.MONARCH_EXCHANGE_COOLDOWN)),
                m("rulers_authority", flat(AddonSkillConfig.MONARCH_RULER_MP, "MP"),
                        cd(AddonSkillConfig.MONARCH_RULER_COOLDOWN)),
                m("monarchs_domain", flat(AddonSkillConfig.MONARCH_DOMAIN_MP, "MP per second"),
                        text("Switch on or off")));

        // The lantern's cooldown is an inline lambda because its wording, "after it goes out",
        // differs from cd's.
        put("big_bird",
                m("guiding_lantern", flat(AddonSkillConfig.BIG_BIRD_LANTERN_MP, "MP per second"),
                        () -> AddonSkillConfig.BIG_BIRD_LANTERN_COOLDOWN.get() + "s after it goes out"),
                m("devouring_maw", flat(AddonSkillConfig.BIG_BIRD_MAW_MP, "MP"),
                        cd(AddonSkillConfig.BIG_BIRD_MAW_COOLDOWN)));

        // create_tome reads GREAT_MAGE_TOME_XP_COST, so changing that value changes the cost shown
        // for both great_mage and timeless_mage. Here it shows no cooldown.
        put("timeless_mage",
                m("create_tome", () -> AddonSkillConfig.GREAT_MAGE_TOME_XP_COST.get() + " XP levels", null),
                m("zoltraak", null, cd(AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS,
                        AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS_M)),
                m("magic_dominate", null, cd(AddonSkillConfig.TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS,
                        AddonSkillConfig.TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS_M)));

        // Each of the three modes shows a cooldown with a mastered variant.
        put("one_who_seals",
                m("seal", null, cd(AddonSkillConfig.ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS,
                        AddonSkillConfig.ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS_M)),
                m("suppress", null, cd(AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS,
                        AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS_M)),
                m("enough_is_enough", null, cd(AddonSkillConfig.ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS,
                        AddonSkillConfig.ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS_M)));

        // None of the three cooldowns has a mastered variant.
        put("slayer_of_dragons",
                m("infusion", null, cd(AddonSkillConfig.SLAYER_OF_DRAGONS_INFUSION_COOLDOWN_SECONDS)),
                m("rage", null, cd(AddonSkillConfig.SLAYER_OF_DRAGONS_RAGE_COOLDOWN_SECONDS)),
                m("roar", null, cd(AddonSkillConfig.SLAYER_OF_DRAGONS_ROAR_COOLDOWN_SECONDS)));

        // Like bubble_majin, storage shows neither a cost nor a cooldown.
        put("evil_majin",
                m("storage", null, null),
                m("candy", null, cd(AddonSkillConfig.EVIL_MAJIN_CANDY_COOLDOWN_SECONDS,
                        AddonSkillConfig.EVIL_MAJIN_CANDY_COOLDOWN_SECONDS_M)),
                m("hunger", null, cd(AddonSkillConfig.EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS,
                        AddonSkillConfig.EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS_M)));

        // Curtain call alone has no mastered cooldown.
        put("unbound_jester",
                m("chaos_theater", null, cd(AddonSkillConfig.UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS,
                        AddonSkillConfig.UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS_M)),
                m("curtain_call", null, cd(AddonSkillConfig.UNBOUND_JESTER_CURTAIN_COOLDOWN_SECONDS)),
                m("final_punishment", null, cd(AddonSkillConfig.UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS,
                        AddonSkillConfig.UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS_M)));

        // All three modes show only a cooldown with a mastered variant.
        put("blood_sovereign",
                m("domain", null, cd(AddonSkillConfig.BS_DOMAIN_COOLDOWN, AddonSkillConfig.BS_DOMAIN_COOLDOWN_M)),
                m("ascension", null, cd(AddonSkillConfig.BS_ASCENSION_COOLDOWN, AddonSkillConfig.BS_ASCENSION_COOLDOWN_M)),
                m("judgement", null, cd(AddonSkillConfig.BS_JUDGEMENT_COOLDOWN, AddonSkillConfig.BS_JUDGEMENT_COOLDOWN_M)));

        // Perfect analysis builds its own string from three config values. For example, 60, 30 and
        // 300 give "60s (30s mastered, 300s after copying a Unique)". Analysis alone has no
        // mastered cooldown.
        put("all_seeing_truth",
                m("analysis", null, cd(AddonSkillConfig.AST_ANALYSIS_COOLDOWN)),
                m("time_sight", null, cd(AddonSkillConfig.AST_TIME_COOLDOWN, AddonSkillConfig.AST_TIME_COOLDOWN_M)),
                m("judgement_ray", null, cd(AddonSkillConfig.AST_RAY_COOLDOWN, AddonSkillConfig.AST_RAY_COOLDOWN_M)),
                m("perfect_analysis", null, () -> AddonSkillConfig.AST_COPY_COOLDOWN.get() + "s ("
                        + AddonSkillConfig.AST_COPY_COOLDOWN_M.get() + "s mastered, "
                        + AddonSkillConfig.ALL_SEEING_TRUTH_UNIQUE_COPY_COOLDOWN.get() + "s after copying a Unique)"));


        // Domain has a single cooldown, while reverse and slash also show a mastered value.
        put("ruler_of_death",
                m("domain", null, cd(AddonSkillConfig.ROD_DOMAIN_COOLDOWN)),
                m("reverse", null, cd(AddonSkillConfig.ROD_REVERSE_COOLDOWN, AddonSkillConfig.ROD_REVERSE_COOLDOWN_M)),
                m("slash", null, cd(AddonSkillConfig.ROD_SLASH_COOLDOWN, AddonSkillConfig.ROD_SLASH_COOLDOWN_M)));

        // All four modes show a cooldown with a mastered variant and no cost.
        put("god_of_fortune",
                m("roll", null, cd(AddonSkillConfig.GOF_ROLL_COOLDOWN, AddonSkillConfig.GOF_ROLL_COOLDOWN_M)),
                m("lucky", null, cd(AddonSkillConfig.GOF_LUCKY_COOLDOWN, AddonSkillConfig.GOF_LUCKY_COOLDOWN_M)),
                m("jackpot", null, cd(AddonSkillConfig.GOF_JACKPOT_COOLDOWN, AddonSkillConfig.GOF_JACKPOT_COOLDOWN_M)),
                m("duplicate", null, cd(AddonSkillConfig.GOF_DUPE_COOLDOWN, AddonSkillConfig.GOF_DUPE_COOLDOWN_M)));

        // Head Collector is the only one of the three whose cost is per second.
        put("apocalypse_bird",
                m("head_collector", flat(AddonSkillConfig.APOCALYPSE_BIRD_HEAD_MP, "MP per second"),
                        cd(AddonSkillConfig.APOCALYPSE_BIRD_HEAD_COOLDOWN)),
                m("absolute_sentence", flat(AddonSkillConfig.APOCALYPSE_BIRD_SENTENCE_MP, "MP"),
                        cd(AddonSkillConfig.APOCALYPSE_BIRD_SENTENCE_COOLDOWN)),
                m("punishment", flat(AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_MP, "MP"),
                        cd(AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_COOLDOWN)));

        // This entry and the following single-mode entries use the id "use", so all of them share
        // one display name key in name().
        put("light_beam",
                m("use", flat(AddonSkillConfig.LIGHT_BEAM_MP, "MP"),
                        cd(AddonSkillConfig.LIGHT_BEAM_COOLDOWN)));

        put("judgement_pulse",
                m("use", flat(AddonSkillConfig.PULSE_MP, "MP"),
                        cd(AddonSkillConfig.PULSE_COOLDOWN)));

        put("judgement_ray",
                m("use", flat(AddonSkillConfig.RAY_MP, "MP"),
                        cd(AddonSkillConfig.RAY_COOLDOWN)));

        // The cost reads as a share of the caster's magicules. For example, 0.1 gives "10% of your
        // magicules", because fmt drops the rounding error in 0.1 * 100.
        put("disintegration",
                m("use", pct(AddonSkillConfig.DISINTEGRATION_FRACTION, "of your magicules"),
                        cd(AddonSkillConfig.DISINTEGRATION_COOLDOWN)));

        // Two fractions are shown as percents. For example, 0.2 and 0.1 give "20% max magicule
        // (10% mastered)". The cooldown also has a mastered variant.
        put("magicule_nourishment",
                m("use", () -> fmt(AddonSkillConfig.MAGICULE_NOURISHMENT_COST_FRACTION.get() * 100)
                                + "% max magicule ("
                                + fmt(AddonSkillConfig.MAGICULE_NOURISHMENT_COST_FRACTION_M.get() * 100) + "% mastered)",
                        cd(AddonSkillConfig.MAGICULE_NOURISHMENT_COOLDOWN_SECONDS,
                                AddonSkillConfig.MAGICULE_NOURISHMENT_COOLDOWN_SECONDS_M)));

        // Both costs are formatted in one call with the same "%,.0f" rule as flat. For example,
        // 5000 and 2500 give "5,000 MP (2,500 mastered)".
        put("magnetized_vacuum",
                m("use", () -> String.format("%,.0f MP (%,.0f mastered)",
                                AddonSkillConfig.MAGNETIZED_VACUUM_COST.get(),
                                AddonSkillConfig.MAGNETIZED_VACUUM_COST_M.get()),
                        cd(AddonSkillConfig.MAGNETIZED_VACUUM_COOLDOWN_SECONDS,
                                AddonSkillConfig.MAGNETIZED_VACUUM_COOLDOWN_SECONDS_M)));

        // Like pct elsewhere, the fraction is shown as a percent of current, not max, magicule.
        put("hell_passage",
                m("use", pct(AddonSkillConfig.HELL_PASSAGE_MP_FRACTION, "of current magicule"),
                        cd(AddonSkillConfig.HELL_PASSAGE_COOLDOWN_SECONDS,
                                AddonSkillConfig.HELL_PASSAGE_COOLDOWN_SECONDS_M)));

        // Same layout as hell_passage, using its own config values.
        put("hyperbolic_passage",
                m("use", pct(AddonSkillConfig.HYPERBOLIC_PASSAGE_MP_FRACTION, "of current magicule"),
                        cd(AddonSkillConfig.HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS,
                                AddonSkillConfig.HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS_M)));

        // The cost is fixed text, and the cooldown has no mastered variant.
        put("image_training",
                m("use", text("Half your current aura and magicule"),
                        cd(AddonSkillConfig.IMAGE_TRAINING_COOLDOWN_SECONDS)));

        // This entry and the next two show only a single cooldown and no cost.
        put("blockade",
                m("use", null, cd(AddonSkillConfig.BLOCKADE_COOLDOWN_SECONDS)));

        put("angel_wings",
                m("use", null, cd(AddonSkillConfig.ANGEL_WINGS_COOLDOWN_SECONDS)));

        put("intimidating_roar",
                m("use", null, cd(AddonSkillConfig.INTIMIDATING_ROAR_COOLDOWN_SECONDS)));

        // The cost is a per-second magicule drain, formatted by flat.
        put("energy_charge",
                m("use", flat(AddonSkillConfig.ENERGY_CHARGE_MAGICULE_COST_PER_SEC, "MP per second"),
                        cd(AddonSkillConfig.ENERGY_CHARGE_COOLDOWN_SECONDS)));

        // Same layout as energy_charge, using its own config values.
        put("maximum_charge",
                m("use", flat(AddonSkillConfig.MAXIMUM_CHARGE_MAGICULE_COST_PER_SEC, "MP per second"),
                        cd(AddonSkillConfig.MAXIMUM_CHARGE_COOLDOWN_SECONDS)));

        // Unlike the percent costs, this value goes to fmt without the *100 scaling, so it reads
        // as health points. For example, 4.0 gives "4 health" and 2.5 gives "2.5 health". There is
        // no cooldown.
        put("blood_blade",
                m("use", () -> fmt(AddonSkillConfig.BLOOD_BLADE_HEALTH_COST.get()) + " health",
                        null));
    }
}
