/* Stand-in for the host mod's ObjectSelectionHelper (the host can't be had here): what an entity is looking at,
   by a ray from its eyes along its look direction. */
package io.github.manasmods.tensura.util;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {
    }

    /** The first block the entity's view ray hits within {@code range}. */
    public static BlockHitResult getPlayerPOVHitResult(Level level, LivingEntity entity, ClipContext.Fluid fluid, double range) {
        Vec3 eye = entity.getEyePosition();
        Vec3 end = eye.add(entity.getLookAngle().scale(range));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, entity));
    }

    public static LivingEntity getTargetingEntity(LivingEntity entity, double range, boolean includeAllies) {
        return getTargetingEntity(entity, range, includeAllies, false);
    }

    /**
     * The nearest living entity whose box the view ray crosses within {@code range}; allies only when
     * {@code includeAllies}; behind blocks only when {@code throughBlocks}. Null when there is none.
     */
    public static LivingEntity getTargetingEntity(LivingEntity entity, double range, boolean includeAllies, boolean throughBlocks) {
        Vec3 eye = entity.getEyePosition();
        Vec3 end = eye.add(entity.getLookAngle().scale(range));
        double limit = range;
        if (!throughBlocks) {
            BlockHitResult block = getPlayerPOVHitResult(entity.level(), entity, ClipContext.Fluid.NONE, range);
            if (block != null && block.getLocation() != null) limit = Math.min(limit, eye.distanceTo(block.getLocation()));
        }
        AABB area = entity.getBoundingBox().expandTowards(entity.getLookAngle().scale(range)).inflate(1.0);
        List<LivingEntity> candidates = entity.level().getEntitiesOfClass(LivingEntity.class, area,
                e -> e != entity && e.isAlive() && !e.isSpectator() && (includeAllies || !entity.isAlliedTo(e)));
        LivingEntity best = null;
        double bestDistance = limit;
        for (LivingEntity candidate : candidates) {
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eye, end);
            if (hit.isEmpty()) continue;
            double distance = eye.distanceTo(hit.get());
            if (distance <= bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }
}
