/*
 * Defines a flying, persistent boss mob whose server-side behaviour runs through goals and
 * customServerAiStep. The goals only hand flight points to the flight helper, and
 * customServerAiStep ticks that helper each step. The same step regenerates health, refreshes the
 * boss bar, clears rain and counts down three skill cooldowns. The boss bar is shared state:
 * players join it when they start tracking the mob, it is renamed on a custom name, and it is
 * emptied on death. Death sends a banner to nearby players, and tickDeath removes the body after
 * DEATH_TICKS, while the GeckoLib controller picks the matching animations.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.network.BannerPayload;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.skill.JudgementPulseSkill;
import com.fenbelia.tensuraaddon.skill.JudgementRaySkill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.EnumSet;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Halo Vessel — a persistent, flying boss. It circles its target, casts Judgement Pulse and Judgement Ray
 * (including the grand ray), regenerates, and sends a Halo Slain banner to nearby players when it dies.
 */
public class HaloVesselEntity extends Monster implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.halo_vessel.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.halo_vessel.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.halo_vessel.fly");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.halo_vessel.attack");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlayAndHold("animation.halo_vessel.death");

    public static final int PULSE_CHARGE = 24;

    /** Ticks the death animation runs before the entity is removed. */
    public static final int DEATH_TICKS = 72;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final FlightTarget flight = new FlightTarget();
    /**
     * Built from barName() during field initialisation, so a later custom name reaches the bar
     * only through the setCustomName override.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(barName(), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_20);

    /**
     * Initial delays in AI steps: the first pulse after 60, the first ray after 140 and the first
     * grand ray after 300, counted only while a live target exists.
     */
    private int pulseCooldown = 60;
    private int judgementCooldown = 140;
    private int grandCooldown = 300;

    public HaloVesselEntity(EntityType<? extends HaloVesselEntity> type, Level level) {
        super(type, level);
        this.moveControl = new FlyingMoveControl(this, 10, true);
        this.xpReward = AddonConfig.VESSEL_XP.get();
        this.setNoGravity(true);
        this.setPersistenceRequired();
        // Config values override the createAttributes defaults only on the server; setHealth runs
        // after the max is raised so the boss spawns at full health.
        if (!level.isClientSide) {
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(AddonConfig.VESSEL_HEALTH.get());
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(AddonConfig.VESSEL_ATTACK.get());
            this.getAttribute(Attributes.ARMOR).setBaseValue(AddonConfig.VESSEL_ARMOR.get());
            this.setHealth(this.getMaxHealth());
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Defaults, of which health, attack and armor are replaced by config in the constructor;
        // knockback resistance 1.0 cancels all knockback.
        return TensuraTamableEntity.setAttributes()
                .add(Attributes.MAX_HEALTH, 12000.0)
                .add(Attributes.ATTACK_DAMAGE, 250.0)
                .add(Attributes.ARMOR, 25.0)
                .add(Attributes.ARMOR_TOUGHNESS, 12.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FLYING_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        // CircleTargetGoal claims MOVE and LOOK at priority 1, so while a live target exists it
        // wins over later goals that need those flags. Targeting prefers whoever hurt the mob,
        // then the nearest player it can see.
        this.goalSelector.addGoal(1, new CircleTargetGoal());
        this.goalSelector.addGoal(5, new SkyWanderGoal());
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Orbit the target 14 blocks out and 5 above it, picking a new flight point every 10 ticks. */
    private class CircleTargetGoal extends Goal {
        CircleTargetGoal() { this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override
        public boolean canUse() { LivingEntity t = getTarget(); return t != null && t.isAlive(); }

        @Override
        public void tick() {
            LivingEntity t = getTarget();
            if (t == null) return;
            // Looking runs every tick, even on the nine ticks out of ten that pick no new point.
            getLookControl().setLookAt(t, 30.0F, 30.0F);
            if (tickCount % 10 != 0) return;
            // The angle grows 0.02 rad per tick, so a full orbit takes about 314 ticks; adding the
            // entity id keeps several vessels out of phase. E.g. tick 100 with id 0 gives ang 2.0,
            // an offset of about (-5.8, 5, 12.7).
            double ang = tickCount * 0.02 + getId();
            Vec3 want = t.position().add(Math.cos(ang) * 14, 5, Math.sin(ang) * 14);
            flight.set(want.x, want.y, want.z, 1.0D);
        }
    }

    /** Drift around with no target. */
    private class SkyWanderGoal extends Goal {
        SkyWanderGoal() { this.setFlags(EnumSet.of(Flag.MOVE)); }
        /**
         * With no target it fires about once in 60 checks, and because canContinueToUse is false
         * each activation sets exactly one point and ends.
         */
        @Override public boolean canUse() { return getTarget() == null && random.nextInt(60) == 0; }
        @Override public boolean canContinueToUse() { return false; }
        @Override public void start() {
            double x = getX() + random.nextGaussian() * 12;
            double z = getZ() + random.nextGaussian() * 12;
            // Ground height at the floored column from the top motion-blocking heightmap; the
            // point is 8 to 16 blocks above it (nextInt(9) gives 0 to 8), about 12 blocks of
            // spread sideways, at speed 0.7.
            int ground = level().getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
            flight.set(x, ground + 8 + random.nextInt(9), z, 0.7D);
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        flight.tick(this);
        regenerate();
        this.bossEvent.setProgress(this.getHealth() / this.getMaxHealth());
        // The cast holds because this AI step runs only on the server.
        ServerLevel sl = (ServerLevel) level();

        // Weather Manipulation: clear the rain whenever it starts.
        if (this.tickCount % 40 == 0 && sl.isRaining() && has(ExtraSkills.WEATHER_MANIPULATION.get())) {
            // Sets clear weather for 6000 ticks with no rain and no thunder, checked every 40
            // ticks.
            sl.setWeatherParameters(6000, 0, false, false);
        }

        LivingEntity t = this.getTarget();
        // Returning here freezes all three cooldowns while there is no live target.
        if (t == null || !t.isAlive()) return;
        double d = this.distanceTo(t);
        // The pre-decrement runs before the skill, range and sight checks, so the timer keeps
        // running down while they fail. Once at or below zero it fires on the first step they all
        // pass. With the default attack of 250 the pulse deals 500.
        if (--pulseCooldown <= 0 && has(AddonSkills.JUDGEMENT_PULSE.get())
                && d <= 40 && this.hasLineOfSight(t)) {
            this.triggerAnim("main", "attack");
            JudgementPulseSkill.cast(this, t, attack() * 2.0F);
            // Resets to the configured ticks plus 0 to 39 extra.
            pulseCooldown = AddonConfig.VESSEL_PULSE_TICKS.get() + random.nextInt(40);
        }
        // Unlike the pulse it needs no line of sight, only range 48, and uses triple attack, 750
        // at the default.
        if (--judgementCooldown <= 0 && has(AddonSkills.JUDGEMENT_RAY.get()) && d <= 48) {
            JudgementRaySkill.cast(this, t, attack() * 3.0F);
            judgementCooldown = AddonConfig.VESSEL_RAY_TICKS.get() + random.nextInt(80);
        }
        // Grand Judgement Ray; afterwards the normal ray waits at least 80 ticks.
        if (--grandCooldown <= 0 && has(AddonSkills.JUDGEMENT_RAY.get()) && d <= 48) {
            this.triggerAnim("main", "attack");
            JudgementRaySkill.castGrand(this, t, attack() * 3.0F);
            grandCooldown = AddonConfig.VESSEL_GRAND_TICKS.get() + random.nextInt(100);
            // Math.max keeps a longer wait: a remaining 30 becomes 80, while a fresh 200 stays
            // 200.
            judgementCooldown = Math.max(judgementCooldown, 80);
        }
    }

    private void regenerate() {
        // Heals the configured amount every AI step while below max, so a value of 5 restores 100
        // health per second unless a skill effect cancels healing.
        if (this.getHealth() < this.getMaxHealth() && !SkillUtils.shouldCancelHealing(this)) {
            this.heal(AddonConfig.VESSEL_REGEN.get().floatValue());
        }
    }

    private float attack() { return (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE); }
    /**
     * Presence in the entity's skill storage; a skill it lacks leaves its branch idle forever.
     */
    private boolean has(ManasSkill skill) { return SkillAPI.getSkillsFrom(this).getSkill(skill).isPresent(); }

    /**
     * Boss bar membership follows tracking: a player sees the bar only while the client tracks
     * this entity.
     */
    @Override public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); this.bossEvent.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); this.bossEvent.removePlayer(player); }

    /**
     * Copying leaves the display name itself unstyled.
     */
    public Component barName() { return this.getDisplayName().copy().withStyle(ChatFormatting.GOLD); }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        this.bossEvent.setName(barName());
    }

    @Override
    public void die(DamageSource source) {
        // The parent death logic runs first; the banner and bar cleanup happen only on the server.
        super.die(source);
        if (level().isClientSide) return;
        this.triggerAnim("main", "death");
        if (level() instanceof ServerLevel sl) {
            // Compares squared distance, so players within 96 blocks (9216 squared) get the
            // banner.
            for (ServerPlayer p : sl.players()) if (p.distanceToSqr(this) < 96 * 96) BannerPayload.send(p, "halo_slain", false);
        }
        // Emptying the bar here stops it lingering during the DEATH_TICKS the body stays.
        this.bossEvent.removeAllPlayers();
    }

    /**
     * Rejects every mob effect.
     */
    @Override public boolean canBeAffected(MobEffectInstance effect) { return false; }
    /**
     * Replaces the default death handling: it counts 72 ticks (3.6 seconds) so the held death
     * animation can play, then removes the mob only on the server.
     */
    @Override protected void tickDeath() { if (++this.deathTime >= DEATH_TICKS && !level().isClientSide) this.remove(RemovalReason.KILLED); }
    /**
     * At the default movement speed of 0.3 this gives 0.036.
     */
    @Override protected float getFlyingSpeed() { return this.getSpeed() * 0.12F; }
    @Override public boolean causeFallDamage(float distance, float mult, DamageSource source) { return false; }
    @Override protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) { }
    /**
     * Together with setPersistenceRequired, the boss never despawns from distance.
     */
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override public boolean isPushable() { return false; }
    @Override protected boolean canRide(Entity vehicle) { return false; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller "main" with a 5-tick blend; its name and the trigger keys below must match
        // the triggerAnim calls.
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            // Death is checked first so it overrides a running attack trigger.
            if (this.isDeadOrDying()) {
                return state.setAndContinue(DEATH);
            }
            // A triggered attack is left to finish before idle or movement loops take over.
            if (state.getController().isPlayingTriggeredAnimation()) {
                return PlayState.CONTINUE;
            }
            if (!state.isMoving()) {
                return state.setAndContinue(IDLE);
            }
            // A non-air block 3 below means walk; otherwise fly.
            boolean nearGround = !level().getBlockState(this.blockPosition().below(3)).isAir();
            return state.setAndContinue(nearGround ? WALK : FLY);
        })
        .triggerableAnim("attack", ATTACK)
        .triggerableAnim("death", DEATH));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
