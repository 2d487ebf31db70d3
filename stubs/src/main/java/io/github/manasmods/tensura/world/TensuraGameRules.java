/* Stand-in for the host mod's TensuraGameRules (the host can't be had here). */
package io.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;

public final class TensuraGameRules {
    private TensuraGameRules() {
    }

    /** When on, each unique skill can be held by one player per world. */
    public static final GameRules.Key<GameRules.BooleanValue> TRULY_UNIQUE =
            GameRules.register("trulyUnique", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
}
