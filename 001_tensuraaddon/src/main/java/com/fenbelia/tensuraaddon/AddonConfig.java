/*
 * Declares every setting in one static initializer and exposes each as a typed handle that other
 * code reads at runtime. The builder is stateful: each push opens a section, and the matching pop
 * closes it before the next section starts. SPEC is built last, so every handle declared above
 * belongs to it.
 */
package com.fenbelia.tensuraaddon;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class AddonConfig {

    public static final ModConfigSpec SPEC;

    /**
     * The list setting may be empty, which leaves no addon skills in the reincarnation pool.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_UNIQUE_SKILLS;
    public static final ModConfigSpec.BooleanValue                          ENABLE_IRONS_SPELLBOOKS_COMPAT;
    public static final ModConfigSpec.BooleanValue                          DJINN_NO_HUNGER_AT_WISHBOUND;
    public static final ModConfigSpec.DoubleValue                           HYPERBOLIC_CHAMBER_EP_MULTIPLIER;
    public static final ModConfigSpec.IntValue                              AWAKENING_COOLDOWN_MINUTES;

    static {
        // One builder is threaded through every section in order. Its push and pop calls must
        // balance before build is called.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Skills added to Tensura's reincarnation pools by this addon.")
                .push("Skills");
        // The validator rejects any element that is not a non-blank string, so a blank or non-text
        // entry fails validation. The supplier only gives the default value for a newly added
        // element.
        ADDITIONAL_UNIQUE_SKILLS = builder
                .comment("Unique skills added to the reincarnation pool.",
                        "Remove an entry to exclude that skill from random reincarnation rolls.")
                .defineListAllowEmpty("additionalUniqueSkills",
                        List.of(
                                "ascension:eye_of_mind",
                                "ascension:great_mage",
                                "ascension:king_of_curses",
                                "ascension:bubble_majin",
                                "ascension:sealer",
                                "ascension:dragon_slayer",
                                "ascension:imprisoned_jester",
                                "ascension:deus_sanguis",
                                "ascension:trash_gamer"),
                        () -> "ascension:eye_of_mind",
                        entry -> entry instanceof String s && !s.isBlank());
        builder.pop();

        builder.comment("Integrations with other mods.")
                .push("Integrations");
        ENABLE_IRONS_SPELLBOOKS_COMPAT = builder
                .comment("Enable Iron's Spellbooks integration.",
                         "When on: Tensura race tier/alignment grants IS spell-power and mana bonuses,",
                         "Tensura's magic cost multiplier scales IS spell mana costs,",
                         "and Whisper Djinn players are granted the Magic Scribe skill.",
                         "When off: these behaviors are disabled at runtime (no restart required).",
                         "Has no effect if Iron's Spellbooks is not installed.")
                .define("enableIronsSpellbooksCompat", true);
        builder.pop();

        builder.comment("Race-specific tweaks applied on top of the base Tensura race system.")
                .push("Races.Djinn");
        DJINN_NO_HUNGER_AT_WISHBOUND = builder
                .comment("When true, players whose race is Wishbound Djinn or any later djinn tier",
                        "(Primordial / Ascended / Sovereign / Infinite / Omniversal) stop losing hunger",
                        "and saturation — the food bar is kept topped up each tick, mirroring how",
                        "slimes don't need to eat. Disable to restore vanilla hunger behaviour.")
                .define("noHungerAtWishbound", true);
        // The dotted path in push opened two nested levels, Races and Djinn, so pop(2) is needed
        // to return to the top before the next section.
        builder.pop(2);

        builder.comment("Hyperbolic Chamber dimension tunables.")
                .push("Dimensions.HyperbolicChamber");
        // The range is 1.0 to 100.0, so the bonus can never shrink EP gain. For example, the
        // default 3.0 turns a base gain of 10 into 30.
        HYPERBOLIC_CHAMBER_EP_MULTIPLIER = builder
                .comment("Multiplier applied to EP gained from kills inside the Hyperbolic Chamber.",
                        "3.0 = triple the EP. Set to 1.0 to disable the bonus.",
                        "Stacks multiplicatively with Tensura's own gear/alignment EP-gain modifiers —",
                        "applied AFTER Tensura's listener computes the base, so 'EP_GAIN' attribute",
                        "buffs and gamerule caps still apply normally.")
                .defineInRange("epMultiplier", 3.0, 1.0, 100.0);
        // This pop(2) likewise closes both Dimensions and HyperbolicChamber. A single pop would
        // nest Awakening inside Dimensions.
        builder.pop(2);

        builder.comment("Ultimate Awakening ritual tunables.")
                .push("Awakening");
        // The range is 0 to 1440 minutes, so the longest wait is 24 hours. The default of 120 is
        // two hours.
        AWAKENING_COOLDOWN_MINUTES = builder
                .comment("Real-time minutes a player must wait between successful awakening",
                        "rituals. Per-player cooldown — building more altars doesn't bypass it.",
                        "0 disables the cooldown entirely.")
                .defineInRange("cooldownMinutes", 120, 0, 1440);
        builder.pop();

        // This call must come after every define, because a setting defined after build would not
        // be part of SPEC.
        SPEC = builder.build();
    }
}
