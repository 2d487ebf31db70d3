/* Stand-in for Minecraft's Mob (the host can't be had here): a living entity with goals, a target, move/look controls
   and straight-line navigation; goals run every server tick. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected PathNavigation navigation;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public MoveControl getMoveControl() { return moveControl; }

    public LookControl getLookControl() { return lookControl; }

    public GoalSelector getGoalSelector() { return goalSelector; }

    public GoalSelector getTargetSelector() { return targetSelector; }

    /** Called once on spawn; returns the group data handed to the next mob of the group. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        // Only hands the group data back; Minecraft's Mob also adds a random follow-range spawn
        // bonus and may make the mob left-handed.
        return groupData;
    }

    public LivingEntity getTarget() { return target; }

    /** Fires LivingChangeTargetEvent, which may cancel or change the new target. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target)); // event: target change
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public void setPersistenceRequired() { this.persistenceRequired = true; }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    public boolean canBeLeashed() { return true; }

    public boolean isNoAi() { return noAi; }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // This stub compares the squared centre distance with (2 × own width + target width)², so
        // two mobs 0.6 wide reach 1.8² = 3.24; Minecraft instead tests its attack box against the
        // target's hitbox.
        double reach = getBbWidth() * 2.0 + target.getBbWidth();
        return distanceToSqr(target) <= reach * reach;
    }

    /** Hits the target with the attack damage attribute as a mob attack. */
    public boolean doHurtTarget(Entity target) {
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
        // Deals only the attribute damage, and 0 without that attribute; Minecraft's Mob also
        // applies attack knockback, and its damage lookup throws when the attribute is missing.
        boolean hurt = target.hurt(damageSources().mobAttack(this), damage);
        if (hurt) setLastHurtMob(target);
        return hurt;
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) { return xpReward; }

    /** Goals, navigation, then the subclass's own step, then the controls. */
    @Override
    protected void serverAiStep() {
        noActionTime++;
        if (noAi) return;
        // Both selectors tick fully on every call here; Minecraft's Mob re-evaluates goals only
        // every other tick and also ticks its sensing and jump control.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
    }

    protected void customServerAiStep() {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }
}
