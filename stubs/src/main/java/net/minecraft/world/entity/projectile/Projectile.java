/* Stand-in for Minecraft's Projectile (the host can't be had here): an entity with an owner (kept by UUID) that flies
   by its motion; shoot() aims it, deflect() turns it. */
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel serverLevel) {
            cachedOwner = serverLevel.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    public boolean ownedBy(Entity entity) { return entity != null && entity.getUUID().equals(ownerUUID); }

    /** Sets the motion along (x, y, z) at the given speed, spread by inaccuracy, and turns the projectile to face it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        if (inaccuracy != 0.0F) {
            dir = dir.add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy,
                    random.nextGaussian() * 0.0075 * inaccuracy);
        }
        Vec3 motion = dir.scale(velocity);
        setDeltaMovement(motion);
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, horizontal)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Shoots from the shooter's rotation, adding the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.directionFromRotation(xRot, yRot);
        shoot(dir.x, dir.y, dir.z, velocity, inaccuracy);
        Vec3 base = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(base.x, shooter.onGround() ? 0.0 : base.y, base.z));
    }

    /** Applies the deflection; the new owner (if any) takes the projectile. */
    public boolean deflect(ProjectileDeflection deflection, Entity deflector, Entity newOwner, boolean byAttack) {
        deflection.deflect(this, deflector, random);
        if (newOwner != null) setOwner(newOwner);
        return true;
    }

    @Override
    public void tick() {
        hasBeenShot = true;
        super.tick();
    }

    public boolean hasBeenShot() { return hasBeenShot; }

    protected boolean canHitEntity(Entity target) {
        return target.isAlive() && target.isPickable() && !target.isSpectator() && !ownedBy(target);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        if (hasBeenShot) tag.putBoolean("HasBeenShot", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
        hasBeenShot = tag.getBoolean("HasBeenShot");
    }
}
