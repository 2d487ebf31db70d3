/* Stand-in for Minecraft's Entity (the host can't be had here): an object in a level whose state lives in fields
   (position, previous position, rotation, motion, box, age, fire, removal, name, UUID, persistent data, riding).
   tick() ages it and moves it by its motion; save/load go through the overridable add/readAdditionalSaveData. */
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Flags such as the custom name, silent, no-gravity, glowing and invisible live in plain fields
 * here, where Minecraft keeps them in synched data, so changing them reaches no client. The base
 * class defines no synched entries of its own. Subclasses fill the builder in defineSynchedData,
 * which the constructor calls before entityData is assigned.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected String stringUUID = uuid.toString();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public int invulnerableTime;
    private boolean onGround;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Component customName;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean glowingTag;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean wasTouchingWater;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0.0, 0.0, 0.0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ----- identity -----

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public String getStringUUID() { return stringUUID; }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
        this.stringUUID = uuid.toString();
    }

    public SynchedEntityData getEntityData() { return entityData; }

    public RandomSource getRandom() { return random; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer getServer() { return level.getServer(); }

    public DamageSources damageSources() { return level.damageSources(); }

    /** NeoForge's per-entity data, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ----- names -----

    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getTypeName();
    }

    protected Component getTypeName() { return type.getDescription(); }

    public Component getDisplayName() { return getName(); }

    public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(Component name) { this.customName = name; }

    // ----- position, rotation, motion -----

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public BlockPos blockPosition() { return blockPosition; }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public void setPos(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
        for (Entity passenger : passengers) passenger.setPos(x, y + getBbHeight(), z);
    }

    /** Moves the entity, into another level if need be; relative flags make coordinates offsets. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        double nx = relative.contains(RelativeMovement.X) ? getX() + x : x;
        double ny = relative.contains(RelativeMovement.Y) ? getY() + y : y;
        double nz = relative.contains(RelativeMovement.Z) ? getZ() + z : z;
        float nyRot = relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot;
        float nxRot = relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot;
        // Crossing levels keeps this same object and only swaps its level. Minecraft instead
        // creates a fresh entity of the type in the target level and removes the old one with
        // CHANGED_DIMENSION, so ids and the old level's bookkeeping differ here.
        if (target != level) {
            stopRiding();
            ejectPassengers();
            this.level = target;
            moveTo(nx, ny, nz, nyRot, nxRot);
            target.addDuringTeleport(this);
        } else {
            moveTo(nx, ny, nz, nyRot, nxRot);
        }
        setYHeadRot(nyRot);
        return true;
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public float getYHeadRot() { return 0.0F; }

    public void setYHeadRot(float yHeadRot) {}

    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick; }

    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick; }

    /** Unit vector from pitch and yaw in degrees. */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        return new Vec3(sinYaw * cosPitch, -Math.sin(pitch), cosYaw * cosPitch);
    }

    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick)); }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void addDeltaMovement(Vec3 add) { setDeltaMovement(deltaMovement.add(add)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    /** Moves by the given offset (no block collision in the stand-in). */
    public void move(Vec3 offset) {
        if (offset.lengthSqr() != 0.0) setPos(getX() + offset.x, getY() + offset.y, getZ() + offset.z);
    }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other)); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ----- size -----

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void refreshDimensions() { bb = makeBoundingBox(); }

    protected AABB makeBoundingBox() { return dimensions().makeBoundingBox(position); }

    /** The current size (subclasses scale it). */
    private EntityDimensions dimensions() { return getDimensions(Pose.STANDING); }

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB box) { this.bb = box; }

    public float getBbWidth() { return dimensions().width(); }

    public float getBbHeight() { return dimensions().height(); }

    public float getEyeHeight() { return dimensions().eyeHeight(); }

    public double getEyeY() { return getY() + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick + getEyeHeight(), zo + (getZ() - zo) * partialTick);
    }

    // ----- ticking -----

    public void tick() {
        baseTick();
        // Minecraft's Entity.tick() only calls baseTick(). The extra travelTick() here moves every
        // plain entity by its motion and carries each passenger along with its vehicle, every
        // tick.
        travelTick();
    }

    /** Ages the entity and keeps the previous position; fire burns. */
    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        // Only fire is handled here. Minecraft's baseTick also handles water, lava, portals and
        // falling out of the world.
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
    }

    /** The motion step of a tick: plain entities move by their motion. */
    void travelTick() {
        if (vehicle != null) {
            setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight(), vehicle.getZ());
            return;
        }
        if (deltaMovement.lengthSqr() != 0.0) move(deltaMovement);
    }

    // ----- damage, fire, life -----

    /** Plain entities take no damage unless a subclass says otherwise; returns whether it was hurt. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    /**
     * Unlike Minecraft, a fire-immune type is not exempt from fire damage through this check.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD)
                && !source.is(DamageTypes.GENERIC_KILL) && !source.isCreativePlayer();
    }

    public boolean fireImmune() { return type.fireImmune(); }

    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    public void igniteForSeconds(float seconds) { igniteForTicks((int) (seconds * 20.0F)); }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void clearFire() { remainingFireTicks = 0; }

    /** Fall damage on landing; plain entities take none. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Damage goes straight to causeFallDamage. Minecraft routes it through the landed-on
            // block's fallOn, so blocks that soften or cancel a fall make no difference here.
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= (float) y;
        }
    }

    public void resetFallDistance() { fallDistance = 0.0F; }

    public boolean isAlive() { return !isRemoved(); }

    public void kill() { remove(RemovalReason.KILLED); }

    public boolean isAttackable() { return true; }

    public boolean isPickable() { return false; }

    public boolean isPushable() { return false; }

    public boolean isSpectator() { return false; }
    /** Whether this is the player the local client controls. */
    public boolean isLocalPlayer() { return false; }

    public boolean isAlliedTo(Entity other) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isCurrentlyGlowing() { return glowingTag; }

    public boolean hasGlowingTag() { return glowingTag; }

    public void setGlowingTag(boolean glowing) { this.glowingTag = glowing; }

    /** Colour of the glowing outline: white, as the stand-in keeps no teams. */
    public int getTeamColor() { return 0xFFFFFF; }

    public boolean isSilent() { return silent; }

    public void setSilent(boolean silent) { this.silent = silent; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isInWater() { return wasTouchingWater; }

    public void setInWater(boolean inWater) { this.wasTouchingWater = inWater; }

    public boolean isInWaterOrRain() { return wasTouchingWater || level.isRainingAt(blockPosition()); }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    /** Called when a player starts or stops tracking this entity. */
    public void startSeenByPlayer(ServerPlayer player) {}

    public void stopSeenByPlayer(ServerPlayer player) {}

    // ----- removal -----

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void discard() { remove(RemovalReason.DISCARDED); }

    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Unlike Minecraft, no level callback is told of the removal.
        if (reason.shouldDestroy()) {
            stopRiding();
            ejectPassengers();
        }
    }

    public void unsetRemoved() { removalReason = null; }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    // ----- riding -----

    public boolean isPassenger() { return vehicle != null; }

    public boolean isVehicle() { return !passengers.isEmpty(); }

    public Entity getVehicle() { return vehicle; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public Iterable<Entity> getIndirectPassengers() {
        List<Entity> out = new ArrayList<>();
        for (Entity p : passengers) {
            out.add(p);
            p.getIndirectPassengers().forEach(out::add);
        }
        return out;
    }

    protected boolean canRide(Entity vehicle) { return !isShiftKeyDown(); }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    public boolean startRiding(Entity vehicle, boolean force) {
        // Unlike Minecraft, nothing checks whether the vehicle already rides this entity, and the
        // vehicle never gets to refuse the passenger.
        if (vehicle == this || vehicle == this.vehicle || (!force && !canRide(vehicle))) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight(), vehicle.getZ());
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    // ----- saving -----

    /** The registry id of the type, or null when the type is not saved. */
    public final String getEncodeId() {
        if (!type.canSerialize()) return null;
        ResourceLocation key = EntityType.getKey(type);
        return key == null ? null : key.toString();
    }

    /** A passenger is saved with its vehicle, so alone it writes nothing. */
    public boolean save(CompoundTag tag) {
        return !isPassenger() && saveAsPassenger(tag);
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and motion are written as compounds with x/y/z keys and rotation as two floats.
        // Minecraft writes Pos, Motion and Rotation as lists, so tags from one don't load in the
        // other.
        CompoundTag pos = new CompoundTag();
        pos.putDouble("x", getX());
        pos.putDouble("y", getY());
        pos.putDouble("z", getZ());
        tag.put("Pos", pos);
        CompoundTag motion = new CompoundTag();
        motion.putDouble("x", deltaMovement.x);
        motion.putDouble("y", deltaMovement.y);
        motion.putDouble("z", deltaMovement.z);
        tag.put("Motion", motion);
        tag.putFloat("YRot", getYRot());
        tag.putFloat("XRot", getXRot());
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Only the plain text is kept. Minecraft stores the whole serialized component, so styling
        // is lost on reload here.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowingTag) tag.putBoolean("Glowing", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        CompoundTag pos = tag.getCompound("Pos");
        CompoundTag motion = tag.getCompound("Motion");
        setDeltaMovement(motion.getDouble("x"), motion.getDouble("y"), motion.getDouble("z"));
        moveTo(pos.getDouble("x"), pos.getDouble("y"), pos.getDouble("z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
        setYHeadRot(getYRot());
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) setUUID(tag.getUUID("UUID"));
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowingTag = tag.getBoolean("Glowing");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }

        public boolean shouldSave() { return save; }
    }
}
