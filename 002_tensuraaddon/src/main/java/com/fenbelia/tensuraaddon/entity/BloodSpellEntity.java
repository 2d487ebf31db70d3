/*
 * A short-lived entity with no physics that carries one of four blood spell effects from a caster
 * and applies them only on the server. The static cast factory fills the synced kind, owner,
 * target, sizes and seed, and places the entity on the target or the caster. The damage source,
 * damage and heal fraction stay as server-side fields. Each server tick checks the lifetime and
 * the owner, then hands off to a routine for the kind that uses tickCount as its clock. isEnemy
 * filters victims, and hurt reports the health actually lost, which the zone turns into healing
 * for the caster.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.SkillDamageHelper;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Blood spell cast medium. Damage and knockback are applied server-side here. Kind ZONE follows its owner and
 * lives for size2 ticks.
 *
 * isEnemy is the friendly-fire gate: never the caster, not allied with them, and never another entity owned by
 * the caster's owner.
 */
public class BloodSpellEntity extends Entity {
    public enum Kind { WAVE, TENDRIL, CURDLE, ZONE }

    /**
     * Owner and target hold entity ids, with -1 for none. The kind is stored by ordinal, so
     * reordering the Kind constants changes which kind a stored value decodes to.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(BloodSpellEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(BloodSpellEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TARGET = SynchedEntityData.defineId(BloodSpellEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(BloodSpellEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SIZE2 = SynchedEntityData.defineId(BloodSpellEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> SEED = SynchedEntityData.defineId(BloodSpellEntity.class, EntityDataSerializers.INT);

    /**
     * These are tick counts compared against tickCount. For example, a wave sweeps for 14 ticks
     * and is discarded at 22.
     */
    public static final int WAVE_TRAVEL = 14;
    public static final int WAVE_LIFE = 22;
    public static final int TENDRIL_STRIKE = 7;
    public static final int TENDRIL_LIFE = 18;
    public static final int CURDLE_LIFT = 12;
    public static final int CURDLE_BURST = 32;
    public static final int CURDLE_LIFE = 42;
    public static final int ZONE_PULSE = 10;

    /**
     * When this is null, hurt deals nothing; an instance built only through the constructor has no
     * source.
     */
    @Nullable
    private DamageSource source;
    private float damage;
    private float heal;
    /**
     * Holds the ids the wave has already struck, so each entity is damaged at most once per cast
     * even though consecutive sweep bands overlap by their padding.
     */
    private final Set<Integer> hit = new HashSet<>();

    public BloodSpellEntity(EntityType<? extends BloodSpellEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public static BloodSpellEntity cast(Kind kind, LivingEntity caster, @Nullable LivingEntity target,
                                        DamageSource source, float damage, float size, float size2, float heal) {
        BloodSpellEntity e = new BloodSpellEntity(AddonEntityTypes.BLOOD_SPELL.get(), caster.level());
        e.entityData.set(KIND, kind.ordinal());
        e.entityData.set(OWNER, caster.getId());
        e.entityData.set(TARGET, target == null ? -1 : target.getId());
        e.entityData.set(SIZE, size);
        e.entityData.set(SIZE2, size2);
        e.entityData.set(SEED, caster.getRandom().nextInt());
        e.source = source;
        e.damage = damage;
        e.heal = heal;
        // Targeted kinds spawn on the target and the others on the caster. The caster's yaw
        // becomes the wave's direction.
        Entity anchor = target != null ? target : caster;
        e.moveTo(anchor.getX(), anchor.getY(), anchor.getZ(), caster.getYRot(), 0f);
        caster.level().addFreshEntity(e);
        return e;
    }

    public Kind kind() { return Kind.values()[entityData.get(KIND)]; }
    public float size() { return entityData.get(SIZE); }
    public float size2() { return entityData.get(SIZE2); }
    public int seed() { return entityData.get(SEED); }

    @Nullable
    public Entity owner() { return level().getEntity(entityData.get(OWNER)); }

    @Nullable
    public Entity target() { return level().getEntity(entityData.get(TARGET)); }

    /** Discard time in ticks. */
    public int lifetime() {
        return switch (kind()) {
            case WAVE -> WAVE_LIFE;
            case TENDRIL -> TENDRIL_LIFE;
            case CURDLE -> CURDLE_LIFE;
            // The zone lives for size2 ticks, truncated, so 60.9 becomes 60.
            case ZONE -> (int) size2();
        };
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, 0);
        builder.define(OWNER, -1);
        builder.define(TARGET, -1);
        builder.define(SIZE, 1f);
        builder.define(SIZE2, 1f);
        builder.define(SEED, 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Client copies only run the base tick; all effects come from the server instance.
        if (!(level() instanceof ServerLevel sl)) return;
        // The spell is discarded at its lifetime, or once the owner id no longer resolves to a
        // living entity or that owner has died.
        if (tickCount >= lifetime() || !(owner() instanceof LivingEntity caster) || !caster.isAlive()) {
            discard();
            return;
        }
        switch (kind()) {
            case WAVE -> tickWave(sl, caster);
            case TENDRIL -> tickTendril(sl, caster);
            case CURDLE -> tickCurdle(sl, caster);
            case ZONE -> tickZone(sl, caster);
        }
    }

    /** Valid victim for caster: not the caster or its leader, not allied with either, never the leader's own summons. */
    public static boolean isEnemy(LivingEntity caster, LivingEntity e) {
        if (e == caster || !e.isAlive() || e.isSpectator()) return false;
        // The leader is the caster's living owner when the caster is ownable, otherwise the caster
        // itself.
        LivingEntity leader = caster instanceof OwnableEntity o && o.getOwner() instanceof LivingEntity o2 ? o2 : caster;
        if (e == leader) return false;
        if (e.isAlliedTo(caster) || caster.isAlliedTo(e)) return false;
        if (e.isAlliedTo(leader) || leader.isAlliedTo(e)) return false;
        // This excludes pets of the leader; for an unowned caster, that means the caster's own
        // pets.
        return !(e instanceof OwnableEntity o3 && o3.getOwner() == leader);
    }

    /** Applies a bypass-i-frames hit and returns the health actually lost. */
    private float hurt(LivingEntity target, float amount) {
        if (source == null) return 0f;
        float before = target.getHealth();
        SkillDamageHelper.hurtBypassingIframes(target, source, amount);
        // The loss is measured from health, so reductions from resistances are reflected, and
        // healing during the hit is clamped to 0 rather than going negative. For example, 20 to 14
        // returns 6.
        return Math.max(0f, before - target.getHealth());
    }

    /** Leading-edge distance of the wave front at the given age. */
    public static float waveFront(float age, float length) {
        // This is an ease-out cubic curve that moves fast at first and slows toward length. With
        // length 10 at age 7, t is 0.5, so the front is 10 × (1 − 0.125) = 8.75. From age 14 on it
        // stays at 10.
        float t = Math.min(age / WAVE_TRAVEL, 1f);
        return length * (1f - (1f - t) * (1f - t) * (1f - t));
    }

    /** Front sweeps out over WAVE_TRAVEL ticks; sweep band is the area between last and current front position. */
    private void tickWave(ServerLevel sl, LivingEntity caster) {
        // Only the first WAVE_TRAVEL ticks sweep; the remaining ticks up to WAVE_LIFE do nothing.
        if (tickCount > WAVE_TRAVEL) return;
        Vec3 dir = Vec3.directionFromRotation(0f, getYRot());
        // This is the horizontal perpendicular to dir, used to measure sideways offset.
        Vec3 side = new Vec3(-dir.z, 0, dir.x);
        float front = waveFront(tickCount, size());
        float prev = waveFront(tickCount - 1, size());
        float halfW = size2() / 2f;
        // The box corners run from just behind the previous front to just past the current one,
        // across the full width and 3.2 blocks high. The AABB orders the corners itself.
        Vec3 a = position().add(dir.scale(prev - 0.5)).add(side.scale(-halfW));
        Vec3 b = position().add(dir.scale(front + 0.5)).add(side.scale(halfW)).add(0, 3.2, 0);
        AABB box = new AABB(a, b).inflate(0.3, 0, 0.3);
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, box, e -> isEnemy(caster, e))) {
            Vec3 rel = e.position().subtract(position());
            double along = rel.dot(dir);
            double across = Math.abs(rel.dot(side));
            // The box test is coarse, so this re-checks in the wave's own frame, allowing 1 block
            // of slack along it and half the victim's width across it.
            if (along < prev - 1 || along > front + 1 || across > halfW + e.getBbWidth() / 2f) continue;
            if (hit.add(e.getId())) {
                hurt(e, damage);
                e.push(dir.x * 0.9, 0.35, dir.z * 0.9);
                // This flags the velocity change so it is sent to clients.
                e.hurtMarked = true;
            }
        }
        if (tickCount % 3 == 0) {
            Vec3 f = position().add(dir.scale(front));
            sl.playSound(null, f.x, f.y, f.z, SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 1.2f, 0.6f);
        }
    }

    /** Holds on the target and strikes at TENDRIL_STRIKE. */
    private void tickTendril(ServerLevel sl, LivingEntity caster) {
        if (!(target() instanceof LivingEntity t) || !t.isAlive()) {
            // Before the strike the tendril is discarded; after it, it runs out its lifetime.
            if (tickCount < TENDRIL_STRIKE) discard();
            return;
        }
        // The tendril follows the target each tick until it is discarded.
        setPos(t.getX(), t.getY(), t.getZ());
        if (tickCount == 1) sl.playSound(null, t.blockPosition(), SoundEvents.SCULK_CLICKING, SoundSource.PLAYERS, 1.5f, 0.6f);
        if (tickCount == TENDRIL_STRIKE) {
            // size is the hit count: each lash inflicts its own hit.
            int count = Math.round(size());
            // Math.round decides the count, so a size of 2.5 gives 3 hits and 0.4 gives none. Each
            // hit bypasses invulnerability frames, so none of them is swallowed.
            for (int i = 0; i < count; i++) hurt(t, damage);
            sl.playSound(null, t.blockPosition(), SoundEvents.SLIME_ATTACK, SoundSource.PLAYERS, 1.5f, 0.5f);
            sl.playSound(null, t.blockPosition(), SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 1f, 0.7f);
        }
    }

    /** Lifts the target until CURDLE_LIFT, holds it aloft with periodic damage until CURDLE_BURST, then bursts. */
    private void tickCurdle(ServerLevel sl, LivingEntity caster) {
        if (!(target() instanceof LivingEntity t) || !t.isAlive()) {
            discard();
            return;
        }
        setPos(t.getX(), t.getY(), t.getZ());
        Vec3 v = t.getDeltaMovement();
        // Before CURDLE_LIFT, horizontal speed is cut to 30% and the target rises at 0.24 per
        // tick.
        if (tickCount < CURDLE_LIFT) {
            t.setDeltaMovement(v.x * 0.3, 0.24, v.z * 0.3);
            t.hurtMarked = true;
        } else if (tickCount < CURDLE_BURST) {
            t.setDeltaMovement(v.x * 0.2, 0.03, v.z * 0.2);
            t.hurtMarked = true;
            // Reset while held, so the lift is not counted as a fall.
            t.fallDistance = 0f;
            // This hits at ticks 12, 16, 20, 24 and 28. Five hits at 12% add up to 60% of damage.
            if ((tickCount - CURDLE_LIFT) % 4 == 0) {
                hurt(t, damage * 0.12f);
                sl.playSound(null, t.blockPosition(), SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.PLAYERS, 1.2f, 0.5f);
            }
        } else if (tickCount == CURDLE_BURST) {
            hurt(t, damage * 0.4f);
            t.fallDistance = 0f;
            sl.playSound(null, t.blockPosition(), SoundEvents.SLIME_BLOCK_BREAK, SoundSource.PLAYERS, 2f, 0.4f);
            sl.playSound(null, t.blockPosition(), SoundEvents.PLAYER_HURT_SWEET_BERRY_BUSH, SoundSource.PLAYERS, 1.5f, 0.5f);
        }
    }

    /** Size radius, size2 ticks — pulses damage and life steal on the caster's heartbeat. */
    private void tickZone(ServerLevel sl, LivingEntity caster) {
        // The zone stays centred on the caster for its whole lifetime.
        setPos(caster.getX(), caster.getY(), caster.getZ());
        // The zone pulses every ZONE_PULSE ticks, so a 60-tick zone pulses 6 times.
        if (tickCount % ZONE_PULSE != 0) return;
        float r = size();
        float dealt = 0f;
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(r), e -> isEnemy(caster, e))) {
            // The box is only a coarse prefilter. The real test is a sphere of radius r around the
            // caster's mid-height.
            if (e.distanceToSqr(caster.getX(), caster.getY() + caster.getBbHeight() / 2f, caster.getZ()) > r * r) continue;
            dealt += hurt(e, damage);
        }
        // Healing is the total loss times the heal fraction. For example, three enemies losing 4
        // each gives 12, and a heal of 0.25 restores 3.
        if (dealt > 0f) caster.heal(dealt * heal);
        // The heartbeat sound plays on every pulse, whether or not anything was hit.
        sl.playSound(null, caster.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /**
     * Nothing is written or read, so a reloaded spell keeps only the defaults and has no damage
     * source.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }
}
