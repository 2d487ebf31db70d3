/* Stand-in for Minecraft's ProjectileDeflection (the host can't be had here): how a projectile is turned when deflected. */
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, deflector, random) -> {};
    /** Turns it back: a projectile still heading at its deflector flies away from it instead. */
    ProjectileDeflection REVERSE = (projectile, deflector, random) -> {
        Vec3 motion = projectile.getDeltaMovement();
        if (deflector == null || motion.dot(deflector.position().subtract(projectile.position())) > 0) {
            projectile.setDeltaMovement(motion.reverse());
        }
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
