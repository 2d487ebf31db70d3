package com.fenbelia.tensuraaddon.entity;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Holds a single waypoint for a flying mob and feeds it to the mob's
 * MoveControl every tick until the mob arrives (within one block) or dies.
 */
final class FlightTarget {
    private Vec3 pos;
    private double speed;

    /**
     * Replaces any earlier waypoint. The last goal to call this wins.
     */
    void set(double x, double y, double z, double speed) {
        this.pos = new Vec3(x, y, z);
        this.speed = speed;
    }

    /**
     * Called every server AI step. The waypoint is re-sent every tick until the squared distance
     * drops under 1.
     */
    void tick(Mob mob) {
        if (pos == null) return;
        if (!mob.isAlive() || mob.position().distanceToSqr(pos) < 1.0D) {
            pos = null; // arrived or gone — idle until the next goal sets a point
            return;
        }
        mob.getMoveControl().setWantedPosition(pos.x, pos.y, pos.z, speed);
    }
}
