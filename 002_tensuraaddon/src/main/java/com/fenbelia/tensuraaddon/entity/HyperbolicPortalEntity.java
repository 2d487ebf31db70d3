package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;

import io.github.manasmods.manascore.race.api.SpawnPointHelper;
import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Hyperbolic Passage portal. Twin of {@link HellPortalEntity}:
 * one-way walk-through teleport between the Overworld and the
 * Hyperbolic Chamber. No return portal spawns at the destination, and the
 * portal itself despawns after
 * {@link AddonSkillConfig#HYPERBOLIC_PASSAGE_PORTAL_LIFETIME_SECONDS}.
 *
 * Destination picks based on the entity's current dimension. From any
 * dimension that isn't the Hyperbolic Chamber, the portal leads to the
 * Chamber. From inside the Chamber, the portal leads back to the
 * Overworld.
 */
public class HyperbolicPortalEntity extends WarpPortalEntity {

    /**
     * Save-data key, distinct from the Hell portal's. Renaming it drops saved expiries.
     */
    private static final String TAG_EXPIRY_TICK = "hyperbolic_passage_expiry";

    /** Game-tick at which this portal should self-despawn. -1 = unscheduled. */
    private long expiryTick = -1L;

    public HyperbolicPortalEntity(EntityType<? extends WarpPortalEntity> entityType, Level level) {
        super(entityType, level);
    }

    private int getMaxLifetimeTicks() {
        // Seconds to ticks at 20 per second: 30 s gives 600 ticks.
        return AddonSkillConfig.HYPERBOLIC_PASSAGE_PORTAL_LIFETIME_SECONDS.get() * 20;
    }

    public DimensionTransition getPortalDestination(ServerLevel currentLevel, Entity entity, BlockPos pos) {
        // Identity comparison is valid because resource keys are interned.
        ResourceKey<Level> targetKey = currentLevel.dimension() == AddonDimensions.HYPERBOLIC_CHAMBER
                ? Level.OVERWORLD
                : AddonDimensions.HYPERBOLIC_CHAMBER;
        MinecraftServer server = currentLevel.getServer();
        // A null destination means no transition happens.
        if (server == null) return null;
        ServerLevel target = server.getLevel(targetKey);
        if (target == null) return null;

        // Spawn-search ground block: stone when heading into the Chamber,
        // air when heading to the Overworld.
        BlockState ground = targetKey == AddonDimensions.HYPERBOLIC_CHAMBER
                ? Blocks.STONE.defaultBlockState()
                : Blocks.AIR.defaultBlockState();
        // The portal's X and Z are reused as-is with Y fixed at 70.
        Tuple<ServerLevel, Vec3> spawn = SpawnPointHelper.getSpawn(target, pos.atY(70), ground, 50, 50);
        // Falls back to the target level's shared spawn when no spot is found.
        Vec3 destPos = spawn != null ? spawn.getB() : target.getSharedSpawnPos().getBottomCenter();

        // Keeps motion and facing, plays the portal sound and places a portal ticket on arrival.
        return new DimensionTransition(target, destPos,
                entity.getDeltaMovement(), entity.getYRot(), entity.getXRot(),
                DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET));
    }

    @Override
    public void tick() {
        // Parent tick runs first; the expiry check follows.
        super.tick();
        if (level() instanceof ServerLevel sl) {
            // The expiry is set once, on the first server tick, and never moved afterwards.
            if (expiryTick < 0) {
                expiryTick = sl.getGameTime() + getMaxLifetimeTicks();
            }
            // Compared against absolute game time, so time spent unloaded still counts toward
            // expiry.
            if (sl.getGameTime() >= expiryTick) {
                this.discard();
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only a scheduled expiry is saved; -1 is never written.
        if (expiryTick >= 0) {
            tag.putLong(TAG_EXPIRY_TICK, expiryTick);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key leaves the portal unscheduled until its next tick.
        if (tag.contains(TAG_EXPIRY_TICK)) {
            expiryTick = tag.getLong(TAG_EXPIRY_TICK);
        }
    }

    // ---- One-way: no return portal at the destination. ----

    public void createDestinationPortal() {
        // Intentional no-op: no return link is created.
    }

    public void closeDestinationPortal() {
        // No destination portal exists. No-op.
    }

    public boolean shouldDiscardInLava() {
        // The portal is not removed when it ends up in lava.
        return false;
    }

    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // Short transition time.
        return 30;
    }

    public Portal.Transition getLocalTransition() {
        return Portal.Transition.NONE;
    }
}
