/* Stand-in for Minecraft's LightningBolt (the host can't be had here): on its first tick it hurts every other entity
   within 3 blocks with lightning damage (unless visual only), then it is gone after a few ticks. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private ServerPlayer cause;
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    public boolean isVisualOnly() { return visualOnly; }

    public void setCause(ServerPlayer cause) { this.cause = cause; }

    public ServerPlayer getCause() { return cause; }

    public float getDamage() { return damage; }

    public void setDamage(float damage) { this.damage = damage; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (life == 2 && !visualOnly) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0), Entity::isAlive)) {
                e.hurt(damageSources().lightningBolt(), damage);
                e.igniteForSeconds(8.0F);
            }
        }
        if (--life < 0) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
