/* Stand-in for the Tensura mod's WarpPortalEntity (the host can't be had here): a portal opened by a skill, facing a direction,
 * with its owner, the skill instance, a mode and the magicule cost paid for it. Every entity that stays inside it for the
 * portal's transition time is sent to {@link #getPortalDestination}: the destination set on the portal, in the same level,
 * or nowhere when none is set (subclasses choose their own). */
package io.github.manasmods.tensura.entity.magic.misc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * On each server tick, the portal counts, by UUID, the ticks that each living entity spends inside
 * its bounding box; other portals are not counted. Once an entity's count reaches
 * getPortalTransitionTime, its count is dropped and it is teleported, keeping its motion and
 * rotation. The retainAll at the end clears the counts of entities that have left the box, so
 * stepping out starts the wait over. Only ownerId is saved, not the owner entity or the skill, so
 * getOwner gives null after a reload while getOwnerId still holds the UUID.
 */
public class WarpPortalEntity extends Entity implements GeoEntity, Portal {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final Map<UUID, Integer> ticksInside = new HashMap<>();
    private LivingEntity owner;
    private UUID ownerId;
    private ManasSkillInstance skill;
    private int mode;
    private double mpCost;
    private Direction facingDirection = Direction.NORTH;
    private Vec3 destination;

    public WarpPortalEntity(EntityType<? extends WarpPortalEntity> type, Level level) {
        super(type, level);
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    public void setSkill(ManasSkillInstance skill) {
        this.skill = skill;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getMpCost() {
        return mpCost;
    }

    public void setMpCost(double mpCost) {
        this.mpCost = mpCost;
    }

    public Direction getFacingDirection() {
        return facingDirection;
    }

    public void setFacingDirection(Direction facingDirection) {
        this.facingDirection = facingDirection;
    }

    public Vec3 getDestination() {
        return destination;
    }

    public void setDestination(Vec3 destination) {
        this.destination = destination;
    }

    @Override
    public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        if (destination == null) return null;
        return new DimensionTransition(level, destination, entity.getDeltaMovement(), entity.getYRot(), entity.getXRot(),
                DimensionTransition.DO_NOTHING);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || isRemoved()) return;
        Set<UUID> inside = new HashSet<>();
        for (Entity entity : server.getEntitiesOfClass(Entity.class, getBoundingBox(),
                e -> e != this && e.isAlive() && !(e instanceof WarpPortalEntity))) {
            inside.add(entity.getUUID());
            int ticks = ticksInside.merge(entity.getUUID(), 1, Integer::sum);
            if (ticks < getPortalTransitionTime(server, entity)) continue;
            ticksInside.remove(entity.getUUID());
            DimensionTransition transition = getPortalDestination(server, entity, blockPosition());
            if (transition == null) continue;
            Vec3 to = transition.pos();
            entity.teleportTo(transition.newLevel(), to.x, to.y, to.z, Set.of(), transition.yRot(), transition.xRot());
            entity.setDeltaMovement(transition.speed());
            transition.postDimensionTransition().onTransition(entity);
        }
        ticksInside.keySet().retainAll(inside);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
        mode = tag.getInt("Mode");
        mpCost = tag.getDouble("MpCost");
        facingDirection = Direction.from3DDataValue(tag.getInt("Facing"));
        if (tag.contains("DestinationX")) {
            destination = new Vec3(tag.getDouble("DestinationX"), tag.getDouble("DestinationY"), tag.getDouble("DestinationZ"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putInt("Mode", mode);
        tag.putDouble("MpCost", mpCost);
        tag.putInt("Facing", facingDirection.get3DDataValue());
        if (destination != null) {
            tag.putDouble("DestinationX", destination.x);
            tag.putDouble("DestinationY", destination.y);
            tag.putDouble("DestinationZ", destination.z);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
