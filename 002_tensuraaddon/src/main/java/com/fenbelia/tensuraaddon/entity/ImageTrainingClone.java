/*
 * A mob that stands in for a summoning entity: when spawned it copies that entity's health, armor,
 * spiritual health, aura and magicule maxima, scaled attack and a fixed speed. It then puts those
 * copied values back every server tick, so outside changes last at most one tick. The snapshot
 * fields are shared by copyStatsFromSummoner, tick and the NBT save and load methods; a value of
 * -1 means nothing was copied, and that stat is then neither clamped nor saved. It despawns when a
 * lifespan counted from its first server tick runs out, or when its summoner is in another
 * dimension. While alive it melees whoever hurts it and jumps back in front of a summoner who gets
 * too far away.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.damage.AddonDamageTypes;
import com.fenbelia.tensuraaddon.mixin.MixinMeleeAttackGoalAccess;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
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
 * Summoned by Darkness Image Training. Mimics the summoner's stats, melees whoever
 * attacks it and despawns when its lifespan runs out.
 */
public class ImageTrainingClone extends PathfinderMob implements NeutralMob {
    /**
     * Kept in synched entity data rather than a plain field, so clients get the summoner id too;
     * empty until setSummonerUUID or a load supplies one.
     */
    private static final EntityDataAccessor<Optional<UUID>> SUMMONER_UUID =
            SynchedEntityData.defineId(ImageTrainingClone.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * NBT key for the summoner id; the snapshot stats use their own inline keys in the save and
     * load methods.
     */
    private static final String TAG_SUMMONER = "image_training_summoner";
    /**
     * NBT key for the absolute game tick at which the clone despawns; storing it keeps the
     * lifespan from restarting after a reload.
     */
    private static final String TAG_EXPIRY = "image_training_expiry";

    /** Snapshotted at spawn time and re-applied every tick. */
    private double snapshotMaxAura = -1;
    /**
     * Like the other snapshots, -1 means not copied; tick only clamps a maximum when it is above
     * zero.
     */
    private double snapshotMaxMag = -1;
    private double snapshotMaxHp = -1;
    /**
     * Armor and toughness can legitimately be 0, so these two are saved and clamped when they are
     * at or above zero, not just above it.
     */
    private double snapshotArmor = -1;
    private double snapshotArmorToughness = -1;
    private double snapshotMaxSpiritual = -1;
    /**
     * Absolute game time of despawn; stays -1 until the first server tick, or until a load, sets
     * it.
     */
    private long expiryTick = -1;

    // --- NeutralMob persistent anger ---
    private int remainingPersistentAngerTime;
    /**
     * Set by hurt to the first attacker's id; it is not replaced while the anger timer is still
     * running.
     */
    @Nullable private java.util.UUID persistentAngerTarget;

    /**
     * The distance limit is compared against squared distance, so the check in tick uses 32 * 32 =
     * 1024.
     */
    private static final double TELEPORT_DISTANCE = 32.0;
    private static final double TELEPORT_FORWARD_OFFSET = 3.0;

    public ImageTrainingClone(EntityType<? extends ImageTrainingClone> type, Level level) {
        super(type, level);
    }

    /**
     * Defaults used before copyStatsFromSummoner runs; afterwards most of these base values are
     * overwritten with the summoner's.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(TensuraAttributes.MAX_AURA, 100.0)
                .add(TensuraAttributes.MAX_MAGICULE, 100.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ARMOR_TOUGHNESS, 0.0)
                .add(TensuraAttributes.MAX_SPIRITUAL_HEALTH, 20.0);
    }

    /**
     * Melee goal that swings faster than the stock cooldown by writing the private cooldown field
     * through a mixin accessor.
     */
    private static final class FastMeleeAttackGoal extends MeleeAttackGoal {
        private FastMeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
            super(mob, speedModifier, followingTargetEvenIfNotSeen);
        }

        @Override
        protected void resetAttackCooldown() {
            // ~0.6s between swings
            ((MixinMeleeAttackGoalAccess) (Object) this).ascension$setTicksUntilNextAttack(this.adjustedTickDelay(12));
        }
    }

    /**
     * Squared distance against 3.5 squared (12.25), so a target 3 blocks away (9) is in reach and
     * one at 4 blocks (16) is not.
     */
    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Fixed reach of 3.5 blocks.
        return this.distanceToSqr(target) <= 3.5 * 3.5;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Speed 1.40 times base while chasing, and true keeps pursuit going even when the target
        // is out of sight.
        this.goalSelector.addGoal(1, new FastMeleeAttackGoal(this, 1.40, true));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        // The only target goal: the clone picks targets only by being hurt, never on its own.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SUMMONER_UUID, Optional.empty());
    }

    /**
     * Snapshot values are written only when they hold a copied stat, so a clone that was never
     * given stats loads back with -1 and no clamping.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        this.getSummonerUUID().ifPresent(uuid -> tag.putUUID(TAG_SUMMONER, uuid));
        if (this.expiryTick >= 0) tag.putLong(TAG_EXPIRY, this.expiryTick);
        if (this.snapshotMaxAura > 0) tag.putDouble("image_training_max_aura", this.snapshotMaxAura);
        if (this.snapshotMaxMag > 0) tag.putDouble("image_training_max_mag", this.snapshotMaxMag);
        if (this.snapshotMaxHp > 0) tag.putDouble("image_training_max_hp", this.snapshotMaxHp);
        if (this.snapshotArmor >= 0) tag.putDouble("image_training_armor", this.snapshotArmor);
        if (this.snapshotArmorToughness >= 0) tag.putDouble("image_training_armor_t", this.snapshotArmorToughness);
        if (this.snapshotMaxSpiritual > 0) tag.putDouble("image_training_max_shp", this.snapshotMaxSpiritual);
        this.addPersistentAngerSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID(TAG_SUMMONER)) this.setSummonerUUID(tag.getUUID(TAG_SUMMONER));
        if (tag.contains(TAG_EXPIRY)) this.expiryTick = tag.getLong(TAG_EXPIRY);
        if (tag.contains("image_training_max_aura")) this.snapshotMaxAura = tag.getDouble("image_training_max_aura");
        if (tag.contains("image_training_max_mag")) this.snapshotMaxMag = tag.getDouble("image_training_max_mag");
        if (tag.contains("image_training_max_hp")) this.snapshotMaxHp = tag.getDouble("image_training_max_hp");
        if (tag.contains("image_training_armor")) this.snapshotArmor = tag.getDouble("image_training_armor");
        if (tag.contains("image_training_armor_t")) this.snapshotArmorToughness = tag.getDouble("image_training_armor_t");
        if (tag.contains("image_training_max_shp")) this.snapshotMaxSpiritual = tag.getDouble("image_training_max_shp");
        // Anger data is only restored on the server, because reading it needs a ServerLevel.
        if (this.level() instanceof ServerLevel sl) this.readPersistentAngerSaveData(sl, tag);
    }

    public Optional<UUID> getSummonerUUID() {
        return this.entityData.get(SUMMONER_UUID);
    }

    public void setSummonerUUID(@Nullable UUID uuid) {
        this.entityData.set(SUMMONER_UUID, Optional.ofNullable(uuid));
    }

    /** Initial copy at spawn. Subsequent rule: clamp to snapshot each tick. */
    public void copyStatsFromSummoner(LivingEntity summoner) {
        double summonerMaxHp = summoner.getMaxHealth();
        double summonerAtk = summoner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        summoner.getAttributeValue(Attributes.MOVEMENT_SPEED);

        // Max HP
        var cloneMaxHp = this.getAttribute(Attributes.MAX_HEALTH);
        if (cloneMaxHp != null) {
            cloneMaxHp.setBaseValue(summonerMaxHp);
            this.setHealth((float) summonerMaxHp);
            this.snapshotMaxHp = summonerMaxHp;
        }
        // Defense
        var cloneArmor = this.getAttribute(Attributes.ARMOR);
        if (cloneArmor != null) {
            double v = summoner.getAttributeValue(Attributes.ARMOR);
            cloneArmor.setBaseValue(v);
            this.snapshotArmor = v;
        }
        var cloneArmorTough = this.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (cloneArmorTough != null) {
            double v = summoner.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            cloneArmorTough.setBaseValue(v);
            this.snapshotArmorToughness = v;
        }
        var cloneMaxShp = this.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        if (cloneMaxShp != null) {
            double v = summoner.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
            cloneMaxShp.setBaseValue(v);
            this.snapshotMaxSpiritual = v;
        }
        // Attack damage — config-scaled
        var cloneAtk = this.getAttribute(Attributes.ATTACK_DAMAGE);
        if (cloneAtk != null) {
            // Summoner attack 10 with a scale of 0.5 gives a clone base attack of 5.
            cloneAtk.setBaseValue(summonerAtk * AddonSkillConfig.IMAGE_TRAINING_DAMAGE_SCALE.get());
        }
        // Fixed speed
        var cloneSpd = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (cloneSpd != null) {
            cloneSpd.setBaseValue(0.35);
        }

        // EP max + snapshot
        double auraMax = EnergyHelper.getMaxAura(summoner);
        double magMax = EnergyHelper.getMaxMagicule(summoner);
        AttributeInstance cloneAura = this.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance cloneMag = this.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (cloneAura != null) cloneAura.setBaseValue(auraMax);
        if (cloneMag != null) cloneMag.setBaseValue(magMax);
        this.snapshotMaxAura = auraMax;
        this.snapshotMaxMag = magMax;

        // Refill current EP
        EpUtil.refill(this);

        // 5 baseline skills, mastered and toggled on where possible.
        grantBaselineSkill(CommonSkills.SELF_REGENERATION.get());
        grantBaselineSkill(ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
        grantBaselineSkill(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get());
        grantBaselineSkill(ResistanceSkills.SPIRITUAL_ATTACK_RESISTANCE.get());
        grantBaselineSkill(ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get());
    }

    /** Learns the skill (mastered) and toggles it ON if applicable. Skips skills already known. */
    private void grantBaselineSkill(ManasSkill skill) {
        if (skill == null) return;
        if (SkillUtils.hasSkill(this, skill)) return;
        SkillHelper.learnSkill(this, skill, -1);
        var skills = SkillAPI.getSkillsFrom(this).getLearnedSkills();
        skills.stream().filter(s -> s.getSkill() == skill).findFirst().ifPresent(si -> {
            si.setMastery(si.getMaxMastery());
            si.markDirty();
            if (si.canBeToggled(this)) {
                si.setToggled(true);
                si.onToggleOn(this);
                si.markDirty();
            }
        });
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below is server-only: snapshot clamping, the anger countdown, the lifespan
        // and teleporting never run on the client.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        // Counts down the anger timer that hurt starts; once it reaches 0, the next attacker
        // becomes the new anger target.
        if (this.remainingPersistentAngerTime > 0) this.remainingPersistentAngerTime--;

        // Snapshot clamp: re-apply the stats copied at spawn
        if (this.snapshotMaxAura > 0) {
            AttributeInstance a = this.getAttribute(TensuraAttributes.MAX_AURA);
            if (a != null && a.getBaseValue() != this.snapshotMaxAura) a.setBaseValue(this.snapshotMaxAura);
        }
        if (this.snapshotMaxMag > 0) {
            AttributeInstance m = this.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (m != null && m.getBaseValue() != this.snapshotMaxMag) m.setBaseValue(this.snapshotMaxMag);
        }
        if (this.snapshotMaxHp > 0) {
            AttributeInstance h = this.getAttribute(Attributes.MAX_HEALTH);
            if (h != null && h.getBaseValue() != this.snapshotMaxHp) h.setBaseValue(this.snapshotMaxHp);
        }
        if (this.snapshotArmor >= 0) {
            AttributeInstance a = this.getAttribute(Attributes.ARMOR);
            if (a != null && a.getBaseValue() != this.snapshotArmor) a.setBaseValue(this.snapshotArmor);
        }
        if (this.snapshotArmorToughness >= 0) {
            AttributeInstance at = this.getAttribute(Attributes.ARMOR_TOUGHNESS);
            if (at != null && at.getBaseValue() != this.snapshotArmorToughness) at.setBaseValue(this.snapshotArmorToughness);
        }
        if (this.snapshotMaxSpiritual > 0) {
            AttributeInstance ms = this.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
            if (ms != null && ms.getBaseValue() != this.snapshotMaxSpiritual) ms.setBaseValue(this.snapshotMaxSpiritual);
        }

        // Lifespan — computed lazily on the first server tick without a saved expiry
        if (this.expiryTick < 0) {
            int seconds = AddonSkillConfig.IMAGE_TRAINING_LIFESPAN_SECONDS.get();
            // The lifespan is turned into ticks at 20 per second: 60 seconds at game time 1000
            // gives an expiry of 2200.
            this.expiryTick = serverLevel.getGameTime() + seconds * 20L;
        }
        // Checked before the summoner logic, so a clone that has expired despawns even if its
        // summoner is offline.
        if (serverLevel.getGameTime() >= this.expiryTick) {
            this.discard();
            return;
        }

        // Every 60 ticks, teleport back if the summoner is more than 32 blocks away.
        if (serverLevel.getGameTime() % 60 == 0) {
            this.getSummonerUUID().ifPresent(uuid -> {
                // Only online players are found; if the summoner is offline or not a player, the
                // clone stays where it is.
                Player summoner = serverLevel.getServer().getPlayerList().getPlayer(uuid);
                if (summoner == null) return;
                if (summoner.level() != this.level()) {
                    this.discard(); // summoner changed dimension, despawn
                    return;
                }
                if (summoner.distanceToSqr(this) > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
                    this.teleportInFrontOf(summoner);
                }
            });
        }
    }

    private void teleportInFrontOf(Player player) {
        // The vertical part of the look vector is zeroed before normalizing, so the offset stays
        // horizontal whatever the pitch; looking along +x puts the clone 3 blocks further along x
        // at the player's feet height.
        Vec3 dir = player.getLookAngle().multiply(1, 0, 1).normalize();
        double x = player.getX() + dir.x * TELEPORT_FORWARD_OFFSET;
        double y = player.getY();
        double z = player.getZ() + dir.z * TELEPORT_FORWARD_OFFSET;
        // Face player (opposite of look direction)
        float yRot = player.getYRot() + 180.0f;
        this.teleportTo(x, y, z);
        this.setYRot(yRot);
        this.setYHeadRot(yRot);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Reads the full attribute value, modifiers included, so the config-scaled base plus any
        // modifiers sets the hit.
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Every melee hit uses the addon's own damage source built from this clone.
        var src = AddonDamageTypes.imageTrainingTruth(this);
        boolean hit = target.hurt(src, damage);
        // The damage game event is emitted only when the target actually took the hit.
        if (hit) this.level().gameEvent(this, GameEvent.ENTITY_DAMAGE, target.position());
        return hit;
    }

    // --- NeutralMob plumbing ---
    @Override public int getRemainingPersistentAngerTime() { return this.remainingPersistentAngerTime; }
    @Override public void setRemainingPersistentAngerTime(int time) { this.remainingPersistentAngerTime = time; }
    @Override public @Nullable java.util.UUID getPersistentAngerTarget() { return this.persistentAngerTarget; }
    @Override public void setPersistentAngerTarget(@Nullable java.util.UUID target) { this.persistentAngerTarget = target; }
    /**
     * 600 ticks, that is 30 seconds of anger.
     */
    @Override public void startPersistentAngerTimer() { this.setRemainingPersistentAngerTime(600); }
    @Override public boolean canBeLeashed() { return false; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean wasHit = super.hurt(source, amount);
        // Only a real hit from a living source counts, and only while the timer is 0. A second
        // attacker during the 30 seconds does not change the anger target.
        if (wasHit && !this.level().isClientSide()
                && source.getEntity() instanceof LivingEntity attacker
                && this.getRemainingPersistentAngerTime() == 0) {
            this.startPersistentAngerTimer();
            this.setPersistentAngerTarget(attacker.getUUID());
        }
        return wasHit;
    }

    /** Grants the killer bonus max EP, scaled by config. */
    public void awardKillBonus(ServerPlayer killer) {
        double bonus = EpUtil.maxEp(killer) * AddonSkillConfig.IMAGE_TRAINING_EP_MULTIPLIER.get();
        EpUtil.grantMaxEp(killer, bonus);
    }

    /**
     * Built under the "ascension" namespace, not from this package's name.
     */
    public static ResourceLocation typeId() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "image_training_clone");
    }
}
