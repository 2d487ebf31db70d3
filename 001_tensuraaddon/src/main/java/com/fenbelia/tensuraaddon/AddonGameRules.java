package com.fenbelia.tensuraaddon;

import net.minecraft.world.level.GameRules;

/**
 * Static-only holder. The gamerule is registered once, when this class is first loaded.
 */
public final class AddonGameRules {

    /** Player gamerule "doAscensionUltimate", on by default. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_ASCENSION_ULTIMATE =
        GameRules.register("doAscensionUltimate", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    private AddonGameRules() {}

    /** Loads this class, which registers the gamerule above. */
    public static void init() {}
}
