package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.handler.ModifierEffects;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.EpUtil;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A foe that exists for one player only (Personal Skills modifiers). Kind 0 is the Echo of Ruin,
 * left where its owner died and holding the max EP they lost; kind 1 is the Wanted hunter. Only
 * its owner can hurt it, and only the owner's client draws it.
 */
public class PersonalFoeEntity extends PathfinderMob {
    public static final int ECHO = 0;
    public static final int HUNTER = 1;

    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(PersonalFoeEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.defineId(PersonalFoeEntity.class, EntityDataSerializers.INT);

    /**
     * Whether the local player owns the foe. Only the client setup assigns it; on a dedicated
     * server every foe counts as the local player's.
     */
    public static Predicate<PersonalFoeEntity> LOCAL_OWNER = e -> true;

    /** The max EP the Echo holds; 0 for a hunter. */
    private double ep;

    public PersonalFoeEntity(EntityType<? extends PersonalFoeEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    /** The Echo of Ruin, where its owner stands, holding {@code ep} max EP. */
    public static void spawnEcho(ServerPlayer owner, double ep) {
        PersonalFoeEntity echo = create(owner, ECHO, AddonConfig.MOD_ECHO_HEALTH.get());
        echo.ep = ep;
        echo.moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), 0);
        owner.serverLevel().addFreshEntity(echo);
    }

    /** A hunter 12 to 24 blocks from its owner; false when no spot there fits it. */
    public static boolean spawnHunter(ServerPlayer owner) {
        PersonalFoeEntity hunter = create(owner, HUNTER, AddonConfig.MOD_HUNTER_HEALTH.get());
        var attack = hunter.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) attack.setBaseValue(owner.getMaxHealth() * AddonConfig.MOD_HUNTER_ATTACK.get());
        Vec3 at = ModifierEffects.spotNear(owner, hunter, 12, 24);
        if (at == null) return false;
        hunter.setTarget(owner);
        return owner.serverLevel().addFreshEntity(hunter);
    }

    /** The hunters of {@code owner} still alive in its level. */
    public static int huntersFor(ServerPlayer owner) {
        int n = 0;
        for (var e : owner.serverLevel().getAllEntities()) {
            if (e instanceof PersonalFoeEntity foe && foe.isAlive() && foe.kind() == HUNTER && foe.ownedBy(owner)) n++;
        }
        return n;
    }

    private static PersonalFoeEntity create(ServerPlayer owner, int kind, double healthFactor) {
        PersonalFoeEntity foe = new PersonalFoeEntity(AddonEntityTypes.PERSONAL_FOE.get(), owner.serverLevel());
        foe.entityData.set(OWNER, Optional.of(owner.getUUID()));
        foe.entityData.set(KIND, kind);
        var health = foe.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) health.setBaseValue(owner.getMaxHealth() * healthFactor);
        foe.setHealth(foe.getMaxHealth());
        return foe;
    }

    public boolean ownedBy(Player player) {
        return this.entityData.get(OWNER).map(player.getUUID()::equals).orElse(false);
    }

    public int kind() {
        return this.entityData.get(KIND);
    }

    @Nullable
    private ServerPlayer owner() {
        return this.entityData.get(OWNER)
                .map(id -> this.level().getPlayerByUUID(id) instanceof ServerPlayer p ? p : null)
                .orElse(null);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(OWNER, Optional.empty());
        builder.define(KIND, ECHO);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true));
        // The only target is the owner.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                p -> p instanceof Player player && ownedBy(player)));
    }

    @Override
    public void tick() {
        super.tick();
        // A foe whose owner left its level has no one left to face.
        if (!this.level().isClientSide && this.owner() == null) this.discard();
    }

    @Override
    public boolean isPickable() {
        return super.isPickable() && (!this.level().isClientSide || LOCAL_OWNER.test(this));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the owner's blows land, besides damage that bypasses invulnerability (/kill).
        if (!ModifierEffects.bypasses(source)
                && !(source.getEntity() instanceof Player p && ownedBy(p))) return false;
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (this.level().isClientSide || !(source.getEntity() instanceof ServerPlayer p) || !ownedBy(p)) return;
        if (kind() == HUNTER) ModifierEffects.hunterSlain(p);
        else if (this.ep > 0) EpUtil.grantMaxEp(p, this.ep * AddonConfig.MOD_ECHO_REWARD.get());
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        this.entityData.get(OWNER).ifPresent(id -> tag.putUUID("Owner", id));
        tag.putInt("Kind", kind());
        tag.putDouble("Ep", this.ep);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) this.entityData.set(OWNER, Optional.of(tag.getUUID("Owner")));
        this.entityData.set(KIND, tag.getInt("Kind"));
        this.ep = tag.getDouble("Ep");
    }
}
