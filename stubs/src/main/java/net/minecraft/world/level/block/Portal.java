/* Stand-in for Minecraft's Portal (the host can't be had here): something that sends entities to another place after a transition time. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.DimensionTransition;
import org.jetbrains.annotations.Nullable;

public interface Portal {
    default int getPortalTransitionTime(ServerLevel level, Entity entity) {
        return 0;
    }

    @Nullable
    DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);

    default Portal.Transition getLocalTransition() {
        return Transition.NONE;
    }

    enum Transition {
        CONFUSION, NONE
    }
}
