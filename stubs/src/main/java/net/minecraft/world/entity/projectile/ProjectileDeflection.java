/* Stand-in for Minecraft's ProjectileDeflection (the host can't be had here): how a projectile is turned when deflected. */
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, deflector, random) -> {};
    /** Turns it back the way it came, at half its speed. */
    ProjectileDeflection REVERSE = (projectile, deflector, random) -> {
        projectile.setDeltaMovement(projectile.getDeltaMovement().scale(-0.5));
        projectile.hasImpulse = true;
    };
    /** Sends it along the deflector's look direction at its former speed. */
    ProjectileDeflection AIM_DEFLECT = (projectile, deflector, random) -> {
        if (deflector != null) {
            Vec3 look = deflector.getLookAngle();
            projectile.setDeltaMovement(look.scale(projectile.getDeltaMovement().length()));
            projectile.hasImpulse = true;
        }
    };

    void deflect(Projectile projectile, Entity deflector, RandomSource random);
}
