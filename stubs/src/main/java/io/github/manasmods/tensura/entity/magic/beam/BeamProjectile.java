/* Stand-in for the Tensura mod's BeamProjectile (the host can't be had here): a beam held out from its caster's eyes along the
 * caster's look, up to its range or the first block in the way (its collide point); every tick it hurts the living entities
 * on the beam. A held skill keeps one beam alive by calling {@link #spawnLastingBeam} each tick; the beam's id is kept in
 * the skill instance's tag under "BeamID". */
package io.github.manasmods.tensura.entity.magic.beam;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.datafixers.util.Pair;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BeamProjectile extends TensuraProjectile {
    /** Tag key of the held beam's entity id in the skill instance's tag. */
    public static final String BEAM_ID_TAG = "BeamID";
    /** Ticks a lasting beam survives after the last {@link #spawnLastingBeam} call. */
    private static final int LASTING_TICKS = 5;

    /** The beam's layers, inner to outer: colour and relative width. */
    protected final Map<Color, Float> beamColorAndSize = new LinkedHashMap<>();
    /** The collide point of the tick before, for interpolation. */
    public double prevCollidePosX, prevCollidePosY, prevCollidePosZ;
    private double collidePosX, collidePosY, collidePosZ;
    private float damage;
    private float size = 1.0F;
    private float range = 16.0F;
    private ManasSkillInstance skill;
    private int mode;

    public BeamProjectile(EntityType<? extends BeamProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Keeps the caster's beam for this skill instance alive, making it when there is none, and sets its damage, width and
     * range. The costs are the caller's to charge in the stand-in host.
     */
    public static BeamProjectile spawnLastingBeam(EntityType<? extends BeamProjectile> type, float damage, float size, float range,
                                                  LivingEntity caster, ManasSkillInstance instance, int mode,
                                                  Pair<Double, Double> cost, Pair<Double, Double> heldCost, int heldTicks) {
        Level level = caster.level();
        CompoundTag tag = instance.getOrCreateTag();
        Entity existing = tag.getInt(BEAM_ID_TAG) == 0 ? null : level.getEntity(tag.getInt(BEAM_ID_TAG));
        BeamProjectile beam = existing instanceof BeamProjectile b && b.isAlive() && b.getOwner() == caster ? b : null;
        boolean fresh = beam == null;
        if (fresh) {
            beam = type.create(level);
            if (beam == null) return null;
            beam.setOwner(caster);
        }
        beam.damage = damage;
        beam.size = size;
        beam.range = range;
        beam.skill = instance;
        beam.mode = mode;
        beam.setLife(beam.getAge() + LASTING_TICKS);
        beam.followCaster();
        if (fresh) {
            level.addFreshEntity(beam);
            tag.putInt(BEAM_ID_TAG, beam.getId());
            instance.markDirty();
        }
        return beam;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getSize() {
        return size;
    }

    public float getRange() {
        return range;
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    public int getMode() {
        return mode;
    }

    public double getCollideX() {
        return collidePosX;
    }

    public double getCollideY() {
        return collidePosY;
    }

    public double getCollideZ() {
        return collidePosZ;
    }

    public ResourceKey<DamageType> getDamageType() {
        return DamageTypes.MAGIC;
    }

    /** Whether the beam may break the block it reaches; the stand-in's beam breaks no blocks itself. */
    protected boolean canDestroyBlock(BlockPos pos) {
        return true;
    }

    private void followCaster() {
        if (getOwner() instanceof LivingEntity caster) {
            setPos(caster.getEyePosition());
            setDeltaMovement(caster.getLookAngle().normalize());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        followCaster();
        Vec3 start = position();
        Vec3 dir = getDeltaMovement().lengthSqr() == 0 ? Vec3.ZERO : getDeltaMovement().normalize();
        Vec3 end = level().clip(new ClipContext(start, start.add(dir.scale(range)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getLocation();
        prevCollidePosX = collidePosX;
        prevCollidePosY = collidePosY;
        prevCollidePosZ = collidePosZ;
        collidePosX = end.x;
        collidePosY = end.y;
        collidePosZ = end.z;
        if (level().isClientSide() || damage <= 0) return;
        double length = end.subtract(start).length();
        DamageSource source = level().damageSources().source(getDamageType(), this, getOwner());
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(size),
                e -> e != getOwner() && e.isAlive())) {
            Vec3 centre = target.position().add(0, target.getBbHeight() / 2, 0);
            double along = Math.max(0, Math.min(length, centre.subtract(start).dot(dir)));
            double off = centre.subtract(start.add(dir.scale(along))).length();
            if (off <= size / 2 + target.getBbWidth() / 2) target.hurt(source, damage);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        size = tag.getFloat("Size");
        range = tag.getFloat("Range");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putFloat("Size", size);
        tag.putFloat("Range", range);
    }
}
