/* Stand-in for Minecraft's ServerLevelAccessor (the host can't be had here): a level accessor that knows its server level. */
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
