/*
 * Block entity for an altar that absorbs a dropped catalyst item and then runs a timed ritual for
 * one player. While no ritual is active, serverTick pulls a single catalyst from an item entity
 * above the block, checking every fifth game tick while the altar is empty and the
 * DO_ASCENSION_ULTIMATE game rule is on. attemptRitual gets the outcome from
 * AwakeningRitual.prepare, uses up the held catalyst and records the player. tickRitual then keeps
 * the player levitating, drives particles, sounds and six orbiting aura bullets, and after
 * RITUAL_DURATION ticks passes to AwakeningRitual.complete before clearing the ritual state.
 * Catalyst and ritual fields are saved to NBT and sent to clients through the update tag.
 */
package com.fenbelia.tensuraaddon.block.entity;

import com.fenbelia.tensuraaddon.AddonGameRules;
import com.fenbelia.tensuraaddon.handler.AwakeningRitual;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;

import io.github.manasmods.tensura.entity.projectile.magic.AuraBulletProjectile;
import io.github.manasmods.tensura.registry.entity.ProjectileEntityTypes;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class AwakeningAltarBlockEntity extends BlockEntity {

    private static final String TAG_HELD = "HeldCatalyst";
    private static final String TAG_RITUAL_PLAYER = "RitualPlayer";
    private static final String TAG_RITUAL_TICKS = "RitualTicks";
    private static final String TAG_RITUAL_ULT = "RitualUltimate";
    private static final String TAG_RITUAL_REQ = "RitualRequired";
    private static final String TAG_RITUAL_LABEL = "RitualLabel";

    private static final int ABSORB_INTERVAL = 5;
    private static final int RITUAL_DURATION = 200;
    private static final int PHASE_PEAK_START = 130;
    private static final int PHASE_FINALE_START = 180;
    private static final double RING_RADIUS = 1.5;

    private static final int BULLET_COUNT = 6;
    private static final double BULLET_START_RADIUS = 4.0;
    private static final double BULLET_END_RADIUS = 1.5;
    private static final double BULLET_ROT_SPEED = 0.08;
    private static final double R_SPEED = 0.05;
    private static final double G_SPEED = 0.067;
    private static final double B_SPEED = 0.083;
    private static final int BULLET_FADE_TICKS = 6;

    /**
     * Holds at most one item, because absorption only happens while this is empty and split(1)
     * takes a single item.
     */
    private ItemStack heldCatalyst = ItemStack.EMPTY;
    /** Non-null only during an active ritual. */
    @Nullable
    private UUID ritualPlayerUuid;
    /**
     * Counts ticks since the ritual started. It is saved, so a ritual loaded from disk resumes at
     * the same tick.
     */
    private int ritualTicks;
    @Nullable
    private ResourceLocation ritualUltimateId;
    @Nullable
    private ResourceLocation ritualRequiredId;
    private String ritualLabel = "";

    /** Server-side: the 6 AuraBulletProjectile entity IDs, or null when not in ritual. */
    @Nullable
    private int[] ritualBulletIds;

    /** Client-side: held catalyst rotation (degrees), advanced each client tick. */
    public float clientRotation = 0.0f;

    public AwakeningAltarBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.AWAKENING_ALTAR.get(), pos, state);
    }

    public ItemStack getHeldCatalyst() {
        return heldCatalyst;
    }

    /**
     * Empties the altar and marks it changed, then syncs so clients see the empty slot. The caller
     * receives the stack.
     */
    public ItemStack takeHeldCatalyst() {
        ItemStack out = heldCatalyst;
        heldCatalyst = ItemStack.EMPTY;
        setChanged();
        sync();
        return out;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AwakeningAltarBlockEntity be) {
        // An active ritual skips absorption entirely. Ritual ticks only run when the level is a
        // ServerLevel.
        if (be.ritualPlayerUuid != null && level instanceof ServerLevel sl) {
            tickRitual(sl, pos, be);
            return;
        }
        // Absorption is only checked when game time is a multiple of 5, for example ticks 0, 5,
        // 10.
        if (level.getGameTime() % ABSORB_INTERVAL != 0) return;
        if (!be.heldCatalyst.isEmpty()) return;
        if (level instanceof ServerLevel serverLevel
                && !serverLevel.getGameRules().getBoolean(AddonGameRules.DO_ASCENSION_ULTIMATE)) return;

        // The box is the one-block space directly above the altar, grown by 0.1 on every side, so
        // 1.2 blocks across in each direction.
        AABB box = new AABB(pos.getX(), pos.getY() + 1, pos.getZ(),
                pos.getX() + 1, pos.getY() + 2, pos.getZ() + 1).inflate(0.1);

        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, box,
                e -> e.isAlive() && AwakeningRitual.isCatalyst(e.getItem()));
        if (drops.isEmpty()) return;

        // Only the first matching item entity is used per check, and only one item is taken from
        // it.
        ItemEntity drop = drops.get(0);
        ItemStack original = drop.getItem();
        // split(1) removes one item from the dropped stack. An emptied entity is discarded;
        // otherwise the smaller stack is written back onto it.
        ItemStack absorbed = original.split(1);
        if (original.isEmpty()) drop.discard();
        else drop.setItem(original);

        be.heldCatalyst = absorbed;
        be.setChanged();
        be.sync();
        if (level instanceof ServerLevel particleLevel) {
            particleLevel.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5,
                    20, 0.3, 0.3, 0.3, 0.05);
        }
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.6f, 1.4f);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, AwakeningAltarBlockEntity be) {
        if (!be.heldCatalyst.isEmpty()) {
            be.clientRotation = (be.clientRotation + 1.5f) % 360f;
        }
    }

    private static void tickRitual(ServerLevel sl, BlockPos pos, AwakeningAltarBlockEntity be) {
        // The player is looked up by UUID each tick. The ritual is cancelled if that player is
        // offline, dead or in another level.
        ServerPlayer player = sl.getServer().getPlayerList().getPlayer(be.ritualPlayerUuid);
        if (player == null || !player.isAlive() || player.serverLevel() != sl) {
            cancelRitual(be);
            return;
        }
        double dxC = player.getX() - (pos.getX() + 0.5);
        double dzC = player.getZ() - (pos.getZ() + 0.5);
        // This compares squared horizontal distance from the block centre with 64, so moving more
        // than 8 blocks sideways cancels the ritual. Height is not checked, so rising under
        // levitation does not cancel it.
        if (dxC * dxC + dzC * dzC > 64.0) {
            cancelRitual(be);
            return;
        }
        // t is the value before the increment, so the first ritual tick runs with t = 0, which
        // triggers the opening chime. Completion happens on the tick where t reaches 200, which is
        // the 201st ritual tick.
        int t = be.ritualTicks++;
        be.setChanged();

        // A 5-tick levitation effect renewed every tick keeps the player rising only while the
        // ritual lasts. Resetting fallDistance stops damage from building up meanwhile.
        player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 5, 0, false, false, false));
        player.fallDistance = 0f;

        emitRing(sl, player, t);
        emitVerticalStreams(sl, player, t);
        playPhaseSound(sl, player, t);
        updateBullets(sl, player, be, t);

        if (t == PHASE_FINALE_START) {
            sl.playSound(null, player.blockPosition(), SoundEvents.BAT_TAKEOFF, SoundSource.PLAYERS, 0.4f, 1.2f);
            // Slow falling for 240 ticks starts at tick 180 and outlasts the 20 ritual ticks left,
            // so the player drifts down after levitation stops.
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 240, 0, false, false, false));
        }

        if (t >= RITUAL_DURATION) {
            // Prepared is rebuilt from the stored fields rather than kept from attemptRitual, so a
            // ritual restored from NBT can still complete. cancelRitual afterwards removes the
            // bullets and clears the state.
            AwakeningRitual.Prepared prepared = new AwakeningRitual.Prepared(
                    be.ritualRequiredId, be.ritualUltimateId, be.ritualLabel);
            AwakeningRitual.complete(be, player, prepared);
            cancelRitual(be);
        }
    }

    private static void updateBullets(ServerLevel sl, ServerPlayer player, AwakeningAltarBlockEntity be, int t) {
        // Bullets are spawned lazily on the first ritual tick. They are also spawned after a
        // reload, because ritualBulletIds is never saved. If spawning fails, it is tried again on
        // the next tick.
        if (be.ritualBulletIds == null) {
            spawnBullets(sl, player, be);
            if (be.ritualBulletIds == null) return; // spawn failed
        }

        // The orbit radius shrinks in a straight line from 4.0 at t = 0 to 1.5 at t = 180, then
        // stays at 1.5. For example, t = 90 gives progress 0.5 and a radius of 2.75.
        float progress = Math.min(1f, t / (float) PHASE_FINALE_START);
        double radius = BULLET_START_RADIUS + (BULLET_END_RADIUS - BULLET_START_RADIUS) * progress;

        double cx = player.getX();
        double cy = player.getY() + player.getBbHeight() * 0.5;
        double cz = player.getZ();

        Vec3 ownerEye = player.getEyePosition();
        Vec3 lookAngle = player.getLookAngle().normalize();
        float xRotRad = (float) Math.toRadians(player.getXRot());
        float yRotRad = (float) Math.toRadians(player.getYRot());

        for (int i = 0; i < be.ritualBulletIds.length; i++) {
            Entity e = sl.getEntity(be.ritualBulletIds[i]);
            if (!(e instanceof AuraBulletProjectile bullet)) continue;

            // With six bullets they sit 60 degrees apart and turn 0.08 radians per tick together.
            // Each bobs up to 0.25 above or below the player's mid-height, with its own phase i.
            double angle = i * (Math.PI * 2 / be.ritualBulletIds.length) + t * BULLET_ROT_SPEED;
            double x = cx + Math.cos(angle) * radius;
            double z = cz + Math.sin(angle) * radius;
            double y = cy + Math.sin(t * 0.18 + i) * 0.25;

            // Express the target position as an offset from the owner's eye plus
            // look vector, rotated by the owner's view angles.
            double bbY = bullet.getBbHeight() / -2.0;
            Vec3 correction = new Vec3(
                    x - ownerEye.x - lookAngle.x,
                    y - (ownerEye.y + bbY) - lookAngle.y,
                    z - ownerEye.z - lookAngle.z);
            Vec3 offset = correction.yRot(yRotRad).xRot(xRotRad);

            bullet.setOwnerOffset(offset);
            bullet.setDelayTick(Integer.MAX_VALUE);
            bullet.setDeltaMovement(0, 0, 0);

            // Each channel is a sine wave mapped to 0–255, with a different speed and a per-bullet
            // phase shift, so the colours cycle out of step between channels and bullets.
            double rD = (Math.sin(t * R_SPEED + i * 1.0) * 0.5 + 0.5) * 255.0;
            double gD = (Math.sin(t * G_SPEED + i * 1.7) * 0.5 + 0.5) * 255.0;
            double bD = (Math.sin(t * B_SPEED + i * 2.3) * 0.5 + 0.5) * 255.0;

            // fadeStart is 194. At t = 197, fade is 0.5 and halves each channel; by t = 200 every
            // channel reaches 0.
            int fadeStart = RITUAL_DURATION - BULLET_FADE_TICKS;
            if (t >= fadeStart) {
                double fade = 1.0 - ((t - fadeStart) / (double) BULLET_FADE_TICKS);
                if (fade < 0) fade = 0;
                rD *= fade; gD *= fade; bD *= fade;
            }

            int r = (int) rD, g = (int) gD, b = (int) bD;
            // The channels are packed as 0xRRGGBB. Each stays within 0–255 because the sine term
            // maps to that range and fade lies between 0 and 1.
            bullet.setColor((r << 16) | (g << 8) | b);
        }
    }

    private static void spawnBullets(ServerLevel sl, ServerPlayer player, AwakeningAltarBlockEntity be) {
        EntityType<AuraBulletProjectile> type = ProjectileEntityTypes.AURA_BULLET.get();
        // The id array is stored only after all six bullets are created, so an early return leaves
        // ritualBulletIds null.
        if (type == null) return;

        int[] ids = new int[BULLET_COUNT];
        // Each bullet has no gravity and an Integer.MAX_VALUE delay, pierces blocks and entities,
        // and starts at the player's mid-height. Its numeric entity id is recorded and looked up
        // again each tick.
        for (int i = 0; i < BULLET_COUNT; i++) {
            AuraBulletProjectile bullet = type.create(sl);
            if (bullet == null) return;
            bullet.setOwner(player);
            bullet.setNoGravity(true);
            bullet.setDelayTick(Integer.MAX_VALUE);
            bullet.setLife(-1);
            bullet.setPiercingBlock(true);
            bullet.setPiercingEntity(true);
            bullet.setLookDistance(0f);
            bullet.setPos(player.getX(), player.getY() + player.getBbHeight() * 0.5,
                    player.getZ());
            sl.addFreshEntity(bullet);
            ids[i] = bullet.getId();
        }
        be.ritualBulletIds = ids;
    }

    private static void despawnBullets(ServerLevel sl, AwakeningAltarBlockEntity be) {
        // Entities that can no longer be found are skipped. The array is then cleared so a later
        // ritual spawns a fresh set.
        if (be.ritualBulletIds == null) return;
        for (int id : be.ritualBulletIds) {
            Entity e = sl.getEntity(id);
            if (e != null) e.discard();
        }
        be.ritualBulletIds = null;
    }

    private static void emitRing(ServerLevel sl, ServerPlayer player, int t) {
        // The ring has six sparks before tick 130 and twelve from then on. It sits at radius 1.5
        // around the player's mid-height and turns 6 degrees per tick.
        int spokes = t < PHASE_PEAK_START ? 6 : 12;
        double yOff = player.getBbHeight() * 0.5;
        double phase = Math.toRadians(t * 6.0);
        for (int i = 0; i < spokes; i++) {
            double a = phase + (Math.PI * 2) * i / spokes;
            double x = player.getX() + Math.cos(a) * RING_RADIUS;
            double z = player.getZ() + Math.sin(a) * RING_RADIUS;
            double y = player.getY() + yOff;
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    private static void emitVerticalStreams(ServerLevel sl, ServerPlayer player, int t) {
        // Two enchant particles per tick before the peak and five after, each within 0.8 blocks of
        // the player on both horizontal axes. From the peak, the even indices 0, 2 and 4 each add
        // an end rod.
        int count = t < PHASE_PEAK_START ? 2 : 5;
        for (int i = 0; i < count; i++) {
            double rx = (sl.random.nextDouble() - 0.5) * 1.6;
            double rz = (sl.random.nextDouble() - 0.5) * 1.6;
            double rySpeed = 0.05 + sl.random.nextDouble() * 0.08;
            sl.sendParticles(ParticleTypes.ENCHANT,
                    player.getX() + rx, player.getY() + 0.2, player.getZ() + rz,
                    1, 0, 0.2, 0, rySpeed);
            if (t >= PHASE_PEAK_START && i % 2 == 0) {
                sl.sendParticles(ParticleTypes.END_ROD,
                        player.getX() + rx, player.getY() + 0.5, player.getZ() + rz,
                        1, 0, 0, 0, 0);
            }
        }
    }

    private static void playPhaseSound(ServerLevel sl, ServerPlayer player, int t) {
        // One sound at each phase mark: ticks 0, 40, 90, 130 and 180.
        if (t == 0) {
            sl.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 0.8f);
        } else if (t == 40) {
            sl.playSound(null, player.blockPosition(), SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, 1.2f, 0.7f);
        } else if (t == 90) {
            sl.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.4f, 1.0f);
        } else if (t == PHASE_PEAK_START) {
            sl.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.6f, 1.2f);
        } else if (t == PHASE_FINALE_START) {
            sl.playSound(null, player.blockPosition(), SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 1.0f, 1.4f);
        }
    }

    /**
     * Used both for aborting and after completion. The catalyst was already used up in
     * attemptRitual, so nothing is returned here, and no sync is sent.
     */
    private static void cancelRitual(AwakeningAltarBlockEntity be) {
        if (be.level instanceof ServerLevel sl) {
            despawnBullets(sl, be);
        }
        be.ritualPlayerUuid = null;
        be.ritualTicks = 0;
        be.ritualUltimateId = null;
        be.ritualRequiredId = null;
        be.ritualLabel = "";
        be.setChanged();
    }

    public InteractionResult attemptRitual(ServerPlayer player) {
        // Every path returns CONSUME. A running ritual blocks a second one, and if prepare returns
        // null the catalyst stays held, because it is cleared only after prepare succeeds.
        if (ritualPlayerUuid != null) return InteractionResult.CONSUME;
        if (heldCatalyst.isEmpty()) {
            player.displayClientMessage(Component.translatable("ascension.awakening.no_catalyst"), true);
            return InteractionResult.CONSUME;
        }
        AwakeningRitual.Prepared prepared = AwakeningRitual.prepare(this, player);
        if (prepared == null) return InteractionResult.CONSUME;

        heldCatalyst = ItemStack.EMPTY;
        ritualPlayerUuid = player.getUUID();
        ritualTicks = 0;
        ritualUltimateId = prepared.grantedUltimate();
        ritualRequiredId = prepared.requiredUnique();
        ritualLabel = prepared.label();
        setChanged();
        sync();
        return InteractionResult.CONSUME;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // Ritual fields are written only while a ritual is active. ritualBulletIds and
        // clientRotation are never saved.
        if (!heldCatalyst.isEmpty()) {
            CompoundTag held = new CompoundTag();
            heldCatalyst.save(lookup, held);
            tag.put(TAG_HELD, held);
        }
        if (ritualPlayerUuid != null) {
            tag.put(TAG_RITUAL_PLAYER, NbtUtils.createUUID(ritualPlayerUuid));
            tag.putInt(TAG_RITUAL_TICKS, ritualTicks);
            if (ritualUltimateId != null) tag.putString(TAG_RITUAL_ULT, ritualUltimateId.toString());
            if (ritualRequiredId != null) tag.putString(TAG_RITUAL_REQ, ritualRequiredId.toString());
            tag.putString(TAG_RITUAL_LABEL, ritualLabel);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        if (tag.contains(TAG_HELD)) {
            // Missing keys reset the matching fields, so a tag without them clears the catalyst or
            // ritual state on load.
            heldCatalyst = ItemStack.parseOptional(lookup, tag.getCompound(TAG_HELD));
        } else {
            heldCatalyst = ItemStack.EMPTY;
        }
        if (tag.contains(TAG_RITUAL_PLAYER)) {
            ritualPlayerUuid = NbtUtils.loadUUID(tag.get(TAG_RITUAL_PLAYER));
            ritualTicks = tag.getInt(TAG_RITUAL_TICKS);
            String ultStr = tag.getString(TAG_RITUAL_ULT);
            // An absent key reads as an empty string and gives null. ResourceLocation.tryParse
            // also returns null for a malformed id.
            ritualUltimateId = ultStr.isEmpty() ? null : ResourceLocation.tryParse(ultStr);
            String reqStr = tag.getString(TAG_RITUAL_REQ);
            ritualRequiredId = reqStr.isEmpty() ? null : ResourceLocation.tryParse(reqStr);
            ritualLabel = tag.getString(TAG_RITUAL_LABEL);
        } else {
            ritualPlayerUuid = null;
            ritualTicks = 0;
            ritualUltimateId = null;
            ritualRequiredId = null;
            ritualLabel = "";
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Removing the block entity discards any ritual bullets still in the world.
        if (level instanceof ServerLevel sl) {
            despawnBullets(sl, this);
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, lookup);
        return tag;
    }

    private void sync() {
        // blockChanged on the chunk source queues an update for this position. It runs only on the
        // server side.
        if (level instanceof ServerLevel sl) {
            sl.getChunkSource().blockChanged(worldPosition);
        }
    }
}
