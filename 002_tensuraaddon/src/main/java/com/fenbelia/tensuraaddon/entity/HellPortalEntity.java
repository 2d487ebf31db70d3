package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import io.github.manasmods.manascore.race.api.SpawnPointHelper;
import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;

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
 * Hell Passage portal. One-way teleporter:
 * walking into it transports the entity to a safe spawn point in the
 * destination dimension — Hell on Overworld entry, Overworld on Hell
 * entry. Does NOT create a return portal at the destination, so the
 * entity arrives without a path back; the portal itself despawns after
 * {@link AddonSkillConfig#HELL_PASSAGE_PORTAL_LIFETIME_SECONDS}.
 *
 * Destination selection: based on the CURRENT dimension. From Hell the
 * portal always reaches the Overworld; from anywhere else it always
 * leads to Hell.
 */
public class HellPortalEntity extends WarpPortalEntity {

    /**
     * Save-data key; renaming it drops the stored expiry of already-saved portals.
     */
    private static final String TAG_EXPIRY_TICK = "hell_passage_expiry";

    /** Game-tick at which this portal should self-despawn. -1 = unscheduled. */
    private long expiryTick = -1L;

    public HellPortalEntity(EntityType<? extends WarpPortalEntity> entityType, Level level) {
        super(entityType, level);
    }

    private int getMaxLifetimeTicks() {
        // Seconds to ticks at 20 per second: 60 s gives 1200 ticks.
        return AddonSkillConfig.HELL_PASSAGE_PORTAL_LIFETIME_SECONDS.get() * 20;
    }

    public DimensionTransition getPortalDestination(ServerLevel currentLevel, Entity entity, BlockPos pos) {
        // Resource keys are interned, so identity comparison is reliable here.
        ResourceKey<Level> targetKey = currentLevel.dimension() == TensuraDimensions.HELL
                ? Level.OVERWORLD
                : TensuraDimensions.HELL;
        MinecraftServer server = currentLevel.getServer();
        // A null destination means no transition is produced and the entity stays put.
        if (server == null) return null;
        ServerLevel target = server.getLevel(targetKey);
        if (target == null) return null;

        BlockState ground = targetKey == TensuraDimensions.HELL
                ? Blocks.STONE.defaultBlockState()
                : Blocks.AIR.defaultBlockState();
        // X and Z are carried over from the portal unchanged; only Y is fixed at 70.
        Tuple<ServerLevel, Vec3> spawn = SpawnPointHelper.getSpawn(target, pos.atY(70), ground, 50, 50);
        // If the search finds nothing, the target level's shared spawn is used.
        Vec3 destPos = spawn != null ? spawn.getB() : target.getSharedSpawnPos().getBottomCenter();

        // Velocity and facing are kept across the jump, and a portal ticket is placed at the
        // arrival point.
        return new DimensionTransition(target, destPos,
                entity.getDeltaMovement(), entity.getYRot(), entity.getXRot(),
                DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET));
    }

    @Override
    public void tick() {
        super.tick();
        // Self-despawn after the configured lifetime.
        if (level() instanceof ServerLevel sl) {
            // Scheduled on the first server tick, so the lifetime counts from then. A config
            // change does not affect portals that already have an expiry.
            if (expiryTick < 0) {
                expiryTick = sl.getGameTime() + getMaxLifetimeTicks();
            }
            // Game time keeps advancing while the chunk is unloaded, so a portal reloaded past its
            // expiry is discarded on its first tick.
            if (sl.getGameTime() >= expiryTick) {
                this.discard();
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // An unscheduled portal writes no key and gets a fresh expiry on its next first tick.
        if (expiryTick >= 0) {
            tag.putLong(TAG_EXPIRY_TICK, expiryTick);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Without the key, expiryTick stays -1 and is scheduled on the next tick.
        if (tag.contains(TAG_EXPIRY_TICK)) {
            expiryTick = tag.getLong(TAG_EXPIRY_TICK);
        }
    }

    // ---- One-way behavior: never spawn a return portal ----

    public void createDestinationPortal() {
        // Intentional no-op. The entity arrives at the destination with no
        // way back via portal — the portal expires after the configured
        // lifetime, and the entity has to find another exit.
    }

    public void closeDestinationPortal() {
        // No destination portal exists. No-op.
    }

    // The portal is not removed when it ends up in lava.
    public boolean shouldDiscardInLava() {
        return false;
    }

    // Short transition time.
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        return 30;
    }

    // No local transition.
    public Portal.Transition getLocalTransition() {
        return Portal.Transition.NONE;
    }
}
