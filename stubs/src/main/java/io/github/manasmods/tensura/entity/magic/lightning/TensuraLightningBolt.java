/* Stand-in for the Tensura mod's TensuraLightningBolt (the host can't be had here): a lightning strike cast by a skill. On its
 * first server tick it hurts the living entities within its radius (but its causer) with its Tensura damage and its secondary
 * damage, each of its own damage type; it is gone after {@link #LIFE} ticks. It places no fire blocks in the stand-in. */
package io.github.manasmods.tensura.entity.magic.lightning;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.magic.Element;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * On the server, the bolt strikes once on its first tick and removes itself at tick LIFE. Targets
 * are first gathered from a cube reaching radius each way, then kept only within radius by squared
 * distance, so the reach is a sphere: with radius 3 the cube is 6 wide, and an entity at offset
 * (3, 3, 3), about 5.2 away, is left out. Both the target filter and the damage source use
 * causingEntity, falling back to cause when it is null. Only the damages, radius and visualOnly
 * are saved, so causer and skill are gone after a reload.
 */
public class TensuraLightningBolt extends Entity {
    /** Ticks the bolt stays. */
    public static final int LIFE = 10;

    private Entity causingEntity;
    private ServerPlayer cause;
    private boolean visualOnly;
    private boolean elementalAttack;
    private Element element;
    private boolean shouldPlaceFire = true;
    private ManasSkillInstance skillInstance;
    private TensuraSkill skill;
    private int mode;
    private float tensuraDamage;
    private float secondaryDamage;
    private int additionalVisual;
    private float radius = 1.0F;

    public TensuraLightningBolt(EntityType<? extends TensuraLightningBolt> type, Level level) {
        super(type, level);
    }

    public TensuraLightningBolt(EntityType<? extends TensuraLightningBolt> type, Level level, Entity causingEntity) {
        this(type, level);
        this.causingEntity = causingEntity;
    }

    public Entity getCausingEntity() {
        return causingEntity;
    }

    public ServerPlayer getCause() {
        return cause;
    }

    public void setCause(ServerPlayer cause) {
        this.cause = cause;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isElementalAttack() {
        return elementalAttack;
    }

    public void setElementalAttack(boolean elementalAttack) {
        this.elementalAttack = elementalAttack;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public boolean shouldPlaceFire() {
        return shouldPlaceFire;
    }

    public void setShouldPlaceFire(boolean shouldPlaceFire) {
        this.shouldPlaceFire = shouldPlaceFire;
    }

    /** Records the skill (and mode) that called the bolt down, and its caster as the causing entity. */
    public void setSkill(LivingEntity caster, ManasSkillInstance instance, TensuraSkill skill, int mode) {
        this.causingEntity = caster;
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

    public float getTensuraDamage() {
        return tensuraDamage;
    }

    public void setTensuraDamage(float tensuraDamage) {
        this.tensuraDamage = tensuraDamage;
    }

    public float getSecondaryDamage() {
        return secondaryDamage;
    }

    public void setSecondaryDamage(float secondaryDamage) {
        this.secondaryDamage = secondaryDamage;
    }

    public int getAdditionalVisual() {
        return additionalVisual;
    }

    public void setAdditionalVisual(int additionalVisual) {
        this.additionalVisual = additionalVisual;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public ResourceKey<DamageType> getDamageType() {
        return DamageTypes.LIGHTNING_BOLT;
    }

    public ResourceKey<DamageType> getSecondaryDamageType() {
        return DamageTypes.MAGIC;
    }

    /** A damage source of {@code damageType} caused by the bolt's causer (the cause player when there is no causer). */
    public DamageSource getDamageSource(ResourceKey<DamageType> damageType, float amount) {
        Entity causer = causingEntity != null ? causingEntity : cause;
        return level().damageSources().source(damageType, this, causer);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || isRemoved()) return;
        if (tickCount == 1) strike();
        if (tickCount >= LIFE) discard();
    }

    private void strike() {
        Entity causer = causingEntity != null ? causingEntity : cause;
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(radius),
                e -> e != causer && e.isAlive() && e.distanceToSqr(this) <= radius * radius)) {
            if (tensuraDamage > 0) target.hurt(getDamageSource(getDamageType(), tensuraDamage), tensuraDamage);
            if (secondaryDamage > 0) target.hurt(getDamageSource(getSecondaryDamageType(), secondaryDamage), secondaryDamage);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        tensuraDamage = tag.getFloat("TensuraDamage");
        secondaryDamage = tag.getFloat("SecondaryDamage");
        radius = tag.getFloat("Radius");
        visualOnly = tag.getBoolean("VisualOnly");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("TensuraDamage", tensuraDamage);
        tag.putFloat("SecondaryDamage", secondaryDamage);
        tag.putFloat("Radius", radius);
        tag.putBoolean("VisualOnly", visualOnly);
    }
}
