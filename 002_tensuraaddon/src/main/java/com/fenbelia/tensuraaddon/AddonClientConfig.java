/*
 * Builds a NeoForge client config spec with a Visuals section (two ranged doubles, two booleans)
 * and a Codex section (two string lists), all defined in one static initializer so SPEC is built
 * only after every value exists. The four visual settings are also mirrored into plain static
 * fields, which refresh() copies from the spec; until it runs, those fields keep their hard-coded
 * defaults.
 */
package com.fenbelia.tensuraaddon;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client preferences: the FX brightness, shake and banner toggles, and the
 * Codex's bookmark/seen lists.
 */
public final class AddonClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue FX_INTENSITY;
    public static final ModConfigSpec.DoubleValue SHAKE_INTENSITY;
    public static final ModConfigSpec.BooleanValue SKY_VISUALS;
    public static final ModConfigSpec.BooleanValue BANNERS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BOOKMARKS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SEEN;

    private AddonClientConfig() {}

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Each push must be matched by the pop below before the next section is pushed, or the
        // Codex keys would nest inside Visuals.
        b.comment(
                "Visual settings. Change them in game from the Codex (Ctrl+L) > Settings.")
                .push("Visuals");
        // The accepted range is 0.0 to 1.5, so a 2.0 typed into the file falls outside what the
        // spec accepts.
        FX_INTENSITY = b
                .comment("Brightness of skill and event effects (0 = hidden, 1 = normal, 1.5 = extra bright).")
                .defineInRange("effectIntensity", 1.0, 0.0, 1.5);
        SHAKE_INTENSITY = b
                .comment("Strength of screen shake (0 = off).")
                .defineInRange("screenShake", 1.0, 0.0, 1.5);
        SKY_VISUALS = b
                .comment("Show the sky colours and moon/sun effects of celestial events.")
                .define("skyVisuals", true);
        BANNERS = b
                .comment("Show the big on-screen announcements for events and bosses.")
                .define("banners", true);
        b.pop();

        b.comment("Codex state kept on this computer.").push("Codex");
        // Empty lists are allowed; each element must be a String, and a newly added element starts
        // as an empty string.
        BOOKMARKS = b.comment("Bookmarked Codex entries.")
                .defineListAllowEmpty("bookmarks", List.of(), () -> "", o -> o instanceof String);
        SEEN = b.comment("Unlocked entries you have already opened (anything else unlocked shows as new).")
                .defineListAllowEmpty("seen", List.of(), () -> "", o -> o instanceof String);
        b.pop();

        // Built last, since defines made after build() would not be part of this spec.
        SPEC = b.build();
    }

    // --- cached copies of the visual settings, updated by refresh() ----

    public static float fxIntensity = 1.0F;
    public static float shakeIntensity = 1.0F;
    public static boolean skyVisuals = true;
    public static boolean banners = true;

    /** Re-reads the cached values from the spec. */
    public static void refresh() {
        // The spec holds doubles, which are narrowed here to float, e.g. 1.5 becomes 1.5F.
        fxIntensity = ((Double) FX_INTENSITY.get()).floatValue();
        shakeIntensity = ((Double) SHAKE_INTENSITY.get()).floatValue();
        skyVisuals = SKY_VISUALS.get();
        banners = BANNERS.get();
    }
}
