package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.SkillDamageHelper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;

/**
 * "Divine Smite" strike: follows the target through a short charge, then
 * deals the damage, plays a layered thunder/explosion burst and places
 * light blocks at the impact spot that fade out over the entity's lifetime.
 * A jackpot (instakill) roll adds restrike sounds and a ring of extra lights.
 */
public class DivineSmiteEntity extends Entity {
    /**
     * The impact happens on the tick where tickCount reaches this value. Restrike and fade timings
     * are counted from it.
     */
    public static final int CHARGE_TICKS = 16;        // 0.8 s charge
    public static final int LIFETIME = 80;            // 4 s — normal hit
    /** Lifetime of a jackpot strike. */
    public static final int JACKPOT_LIFETIME = 130;
    /** Spacing of the jackpot's extra thunder claps after the strike. */
    public static final int RESTRIKE_TICKS = 7;

    /**
     * Synced so that isInstakill(), and so lifetime(), give the same answer on clients as on the
     * server that set it in summon.
     */
    private static final EntityDataAccessor<Boolean> INSTAKILL =
            SynchedEntityData.defineId(DivineSmiteEntity.class, EntityDataSerializers.BOOLEAN);
    /** Random seed synced to clients. */
    private static final EntityDataAccessor<Integer> SEED =
            SynchedEntityData.defineId(DivineSmiteEntity.class, EntityDataSerializers.INT);

    /**
     * These four fields are not saved. A smite loaded from disk strikes with no caster or target,
     * so it only plays sounds and places lights.
     */
    @Nullable private ServerPlayer caster;
    @Nullable private LivingEntity target;
    private float damage;
    private double roll;
    /** The light blocks this smite placed, so they can be faded and removed. */
    private final List<BlockPos> lights = new ArrayList<>();

    public DivineSmiteEntity(EntityType<? extends DivineSmiteEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Server-side only. The smite spawns on the target, and the two charge sounds start with it. A
     * null player in playSound means everyone in range hears them, the caster included.
     */
    public static void summon(ServerPlayer caster, LivingEntity target, float damage,
                              boolean instakill, double roll) {
        DivineSmiteEntity e = new DivineSmiteEntity(AddonEntityTypes.DIVINE_SMITE.get(), caster.level());
        e.caster = caster;
        e.target = target;
        e.damage = damage;
        e.roll = roll;
        e.entityData.set(INSTAKILL, instakill);
        e.entityData.set(SEED, caster.getRandom().nextInt());
        // Positioned before addFreshEntity so the spawn is sent with the target's position.
        e.moveTo(target.getX(), target.getY(), target.getZ());
        caster.level().addFreshEntity(e);
        caster.level().playSound(null, target.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 2.0F, 1.9F);
        caster.level().playSound(null, target.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 2.0F, 0.6F);
    }

    public boolean isInstakill() { return this.entityData.get(INSTAKILL); }
    public int getSeed() { return this.entityData.get(SEED); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(INSTAKILL, false);
        builder.define(SEED, 0);
    }

    /**
     * Ticks since the most recent strike: for a jackpot the two restrikes
     * reset the count, otherwise it is the time since the impact.
     */
    public static float sinceStrike(float s, boolean jackpot) {
        if (jackpot && s >= 2 * RESTRIKE_TICKS) {
            return s - 2 * RESTRIKE_TICKS;
        }
        if (jackpot && s >= RESTRIKE_TICKS) {
            return s - RESTRIKE_TICKS;
        }
        return s;
    }

    /** This smite's own lifetime (a jackpot lasts longer). */
    public int lifetime() { return isInstakill() ? JACKPOT_LIFETIME : LIFETIME; }

    @Override
    public void tick() {
        super.tick();
        // All strike, fade and cleanup logic runs on the server. Clients only run the base tick.
        if (!(level() instanceof ServerLevel sl)) return;

        // The last follow happens at tickCount 15. After that the entity stays put, so the impact
        // lands where the target was then.
        if (tickCount < CHARGE_TICKS && target != null && target.isAlive()) {
            setPos(target.getX(), target.getY(), target.getZ()); // follow the target while charging
        }
        // Negative while charging and 0 on the impact tick.
        int s = tickCount - CHARGE_TICKS;

        if (s == 0) strike(sl);
        // The claps fall on tickCount 23 and 30, with pitch 1.14 and then 1.28.
        if (isInstakill() && (s == RESTRIKE_TICKS || s == RESTRIKE_TICKS * 2)) {
            // staggered thunder claps after the jackpot strike
            sl.playSound(null, blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                    SoundSource.PLAYERS, 5.0F, 1.0F + s * 0.02F);
            sl.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, 3.0F, 0.6F);
        }

        // fade the placed lights every other tick after the impact
        if (!lights.isEmpty() && s > 0 && tickCount % 2 == 0) fadeLight(sl);

        // The lights are cleared before discard. The remove() override then finds the list already
        // empty.
        if (tickCount >= lifetime()) {
            clearLight(sl);
            discard();
        }
    }

    private void strike(ServerLevel sl) {
        boolean big = isInstakill();
        // Damage and the roll message need a caster and a living target. Sounds and lights happen
        // either way.
        if (caster != null && target != null && target.isAlive()) {
            SkillDamageHelper.hurtBypassingIframes(
                    target, caster.damageSources().source(DamageTypes.MAGIC, caster, null),
                    damage);
            // Example: roll 0.425 shows "42%". A jackpot shows fixed text instead. The true flag
            // sends it to the action bar.
            caster.displayClientMessage(Component.translatable(
                    "ascension.skill.god_of_fortune.roll.result",
                    big ? "JACKPOT \u2014 INSTAKILL" : String.format("%.0f%%", roll * 100.0)
            ).withStyle(ChatFormatting.GOLD), true);
        }

        BlockPos pos = blockPosition();
        sl.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS,
                big ? 8.0F : 4.0F, big ? 0.9F : 1.35F);
        sl.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 2.5F, 0.8F);
        sl.playSound(null, pos, SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 2.5F, 1.2F);
        sl.playSound(null, pos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS,
                big ? 4.0F : 2.0F, big ? 0.5F : 0.9F);
        if (big) {
            sl.playSound(null, pos, SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 3.0F, 0.6F);
            sl.playSound(null, pos, SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 2.0F, 1.4F);
        }
        placeLight(sl, pos);
        if (big) {
            // ring of eight extra lights, 6 blocks out
            for (int i = 0; i < 8; i++) {
                // The angles step by 45°. Cardinal offsets are 6 blocks, and diagonals round
                // 6·cos45° ≈ 4.24 to 4, giving (4, 0, 4).
                double a = i * Math.PI / 4.0;
                placeLight(sl, pos.offset((int) Math.round(Math.cos(a) * 6.0), 0, (int) Math.round(Math.sin(a) * 6.0)));
            }
        }
    }

    /**
     * Uses the first air cell among pos and the two above it, at level 15. If all three are
     * occupied, nothing is placed or recorded. Flag 3 updates neighbours and sends the change to
     * clients.
     */
    private void placeLight(ServerLevel sl, BlockPos pos) {
        for (BlockPos p : new BlockPos[]{pos, pos.above(), pos.above(2)}) {
            if (sl.getBlockState(p).isAir()) {
                sl.setBlock(p, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15), 3);
                lights.add(p);
                return; // one spot is enough
            }
        }
    }

    /** Dims the placed lights over the time left after the impact; removes them once dark. */
    private void fadeLight(ServerLevel sl) {
        // f runs from 1 at impact to 0 at lifetime(). For a normal hit at tickCount 48: f = 1 −
        // 32/64 = 0.5, so the level is round(3.75) = 4.
        float f = 1.0F - (float) (tickCount - CHARGE_TICKS) / (lifetime() - CHARGE_TICKS);
        int level = Math.round(15.0F * f * f); // quadratic — holds long, drops late
        // For a normal hit, the level first rounds to 0 at tickCount 70 (f ≈ 0.156). The lights
        // are gone there, ten ticks before discard.
        if (level <= 0) { clearLight(sl); return; }
        for (BlockPos p : lights) {
            // Only cells that still hold a light block are touched, so a block put there since is
            // left alone.
            if (sl.getBlockState(p).is(Blocks.LIGHT)) {
                sl.setBlock(p, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, level), 3);
            }
        }
    }

    private void clearLight(ServerLevel sl) {
        for (BlockPos p : lights) {
            if (sl.getBlockState(p).is(Blocks.LIGHT)) sl.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        }
        lights.clear();
    }

    /**
     * Lights are cleared for every removal reason, unloading included, since the list is not saved.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (level() instanceof ServerLevel sl) clearLight(sl);
        super.remove(reason);
    }

    /**
     * Nothing is written, so caster, target, damage, roll and the light list are all lost on save.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override public boolean isPickable() { return false; }
    @Override public boolean isAttackable() { return false; }
}
