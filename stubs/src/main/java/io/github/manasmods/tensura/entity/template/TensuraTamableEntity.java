/* Stand-in for the Tensura mod's TensuraTamableEntity (the host can't be had here): the base of its tamable mobs. Its melee
 * hits use {@link #getBaseDamageSource}; physical damage it takes is scaled by {@link #getPhysicalAttackInput}. */
package io.github.manasmods.tensura.entity.template;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.MoveToWalkTarget;

public abstract class TensuraTamableEntity extends TamableAnimal {
    protected TensuraTamableEntity(EntityType<? extends TensuraTamableEntity> type, Level level) {
        super(type, level);
    }

    /** The attributes every Tensura mob has: a mob's, with attack damage 1. */
    public static AttributeSupplier.Builder setAttributes() {
        return Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE, 1.0);
    }

    /** The brain behaviour walking a mob to its walk target. */
    public static <E extends PathfinderMob> MoveToWalkTarget<E> getMoveToWalkTarget() {
        return new MoveToWalkTarget<>();
    }

    /** The source of this mob's melee hits: a mob attack by it. */
    public DamageSource getBaseDamageSource() {
        return level().damageSources().source(DamageTypes.MOB_ATTACK, this);
    }

    /** The share of a physical hit's damage this mob takes: all of it. */
    public float getPhysicalAttackInput(DamageSource source) {
        return 1.0F;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        return target.hurt(getBaseDamageSource(), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
}
