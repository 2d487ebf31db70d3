/*
 * A block entity that turns players' soul points into whole souls, runs a timed ritual once enough
 * are offered, and shoves away players whose EP is too low. offer() is the entry point for a
 * server player: it screens out unworthy players, refuses while a ritual runs, converts soul
 * points to souls, and starts the countdown when the count reaches need(). serverTick runs every
 * tick: it advances active shoves, rescans for unworthy players every five ticks, and measures the
 * current phase against phaseStart to move from countdown to ritual, fire timed cues, summon the
 * Vessel and reset. souls, phase and phaseStart are saved and sent to clients through sync(); the
 * pushing map lives only in memory.
 */
package com.fenbelia.tensuraaddon.block.entity;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.entity.HaloVesselEntity;
import com.fenbelia.tensuraaddon.network.BannerPayload;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Ringed Conclave. Players offer souls (each costing POINTS_PER_SOUL soul
 * points) until the configured count is reached; then a countdown runs, the
 * ritual plays out and a Halo Vessel is summoned above the dais.
 *
 * Players below the configured EP are unworthy: they are flung away from the
 * block instead of being allowed to offer.
 */
public class RingedConclaveBlockEntity extends BlockEntity implements GeoBlockEntity {

    /** Default ultimate souls demanded (see AddonConfig - this is the fallback). */
    public static final int SOULS_NEEDED = 1_000;
    /**
     * Soul points are divided by this with integer division, so 3,500 points make 3 souls and
     * offering them all costs 3,000, leaving 500.
     */
    public static final int POINTS_PER_SOUL = 1_000;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.ringed_conclave.idle");
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar c) {
        // One controller loops the idle animation in every phase, with no transition ticks.
        c.add(new AnimationController<>(this, "main", 0, s -> s.setAndContinue(IDLE_ANIM)));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    // --- phases (timings in game ticks) ---------------------------------------
    public static final int IDLE = 0;
    /**
     * Phase ids are stored as plain ints under "Phase", so changing these values alters how saved
     * blocks are read.
     */
    public static final int COUNTDOWN_PHASE = 1; // 60s countdown
    public static final int RITUAL = 2;

    /**
     * At 20 ticks per second, 1,200 ticks is the 60-second countdown.
     */
    public static final int COUNTDOWN = 1200;
    // Ritual timings, counted from the start of the RITUAL phase.
    public static final int PILLARS = 40;
    /**
     * These cues, like PILLARS, are matched with == against elapsed ticks, so each fires on
     * exactly one tick; END is checked with >=.
     */
    public static final int CONVERGE = 100;
    public static final int ORB = 160;
    public static final int WISPS_RETURN = 215;
    public static final int BURST = 240;
    public static final int END = 290;

    /** The orb (and the Vessel that leaves it) sits this far above the dais. */
    public static final float ORB_Y = 18.0F;

    // --- state ----------------------------------------------------------------
    private int souls;
    /** Ultimate souls demanded - synced from config so the client shows the same goal. */
    private int need = SOULS_NEEDED;
    private int phase = IDLE;
    /**
     * Game time at which the current phase began; serverTick subtracts it from the current time to
     * get elapsed ticks.
     */
    private long phaseStart;

    public RingedConclaveBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.RINGED_CONCLAVE.get(), pos, state);
    }

    public int souls() { return souls; }

    /** The configured requirement (the synced copy on the client). */
    public int need() {
        // The server reads the config on every call, so a changed goal applies at once; the client
        // has no config access and uses the value loaded from the "Need" tag.
        return this.level != null && !this.level.isClientSide
                ? AddonConfig.CONCLAVE_SOULS.get() : this.need;
    }

    public int phase() { return phase; }
    public long phaseStart() { return phaseStart; }

    /** Offer one soul (or all the player can give). Unworthy players are
     *  repelled before their offering. */
    public void offer(ServerPlayer player, boolean all) {
        // Worthiness is checked before the phase, so unworthy players are flung even while a
        // ritual is running.
        if (unworthy(player)) { fling(player); return; }
        if (this.phase != IDLE) {
            player.displayClientMessage(Component.translatable("message.ascension.ringed_conclave.busy")
                    .withStyle(ChatFormatting.GOLD), true);
            return;
        }
        IExistence storage = TensuraStorages.getExistenceFrom(player);
        int need = need();
        int missing = need - this.souls;
        // A goal already met (the configured goal dropped below the souls held) starts the
        // countdown.
        if (missing <= 0) { beginCountdown(); sync(); return; }
        // Creative players give whatever is still missing.
        int ultimateSouls = player.isCreative() ? missing
                : storage.getSoulPoints() / POINTS_PER_SOUL;
        // A single offer gives at most one soul, and an all-offer gives every whole soul held;
        // both are capped at what is missing. For example, with 2,500 points and 10 souls missing,
        // a single offer gives 1 and an all-offer gives 2. With 999 points, give is 0.
        int give = Math.min(all ? ultimateSouls : Math.min(1, ultimateSouls), missing);
        // Covers an empty offer.
        if (give <= 0) {
            player.displayClientMessage(Component.translatable("message.ascension.ringed_conclave.no_souls")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        if (!player.isCreative()) {
            // Only whole souls are deducted, so any remainder below POINTS_PER_SOUL stays with the
            // player.
            storage.setSoulPoints(storage.getSoulPoints() - give * POINTS_PER_SOUL);
            storage.markDirty();
        }
        this.souls += give;
        player.displayClientMessage(Component.translatable("message.ascension.ringed_conclave.souls",
                this.souls, need()).withStyle(ChatFormatting.GOLD), true);
        // Pitch rises with progress: at 500 of 1,000 souls it is 0.8 + 0.5 = 1.3, and it reaches
        // 1.8 when the goal is met.
        sound(SoundEvents.SOUL_ESCAPE.value(), 1.5F, 0.8F + (float) this.souls / need());
        // Moving out of IDLE makes later offers hit the busy message until the ritual resets.
        if (this.souls >= need()) beginCountdown();
        sync();
    }

    // --- the repulsion charm -------------------------------------------------
    /** Creative and spectator players are never unworthy; everyone else needs
     *  at least the configured EP. */
    private static boolean unworthy(Player player) {
        // Compares the player's maximum EP, as EpUtil reports it, against the configured minimum.
        return !player.isCreative() && !player.isSpectator()
                && EpUtil.maxEp(player) < AddonConfig.CONCLAVE_MIN_EP.get();
    }

    /** Players being flung, each mapped to `{direction, ticksSoFar}`. Every
     *  tick sets an outward velocity for HOLD_OUT ticks, with lift for the
     *  first HOLD_UP ticks. */
    private final Map<ServerPlayer, Object[]> pushing = new HashMap<>();

    /**
     * Called first in every serverTick, before repel() can add new entries. Finished entries are
     * dropped through the iterator, so the map can be changed while it is walked.
     */
    private void push() {
        if (pushing.isEmpty()) return;
        // The configured force is scaled so that 2.5 gives tune 1, that is 3.4 outward and 2.5
        // lift per tick. Each speed is capped at 3.9, so a force of 5 gives 6.8, clamped to 3.9.
        double tune = AddonConfig.CONCLAVE_REPEL_FORCE.get() / 2.5;
        Iterator<Map.Entry<ServerPlayer, Object[]>> it = pushing.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer victim = entry.getKey();
            Vec3 dir = (Vec3) entry.getValue()[0];
            int ticks = (int) entry.getValue()[1];
            // Shoves end when the player dies, is removed or leaves this level, or once the tick
            // counter reaches HOLD_OUT.
            if (!victim.isAlive() || victim.isRemoved() || victim.level() != this.level
                    || ticks >= HOLD_OUT) {
                it.remove();
                continue;
            }
            // fling() stores 1 after applying the first frame itself, so push() applies ticks 1 to
            // 11. Together that makes 12 outward frames, of which 4 have lift (the fling frame
            // plus ticks 1 to 3).
            entry.getValue()[1] = ticks + 1;
            double h = Math.min(3.9, PUSH_OUT * tune);
            // After the lift frames the player's own vertical speed is kept, so they fall
            // naturally while still being pushed outward.
            double up = ticks < HOLD_UP ? Math.min(3.9, PUSH_UP * tune)
                    : victim.getDeltaMovement().y;
            victim.setDeltaMovement(dir.x * h, up, dir.z * h);
            // Flags the player so the server sends the new velocity to their client; without this
            // the motion set on the server would not reach a player-controlled entity.
            victim.hurtMarked = true;
        }
    }

    private static final double PUSH_OUT = 3.4; // xz impulse, blocks/tick
    private static final double PUSH_UP = 2.5; // terrain lift, blocks/tick
    private static final int HOLD_OUT = 12; // ticks of outward shove
    private static final int HOLD_UP = 4; // ... of lift

    private void fling(ServerPlayer player) {
        // A player already being shoved is skipped, so the five-tick rescan does not stack shoves
        // or repeat messages. Once their entry expires, they can be flung again if they are still
        // in range.
        if (pushing.containsKey(player)) return;
        // Y is zeroed, so the direction points straight outward from the block centre on the
        // horizontal plane.
        Vec3 out = player.position().subtract(Vec3.atCenterOf(this.worldPosition)).multiply(1, 0, 1);
        // A player standing almost exactly on the centre has no usable direction, so +X is used
        // instead of normalizing a near-zero vector.
        if (out.lengthSqr() < 1.0E-4) out = new Vec3(1, 0, 0);
        Vec3 dir = out.normalize();
        pushing.put(player, new Object[]{dir, 1});
        // the first frame of the shove lands now, not next tick
        double tune = AddonConfig.CONCLAVE_REPEL_FORCE.get() / 2.5;
        double h = Math.min(3.9, PUSH_OUT * tune);
        player.setDeltaMovement(dir.x * h, Math.min(3.9, PUSH_UP * tune), dir.z * h);
        player.hurtMarked = true;
        // Burden lasts 8 × 20 = 160 ticks, with the ambient and particle flags off and the icon
        // shown.
        player.addEffect(new MobEffectInstance(
                BuiltInRegistries.MOB_EFFECT.wrapAsHolder(TensuraMobEffects.BURDEN.get()),
                8 * 20, 0, false, false, true));
        // The minimum EP is shown with grouping and no decimals, for example 1500000 as
        // "1,500,000".
        player.displayClientMessage(Component.translatable("message.ascension.ringed_conclave.unworthy",
                String.format("%,.0f", AddonConfig.CONCLAVE_MIN_EP.get()))
                .withStyle(ChatFormatting.GOLD), true);
        this.level.playSound(null, this.worldPosition, SoundEvents.ENDER_DRAGON_FLAP, SoundSource.BLOCKS, 2, 0.6F);
        this.level.playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.5F, 1.4F);
    }

    /** Flings every unworthy player within the configured radius. */
    private void repel(ServerLevel level) {
        double radius = AddonConfig.CONCLAVE_REPEL_RADIUS.get();
        // The box query is a coarse filter; the squared-distance test narrows it to a true sphere
        // of the configured radius around the block centre.
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class,
                new AABB(this.worldPosition).inflate(radius), p -> p.isAlive()
                        && unworthy(p) && p.distanceToSqr(Vec3.atCenterOf(this.worldPosition))
                        <= radius * radius)) {
            fling(player);
        }
    }

    // --- the ritual ------------------------------------------------------------
    private void beginCountdown() {
        // The cast holds because beginCountdown is reached only from offer(), which receives a
        // ServerPlayer, on the server.
        ServerLevel level = (ServerLevel) this.level;
        setPhase(COUNTDOWN_PHASE);
        banner(level, "halo_reckoning");
        sound(SoundEvents.BELL_RESONATE, 3, 0.5F);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RingedConclaveBlockEntity conclave) {
        conclave.push();
        // The area rescan runs only every fifth game tick, while push() runs every tick.
        if (level.getGameTime() % 5 == 0) conclave.repel((ServerLevel) level);
        if (conclave.phase == IDLE) return;
        long elapsed = level.getGameTime() - conclave.phaseStart;
        if (conclave.phase == COUNTDOWN_PHASE) {
            // When the countdown ends, setPhase restarts phaseStart, so the ritual timings below
            // count from zero.
            if (elapsed >= COUNTDOWN) {
                conclave.setPhase(RITUAL);
                conclave.sound(SoundEvents.BEACON_ACTIVATE, 4, 0.6F);
                conclave.sync();
            }
            return;
        }
        if (elapsed == PILLARS) conclave.sound(SoundEvents.TRIDENT_THUNDER.value(), 4, 0.7F);
        if (elapsed == CONVERGE) conclave.sound(SoundEvents.BEACON_POWER_SELECT, 4, 0.5F);
        if (elapsed == ORB) conclave.sound(SoundEvents.END_PORTAL_SPAWN, 4, 1.2F);
        if (elapsed == BURST) {
            conclave.sound(SoundEvents.GENERIC_EXPLODE.value(), 6, 0.6F);
            conclave.sound(SoundEvents.WITHER_SPAWN, 6, 1.3F);
            // The Vessel appears on the same tick as the explosion sounds, and the banner follows
            // it.
            conclave.summon((ServerLevel) level);
            conclave.banner((ServerLevel) level, "halo_descends");
        }
        if (elapsed >= END) {
            // Ritual over: reset the offering and go idle.
            conclave.souls = 0;
            conclave.setPhase(IDLE);
            conclave.sync();
        }
    }

    private void banner(ServerLevel level, String style) {
        for (ServerPlayer player : level.players()) {
            // Only players within 96 blocks of the conclave receive the banner payload.
            if (player.blockPosition().closerThan(this.worldPosition, 96)) {
                BannerPayload.send(player, style, false);
            }
        }
    }

    private void summon(ServerLevel level) {
        HaloVesselEntity vessel = AddonEntityTypes.HALO_VESSEL.get().create(level);
        // If the entity type cannot create an entity here, the summon is skipped and the ritual
        // still resets at END.
        if (vessel == null) return;
        // Eyes at the orb's height.
        vessel.moveTo(this.worldPosition.getX() + 0.5, this.worldPosition.getY() + ORB_Y - vessel.getEyeHeight(),
                this.worldPosition.getZ() + 0.5, level.random.nextFloat() * 360, 0);
        // The position and a random yaw are set before finalizeSpawn and addFreshEntity, so the
        // Vessel enters the world at the orb's height.
        vessel.finalizeSpawn(level, level.getCurrentDifficultyAt(this.worldPosition), MobSpawnType.EVENT, null);
        level.addFreshEntity(vessel);
    }

    private void setPhase(int phase) {
        this.phase = phase;
        this.phaseStart = this.level.getGameTime();
        // Marks the block entity for saving; clients are not updated here, so callers that need
        // the client to see the change also call sync().
        setChanged();
    }

    private void sound(SoundEvent sound, float volume, float pitch) {
        this.level.playSound(null, this.worldPosition, sound, SoundSource.BLOCKS, volume, pitch);
    }

    private void sync() {
        setChanged();
        // Flag 3 both notifies neighbours and sends the change to clients, which then receive
        // getUpdatePacket with the current tag.
        this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Souls", this.souls);
        tag.putInt("Phase", this.phase);
        tag.putLong("PhaseStart", this.phaseStart);
        tag.putInt("Need", need()); // the CLIENT shows need() too: keep it synced
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.souls = tag.getInt("Souls");
        this.phase = tag.getInt("Phase");
        this.phaseStart = tag.getLong("PhaseStart");
        // A tag without "Need" keeps the current value, which starts at SOULS_NEEDED.
        if (tag.contains("Need")) this.need = tag.getInt("Need");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the same fields as a save, so the client's loadAdditional fills
        // in souls, phase, phaseStart and need.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so the client receives exactly the fields written
        // by saveAdditional.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
