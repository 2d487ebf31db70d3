package com.fenbelia.tensuraaddon.block.entity;

import com.fenbelia.tensuraaddon.AddonGameRules;
import com.fenbelia.tensuraaddon.handler.AwakeningRitual;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The awakening altar. Absorbs catalyst items dropped on it (one at a time) and
 * lets a player start an {@link AwakeningRitual} against the held catalyst.
 *
 * <p>The animation state is driven by a single controller that inspects
 * {@link #stoneVisible()}.
 *
 * <p><b>Non-blocking ritual.</b> The cinematic is not run by sleeping the server
 * tick thread. Instead the BE keeps a persistent {@link #ritualTicks counter}
 * that survives chunk reloads, and {@link #serverTick} advances it one step per
 * game tick.
 */
public class AwakeningAltarBlockEntity extends BlockEntity implements GeoBlockEntity {

    private static final String TAG_HELD = "HeldCatalyst";
    private static final String TAG_RITUAL_PLAYER = "RitualPlayer";
    private static final String TAG_RITUAL_TICKS = "RitualTicks";
    private static final String TAG_RITUAL_START = "RitualStart";
    /** The granted ultimate's id. */
    private static final String TAG_RITUAL_ULT = "RitualUltimate";
    /** The required unique skill's id. */
    private static final String TAG_RITUAL_REQ = "RitualRequired";
    /** The prepared awakening's label. */
    private static final String TAG_RITUAL_LABEL = "RitualLabel";

    /**
     * Cadence (ticks) at which {@link #serverTick} pulls up to one matching dropped
     * catalyst ItemEntity above the block.
     */
    private static final int ABSORB_INTERVAL = 5;

    /** Game ticks a full ritual (the cinematic) runs: 500 = 25s. */
    public static final int RITUAL_DURATION = 500;

    /** Phase break sites inside the ritual (game-ticks; 1 tick = 1/20 s). */
    public static final int WORLD    =  60; // ~3.0s
    public static final int OFFERING = 140; // ~7.0s
    public static final int ASCEND   = 200; // ~10.0s : levitation begins
    public static final int STORM    = 300; // ~15.0s
    public static final int FALTER   = 370; // ~18.5s : levitation ends
    public static final int FREEZE   = 380; // ~19.0s : player held in place
    public static final int CONVERGE = 400; // ~20.0s
    /**
     * WAVES[0] is the pitch base: 170 gives 0.5, 180 gives about 0.67, 190 gives about 0.83 and
     * 200 gives 1.0. 200 equals ASCEND, so both sounds play on that tick.
     */
    public static final int[] WAVES = {170,180,190,200};   // bell chime waves, rising pitch

    private ItemStack heldCatalyst = ItemStack.EMPTY;

    /**
     * Preselected awakenings set via {@code forceRitual}. When non-null the ritual completes
     * with exactly these instead of the single prepared one. This field is NOT persisted to NBT.
     */
    @Nullable
    private List<AwakeningRitual.Prepared> forcedAwakenings;

    // Persistent ritual state. ritualPlayerUuid==null = idle. The player is
    // identified by UUID (resolved against the server PlayerList each tick); if they
    // can't be found, the ritual is cancelled, or paused once they are held in place.
    @Nullable
    private UUID ritualPlayerUuid;
    /**
     * Counts completed ritual ticks; it is persisted, so a reload resumes mid-cinematic.
     */
    private int ritualTicks;
    /** Server game-time at which this ritual started. */
    private long ritualStart;
    @Nullable
    private ResourceLocation ritualUltimateId;
    /** Required unique skill of the prepared awakening. */
    @Nullable
    private ResourceLocation ritualRequiredId;

    /**
     * Label of the prepared awakening, set at ritual start and cleared on cancel.
     */
    private String ritualLabel = "";

    private static final float FAR = 16.0F;
    private static final String ANIM = "animation.awakening_altar.";

    public AwakeningAltarBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.AWAKENING_ALTAR.get(), pos, state);
    }

    // Held catalyst stays internal; absorbed on drop-on-block via serverTick.

    public ItemStack getHeldCatalyst() { return this.heldCatalyst; }
    /**
     * Null while the altar is idle.
     */
    @Nullable public UUID ritualPlayer() { return this.ritualPlayerUuid; }

    /** Server game-time the current ritual started. */
    public long ritualStart() { return this.ritualStart; }

    /** Pops & returns the held catalyst, leaving the altar empty. */
    public ItemStack takeHeldCatalyst() {
        // Returns ItemStack.EMPTY when nothing is held.
        ItemStack out = this.heldCatalyst;
        this.heldCatalyst = ItemStack.EMPTY;
        this.setChanged();
        this.sync();
        return out;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AwakeningAltarBlockEntity be) {
        // While a ritual runs, absorbing is skipped entirely.
        if (be.ritualPlayerUuid != null && level instanceof ServerLevel sl) {
            tickRitual(sl, pos, be);
            return;
        }
        // Keyed to global game time, so every altar polls on the same ticks.
        if (level.getGameTime() % ABSORB_INTERVAL != 0L) return;
        // The altar holds at most one catalyst.
        if (!be.heldCatalyst.isEmpty()) return;
        // Global kill-switch - no absorbing while the gamerule is off.
        if (level instanceof ServerLevel serverLevel
                && !serverLevel.getGameRules().getBoolean(AddonGameRules.DO_ASCENSION_ULTIMATE)) return;

        // Slight inflation so an item resting on the rim is still picked up.
        AABB box = new AABB(pos.getX(), pos.getY() + 0.5D, pos.getZ(),
                pos.getX() + 1D, pos.getY() + 2D, pos.getZ() + 1D).inflate(0.3D);
        // The box before inflation covers y+0.5 to y+2 above the block. After inflation it spans
        // -0.3..1.3 horizontally and y+0.2..y+2.3.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, box,
                e -> e.isAlive() && AwakeningRitual.isCatalyst(e.getItem()));
        if (drops.isEmpty()) return;

        // Only the first match is taken per poll; any other drops wait for a later poll.
        ItemEntity drop = drops.get(0);
        ItemStack original = drop.getItem();
        // split(1) removes one item from the dropped stack. The entity is discarded only when that
        // was its last item; otherwise it keeps the rest.
        ItemStack absorbed = original.split(1);
        if (original.isEmpty()) drop.discard(); else drop.setItem(original);
        be.heldCatalyst = absorbed;
        be.setChanged();
        be.sync();
        // Soft feedback chime on absorb.
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.6f, 1.4f);
    }

    /**
     * Non-blocking ritual tick. Each server tick advances the counter one step,
     * plays the phase sounds, levitates the player between ASCEND and FALTER,
     * holds them in place from FREEZE, and at RITUAL_DURATION completes the ritual
     * through {@link AwakeningRitual#complete} then resets the state. The ritual is
     * cancelled if the player is gone before being held in place, dead, in another
     * dimension or too far away.
     */
    private static void tickRitual(ServerLevel sl, BlockPos pos, AwakeningAltarBlockEntity be) {
        // The player is looked up by UUID every tick, so a relog gets a fresh player object.
        ServerPlayer player = sl.getServer().getPlayerList().getPlayer(be.ritualPlayerUuid);
        if (player == null && be.ritualTicks > FREEZE) return; // held in place: wait until they are back to release them
        if (player == null || !player.isAlive() || player.serverLevel() != sl) {
            cancelRitual(be); // logged out, dead or changed dimension mid-ritual
            return;
        }
        // Distance is measured horizontally from the block centre. Height is not checked, so
        // levitating upward never cancels the ritual.
        double dxC = player.getX() - (pos.getX() + 0.5D);
        double dzC = player.getZ() - (pos.getZ() + 0.5D);
        final int ALTAR_OFFSET_SAFE_BLOCKS = 8;
        // Squared distances are compared, so the radius 8 is checked as 64.
        if (dxC * dxC + dzC * dzC > ALTAR_OFFSET_SAFE_BLOCKS * ALTAR_OFFSET_SAFE_BLOCKS) {
            cancelRitual(be); // moved too far from the altar horizontally
            return;
        }

        // t is the value before the increment, so the first tick runs phase 0 and completion
        // happens on the 501st tick.
        int t = be.ritualTicks++;
        // Marked changed every tick so the saved counter follows progress.
        be.setChanged();
        player.fallDistance = 0f; // no fall damage while lifted

        // Levitation phase, then the player is held in place at FREEZE
        if (t >= ASCEND && t < FALTER) {
            // The 5-tick effect is refreshed on every tick from 200 to 369, so lift stops within a
            // few ticks of FALTER.
            player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 5, 0, false, false, false));
        } else if (t == FREEZE) {
            player.setNoGravity(true);
            player.setDeltaMovement(Vec3.ZERO);
            player.hurtMarked = true; // force the new velocity out to the client
        }

        playPhaseSound(sl, pos, t);

        if (t >= RITUAL_DURATION) {
            // Gravity is restored before the rewards are granted.
            player.setNoGravity(false);
            // Slow fall back down after the ritual
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 300, 0, false, false, false));
            // forcedAwakenings is not saved. After a reload, a forced ritual completes with only
            // the first entry, rebuilt from the persisted id fields.
            if (be.forcedAwakenings != null) {
                AwakeningRitual.complete(be, player, be.forcedAwakenings);
            } else {
                AwakeningRitual.complete(be, player, new AwakeningRitual.Prepared(be.ritualRequiredId, be.ritualUltimateId, be.ritualLabel));
            }
            // Completion reuses cancelRitual purely to reset the state; cancelRitual itself grants
            // nothing.
            cancelRitual(be); // clears the ritual state
        }
    }

    /**
     * Plays the sounds for the current ritual progress. STORM..FALTER carries the
     * recurring thunder. Plays at the altar position - the player may have moved.
     */
    private static void playPhaseSound(ServerLevel sl, BlockPos at, int t) {
        switch (t) {
            case 0 -> sound(sl, at, SoundEvents.WARDEN_HEARTBEAT, 6f, 0.6f);
            case 20 -> sound(sl, at, SoundEvents.BEACON_ACTIVATE, 2f, 0.5f);
            case 55 -> {
                sound(sl, at, SoundEvents.BELL_RESONATE, 16f, 0.5f);
                sound(sl, at, SoundEvents.AMETHYST_BLOCK_RESONATE, 3f, 0.5f);
            }
            case 90 -> sound(sl, at, SoundEvents.BEACON_POWER_SELECT, 16f, 0.5f);
            case OFFERING -> {
                sound(sl, at, SoundEvents.AMETHYST_CLUSTER_BREAK, 3f, 0.6f);
                sound(sl, at, SoundEvents.GLASS_BREAK, 2f, 0.5f);
            }
            case ASCEND ->
                sound(sl, at, SoundEvents.BEACON_ACTIVATE, 4f, 0.7f);
            case 210, 225, 240 -> // rising pitch
                sound(sl, at, SoundEvents.LODESTONE_COMPASS_LOCK, 2f, 0.6f + (t - 210) / 60f);
            case STORM ->
                sound(sl, at, SoundEvents.TRIDENT_THUNDER, 16f, 0.7f);
            case 340 ->
                sound(sl, at, SoundEvents.ENDER_DRAGON_GROWL, 16f, 0.5f);
            case FALTER -> {
                sound(sl, at, SoundEvents.BEACON_DEACTIVATE, 4f, 0.5f);
                sound(sl, at, SoundEvents.GLASS_BREAK, 3f, 0.7f);
            }
            case 395 ->
                sound(sl, at, SoundEvents.WARDEN_HEARTBEAT, 16f, 0.5f);

            case CONVERGE ->
                sound(sl, at, SoundEvents.WARDEN_SONIC_CHARGE, 6f, 0.6f);
            case 450 ->
                sound(sl, at, SoundEvents.WARDEN_SONIC_CHARGE, 6f, 0.9f);
            case 480 ->
                sound(sl, at, SoundEvents.BEACON_POWER_SELECT, 6f, 1.6f);

            default -> { }
        }
        for (int w : WAVES) {
            if (t == w) {
                sound(sl, at, SoundEvents.BELL_BLOCK, 3f, 0.5f + ((t - WAVES[0]) / 60f)); // low to high
                sound(sl, at, SoundEvents.AMETHYST_BLOCK_RESONATE, 2f, 1.2f);
            }
        }
        // the recurring storm between STORM..FALTER - rolling thunder
        if (t > STORM && t < FALTER && t % 15 == 0) {
            sound(sl, at, SoundEvents.LIGHTNING_BOLT_THUNDER, 6f, 0.6f + sl.random.nextFloat() * 0.4f);
        }
    }

    /**
     * Some SoundEvents constants are Holders and others are plain SoundEvents, hence the two
     * overloads.
     */
    private static void sound(ServerLevel sl, BlockPos at, Holder<SoundEvent> s, float vol, float pitch) {
        sl.playSound(null, at, s.value(), SoundSource.PLAYERS, vol, pitch);
    }

    private static void sound(ServerLevel sl, BlockPos at, SoundEvent s, float vol, float pitch) {
        sl.playSound(null, at, s, SoundSource.PLAYERS, vol, pitch);
    }

    /** Resets ritual state - does NOT grant anything. */
    private static void cancelRitual(AwakeningAltarBlockEntity be) {
        // Restore gravity if the player was left floating.
        if (be.level instanceof ServerLevel sl && be.ritualPlayerUuid != null) {
            // Gravity is restored only if the player is online when the ritual ends.
            ServerPlayer p = sl.getServer().getPlayerList().getPlayer(be.ritualPlayerUuid);
            if (p != null && p.isNoGravity()) {
                p.setNoGravity(false);
            }
        }
        // The held catalyst is not touched here. attemptRitual already emptied it, so a cancelled
        // ritual does not give it back.
        be.ritualPlayerUuid = null;
        be.ritualTicks = 0;
        be.ritualUltimateId = null;
        be.ritualRequiredId = null;
        be.forcedAwakenings = null;
        be.ritualLabel = "";
        be.setChanged();
        be.sync();
    }

    /**
     * Starts a ritual with a preselected set of awakenings, bypassing the held-catalyst
     * and preparation checks. {@link #tickRitual} completes via {@link AwakeningRitual#complete}
     * with exactly these awakenings. Returns true if the ritual started, false if a ritual
     * is already running or the set is empty.
     */
    public boolean forceRitual(ServerPlayer player, List<AwakeningRitual.Prepared> all) {
        // No held catalyst is needed or consumed here, so an absorbed catalyst stays in the altar.
        if (this.ritualPlayerUuid != null || all.isEmpty()) return false;
        // The caller's list is copied, so later changes to it do not affect the running ritual.
        this.forcedAwakenings = List.copyOf(all);
        this.ritualPlayerUuid = player.getUUID();
        this.ritualTicks = 0;
        this.ritualStart = this.level.getGameTime();
        // The first entry is also stored in the persisted fields, which are all that survive a
        // reload.
        this.ritualUltimateId  = all.get(0).grantedUltimate();
        this.ritualRequiredId  = all.get(0).requiredUnique();
        this.ritualLabel       = all.get(0).label();
        this.setChanged();
        this.sync();
        return true;
    }

    /**
     * Player right-click handler. If idle and a catalyst is held by the altar,
     * prepares the ritual and starts it when preparation succeeds. Always
     * consumes the click.
     */
    public InteractionResult attemptRitual(ServerPlayer player) {
        // A click during a running ritual does nothing, even from another player.
        if (this.ritualPlayerUuid != null) return InteractionResult.CONSUME;
        // The altar must already hold a catalyst.
        if (this.heldCatalyst.isEmpty()) {
            player.displayClientMessage(Component.translatable("ascension.awakening.no_catalyst"), true);
            return InteractionResult.CONSUME;
        }
        AwakeningRitual.Prepared prepared = AwakeningRitual.prepare(this, player);
        // When preparation fails, the catalyst stays in the altar.
        if (prepared == null) return InteractionResult.CONSUME;
        // Consume the held catalyst and let serverTick run the cinematic.
        this.heldCatalyst = ItemStack.EMPTY;
        this.ritualPlayerUuid = player.getUUID(); // tick counter stays 0
        this.ritualTicks = 0;
        this.ritualStart = this.level.getGameTime();
        this.ritualUltimateId  = prepared.grantedUltimate();
        this.ritualRequiredId  = prepared.requiredUnique();
        this.ritualLabel       = prepared.label();
        this.setChanged();
        this.sync();
        return InteractionResult.CONSUME;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // An empty catalyst writes no tag, and loading then falls back to ItemStack.EMPTY.
        if (!this.heldCatalyst.isEmpty()) {
            CompoundTag held = new CompoundTag();
            this.heldCatalyst.save(lookup, held);
            tag.put(TAG_HELD, held);
        }
        // Ritual fields are written only while a ritual runs; their absence on load means idle.
        if (this.ritualPlayerUuid != null) {
            tag.put(TAG_RITUAL_PLAYER, NbtUtils.createUUID(this.ritualPlayerUuid));
            tag.putInt(TAG_RITUAL_TICKS, this.ritualTicks);
            tag.putLong(TAG_RITUAL_START, this.ritualStart);
            // Null ids are omitted. On load, the resulting empty string is read back as null.
            if (this.ritualUltimateId != null) tag.putString(TAG_RITUAL_ULT, this.ritualUltimateId.toString());
            if (this.ritualRequiredId != null) tag.putString(TAG_RITUAL_REQ, this.ritualRequiredId.toString());
            tag.putString(TAG_RITUAL_LABEL, this.ritualLabel);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        if (tag.contains(TAG_HELD)) this.heldCatalyst = ItemStack.parseOptional(lookup, tag.getCompound(TAG_HELD));
        else this.heldCatalyst = ItemStack.EMPTY;
        if (tag.contains(TAG_RITUAL_PLAYER)) {
            this.ritualPlayerUuid = NbtUtils.loadUUID(tag.get(TAG_RITUAL_PLAYER));
            this.ritualTicks = tag.getInt(TAG_RITUAL_TICKS);
            this.ritualStart = tag.getLong(TAG_RITUAL_START);
            String ultStr = tag.getString(TAG_RITUAL_ULT);
            // tryParse yields null for malformed text, which leaves that id unset.
            this.ritualUltimateId = ultStr.isEmpty() ? null : ResourceLocation.tryParse(ultStr);
            String reqStr = tag.getString(TAG_RITUAL_REQ);
            this.ritualRequiredId = reqStr.isEmpty() ? null : ResourceLocation.tryParse(reqStr);
            this.ritualLabel = tag.getString(TAG_RITUAL_LABEL);
        } else {
            this.ritualPlayerUuid = null;
            this.ritualTicks = 0;
            this.ritualUltimateId = null;
            this.ritualRequiredId  = null;
            this.ritualLabel = "";
        }
    }

    @Nullable @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * The client receives the same fields as the save, including ritualStart, which stoneVisible
     * relies on.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider lookup) { CompoundTag tag = new CompoundTag(); this.saveAdditional(tag, lookup); tag.putBoolean("Synced", true); return tag; }
    /**
     * Queues a block update, which sends getUpdatePacket to clients tracking this chunk.
     */
    private void sync() { if (this.level instanceof ServerLevel sl) sl.getChunkSource().blockChanged(this.worldPosition); }

    /**
     * Whether the altar visibly carries a catalyst - either an absorbed one, or
     * during the first OFFERING ticks of a running ritual.
     */
    public boolean stoneVisible() {
        if (!this.heldCatalyst.isEmpty()) return true;
        // 140 matches OFFERING. Measuring from ritualStart instead of ritualTicks lets the client
        // decide from synced state: a start at 1000 stays visible through 1139.
        return this.ritualPlayerUuid != null && this.level != null
                && this.level.getGameTime() - this.ritualStart < 140L;
    }

    /** Gate-open fade factor: game time (ticks) -> 0..1, only while visible (closes instantly). */
    public float stoneFade(float now) {
        // With stoneSince at 1000 and now at 1030, the fade is 0.5. The Long.MIN_VALUE / 2
        // sentinel makes the difference huge, so the clamp gives 1 at once.
        return this.stoneShown ? Mth.clamp((now - this.stoneSince) / (float) ACTIVATION_TICKS, 0f, 1f) : 0f;
    }

    // geo
    private static final RawAnimation IDLE        = RawAnimation.begin().thenLoop("animation.awakening_altar.idle");
    private static final RawAnimation STONE_IDLE  = RawAnimation.begin().thenLoop("animation.awakening_altar.idlewithawakeningstone");
    private static final RawAnimation ACTIVATE    = RawAnimation.begin().thenPlay("animation.awakening_altar.activation").thenLoop("animation.awakening_altar.idlewithawakeningstone");
    private static final RawAnimation DEACTIVATE  = RawAnimation.begin().thenPlay("animation.awakening_altar.de-activation").thenLoop("animation.awakening_altar.idle");

    /** Gate-open fade duration in ticks (3s). */
    public static final int ACTIVATION_TICKS = 60;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Nullable private RawAnimation anim;
    /** Whether the stone was visible on the last controller update. */
    private boolean stoneShown;
    /**
     * Game time the gate last opened; the fade runs over {@link #ACTIVATION_TICKS} from here.
     */
    private long stoneSince = Long.MIN_VALUE / 2;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches animations without blending.
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            boolean s = this.stoneVisible();
            // Start directly in the matching looping pose - no forced replay on chunk/BE
            // reload. A clip plays only when the visibility toggles.
            if (this.anim == null) {
                // On the first update, including after a reload, the matching loop starts directly
                // with no clip.
                this.anim = s ? STONE_IDLE : IDLE;
                if (s) this.stoneSince = Long.MIN_VALUE / 2; // resumed mid-channel: fade completes instantly
            } else if (s != this.stoneShown) {
                // A clip plays only when visibility flips between updates.
                this.anim = s ? ACTIVATE : DEACTIVATE;
                if (s && this.level != null) this.stoneSince = this.level.getGameTime(); // fade-in starts when the gate opens
            }
            this.stoneShown = s;
            return state.setAndContinue(this.anim);
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.geoCache; }
}
