package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.skill.BloodFrenzySkill;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Invisible entity that follows a player while Blood Frenzy is active.
 * Bound to the owner by a synced owner entity id.
 */
public class BloodFrenzyAuraEntity extends Entity {
    private static final EntityDataAccessor<Integer> OWNER =
            SynchedEntityData.defineId(BloodFrenzyAuraEntity.class, EntityDataSerializers.INT);

    public BloodFrenzyAuraEntity(EntityType<? extends BloodFrenzyAuraEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** Every 5 ticks, spawns an aura for the player unless one owned by them is already nearby. */
    public static void ensure(ServerPlayer player) {
        // This limits the entity scan to one tick in five.
        if (player.tickCount % 5 != 0) return;
        // An aura counts only when its owner id matches the player and it lies within 4 blocks of
        // the player's box.
        boolean has = !player.level().getEntitiesOfClass(BloodFrenzyAuraEntity.class,
                player.getBoundingBox().inflate(4.0),
                e -> e.getOwnerId() == player.getId()).isEmpty();
        if (has) return;
        BloodFrenzyAuraEntity e = new BloodFrenzyAuraEntity(
                AddonEntityTypes.BLOOD_FRENZY_AURA.get(), player.level());
        // The owner is set before the entity is added, so the first sync already carries it.
        e.entityData.set(OWNER, player.getId());
        e.moveTo(player.getX(), player.getY(), player.getZ());
        player.level().addFreshEntity(e);
    }

    public int getOwnerId() { return this.entityData.get(OWNER); }

    @Nullable
    public Entity getOwner() { return this.level().getEntity(getOwnerId()); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // -1 is the default. When no entity is found for the id, the aura discards itself on its
        // next server tick.
        builder.define(OWNER, -1);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;
        // follow the owner; every 10 ticks also check that Blood Frenzy is
        // still active, otherwise remove the aura
        if (getOwner() instanceof ServerPlayer owner && owner.isAlive() && owner.level() == this.level()
                && (this.tickCount % 10 != 0 || BloodFrenzySkill.isActive(owner))) {
            this.setPos(owner.getX(), owner.getY(), owner.getZ());
        } else {
            this.discard();
        }
    }

    /**
     * Nothing is saved, so a reloaded aura has owner -1 and removes itself. ensure spawns a fresh
     * one if the frenzy is still active.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean isAttackable() { return false; }
}
