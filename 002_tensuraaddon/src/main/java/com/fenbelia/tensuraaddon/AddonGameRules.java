package com.fenbelia.tensuraaddon;

import net.minecraft.world.level.GameRules;

/**
 * The addon's game rules — per-world switches an operator flips with
 * {@code /gamerule}.
 */
public final class AddonGameRules {

    private AddonGameRules() {}

    /** Whether the Ascension ultimate is enabled. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_ASCENSION_ULTIMATE =
            GameRules.register("doAscensionUltimate", GameRules.Category.PLAYER,
                    GameRules.BooleanValue.create(true));

    /** Whether the addon's celestial events run. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_CELESTIAL_EVENTS =
            GameRules.register("doCelestialEvents", GameRules.Category.UPDATES,
                    GameRules.BooleanValue.create(true));

    /** Force-loads the class so the rules above get registered. */
    public static void init() {}
}
