/* Stand-in for Minecraft's LevelReader (the host can't be had here): block reads plus the sky and height queries. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean canSeeSky(BlockPos pos);

    /** The y just above the highest block in the column that the heightmap type counts. */
    int getHeight(Heightmap.Types type, int x, int z);

    int getMinBuildHeight();
}
