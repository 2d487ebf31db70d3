/* Stand-in for the manasmods core library's SpawnPointHelper (the host can't be had here): finds the nearest
   spot around a position where an entity can stand (two air blocks over a non-air block). */
package io.github.manasmods.manascore.race.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Tuple;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SpawnPointHelper {
    private SpawnPointHelper() {
    }

    /**
     * Searches rings of growing horizontal distance (up to {@code horizontalRange}) and, in each column, heights
     * nearest to {@code center} first (up to {@code verticalRange}). {@code ground} is the floor block the caller
     * expects there; the search only reads the level. Returns null when nothing is found.
     */
    public static Tuple<ServerLevel, Vec3> getSpawn(ServerLevel level, BlockPos center, BlockState ground, int horizontalRange, int verticalRange) {
        for (int r = 0; r <= horizontalRange; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    for (int i = 0; i <= 2 * verticalRange; i++) {
                        int dy = (i % 2 == 0 ? 1 : -1) * ((i + 1) / 2);
                        BlockPos pos = center.offset(dx, dy, dz);
                        if (standable(level, pos)) return new Tuple<>(level, pos.getBottomCenter());
                    }
                }
            }
        }
        return null;
    }

    private static boolean standable(ServerLevel level, BlockPos pos) {
        BlockState at = level.getBlockState(pos);
        BlockState above = level.getBlockState(pos.above());
        BlockState below = level.getBlockState(pos.below());
        return at != null && at.isAir() && above != null && above.isAir() && below != null && !below.isAir();
    }
}
