/* Stand-in for the Tensura mod's MagicExplosion (the host can't be had here): a magical blast. On its first server tick it hurts
 * every living entity (but its owner) within its size, then is gone. It breaks no blocks. */
package io.github.manasmods.tensura.entity.magic.field;

import io.github.manasmods.tensura.registry.entity.MagicEntityTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class MagicExplosion extends Entity {
    private LivingEntity owner;
    private float damage;
    private float size = 1.0F;

    public MagicExplosion(EntityType<? extends MagicExplosion> type, Level level) {
        super(type, level);
    }

    public MagicExplosion(Level level, LivingEntity owner) {
        this(MagicEntityTypes.MAGIC_EXPLOSION.get(), level);
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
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

    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || isRemoved()) return;
        DamageSource source = level().damageSources().source(DamageTypes.MAGIC, this, owner);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(size),
                e -> e != owner && e.isAlive() && e.distanceToSqr(this) <= size * size)) {
            target.hurt(source, damage);
        }
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        damage = tag.getFloat("Damage");
        size = tag.getFloat("Size");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Damage", damage);
        tag.putFloat("Size", size);
    }
}
