/* Stand-in for Minecraft's Heightmap (the host can't be had here): the kinds of column height and which blocks each counts. */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /** WORLD_SURFACE counts any non-air block; the others only blocks with collision (leaves aren't modelled). */
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        public boolean counts(BlockState state) {
            return this == WORLD_SURFACE || this == WORLD_SURFACE_WG ? !state.isAir() : state.isSolid();
        }
    }
}
