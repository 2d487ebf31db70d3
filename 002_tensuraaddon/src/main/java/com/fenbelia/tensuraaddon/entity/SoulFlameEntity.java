/*
 * A soul flame is an entity with no physics, left where a victim stood, that carries the victim's
 * soul tag, maximum EP and name for a single owning player. spawn fills the synced data (owner,
 * lifetime in ticks, clamped size, purple flag) and the plain fields, then adds the flame to the
 * level. tick discards it on the server once tickCount passes the lifetime, or as soon as no owner
 * is set. An instance not built through spawn has no owner and so is dropped on its first server
 * tick. Only the owner's interaction hands the flame to PlayerSystem.absorb on the server.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.EpUtil;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SoulFlameEntity extends Entity {

    private static final EntityDataAccessor<Integer> LIFE =
            SynchedEntityData.defineId(SoulFlameEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.defineId(SoulFlameEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> PURPLE =
            SynchedEntityData.defineId(SoulFlameEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(SoulFlameEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * These are plain fields, not synced data, so only the instance that spawn filled holds the
     * soul, EP and name.
     */
    private CompoundTag soul = new CompoundTag();
    private double ep;
    private String mobName = "";
    private int tries;

    public SoulFlameEntity(EntityType<? extends SoulFlameEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public static void spawn(ServerLevel level, ServerPlayer owner, LivingEntity victim,
                             CompoundTag soul, boolean monarch) {
        SoulFlameEntity f = new SoulFlameEntity(AddonEntityTypes.SOUL_FLAME.get(), level);
        f.entityData.set(OWNER, Optional.of(owner.getUUID()));
        f.soul = soul;
        f.ep = EpUtil.maxEp(victim);
        f.mobName = victim.getName().getString();
        // config value is in seconds, lifetime is in ticks
        f.entityData.set(LIFE, AddonSkillConfig.SYSTEM_SOUL_SECONDS.get() * 20);
        // The victim's height is clamped to the range 0.6 to 3: a height of 0.3 gives 0.6, 5.0
        // gives 3.0, and 1.8 stays 1.8.
        f.entityData.set(SIZE, Math.max(0.6f, Math.min(3f, victim.getBbHeight())));
        f.entityData.set(PURPLE, monarch);
        f.moveTo(victim.getX(), victim.getY(), victim.getZ());
        level.addFreshEntity(f);
    }

    public int life() { return entityData.get(LIFE); }
    public float size() { return entityData.get(SIZE); }
    public boolean purple() { return entityData.get(PURPLE); }
    public double ep() { return ep; }
    public CompoundTag soul() { return soul; }
    public String mobName() { return mobName; }
    public int tries() { return tries; }
    /**
     * The count is pre-incremented and the new value returned, so the first failure returns 1.
     */
    public int failAttempt() { return ++tries; }

    public boolean isOwnedBy(Player p) {
        // An empty owner never matches, so with no owner set this returns false for every player.
        return entityData.get(OWNER).map(p.getUUID()::equals).orElse(false);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        // These defaults hold only until spawn overwrites them; 1200 ticks is 60 seconds at 20
        // ticks per second.
        b.define(LIFE, 1200);
        b.define(SIZE, 1.0f);
        b.define(PURPLE, false);
        b.define(OWNER, Optional.empty());
    }

    @Override
    public void tick() {
        super.tick();
        // expire after the lifetime or when no owner is set
        if (!level().isClientSide && (tickCount > life() || entityData.get(OWNER).isEmpty())) this.discard();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Non-owners get PASS, so their interaction falls through to other handlers.
        if (!isOwnedBy(player)) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp) PlayerSystem.absorb(sp, this);
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /**
     * The flame is pickable so a player's interaction ray can hit it, while hurt ignores all
     * damage.
     */
    @Override public boolean isPickable() { return true; }
    @Override public boolean isAttackable() { return false; }
    @Override public boolean hurt(DamageSource source, float amount) { return false; }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
