/* Stand-in for the Tensura mod's BreathEntity (the host can't be had here): a short-lived breath blown from its caster's mouth
 * along the caster's look. Every tick it hits the living entities within its length and size; a held skill spawns a new one
 * each tick with {@link #spawnBreathEntity}. */
package io.github.manasmods.tensura.entity.magic.breath;

import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BreathEntity extends TensuraProjectile {
    /** Ticks a breath lasts. */
    public static final int BREATH_LIFE = 10;

    private float damage;
    private float length = 5.0F;
    private float size = 1.0F;
    private ManasSkillInstance skillInstance;
    private ManasSkill skill;
    private int mode;

    public BreathEntity(EntityType<? extends BreathEntity> type, Level level) {
        super(type, level);
        setLife(BREATH_LIFE);
    }

    /** Spawns a new breath of {@code type} from the caster, for the given skill and mode. */
    public static BreathEntity spawnBreathEntity(EntityType<? extends BreathEntity> type, LivingEntity caster,
                                                 ManasSkillInstance instance, float damage, ManasSkill skill, int mode) {
        BreathEntity breath = type.create(caster.level());
        if (breath == null) return null;
        breath.setOwner(caster);
        breath.skillInstance = instance;
        breath.skill = skill;
        breath.mode = mode;
        breath.setDamage(damage);
        breath.followCaster();
        caster.level().addFreshEntity(breath);
        return breath;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public ManasSkillInstance getSkillInstance() {
        return skillInstance;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public int getMode() {
        return mode;
    }

    public ResourceKey<DamageType> getDamageType() {
        return DamageTypes.MAGIC;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return target != getOwner() && target.isAlive() && target instanceof LivingEntity;
    }

    /** Hits one entity; true when it was hurt. A breath passes through what it hits. */
    protected boolean hitEntity(Entity target, EntityEvents.ProjectileHitResult result) {
        return target.hurt(level().damageSources().source(getDamageType(), this, getOwner()), damage);
    }

    /** What the breath does to the blocks it reaches, blown by a player along {@code normal}; nothing in the base. */
    protected void handleBlockInteraction(Player player, Vec3 normal) {
    }

    /** The breath's particles; the stand-in draws none. */
    public void spawnParticle() {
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
        if (level().isClientSide()) {
            spawnParticle();
            return;
        }
        Vec3 start = position();
        Vec3 dir = getDeltaMovement().lengthSqr() == 0 ? Vec3.ZERO : getDeltaMovement().normalize();
        Vec3 end = start.add(dir.scale(length));
        for (Entity target : level().getEntitiesOfClass(Entity.class, new AABB(start, end).inflate(size), this::canHitEntity)) {
            Vec3 centre = target.position().add(0, target.getBbHeight() / 2, 0);
            double along = Math.max(0, Math.min(length, centre.subtract(start).dot(dir)));
            if (centre.subtract(start.add(dir.scale(along))).length() <= size + target.getBbWidth() / 2) {
                hitEntity(target, EntityEvents.ProjectileHitResult.PASS);
            }
        }
        if (getOwner() instanceof Player player) handleBlockInteraction(player, dir);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        length = tag.getFloat("Length");
        size = tag.getFloat("Size");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putFloat("Length", length);
        tag.putFloat("Size", size);
    }
}
