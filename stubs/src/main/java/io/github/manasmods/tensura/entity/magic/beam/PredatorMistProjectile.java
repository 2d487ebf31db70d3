/* Stand-in for the Tensura mod's PredatorMistProjectile (the host can't be had here): a mist held in front of its caster that
 * hurts the living entities inside it every tick. A held skill keeps one mist alive by calling {@link #spawnPredationMist}
 * each tick; its id is kept in the skill instance's tag under "MistID". */
package io.github.manasmods.tensura.entity.magic.beam;

import com.mojang.datafixers.util.Pair;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class PredatorMistProjectile extends TensuraProjectile {
    public static final String MIST_ID_TAG = "MistID";
    private static final int LASTING_TICKS = 5;

    private float damage;
    private float size = 1.0F;
    private float visualSize = 1.0F;
    private int blockMode;
    private int mode;
    private ManasSkillInstance skill;

    public PredatorMistProjectile(EntityType<? extends PredatorMistProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Keeps the caster's mist for this skill instance alive (making one when there is none, or always a new one when
     * {@code lasting} is false), sized to {@code range}. The cost is the caller's to charge in the stand-in host.
     */
    public static PredatorMistProjectile spawnPredationMist(EntityType<? extends PredatorMistProjectile> type, LivingEntity caster,
                                                            ManasSkillInstance instance, int mode, float damage,
                                                            Pair<Double, Double> cost, float range, int blockMode, boolean lasting) {
        Level level = caster.level();
        CompoundTag tag = instance.getOrCreateTag();
        Entity existing = !lasting || tag.getInt(MIST_ID_TAG) == 0 ? null : level.getEntity(tag.getInt(MIST_ID_TAG));
        PredatorMistProjectile mist = existing instanceof PredatorMistProjectile m && m.isAlive() && m.getOwner() == caster ? m : null;
        boolean fresh = mist == null;
        if (fresh) {
            mist = type.create(level);
            if (mist == null) return null;
            mist.setOwner(caster);
        }
        mist.damage = damage;
        mist.mode = mode;
        mist.blockMode = blockMode;
        mist.skill = instance;
        mist.setSize(range);
        mist.setVisualSize(range);
        mist.setLife(mist.getAge() + LASTING_TICKS);
        mist.followCaster();
        if (fresh) {
            level.addFreshEntity(mist);
            tag.putInt(MIST_ID_TAG, mist.getId());
            instance.markDirty();
        }
        return mist;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getVisualSize() {
        return visualSize;
    }

    public void setVisualSize(float visualSize) {
        this.visualSize = visualSize;
    }

    public float getDamage() {
        return damage;
    }

    public int getBlockMode() {
        return blockMode;
    }

    public int getMode() {
        return mode;
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    /** The mist's centre sits half its size in front of the caster's eyes. */
    private void followCaster() {
        if (getOwner() instanceof LivingEntity caster) {
            setPos(caster.getEyePosition().add(caster.getLookAngle().normalize().scale(size / 2)));
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        followCaster();
        if (level().isClientSide() || damage <= 0) return;
        DamageSource source = level().damageSources().source(DamageTypes.MAGIC, this, getOwner());
        AABB box = AABB.ofSize(position(), size, size, size);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, box, e -> e != getOwner() && e.isAlive())) {
            target.hurt(source, damage);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        size = tag.getFloat("Size");
        visualSize = tag.getFloat("VisualSize");
        blockMode = tag.getInt("BlockMode");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putFloat("Size", size);
        tag.putFloat("VisualSize", visualSize);
        tag.putInt("BlockMode", blockMode);
    }
}
