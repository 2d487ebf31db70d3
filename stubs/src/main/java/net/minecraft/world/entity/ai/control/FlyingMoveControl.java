/* Stand-in for Minecraft's FlyingMoveControl (the host can't be had here): steers a flying mob straight toward the
   wanted position in all three axes, at its flying speed times the modifier; may hover (no gravity) when idle. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    public int getMaxTurn() { return maxTurn; }

    @Override
    public void tick() {
        if (!hasWanted) {
            if (!hoversInPlace) mob.setNoGravity(false);
            return;
        }
        mob.setNoGravity(true);
        Vec3 to = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
        double distance = to.length();
        if (distance < 0.25) {
            hasWanted = false;
            mob.setDeltaMovement(Vec3.ZERO);
            return;
        }
        double speed = mob.getAttributes().hasAttribute(Attributes.FLYING_SPEED) ? mob.getAttributeValue(Attributes.FLYING_SPEED) : baseSpeed();
        double step = Math.min(distance, speed * speedModifier);
        mob.setDeltaMovement(to.scale(step / distance));
        if (to.x != 0.0 || to.z != 0.0) {
            float yRot = (float) (Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0);
            mob.setYRot(yRot);
            mob.setYBodyRot(yRot);
        }
    }
}
