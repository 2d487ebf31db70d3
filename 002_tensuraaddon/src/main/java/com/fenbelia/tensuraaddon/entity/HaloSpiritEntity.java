/*
 * A flying mob whose goals only choose waypoints, while one shared FlightTarget steers it to the
 * latest waypoint each server tick. With a live target it hovers 8 blocks out and 3 up from that
 * target and fires Light Beam on a cooldown. Without one it keeps near a visible nearby player or
 * drifts to random points above the ground. Health, attack and XP come from config, and natural
 * spawns are limited to night and open sky. GeckoLib picks the idle, walk or fly loop, and the
 * beam goal triggers the attack clip.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.skill.LightBeamSkill;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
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

public class HaloSpiritEntity extends PathfinderMob implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.halo_spirit.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.halo_spirit.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.halo_spirit.fly");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.halo_spirit.attack");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The one waypoint all three goals write to; whichever goal called set last wins, and
     * customServerAiStep pushes it to the MoveControl.
     */
    private final FlightTarget flight = new FlightTarget();

    public HaloSpiritEntity(EntityType<? extends HaloSpiritEntity> type, Level level) {
        super(type, level);
        // Max turn of 20 degrees, and true lets the mob hover in place instead of dropping when it
        // has no wanted position.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.xpReward = AddonConfig.SPIRIT_XP.get();
        this.setNoGravity(true);
        // Config values replace the createAttributes defaults on the server; setHealth follows so
        // the mob starts at the new maximum, not at the default 60.
        if (!level.isClientSide) {
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(AddonConfig.SPIRIT_HEALTH.get());
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(AddonConfig.SPIRIT_ATTACK.get());
            this.setHealth(this.getMaxHealth());
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return TensuraTamableEntity.setAttributes()
                .add(Attributes.MAX_HEALTH, 60.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FLYING_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 24.0D);
    }

    // Natural spawns only at night, under open sky, at or above the surface, plus a
    // configurable rarity roll. Other spawn reasons are always allowed.
    public static boolean checkSpawnRules(EntityType<HaloSpiritEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Spawn eggs, spawners, commands and other non-natural reasons skip every check below.
        if (reason != MobSpawnType.NATURAL && reason != MobSpawnType.CHUNK_GENERATION) return true;
        // The rarity roll passes with chance 1 in n, so a config value of 10 gives 10%; nextInt
        // rejects bounds below 1, so the value must be at least 1.
        return level.getLevel().isNight()
                && level.canSeeSky(pos)
                && pos.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ())
                && random.nextInt(AddonConfig.SPIRIT_SPAWN_ROLL.get()) == 0;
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
        // Beam and watch goals both claim MOVE and LOOK, so while there is a target the priority-1
        // beam goal holds them, and drift (MOVE only) runs only when neither holds MOVE.
        this.goalSelector.addGoal(1, new BeamAttackGoal());
        this.goalSelector.addGoal(2, new WatchPlayerGoal());
        this.goalSelector.addGoal(4, new DriftGoal());
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        // Makes whatever hurt the spirit its target, which is what lets BeamAttackGoal start.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    private boolean hasLightBeam() {
        // Without the Light Beam skill the beam goal still keeps its distance but never fires.
        return SkillAPI.getSkillsFrom(this).getSkill(AddonSkills.LIGHT_BEAM.get()).isPresent();
    }

    // ---- goals: decide where to go, FlightTarget flies there ------------

    // Keeps its distance from the target and fires Light Beam on a cooldown
    private class BeamAttackGoal extends Goal {
        /**
         * Starts at 0 and is decremented on every goal tick even when a shot is blocked, so the
         * first eligible tick fires at once.
         */
        private int cooldown;

        BeamAttackGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            LivingEntity t = HaloSpiritEntity.this.getTarget();
            return t != null && t.isAlive();
        }

        @Override public void tick() {
            LivingEntity t = HaloSpiritEntity.this.getTarget();
            if (t == null) return;
            HaloSpiritEntity.this.getLookControl().setLookAt(t, 30.0F, 30.0F);
            // The waypoint is recomputed every 10 ticks, about half a second.
            if (HaloSpiritEntity.this.tickCount % 10 == 0) {
                // hold a floating position well clear (8 blocks out, 3 up) of the target
                Vec3 away = HaloSpiritEntity.this.position().subtract(t.position()).multiply(1.0D, 0.0D, 1.0D);
                // Horizontal offset only; if the spirit is straight above the target this is near
                // zero, so it falls back to +X instead of normalizing a zero vector. Example:
                // spirit at (10,70,0), target at (0,64,0) gives away (1,0,0) and want (8,67,0).
                away = away.lengthSqr() < 1.0E-4D ? new Vec3(1.0D, 0.0D, 0.0D) : away.normalize();
                Vec3 want = t.position().add(away.scale(8.0D)).add(0.0D, 3.0D, 0.0D);
                HaloSpiritEntity.this.flight.set(want.x, want.y, want.z, 1.0D);
            }
            // After a shot the cooldown is 40 ticks (2 s); the 24-block range matches
            // FOLLOW_RANGE.
            if (--this.cooldown <= 0 && HaloSpiritEntity.this.hasLightBeam()
                    && HaloSpiritEntity.this.hasLineOfSight(t)
                    && HaloSpiritEntity.this.distanceTo(t) <= 24.0F) {
                HaloSpiritEntity.this.triggerAnim("main", "attack");
                LightBeamSkill.cast(HaloSpiritEntity.this, t, 6.0F);
                this.cooldown = 40;
            }
        }
    }

    private class WatchPlayerGoal extends Goal {
        private Player player;

        WatchPlayerGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            // Picks the nearest player within 16 blocks each time the goal is checked; spectators
            // and players out of sight are refused below.
            this.player = HaloSpiritEntity.this.level().getNearestPlayer(HaloSpiritEntity.this, 16.0D);
            return this.player != null && !this.player.isSpectator() && HaloSpiritEntity.this.hasLineOfSight(this.player);
        }

        /**
         * Stops once the player dies, turns spectator, moves past 24 blocks or the spirit gains a
         * target.
         */
        @Override public boolean canContinueToUse() {
            return this.player.isAlive() && !this.player.isSpectator()
                    && HaloSpiritEntity.this.distanceTo(this.player) < 24.0F
                    && HaloSpiritEntity.this.getTarget() == null;
        }

        @Override public void tick() {
            HaloSpiritEntity.this.getLookControl().setLookAt(this.player, 20.0F, 20.0F);
            if (HaloSpiritEntity.this.tickCount % 10 != 0) return;
            // Within 5 blocks no new waypoint is set, and FlightTarget drops the last one once it
            // is within a block of it.
            if (HaloSpiritEntity.this.distanceTo(this.player) > 5.0F) {
                // hover 4 blocks from the player's eyes on this side, 1 block higher
                Vec3 toMe = HaloSpiritEntity.this.position().subtract(this.player.position()).normalize();
                Vec3 want = this.player.getEyePosition().add(toMe.scale(4.0D)).add(0.0D, 1.0D, 0.0D);
                HaloSpiritEntity.this.flight.set(want.x, want.y, want.z, 0.8D);
            }
        }
    }

    private class DriftGoal extends Goal {
        DriftGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override public boolean canUse() {
            // Each check succeeds with chance 1 in 40.
            return HaloSpiritEntity.this.random.nextInt(40) == 0;
        }

        @Override public boolean canContinueToUse() {
            // The goal ends right after start; the waypoint stays in FlightTarget until reached,
            // replaced or the mob dies.
            return false; // pick one waypoint; FlightTarget flies it out
        }

        @Override public void start() {
            double x = HaloSpiritEntity.this.getX() + HaloSpiritEntity.this.random.nextGaussian() * 8.0D;
            double z = HaloSpiritEntity.this.getZ() + HaloSpiritEntity.this.random.nextGaussian() * 8.0D;
            int ground = HaloSpiritEntity.this.level().getHeight(Heightmap.Types.MOTION_BLOCKING,
                    (int) Math.floor(x), (int) Math.floor(z));
            // Height is 2 to 6 blocks above the higher of ground level and 4 below the current
            // height. Example: ground 64, spirit at 70 gives max(64, 66) = 66, so y is 68 to 72.
            double y = Math.max(ground, HaloSpiritEntity.this.getY() - 4.0D) + 2.0D + HaloSpiritEntity.this.random.nextInt(5);
            HaloSpiritEntity.this.flight.set(x, y, z, 0.6D);
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Re-sends the waypoint every tick, since the flying MoveControl goes back to waiting
        // after each move step.
        this.flight.tick(this);
    }

    // named spirits persist; unnamed wild spirits despawn
    @Override
    public boolean removeWhenFarAway(double distance) {
        String name = TensuraStorages.getExistenceFrom(this).getName();
        // Despawns far away only when it has neither a custom name nor a non-empty existence name.
        return !this.hasCustomName() && (name == null || name.isEmpty());
    }

    @Override protected float getFlyingSpeed() {
        // Air speed is 12% of the movement speed attribute, e.g. 0.3 gives 0.036 per tick.
        return this.getSpeed() * 0.12F;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // no fall damage while spirit
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends between loops over 4 ticks.
        controllers.add(new AnimationController<>(this, "main", 4, state -> {
            // A triggered attack clip plays to its end before the loops take over again.
            if (state.getController().isPlayingTriggeredAnimation()) return PlayState.CONTINUE;
            if (!state.isMoving()) return state.setAndContinue(IDLE);
            // close to the ground = walking; otherwise it's the spirit drifting in the air
            boolean nearGround = !this.level().getBlockState(this.blockPosition().below(2)).isAir();
            return state.setAndContinue(nearGround ? WALK : FLY);
        }).triggerableAnim("attack", ATTACK));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
