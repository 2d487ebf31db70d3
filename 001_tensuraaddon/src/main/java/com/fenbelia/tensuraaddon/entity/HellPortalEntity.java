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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Hell Passage portal: a two-way bridge between Hell and the Overworld. Whatever enters it is
 * sent to a spawn point near the corresponding position in the other dimension. No linked exit
 * portal is built. The portal expires after a configured lifetime, which survives saving.
 */
public class HellPortalEntity extends WarpPortalEntity {
    private static final String TAG_EXPIRY_TICK = "hell_passage_expiry";

    /**
     * -1 means unset. It is fixed on the first server tick.
     */
    private long expiryTick = -1L;

    public HellPortalEntity(EntityType<? extends WarpPortalEntity> type, Level level) {
        super(type, level);
    }

    private int getMaxLifetimeTicks() {
        // This converts seconds to ticks: 60 seconds gives 1,200 ticks.
        return AddonSkillConfig.HELL_PASSAGE_PORTAL_LIFETIME_SECONDS.get() * 20;
    }

    /** Which spawn to teleport the entity to. */
    public DimensionTransition getPortalDestination(ServerLevel currentLevel, Entity entity, BlockPos pos) {
        // If we're in hell, portal back to overworld, and vice versa
        ResourceKey<Level> targetKey = currentLevel.dimension() == TensuraDimensions.HELL
                ? Level.OVERWORLD
                : TensuraDimensions.HELL;
        MinecraftServer server = currentLevel.getServer();
        // A null result means no transition takes place.
        if (server == null) return null;
        ServerLevel target = server.getLevel(targetKey);
        if (target == null) return null;
        // Prefer a safe spawn point near the respective location in the other dimension.
        BlockState ground = targetKey == TensuraDimensions.HELL
                ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
        // The search centres on the entry x/z at y 70 in the target dimension. The ground state is
        // stone for Hell and air otherwise.
        Tuple<ServerLevel, Vec3> spawn = SpawnPointHelper.getSpawn(target, pos.atY(70), ground, 50, 50);
        // Without a spawn point, the target level's shared spawn is used.
        Vec3 destPos = spawn != null ? spawn.getB() : target.getSharedSpawnPos().getBottomCenter();
        return new DimensionTransition(
                target,
                destPos,
                entity.getDeltaMovement(),
                entity.getYRot(),
                entity.getXRot(),
                DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET)
        );
    }

    // Stays open in lava.
    public boolean shouldDiscardInLava() {
        return false;
    }

    // No-ops: no linked destination portal; the destination is resolved on each teleport.
    public void createDestinationPortal() {
    }

    public void closeDestinationPortal() {
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        // The lifetime counts from the first server tick, not from construction.
        if (this.expiryTick < 0L) {
            this.expiryTick = serverLevel.getGameTime() + this.getMaxLifetimeTicks();
        }
        // Game time is absolute, so a portal in an unloaded chunk expires as soon as it ticks
        // after its deadline.
        if (serverLevel.getGameTime() >= this.expiryTick) {
            this.discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // An unset expiry is not saved. A portal saved before its first tick gets a fresh lifetime
        // on load.
        if (this.expiryTick >= 0L) {
            tag.putLong(TAG_EXPIRY_TICK, this.expiryTick);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Restoring the saved deadline keeps a reload from restarting the lifetime. A missing tag
        // leaves it unset.
        if (tag.contains(TAG_EXPIRY_TICK)) {
            this.expiryTick = tag.getLong(TAG_EXPIRY_TICK);
        }
    }
}
