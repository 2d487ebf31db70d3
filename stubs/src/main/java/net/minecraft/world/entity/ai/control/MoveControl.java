/* Stand-in for Minecraft's MoveControl (the host can't be had here): steers a mob straight toward a wanted position,
   horizontally, at its movement speed times the speed modifier. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() { return hasWanted; }

    public double getSpeedModifier() { return speedModifier; }

    public double getWantedX() { return wantedX; }

    public double getWantedY() { return wantedY; }

    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.hasWanted = true;
    }

    protected double baseSpeed() {
        return mob.getAttributes().hasAttribute(Attributes.MOVEMENT_SPEED) ? mob.getAttributeValue(Attributes.MOVEMENT_SPEED) : 0.1;
    }

    /**
     * This stub writes the horizontal velocity and yaw directly and never jumps, unlike Minecraft,
     * which sets the mob's speed and forward input and turns it by a capped step.
     */
    public void tick() {
        if (!hasWanted) return;
        Vec3 to = new Vec3(wantedX - mob.getX(), 0.0, wantedZ - mob.getZ());
        double distance = to.length();
        if (distance < 0.25) {
            hasWanted = false;
            mob.setDeltaMovement(0.0, mob.getDeltaMovement().y, 0.0);
            return;
        }
        double step = Math.min(distance, baseSpeed() * speedModifier);
        Vec3 move = to.scale(step / distance);
        mob.setDeltaMovement(move.x, mob.getDeltaMovement().y, move.z);
        float yRot = (float) (Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0);
        mob.setYRot(yRot);
        mob.setYBodyRot(yRot);
    }
}
