/* Stand-in for the Tensura mod's TensuraFlyingProjectile (the host can't be had here): a projectile shot from a caster that
 * flies along its motion and hurts the first entity it meets (whose skills may turn it or let it pass), then is gone;
 * unspent, it is gone after {@link #DEFAULT_LIFE} ticks. */
package io.github.manasmods.tensura.entity.projectile;

import java.util.Comparator;
import java.util.List;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class TensuraFlyingProjectile extends TensuraProjectile {
    public static final int DEFAULT_LIFE = 200;

    private float damage;
    private float speed = 1.0F;
    private Element element;
    private ManasSkillInstance skillInstance;
    private TensuraSkill skill;
    private int mode;

    public TensuraFlyingProjectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        setLife(DEFAULT_LIFE);
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    /** Records the skill (and its mode) that cast this projectile, and its caster as owner. */
    public void setSkill(LivingEntity caster, ManasSkillInstance instance, TensuraSkill skill, int mode) {
        setOwner(caster);
        this.skillInstance = instance;
        this.skill = skill;
        this.mode = mode;
    }

    public ManasSkillInstance getSkillInstance() {
        return skillInstance;
    }

    public TensuraSkill getSkill() {
        return skill;
    }

    public int getMode() {
        return mode;
    }

    /** Puts the projectile at the shooter's eyes and sends it along the shooter's look at its speed. */
    public void setPosAndShoot(LivingEntity shooter) {
        setOwner(shooter);
        setPos(shooter.getEyePosition());
        setDeltaMovement(shooter.getLookAngle().normalize().scale(speed));
    }

    public ResourceKey<DamageType> getDamageType() {
        return DamageTypes.MAGIC;
    }

    public DamageSource getDamageSource() {
        return level().damageSources().source(getDamageType(), this, getOwner());
    }

    /** Particles where the projectile hit; the stand-in draws none. */
    public void hitParticles(double x, double y, double z) {
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return target != getOwner() && target.isAlive() && target instanceof LivingEntity;
    }

    @Override
    public void tick() {
        Vec3 motion = getDeltaMovement();
        if (!isRemoved() && !level().isClientSide()) {
            Vec3 from = position();
            List<Entity> hits = level().getEntitiesOfClass(Entity.class, getBoundingBox().expandTowards(motion), this::canHitEntity);
            Entity target = hits.stream().min(Comparator.comparingDouble(e -> e.position().distanceTo(from))).orElse(null);
            if (target != null) {
                // The hit entity's skills may first turn the projectile or change how the hit ends.
                Changeable<ProjectileDeflection> deflection = Changeable.of(ProjectileDeflection.NONE);
                Changeable<EntityEvents.ProjectileHitResult> result = Changeable.of(EntityEvents.ProjectileHitResult.DEFAULT);
                Vec3 at = target.getBoundingBox().clip(from, from.add(motion)).orElse(from);
                SkillAPI.getSkillsFrom((LivingEntity) target).onProjectileHit(new EntityHitResult(target, at), this, deflection, result);
                if (deflection.get() != ProjectileDeflection.NONE) {
                    deflect(deflection.get(), target, getOwner(), false);
                } else if (result.get() == EntityEvents.ProjectileHitResult.DEFAULT) {
                    target.hurt(getDamageSource(), damage);
                    hitParticles(target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ());
                    discard();
                    return;
                }
                if (result.get() == EntityEvents.ProjectileHitResult.STOP) {
                    discard();
                    return;
                }
            }
        }
        super.tick(); // ages it and moves it by its motion (the entity's own step)
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        speed = tag.getFloat("Speed");
        mode = tag.getInt("Mode");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putFloat("Speed", speed);
        tag.putInt("Mode", mode);
    }
}
