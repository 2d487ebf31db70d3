/* Stand-in for Minecraft's DimensionTransition (the host can't be had here): where an entity travelling between levels arrives, how it moves and faces, and what runs after the jump. */
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  boolean missingRespawnBlock, DimensionTransition.PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> { };
    /** The arrival sound; no sounds play here. */
    public static final PostDimensionTransition PLAY_PORTAL_SOUND = entity -> { };
    /** Keeps the arrival chunk loaded in the real host; every chunk stays loaded here. */
    public static final PostDimensionTransition PLACE_PORTAL_TICKET = entity -> { };

    public DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                               PostDimensionTransition postDimensionTransition) {
        this(newLevel, pos, speed, yRot, xRot, false, postDimensionTransition);
    }

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);

        default PostDimensionTransition then(PostDimensionTransition next) {
            return entity -> {
                onTransition(entity);
                next.onTransition(entity);
            };
        }
    }
}
