package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The visible strike of Purple Lightning: bolts, rings and arcs drawn by
 * {@link com.fenbelia.tensuraaddon.client.PurpleStrikeRenderer} around where the bolt lands. It
 * deals no damage (the bolt does) and removes itself after {@link #LIFETIME} ticks.
 */
public class PurpleStrikeEntity extends Entity {
    /** Ticks the strike is shown. */
    public static final int LIFETIME = 40;

    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(PurpleStrikeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> MASTERED = SynchedEntityData.defineId(PurpleStrikeEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> SEED = SynchedEntityData.defineId(PurpleStrikeEntity.class, EntityDataSerializers.INT);

    public PurpleStrikeEntity(EntityType<? extends PurpleStrikeEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** A strike at {@code pos}, sized to the blast radius. */
    public static void spawn(Level level, Vec3 pos, float radius, boolean mastered) {
        PurpleStrikeEntity e = new PurpleStrikeEntity(AddonEntityTypes.PURPLE_STRIKE.get(), level);
        e.entityData.set(RADIUS, radius);
        e.entityData.set(MASTERED, mastered);
        // Synced, so every client draws the same bolts.
        e.entityData.set(SEED, level.random.nextInt());
        e.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        level.addFreshEntity(e);
    }

    public boolean mastered() { return entityData.get(MASTERED); }
    public float radius() { return entityData.get(RADIUS); }
    public int lifetime() { return LIFETIME; }
    public int seed() { return entityData.get(SEED); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RADIUS, 1.0F);
        builder.define(MASTERED, false);
        builder.define(SEED, 0);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount >= LIFETIME) discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean isAttackable() { return false; }
}
