/*
 * Summoned copy of a living entity that, once copyStatsFromSummoner has run, keeps the summoner's
 * health, armor, spiritual and energy caps in snapshot fields, saves them to NBT and writes them
 * back onto its attributes every server tick. Its goals make it float, chase and strike whatever
 * hurt it, with a shortened swing cooldown and a custom damage source. On the server, tick counts
 * down anger, sets an expiry deadline on the first tick that has none, and discards the clone when
 * that deadline passes. Every 60 game ticks it also moves the clone in front of its online
 * summoner when too far away, or discards it when they are in different levels.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.damage.AddonDamageTypes;
import com.fenbelia.tensuraaddon.mixin.MixinMeleeAttackGoalAccess;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Training clone of its summoner. Copies the summoner's max HP, armor, armor
 * toughness, spiritual health and EP; attack damage is copied scaled by the
 * configured image-training damage scale. Despawns after a configurable
 * lifetime and snaps back to the summoner if it drifts outside a ~32-block
 * radius.
 */
public class ImageTrainingClone extends PathfinderMob implements NeutralMob {

    /**
     * Held in synced entity data rather than a plain field, so the value is kept on both sides. An
     * empty Optional means no summoner, and tick then skips the distance check entirely.
     */
    private static final EntityDataAccessor<Optional<UUID>> SUMMONER_UUID =
            SynchedEntityData.defineId(ImageTrainingClone.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * NBT keys for the summoner UUID and the despawn deadline; the snapshot keys are written
     * inline in the save and load methods.
     */
    private static final String TAG_SUMMONER = "image_training_summoner";
    private static final String TAG_EXPIRY = "image_training_expiry";
    /**
     * Each snapshot stays at -1 until copyStatsFromSummoner or a loaded tag sets it. Aura,
     * magicule, max HP and spiritual use a "> 0" test in save and tick, while armor and toughness
     * use ">= 0". A copied armor of 0 is therefore still saved and re-pinned, but a copied max HP
     * of 0 would be neither.
     */
    private double snapshotMaxAura = -1;
    private double snapshotMaxMag = -1;
    private double snapshotMaxHp = -1;
    private double snapshotArmor = -1;
    private double snapshotArmorToughness = -1;
    private double snapshotMaxSpiritual = -1;

    /**
     * Absolute game time at which the clone despawns; -1 means not yet computed, and tick fills it
     * from the configured lifespan.
     */
    private long expiryTick = -1L;

    /**
     * Counts down by one per server tick in tick(); hurt only restarts it once it has reached 0.
     */
    private int remainingPersistentAngerTime;

    @org.jetbrains.annotations.Nullable
    private UUID persistentAngerTarget;

    /**
     * Compared squared against distanceToSqr, so the real threshold is 32 * 32 = 1024.
     */
    private static final double TELEPORT_DISTANCE = 32.0;
    /**
     * How many blocks ahead of the summoner, along their horizontal look direction, the clone
     * reappears.
     */
    private static final double TELEPORT_FORWARD_OFFSET = 3.0;

    /**
     * Attributes start at the createAttributes defaults until copyStatsFromSummoner overwrites
     * them.
     */
    public ImageTrainingClone(EntityType<? extends ImageTrainingClone> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed 3.5-block melee reach, independent of the hitbox size.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Compared squared, so a target counts as in reach when distanceToSqr is at most 3.5 * 3.5
        // = 12.25.
        double range = 3.5;
        return this.distanceToSqr(target) <= range * range;
    }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win, so staying afloat comes before attacking, and attacking
        // comes before strolling and looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Melee goal with a shorter 12-tick swing cooldown.
        this.goalSelector.addGoal(1, new FastMeleeAttackGoal(this, 1.4D, true));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        // The only target goal, so the clone picks targets only from entities that hurt it and
        // never seeks out anyone on its own.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    /**
     * Melee goal that resets the attack cooldown to a fixed {@code 12}-tick
     * swing window so the clone attacks more often.
     */
    private static final class FastMeleeAttackGoal extends MeleeAttackGoal {
        /**
         * The boolean passed as true keeps the chase going even when the target is out of sight.
         */
        private FastMeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
            super(mob, speedModifier, followingTargetEvenIfNotSeen);
        }

        /**
         * The base goal calls this after each swing. The cooldown field is not reachable from a
         * subclass, so it is written through the mixin accessor. adjustedTickDelay scales the 12
         * ticks to how often the goal is ticked.
         */
        @Override
        protected void resetAttackCooldown() {
            ((MixinMeleeAttackGoalAccess) (Object) this).ascension$setTicksUntilNextAttack(adjustedTickDelay(12));
        }
    }

    /**
     * Defaults for a clone that has not yet copied a summoner; the EP and spiritual attributes
     * must exist here or the getAttribute calls below return null and are skipped.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(TensuraAttributes.MAX_AURA, 100.0)
                .add(TensuraAttributes.MAX_MAGICULE, 100.0)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR, 0.0)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS, 0.0)
                .add(TensuraAttributes.MAX_SPIRITUAL_HEALTH, 20.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starts empty so a freshly created clone has no summoner until setSummonerUUID is called.
        builder.define(SUMMONER_UUID, Optional.empty());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        this.getSummonerUUID().ifPresent(uuid -> tag.putUUID(TAG_SUMMONER, uuid));
        // Written only once tick has computed it, so a clone saved before its first server tick
        // gets a fresh deadline after loading.
        if (expiryTick >= 0L) tag.putLong(TAG_EXPIRY, expiryTick);
        if (snapshotMaxAura > 0) tag.putDouble("image_training_max_aura", snapshotMaxAura);
        if (snapshotMaxMag > 0) tag.putDouble("image_training_max_mag", snapshotMaxMag);
        if (snapshotMaxHp > 0) tag.putDouble("image_training_max_hp", snapshotMaxHp);
        // Uses ">= 0" so an armor value of zero is still saved, unlike the "> 0" checks on the
        // energy and health snapshots.
        if (snapshotArmor >= 0) tag.putDouble("image_training_armor", snapshotArmor);
        if (snapshotArmorToughness >= 0) tag.putDouble("image_training_armor_t", snapshotArmorToughness);
        if (snapshotMaxSpiritual > 0) tag.putDouble("image_training_max_shp", snapshotMaxSpiritual);
        this.addPersistentAngerSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing keys leave the fields at -1, which turns off re-pinning for that stat and, for
        // the expiry, makes tick compute a new deadline.
        if (tag.hasUUID(TAG_SUMMONER)) this.setSummonerUUID(tag.getUUID(TAG_SUMMONER));
        if (tag.contains(TAG_EXPIRY)) expiryTick = tag.getLong(TAG_EXPIRY);
        if (tag.contains("image_training_max_aura")) snapshotMaxAura = tag.getDouble("image_training_max_aura");
        if (tag.contains("image_training_max_mag")) snapshotMaxMag = tag.getDouble("image_training_max_mag");
        if (tag.contains("image_training_max_hp")) snapshotMaxHp = tag.getDouble("image_training_max_hp");
        if (tag.contains("image_training_armor")) snapshotArmor = tag.getDouble("image_training_armor");
        if (tag.contains("image_training_armor_t")) snapshotArmorToughness = tag.getDouble("image_training_armor_t");
        if (tag.contains("image_training_max_shp")) snapshotMaxSpiritual = tag.getDouble("image_training_max_shp");
        // Restoring anger needs a ServerLevel to resolve the target, so it is skipped on the
        // client.
        if (this.level() instanceof ServerLevel sl) this.readPersistentAngerSaveData(sl, tag);
    }

    public Optional<UUID> getSummonerUUID() {
        return this.entityData.get(SUMMONER_UUID);
    }

    public void setSummonerUUID(@org.jetbrains.annotations.Nullable UUID uuid) {
        // Passing null clears the summoner, since ofNullable stores an empty Optional.
        this.entityData.set(SUMMONER_UUID, Optional.ofNullable(uuid));
    }

    /**
     * Copy max HP, armor, armor toughness, spiritual health and EP from the
     * summoner. Attack damage is copied scaled by the configured damage scale,
     * and movement speed is set to a fixed value instead of being copied.
     */
    public void copyStatsFromSummoner(LivingEntity summoner) {
        // Summoner values are read up front, before any of the clone's own attributes are changed.
        double summonerMaxHp = summoner.getMaxHealth();
        double summonerAtk = summoner.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        double summonerSpd = summoner.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);

        AttributeInstance cloneMaxHp = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        if (cloneMaxHp != null) {
            cloneMaxHp.setBaseValue(summonerMaxHp);
            // Health is set after the max-health base is raised, so the new value is not capped at
            // the old maximum. The clone therefore starts at full copied health.
            this.setHealth((float) summonerMaxHp);
            this.snapshotMaxHp = summonerMaxHp;
        }
        AttributeInstance cloneArmor = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
        if (cloneArmor != null) {
            // getAttributeValue includes the summoner's modifiers, for example worn armor. That
            // total becomes the clone's base value, so an armor total of 20 yields a base armor of
            // 20.
            double v = summoner.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
            cloneArmor.setBaseValue(v);
            this.snapshotArmor = v;
        }
        AttributeInstance cloneArmorTough = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
        if (cloneArmorTough != null) {
            double v = summoner.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
            cloneArmorTough.setBaseValue(v);
            this.snapshotArmorToughness = v;
        }
        // Spiritual health cap, re-pinned in tick() if it drifts.
        AttributeInstance cloneMaxSpiritual = this.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        if (cloneMaxSpiritual != null) {
            double v = summoner.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
            cloneMaxSpiritual.setBaseValue(v);
            this.snapshotMaxSpiritual = v;
        }
        AttributeInstance cloneAtk = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        if (cloneAtk != null) {
            // For example, summoner attack 10 with a scale of 0.5 gives a base of 5. Attack has no
            // snapshot, so tick does not re-pin it.
            cloneAtk.setBaseValue(summonerAtk * AddonSkillConfig.IMAGE_TRAINING_DAMAGE_SCALE.get());
        }
        AttributeInstance cloneSpd = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        if (cloneSpd != null) {
            // Fixed baseline speed.
            cloneSpd.setBaseValue(0.35);
        }

        var summonerExistence = TensuraStorages.getExistenceFrom(summoner);
        // Current EP is clamped at 0 and becomes 0 when the summoner has no existence storage.
        double scaleTarget = summonerExistence != null
                ? Math.max(0.0, summonerExistence.getEP())
                : 0.0;
        // Split the larger of the summoner's current and max EP evenly
        // between the clone's aura and magicule caps.
        double summonerMaxEp = EnergyHelper.getMaxEP(summoner);
        // For example, current EP 800 and max EP 1000 give an effective target of 1000, so each
        // cap gets 500.
        double effectiveTarget = Math.max(scaleTarget, summonerMaxEp);
        double half = effectiveTarget / 2.0;
        var cloneAura = this.getAttribute(TensuraAttributes.MAX_AURA);
        var cloneMag = this.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (cloneAura != null) cloneAura.setBaseValue(half);
        if (cloneMag != null) cloneMag.setBaseValue(half);
        // Snapshots are set even when an attribute is missing, so tick keeps trying to pin them.
        this.snapshotMaxAura = half;
        this.snapshotMaxMag = half;
        // Fill the existence storage to the new caps.
        var cloneExistence = TensuraStorages.getExistenceFrom(this);
        if (cloneExistence != null) {
            // Runs after the caps are raised, so getMaxAura and getMaxMagicule read the new
            // halves. EP itself is set to the summoner's current EP, not the larger effective
            // target.
            cloneExistence.setAura(EnergyHelper.getMaxAura(this));
            cloneExistence.setMagicule(EnergyHelper.getMaxMagicule(this));
            cloneExistence.setEP(scaleTarget);
            cloneExistence.markDirty();
        }

        // Fixed baseline of defensive skills; the summoner's own skills are
        // not copied.
        grantBaselineSkill(CommonSkills.SELF_REGENERATION.get());
        grantBaselineSkill(ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
        grantBaselineSkill(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get());
        grantBaselineSkill(ResistanceSkills.SPIRITUAL_ATTACK_RESISTANCE.get());
        grantBaselineSkill(ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get());
    }

    /**
     * Idempotently attach a single baseline skill to the clone at max
     * mastery and, for toggle skills, toggle it on.
     */
    private void grantBaselineSkill(ManasSkill skill) {
        // A skill the clone already has returns early, so calling copyStatsFromSummoner again does
        // not re-grant or re-toggle anything.
        if (skill == null) return;
        if (SkillUtils.hasSkill(this, skill)) return;
        SkillHelper.learnSkill(this, skill, -1);
        // Looks up the learned instance so mastery can be raised; if learning added nothing, the
        // ifPresent body never runs.
        SkillAPI.getSkillsFrom(this)
                .getLearnedSkills()
                .stream()
                .filter(si -> si.getSkill() == skill)
                .findFirst()
                .ifPresent(si -> {
                    si.setMastery(si.getMaxMastery());
                    si.markDirty();
                    if (si.canBeToggled(this)) {
                        // Setting the flag and then calling onToggleOn activates the skill as if
                        // it had been switched on.
                        si.setToggled(true);
                        si.onToggleOn(this);
                        si.markDirty();
                    }
                });
    }

    @Override
    public void tick() {
        // Vanilla ticking runs on both sides; everything after the level check runs on the server
        // only.
        super.tick();
        if (!(this.level() instanceof ServerLevel sl)) return;

        if (this.getRemainingPersistentAngerTime() > 0) this.setRemainingPersistentAngerTime(this.getRemainingPersistentAngerTime() - 1);

        // Re-pin the copied caps every tick if their base values drifted.
        if (snapshotMaxAura > 0) {
            var aura = this.getAttribute(TensuraAttributes.MAX_AURA);
            // Only the base value is compared and restored, with exact equality, so modifiers
            // added by other effects stay in place on top of it.
            if (aura != null && aura.getBaseValue() != snapshotMaxAura) aura.setBaseValue(snapshotMaxAura);
        }
        if (snapshotMaxMag > 0) {
            var mag = this.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (mag != null && mag.getBaseValue() != snapshotMaxMag) mag.setBaseValue(snapshotMaxMag);
        }
        if (snapshotMaxHp > 0) {
            var hp = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
            if (hp != null && hp.getBaseValue() != snapshotMaxHp) hp.setBaseValue(snapshotMaxHp);
        }
        if (snapshotArmor >= 0) {
            var armor = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
            if (armor != null && armor.getBaseValue() != snapshotArmor) armor.setBaseValue(snapshotArmor);
        }
        if (snapshotArmorToughness >= 0) {
            var at = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
            if (at != null && at.getBaseValue() != snapshotArmorToughness) at.setBaseValue(snapshotArmorToughness);
        }
        if (snapshotMaxSpiritual > 0) {
            var ms = this.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
            if (ms != null && ms.getBaseValue() != snapshotMaxSpiritual) ms.setBaseValue(snapshotMaxSpiritual);
        }

        if (expiryTick < 0L) {
            int seconds = AddonSkillConfig.IMAGE_TRAINING_LIFESPAN_SECONDS.get();
            // For example, a 60-second lifespan gives a deadline 1200 ticks after the current game
            // time, assuming 20 ticks per second.
            expiryTick = sl.getGameTime() + seconds * 20L;
        }

        // Despawn on lifespan elapse.
        if (sl.getGameTime() >= expiryTick) {
            // Returning right after discard skips the snap-back check for a removed entity.
            this.discard();
            return;
        }

        // Snap back to summoner if too far away, check only every ~3 seconds
        // to save cycles.
        if (sl.getGameTime() % 60L != 0L) return;
        this.getSummonerUUID().ifPresent(uuid -> {
            // Resolved through the server player list, so only a player who is online is found.
            Player summoner = sl.getServer().getPlayerList().getPlayer(uuid);
            if (summoner == null) return; // offline: leave the clone alone
            if (summoner.level() != this.level()) {
                this.discard(); // cross-dimensional travel: no point trying to chase
                return;
            }
            if (summoner.distanceToSqr(this) > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
                teleportInFrontOf(summoner);
            }
        });
    }

    private void teleportInFrontOf(Player target) {
        // Use the player's horizontal look direction so the clone appears
        // in front of them.
        Vec3 look = target.getLookAngle().multiply(1, 0, 1).normalize();
        double x = target.getX() + look.x * TELEPORT_FORWARD_OFFSET;
        // The player's own height is kept, with no search for solid ground at the target spot.
        double y = target.getY();
        double z = target.getZ() + look.z * TELEPORT_FORWARD_OFFSET;
        float yaw = target.getYRot() + 180.0F; // face the player
        this.teleportTo(x, y, z);
        this.setYRot(yaw);
        this.setYHeadRot(yaw);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Does not call the base melee logic. The hit uses only the clone's attack attribute,
        // which is the scaled copy, and the custom damage source.
        float damage = (float) this.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        DamageSource src = AddonDamageTypes.imageTrainingTruth(this);
        boolean hit = target.hurt(src, damage);
        if (hit) {
            // The damage game event is emitted only when the target actually accepted the hit.
            this.level().gameEvent(this, GameEvent.ENTITY_DAMAGE, target.position());
        }
        return hit;
    }

    @Override
    public int getRemainingPersistentAngerTime() {
        return this.remainingPersistentAngerTime;
    }

    @Override
    public void setRemainingPersistentAngerTime(int time) {
        this.remainingPersistentAngerTime = time;
    }

    @Override
    public @org.jetbrains.annotations.Nullable UUID getPersistentAngerTarget() {
        return this.persistentAngerTarget;
    }

    @Override
    public void setPersistentAngerTarget(@org.jetbrains.annotations.Nullable UUID target) {
        this.persistentAngerTarget = target;
    }

    @Override
    public void startPersistentAngerTimer() {
        // 600 ticks is 30 seconds at 20 ticks per second; tick decrements it.
        this.setRemainingPersistentAngerTime(600);
    }

    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Calls the superclass first so anger is started only when the damage actually registered.
        boolean wasHit = super.hurt(source, amount);
        // Become angry at a living attacker unless already angry.
        if (wasHit && !this.level().isClientSide() && source.getEntity() instanceof LivingEntity attacker
                && this.getRemainingPersistentAngerTime() == 0) {
            // The attacker is stored by UUID for the anger data; target selection itself is left
            // to HurtByTargetGoal.
            this.startPersistentAngerTimer();
            this.setPersistentAngerTarget(attacker.getUUID());
        }
        return wasHit;
    }

    /**
     * Reward the killer with an EP bonus equal to their current EP times the
     * configured image-training EP multiplier.
     */
    public void awardKillBonus(ServerPlayer killer) {
        // Does nothing when the killer has no existence storage.
        var existence = TensuraStorages.getExistenceFrom(killer);
        if (existence == null) return;
        double current = Math.max(0.0, existence.getEP());
        double multiplier = AddonSkillConfig.IMAGE_TRAINING_EP_MULTIPLIER.get();
        // For example, EP 1000 with multiplier 0.1 gives a bonus of 100, so EP becomes 1100.
        // Negative EP is clamped to 0, so such a killer, or a multiplier of zero or below, gets no
        // change.
        double bonus = current * multiplier;
        if (bonus <= 0.0) return;
        existence.setEP(current + bonus);
        existence.markDirty();
    }

    public static ResourceLocation typeId() {
        // Built from the "ascension" namespace, the same one used for the Zoltraak damage type.
        return ResourceLocation.fromNamespaceAndPath("ascension", "image_training_clone");
    }
}
