/* Stand-in for Minecraft's PathNavigation (the host can't be had here): no path finding; it heads straight for the
   target through the mob's move control until within a block of it. */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick hands the target straight to the mob's move control and stops once the mob is within
 * one block.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected double speedModifier;
    private Vec3 target;
    private Entity targetEntity;
    private boolean canFloat;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speedModifier = speed;
        // This always returns true, while Minecraft returns false when it can find no path.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.target = entity.position();
        this.targetEntity = entity;
        this.speedModifier = speed;
        return true;
    }

    public void setSpeedModifier(double speed) { this.speedModifier = speed; }

    public boolean isDone() { return target == null; }

    public boolean isInProgress() { return target != null; }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public Vec3 getTargetPos() { return target; }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }

    public boolean canFloat() { return canFloat; }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        if (mob.position().distanceToSqr(target) < 1.0) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
