/* Stand-in for the Tensura mod's MagicCircle (the host can't be had here): the circle shown while a magic is cast. A held cast
 * keeps one circle per skill instance alive (its id kept in the given tag under "MagicCircleID"); the circle is removed
 * {@code lifeTicks} ticks after the last cast call. It either follows its caster or stands at a fixed spot. */
package io.github.manasmods.tensura.entity.magic;

import com.mojang.datafixers.util.Pair;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;
import io.github.manasmods.tensura.registry.entity.MagicEntityTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MagicCircle extends Entity {
    public static final String CIRCLE_ID_TAG = "MagicCircleID";

    private MagicCircleVariant variant = MagicCircleVariant.byId(0);
    private float radius = 1.0F;
    private float height;
    private LivingEntity caster;
    private Vec3 offset = Vec3.ZERO;
    private boolean followsCaster;
    private ManasSkillInstance skill;
    private int mode;
    private int removeAt;

    public MagicCircle(EntityType<? extends MagicCircle> type, Level level) {
        super(type, level);
    }

    /** A circle that follows the caster, at {@code offset} from the caster's position and {@code height} above it. */
    public static MagicCircle castMagicCircle(float radius, int lifeTicks, MagicCircleVariant variant, LivingEntity caster,
                                              CompoundTag tag, float height, Vec3 offset, ManasSkillInstance instance, int mode,
                                              Pair<Double, Double> cost) {
        MagicCircle circle = cast(radius, lifeTicks, variant, caster, tag, instance, mode);
        if (circle == null) return null;
        circle.followsCaster = true;
        circle.height = height;
        circle.offset = offset;
        circle.followCaster();
        return addIfNew(circle, caster, tag, instance);
    }

    /** A circle standing at {@code position}. */
    public static MagicCircle castMagicCircle(float radius, int lifeTicks, Vec3 position, MagicCircleVariant variant,
                                              LivingEntity caster, CompoundTag tag, ManasSkillInstance instance, int mode,
                                              Pair<Double, Double> cost) {
        MagicCircle circle = cast(radius, lifeTicks, variant, caster, tag, instance, mode);
        if (circle == null) return null;
        circle.followsCaster = false;
        circle.setPos(position);
        return addIfNew(circle, caster, tag, instance);
    }

    private static MagicCircle cast(float radius, int lifeTicks, MagicCircleVariant variant, LivingEntity caster, CompoundTag tag,
                                    ManasSkillInstance instance, int mode) {
        Level level = caster.level();
        Entity existing = tag.getInt(CIRCLE_ID_TAG) == 0 ? null : level.getEntity(tag.getInt(CIRCLE_ID_TAG));
        MagicCircle circle = existing instanceof MagicCircle c && c.isAlive() && c.caster == caster ? c : null;
        if (circle == null) {
            circle = MagicEntityTypes.MAGIC_CIRCLE.get().create(level);
            if (circle == null) return null;
            circle.caster = caster;
        }
        circle.radius = radius;
        circle.variant = variant;
        circle.skill = instance;
        circle.mode = mode;
        circle.removeAt = circle.tickCount + lifeTicks;
        return circle;
    }

    private static MagicCircle addIfNew(MagicCircle circle, LivingEntity caster, CompoundTag tag, ManasSkillInstance instance) {
        if (tag.getInt(CIRCLE_ID_TAG) != circle.getId()) {
            caster.level().addFreshEntity(circle);
            tag.putInt(CIRCLE_ID_TAG, circle.getId());
            instance.markDirty();
        }
        return circle;
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    public MagicCircleVariant getVariant() {
        return variant;
    }

    public float getRadius() {
        return radius;
    }

    public LivingEntity getCaster() {
        return caster;
    }

    public int getMode() {
        return mode;
    }

    private void followCaster() {
        if (caster != null) setPos(caster.position().add(offset).add(0, height, 0));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (followsCaster) followCaster();
        if (tickCount >= removeAt || caster != null && !caster.isAlive()) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        variant = MagicCircleVariant.byId(tag.getInt("Variant"));
        radius = tag.getFloat("Radius");
        removeAt = tag.getInt("RemoveAt");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Variant", variant.getId());
        tag.putFloat("Radius", radius);
        tag.putInt("RemoveAt", removeAt);
    }
}
