/*
 * Defines a large blood-element spirit mob that pairs a SmartBrainLib brain with its own
 * server-side spell and Blood Blade timers. Each server AI step ticks the brain, then the spell
 * timer, then the blade timer. The two counters are separate, so a spell and a Blood Blade can
 * both fire in the same step. Spawning needs a configured random roll, solid ground and no other
 * such mob nearby. A player who kills a wild one gets a greater blood spirit bound to them.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.util.BloodElement;
import com.fenbelia.tensuraaddon.util.BloodSpirit;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.entity.ai.behaviour.TensuraBehaviourHelper;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.GreaterSpiritEntity;
import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.particle.TensuraParticleHelper;
import io.github.manasmods.tensura.particle.TensuraParticleUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.AnimatableMeleeAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetPlayerLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRetaliateTarget;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Great Blood Elemental: a greater spirit of the blood element ({@link BloodElement})
 * with a boss bar, smart-brain AI, a Blood Blade attack and a set of blood spells.
 */
public class BloodElementalEntity extends GreaterSpiritEntity implements GeoEntity, SmartBrainOwner<BloodElementalEntity>, ISubordinate {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.blood_monster.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.blood_monster.walk");
    /**
     * Unlike the two looping clips, the attack clip plays once, so once it has played the
     * controller falls back to walking or idling.
     */
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.blood_monster.attack");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Both counters count down once per server AI step, so a freshly created elemental waits 40
     * steps before its first Blood Blade try and 100 steps before its first spell.
     */
    private int bladeCooldown = 40;
    private int spellCooldown = 100;

    public BloodElementalEntity(EntityType<? extends BloodElementalEntity> type, Level level) {
        super(type, level);
        this.xpReward = 80;
        // The boss bar takes the display name at construction time and is split into 20 red
        // notches.
        this.bossEvent = new ServerBossEvent(this.getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_20);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Each add replaces the matching value from the shared Tensura base builder, so these
        // stats are the ones this mob actually uses.
        return TensuraTamableEntity.setAttributes()
                .add(Attributes.MAX_HEALTH, 600.0)
                .add(Attributes.ATTACK_DAMAGE, 30.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.STEP_HEIGHT, 1.5);
    }

    /** Natural and chunk-generation spawns need the configured roll, solid ground and no other elemental within 96 blocks. */
    public static boolean checkSpawnRules(EntityType<BloodElementalEntity> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Spawn eggs, commands, spawners and any other reason skip every check below.
        if (reason != MobSpawnType.NATURAL && reason != MobSpawnType.CHUNK_GENERATION) return true;
        // The roll passes with a chance of one in the configured value, so 20 gives 5% and 1
        // always passes; a bound of zero or less makes nextInt throw. The cheap roll runs first
        // and the entity scan last, and the box is the block grown by 96 in every direction.
        return random.nextInt(AddonSkillConfig.BLOOD_ELEMENTAL_SPAWN_ROLL.get()) == 0
                && level.getBlockState(pos.below()).isSolid()
                && level.getEntitiesOfClass(BloodElementalEntity.class, new AABB(pos).inflate(96)).isEmpty();
    }

    @Override
    protected Brain.Provider<?> brainProvider() {
        return new SmartBrainProvider<>(this);
    }

    @Override
    public List<? extends ExtendedSensor<? extends BloodElementalEntity>> getSensors() {
        return List.of(new NearbyLivingEntitySensor(), new HurtBySensor());
    }

    @Override
    public BrainActivityGroup<? extends BloodElementalEntity> getCoreTasks() {
        return BrainActivityGroup.coreTasks(new LookAtTarget(), TensuraTamableEntity.getMoveToWalkTarget());
    }

    @Override
    public BrainActivityGroup<? extends BloodElementalEntity> getIdleTasks() {
        // The first group runs the first behaviour in list order whose start conditions hold. Prey
        // targeting only picks players, only while the mob is untamed, and never creative or
        // spectator players.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<BloodElementalEntity>(
                        TensuraBehaviourHelper.getMoveToWanderPos(),
                        TensuraBehaviourHelper.getPreyTargeting(this, e -> !this.isTame() && e instanceof Player p && !p.isCreative() && !p.isSpectator()),
                        new SetRetaliateTarget<>(),
                        new SubordinateFollowOwner(),
                        new SetPlayerLookTarget<>(),
                        new SetRandomLookTarget<>()),
                new OneRandomBehaviour<BloodElementalEntity>(
                        new SetRandomWalkTarget<>(),
                        new Idle<BloodElementalEntity>().runFor(e -> e.getRandom().nextInt(30, 60)))
                        .startCondition(e -> !e.isOrderedToSit()));
    }

    @Override
    public BrainActivityGroup<? extends BloodElementalEntity> getFightTasks() {
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget(),
                new SetWalkTargetToAttackTarget(),
                new AnimatableMeleeAttack<>(0));
    }

    @Override
    public void tick() {
        super.tick();
        // grant the innate skills once, on the first server tick
        if (!this.level().isClientSide && this.tickCount == 1) BloodSpiritMobs.grantInnateSkills(this, true);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        tickBrain(this);
        // Spells are ticked before the blade check returns early, so the spell timer keeps
        // counting during a blade cooldown.
        tickSpells();
        if (bladeCooldown > 0) {
            bladeCooldown--;
            return;
        }
        // The blade is passed 80% of current attack damage, for example 30 gives 24, and modifiers
        // on the attribute carry through. If the attempt fails, the cooldown stays at 0 and the
        // blade is retried on the next step.
        if (BloodSpiritMobs.tryBloodBlade(this, (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.8F, 20)) {
            triggerAnim("main", "attack");
            // The next blade attempt waits 60 to 99 steps.
            bladeCooldown = 60 + this.random.nextInt(40);
        }
    }

    /** Blood magic against a visible target: a zone when below half health and
     *  close, otherwise a wave up close, and at longer range either curdle or
     *  a tendril. */
    private void tickSpells() {
        if (spellCooldown > 0) {
            spellCooldown--;
            return;
        }
        LivingEntity t = this.getTarget();
        // Returning here leaves the cooldown at 0, so a spell is cast on the first step a visible,
        // living target exists.
        if (t == null || !t.isAlive() || !this.hasLineOfSight(t)) return;
        float atk = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        double d = this.distanceTo(t);
        // Branches are checked in order, so a target within 6 blocks only gets a zone while health
        // is under half. For example, at 250 of 600 health and 5 blocks away this yields ZONE with
        // 20% of attack (6 at 30 attack) and a 400-step cooldown; above half health the same
        // target falls through to WAVE.
        if (this.getHealth() < this.getMaxHealth() * 0.5F && d <= 6) {
            BloodSpiritMobs.castSpell(this, BloodSpellEntity.Kind.ZONE, t, atk * 0.2F, 6, 160, 0.5F);
            spellCooldown = 400;
        } else if (d <= 12) {
            // WAVE deals 120% of attack, so 30 gives 36.
            BloodSpiritMobs.castSpell(this, BloodSpellEntity.Kind.WAVE, t, atk * 1.2F, 12, 4, 0);
            spellCooldown = 160 + this.random.nextInt(60);
        } else if (d <= 24 && this.random.nextBoolean()) {
            BloodSpiritMobs.castSpell(this, BloodSpellEntity.Kind.CURDLE, t, atk * 1.5F, 0, 0, 0);
            spellCooldown = 200 + this.random.nextInt(60);
        } else if (d <= 24) {
            BloodSpiritMobs.castSpell(this, BloodSpellEntity.Kind.TENDRIL, t, atk * 0.6F, 4, 0, 0);
            spellCooldown = 140 + this.random.nextInt(60);
        } else {
            // Beyond 24 blocks nothing is cast, no animation plays and the cooldown stays 0, so
            // the range is checked again next step.
            return;
        }
        triggerAnim("main", "attack");
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // An effect must pass both the blood-spirit block list and the parent's rules.
        return !BloodSpiritMobs.blocksEffect(effect) && super.canBeAffected(effect);
    }

    @Override
    public DamageSource getBaseDamageSource() {
        return BloodSpiritMobs.meleeSource(this);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The animation starts before the hit is resolved, so it plays even when the attack does
        // no damage.
        triggerAnim("main", "attack");
        return super.doHurtTarget(target);
    }

    /** A wild elemental killed by a player binds a greater blood spirit to that player. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        // The check runs on the server only. Tamed elementals and kills with no player as the
        // causing entity bind nothing, while projectile kills count through the projectile's
        // owner.
        if (!this.level().isClientSide && !this.isTame() && source.getEntity() instanceof ServerPlayer killer) {
            BloodSpirit.bind(killer, SpiritualMagic.SpiritLevel.GREATER);
        }
    }

    /** Big crimson death burst for the great one. */
    @Override
    protected void spawnDeathParticles() {
        // Particles are only sent from the server level, as 80 particles centred 1.5 blocks above
        // the feet.
        if (this.level() instanceof ServerLevel) {
            TensuraParticleHelper.spawnServerParticles(this.level(), TensuraParticleUtils.getBloodMist(0),
                    this.getX(), this.getY() + 1.5, this.getZ(), 80, 0.6, 1.0, 0.6, 0.1, true);
        }
    }

    @Override
    public Element getElemental() {
        return BloodElement.get();
    }

    @Override
    public Item getElementalCore() {
        // AIR means this spirit has no core item to give.
        return Items.AIR;
    }

    @Override
    public boolean convertElementalCore(LivingEntity spirit, Player player, InteractionHand hand, Item core) {
        // Core conversion is always refused.
        return false;
    }

    @Override
    public void setFlying(boolean flying) {
        // Every request is turned into false, so this mob never flies.
        super.setFlying(false);
    }

    @Override
    public boolean breakableBlocks(LivingEntity entity, BlockPos pos, BlockState state) {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Only a wild, unnamed elemental may despawn, whatever the distance.
        return !this.isTame() && !this.hasCustomName();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 4 is the transition time in ticks between clips.
        controllers.add(new AnimationController<>(this, "main", 4, state -> {
            // While the triggered attack clip runs, the walk and idle choice is held off so the
            // swing is not cut short.
            if (state.getController().isPlayingTriggeredAnimation()) return PlayState.CONTINUE;
            return state.setAndContinue(state.isMoving() ? WALK : IDLE);
        }).triggerableAnim("attack", ATTACK));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
