/*
 * Defines a flying, tamable blood-element spirit mob whose server behaviour is split between a
 * SmartBrainLib brain and two hand-run cooldown timers. Each server AI step ticks the brain, then
 * the spell timer, then the blade timer. The brain picks targets and runs melee, while the spell
 * and blade steps act through BloodSpiritMobs helpers. Melee hits, blades and spells all fire the
 * same triggerable "attack" animation on the GeckoLib "main" controller. Incoming damage is
 * rescaled in actuallyHurt, and an untamed wisp killed by a server player binds that player to a
 * medium blood spirit.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.util.BloodElement;
import com.fenbelia.tensuraaddon.util.BloodSpirit;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.entity.ai.behaviour.TensuraBehaviourHelper;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.entity.template.subclass.IElementalSpirit;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.particle.TensuraParticleHelper;
import io.github.manasmods.tensura.particle.TensuraParticleUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.AnimatableMeleeAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomFlyingTarget;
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
 * Blood Wisp: a flying blood spirit that roams and hunts players,
 * shapes its own blood into a blade, and casts Tendril and Curdle
 * at targets within range.
 */
public class BloodWispEntity extends TensuraTamableEntity
        implements GeoEntity, SmartBrainOwner<BloodWispEntity>, IElementalSpirit, ISubordinate {

    // --- animation ---------------------------------------------------
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.blood_wisp.idle");
    private static final RawAnimation MOVE = RawAnimation.begin().thenLoop("animation.blood_wisp.move");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.blood_wisp.fly");
    /**
     * Played once rather than looped, and only reachable through the triggerable "attack" slot
     * registered in registerControllers.
     */
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.blood_wisp.attack");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks left before the first blood blade attempt; counted down in customServerAiStep and
     * reset to 100–159 after each successful blade.
     */
    private int bladeCooldown = 60;
    /**
     * Ticks left before the first spell; counted down in tickSpells and reset to 120–179 after
     * each cast.
     */
    private int spellCooldown = 80;

    public BloodWispEntity(EntityType<? extends BloodWispEntity> type, Level level) {
        super(type, level);
        // Flying move control with a maximum turn of 20 and hovering enabled, so the wisp holds
        // its height instead of drifting down when it has no destination.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.xpReward = 15;
    }

    /**
     * Builds on the shared tamable attributes. The ATTACK_DAMAGE of 10 is also the base for the
     * derived damage below: blade 10 × 0.8 = 8, Tendril 10 × 1.2 = 12, Curdle 10 × 1.5 = 15.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return TensuraTamableEntity.setAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 3.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FLYING_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /**
     * Natural and chunk-generation spawns must pass a 1-in-N roll, with N taken from config, and
     * find fewer than three wisps nearby. Every other spawn reason is allowed without either
     * check.
     */
    public static boolean checkSpawnRules(EntityType<BloodWispEntity> type, LevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        if (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION) {
            // nextInt needs a positive bound, so the configured roll must be at least 1; a value
            // of 1 lets every roll pass.
            if (random.nextInt(AddonSkillConfig.BLOOD_WISP_SPAWN_ROLL.get()) != 0) return false;
            // The box is the block at pos grown by 48 in each direction. With two wisps inside,
            // the spawn passes; with three, it fails.
            return level.getEntitiesOfClass(BloodWispEntity.class,
                    new AABB(pos).inflate(48.0)).size() < 3;
        }
        return true;
    }

    // --- movement / flight -------------------------------------------

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation plans paths through the air. The wisp can pass through doorways but
        // never opens doors, and floating lets its paths cross water.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        return nav;
    }

    /**
     * Gravity is off, and the two overrides below drop fall damage and fall tracking, so flight
     * never leads to falling harm.
     */
    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Left empty so the parent's ground-contact fall handling never runs for this mob.
     */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    // --- brain ---------------------------------------------------------

    @Override
    protected Brain.Provider<?> brainProvider() {
        // SmartBrainProvider assembles the brain from getSensors and the core, idle and fight
        // groups below.
        return new SmartBrainProvider<>(this);
    }

    @Override
    public List<? extends ExtendedSensor<? extends BloodWispEntity>> getSensors() {
        // The nearby-entity sensor supplies candidates for prey targeting, and the hurt-by sensor
        // supplies the attacker for SetRetaliateTarget.
        return List.of(new NearbyLivingEntitySensor<>(), new HurtBySensor<>());
    }

    @Override
    public BrainActivityGroup<? extends BloodWispEntity> getCoreTasks() {
        return BrainActivityGroup.coreTasks(
                new LookAtTarget(),
                TensuraTamableEntity.getMoveToWalkTarget());
    }

    @Override
    public BrainActivityGroup<? extends BloodWispEntity> getIdleTasks() {
        // FirstApplicableBehaviour runs only the first entry that can start, so list order sets
        // priority: wander, hunt, retaliate, follow the owner, then look around. Only untamed
        // wisps hunt, and only players who are in neither creative nor spectator mode. The second
        // group picks at random between a flying destination and an idle of 30–59 ticks, and it
        // starts only while the wisp is not ordered to sit.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<BloodWispEntity>(
                        TensuraBehaviourHelper.getMoveToWanderPos(),
                        TensuraBehaviourHelper.getPreyTargeting(this,
                                e -> !this.isTame() && e instanceof Player p
                                        && !p.isCreative() && !p.isSpectator()),
                        new SetRetaliateTarget<>(),
                        new SubordinateFollowOwner<BloodWispEntity>(),
                        new SetPlayerLookTarget<>(),
                        new SetRandomLookTarget<>()
                ),
                new OneRandomBehaviour<BloodWispEntity>(
                        new SetRandomFlyingTarget<>(),
                        new Idle<>().runFor(e -> e.getRandom().nextInt(30, 60))
                ).startCondition(e -> !e.isOrderedToSit())
        );
    }

    @Override
    public BrainActivityGroup<? extends BloodWispEntity> getFightTasks() {
        // Drops targets that the neutral-target check rejects, steers toward the current target,
        // and swings with no delay; doHurtTarget then fires the attack animation.
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<>(),
                new SetWalkTargetToAttackTarget<>(),
                new AnimatableMeleeAttack<BloodWispEntity>(0));
    }

    // --- behaviour -----------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // tickCount is 1 only on the first tick this instance lives, so innate skills are granted
        // once per instance rather than every tick.
        if (!this.level().isClientSide && this.tickCount == 1) {
            BloodSpiritMobs.grantInnateSkills(this, false);
        }
    }

    /**
     * Runs the brain and spell timer, then tries to shape a blood blade
     * whenever its own cooldown has run out.
     */
    @Override
    protected void customServerAiStep() {
        // The brain is ticked first and the spell timer second, so both advance on every step
        // whatever state the blade timer is in.
        super.customServerAiStep();
        this.tickBrain(this);
        this.tickSpells();

        // While the timer is positive this step only counts down. A value of 1 drops to 0 and
        // returns, so the blade attempt waits until the following step.
        if (this.bladeCooldown > 0) {
            this.bladeCooldown--;
            return;
        }
        // Blade power is 80% of attack damage (8 at the base of 10). If the attempt reports
        // failure the timer stays at zero and the wisp retries on every step.
        if (BloodSpiritMobs.tryBloodBlade(this,
                (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.8f, 14.0)) {
            this.triggerAnim("main", "attack");
            // A successful blade resets the timer to 100 plus 0–59, giving 100–159 ticks.
            this.bladeCooldown = 100 + this.random.nextInt(60);
        }
    }

    /**
     * Counts down like the blade timer, then casts only at a target that is alive, in line of
     * sight and within 16 blocks. If no target qualifies, the timer stays at zero and the check
     * repeats on each step.
     */
    private void tickSpells() {
        if (this.spellCooldown > 0) {
            this.spellCooldown--;
            return;
        }
        LivingEntity t = this.getTarget();
        if (t == null || !t.isAlive() || !this.hasLineOfSight(t) || this.distanceTo(t) > 16.0f) return;
        float atk = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Even coin flip between the two spells: Tendril at 1.2× attack (12 at base) with 1.0 as
        // its first extra value, or Curdle at 1.5× attack (15).
        if (this.random.nextBoolean()) {
            BloodSpiritMobs.castSpell(this, BloodSpellEntity.Kind.TENDRIL, t, atk * 1.2f, 1.0f, 0.0f, 0.0f);
        } else {
            BloodSpiritMobs.castSpell(this, BloodSpellEntity.Kind.CURDLE, t, atk * 1.5f, 0.0f, 0.0f, 0.0f);
        }
        this.triggerAnim("main", "attack");
        // The timer is reset only after a cast, to 120–179 ticks.
        this.spellCooldown = 120 + this.random.nextInt(60);
    }

    // --- effects / damage ----------------------------------------------

    /** Blood-native: effects blocked for blood spirits are ignored. */
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Both checks must pass. An effect blocked for blood spirits is refused before the
        // parent's rules are even consulted.
        return !BloodSpiritMobs.blocksEffect(effect) && super.canBeAffected(effect);
    }

    @Override
    public DamageSource getBaseDamageSource() {
        return BloodSpiritMobs.meleeSource(this);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The animation fires before the damage attempt, so it plays even when the hit fails.
        this.triggerAnim("main", "attack");
        return super.doHurtTarget(target);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        // Damage that the Tensura helper classes as natural effects is cut to 20% (5 becomes 1).
        // Any other damage is multiplied by getPhysicalAttackInput's value for that source.
        float mult = TensuraDamageHelper.isNaturalEffects(source) ? 0.2f : getPhysicalAttackInput(source);
        super.actuallyHurt(source, amount * mult);
    }

    @Override
    public void die(DamageSource source) {
        // Parent death handling runs first; the particles and the binding happen only on the
        // server.
        super.die(source);
        if (this.level().isClientSide) return;
        // Emits 30 blood-mist particles at 0.7 above the wisp's feet, spread 0.4 on each axis.
        TensuraParticleHelper.spawnServerParticles(this.level(), TensuraParticleUtils.getBloodMist(0),
                this.getX(), this.getY() + 0.7, this.getZ(), 30, 0.4, 0.4, 0.4, 0.08, true);
        // Binding happens only for an untamed wisp killed by a server player; any other killer
        // binds nothing.
        if (!this.isTame() && source.getEntity() instanceof ServerPlayer killer) {
            BloodSpirit.bind(killer, SpiritualMagic.SpiritLevel.MEDIUM);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Despawns at a distance only when it is both untamed and unnamed; taming or naming it
        // keeps it in the world.
        return !this.isTame() && !this.hasCustomName();
    }

    // --- IElementalSpirit -----------------------------------------------

    @Override
    public Element getElemental() {
        return BloodElement.get();
    }

    @Override
    public SpiritualMagic.SpiritLevel getSpiritLevel() {
        // Matches the MEDIUM level that die grants when it binds a player.
        return SpiritualMagic.SpiritLevel.MEDIUM;
    }

    @Override
    public boolean convertElementalCore(LivingEntity spirit, Player player, InteractionHand hand, Item core) {
        // Always returns false, so no elemental core can convert this spirit.
        return false;
    }

    // --- geckolib --------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The "main" controller blends over 4 ticks and lets a triggered attack finish first.
        // Otherwise it shows idle when still, fly when squared horizontal speed exceeds 0.02
        // (about 0.14 blocks per tick), and move at lower speeds.
        controllers.add(new AnimationController<BloodWispEntity>(this, "main", 4, state -> {
            if (state.getController().isPlayingTriggeredAnimation()) return PlayState.CONTINUE;
            if (!state.isMoving()) return state.setAndContinue(IDLE);
            return state.setAndContinue(this.getDeltaMovement().horizontalDistanceSqr() > 0.02 ? FLY : MOVE);
        }).triggerableAnim("attack", ATTACK));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
