package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.registry.AddonParticleTypes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Unbound Jester — three key modes plus passive effects.
 *
 * <p><b>MODE_CHAOS_THEATER</b> (press or hold): pulses an AoE burst
 * ({@link AddonSkillConfig#UNBOUND_JESTER_THEATER_RADIUS} blocks) dealing damage equal
 * to {@link AddonSkillConfig#UNBOUND_JESTER_THEATER_EP_FACTOR} × the user's EP, capped
 * at {@link AddonSkillConfig#UNBOUND_JESTER_THEATER_EP_CAP} EP. Both normal and
 * spiritual damage are applied. Consumes
 * {@link AddonSkillConfig#UNBOUND_JESTER_THEATER_AURA_FRACTION} of max Aura per pulse.
 * The cooldown starts when the key is released.
 *
 * <p><b>MODE_CURTAIN_CALL</b> (press): all living entities within
 * {@link AddonSkillConfig#UNBOUND_JESTER_CURTAIN_RADIUS} blocks take the Jester's
 * current HP as both normal and spiritual damage.
 *
 * <p><b>MODE_FINAL_PUNISH</b> (press): sentences the targeted entity for
 * {@link AddonSkillConfig#UNBOUND_JESTER_PUNISH_DURATION_SECONDS} seconds, dealing a
 * fraction of its max HP every second. If it dies while sentenced, a share of its EP
 * is absorbed: half raises the Jester's Max Aura, half raises Max Magicule, and the
 * full amount is credited as gained EP.
 *
 * <p><b>bloodesque</b> (passive, while in slot): outgoing physical and/or magic damage
 * is multiplied by configurable bonuses; crits add a further
 * {@link AddonSkillConfig#UNBOUND_JESTER_CRIT_DAMAGE} multiplier rolled against
 * {@link AddonSkillConfig#UNBOUND_JESTER_CRIT_CHANCE}.
 *
 * <p><b>to_bit_goes_on</b> (passive, while toggled): if a hit would be lethal, the
 * damage is cancelled, HP is restored to 25 % max, a brief invulnerability and
 * invisibility window is granted, and a per-player cooldown begins.
 *
 * <p><b>to_reflect_all</b> (passive, while toggled): reflects
 * {@link AddonSkillConfig#UNBOUND_JESTER_REFLECT_FRACTION} of incoming damage back
 * at the attacker.
 *
 * <p>The holder's alignment is kept at Chaos via {@link #tickPlayer}.
 */
@EventBusSubscriber(modid = "ascension")
public class UnboundJesterSkill extends Skill {

    public static final int MODE_CHAOS_THEATER = 0;
    public static final int MODE_CURTAIN_CALL  = 1;
    public static final int MODE_FINAL_PUNISH  = 2;

    /**
     * Per-tick alignment enforcement: sets alignment to
     * {@link io.github.manasmods.tensura.storage.Alignment#CHAOS} if not already.
     */
    public static void tickPlayer(ServerPlayer player) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        ManasSkillInstance instance = findInstance(player);
        // Only learning the skill is required here, not having it slotted or toggled.
        if (instance == null) return;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;
        // The alignment is written and marked dirty only on change, not on every tick.
        if (existence.getAlignment() != Alignment.CHAOS) {
            existence.setAlignment(Alignment.CHAOS);
            existence.markDirty();
        }
    }

    // =======================================================================
    // Metadata
    // =======================================================================

    public UnboundJesterSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension", "textures/skill/ultimate/unbound_jester.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        // Toggling is what enables the reflect and death-prevention passives.
        return AddonSkillConfig.UNBOUND_JESTER_ENABLED.get();
    }

    @Override
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        // With an unbounded hold time, Chaos Theater keeps pulsing until the key is released.
        return Integer.MAX_VALUE;
    }

    // =======================================================================
    // Modes
    // =======================================================================

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance,
                        int currentMode, boolean reverse) {
        // Mode cycling wraps in both directions: 0 back to 2, and 2 forward to 0.
        if (reverse) return currentMode == MODE_CHAOS_THEATER ? MODE_FINAL_PUNISH : currentMode - 1;
        return currentMode == MODE_FINAL_PUNISH ? MODE_CHAOS_THEATER : currentMode + 1;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_CHAOS_THEATER -> "unbound_jester.chaos_theater";
            case MODE_CURTAIN_CALL  -> "unbound_jester.curtain_call";
            case MODE_FINAL_PUNISH  -> "unbound_jester.final_punishment";
            // Unknown mode numbers fall back to the Chaos Theater id.
            default                 -> "unbound_jester.chaos_theater";
        };
    }

    // =======================================================================
    // Activation
    // =======================================================================

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity,
                          int keyNumber, int mode) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (instance.onCoolDown(mode)) return;

        switch (mode) {
            case MODE_CHAOS_THEATER -> {
                // Mastery is granted only when the pulse fired, not when it aborted for lack of EP
                // or Aura.
                if (pulseChaosTheater(instance, player)) instance.addMasteryPoint(player);
            }
            case MODE_CURTAIN_CALL  -> pressCurtainCall(instance, player);
            case MODE_FINAL_PUNISH  -> pressFinalPunishment(instance, player);
        }
    }

    /**
     * Drives the continuous MODE_CHAOS_THEATER stream while the key is held,
     * pulsing once every 20 ticks. A mastery point is granted on every fifth
     * second whose pulse actually fired. Returns {@code false} only when the
     * skill is disabled, the mode is not Chaos Theater, or it is on cooldown.
     */
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity,
                          int heldTick, int mode) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return false;
        if (!(entity instanceof ServerPlayer player)) return false;
        if (mode != MODE_CHAOS_THEATER) return false;
        // Unlike onPressed, holding continues through an active cooldown when canIgnoreCoolDown
        // allows it.
        if (instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(player, mode)) return false;

        // heldTick 0 returns true without pulsing, so a single press never fires twice.
        if (heldTick == 0) return true; // initial press already pulsed via onPressed

        if (heldTick % 20 != 0) return true; // pulse only once per second

        boolean fired = pulseChaosTheater(instance, player);
        if (!fired) return true; // keep holding, but no mastery for a no-op pulse
        // Pulses fire at heldTick 20, 40, 60 and so on. Mastery is granted at heldTick 100, 200
        // and so on, but only if that pulse fired.
        if ((heldTick / 20) % 5 == 0) {
            instance.addMasteryPoint(player);
        }
        return true;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity,
                          int heldTicks, int keyNumber, int mode) {
        super.onRelease(instance, entity, heldTicks, keyNumber, mode);
        // A release after zero held ticks also sets the cooldown. The cooldown starts only here,
        // not on each pulse.
        if (mode != MODE_CHAOS_THEATER) return;
        if (!(entity instanceof ServerPlayer player)) return;
        boolean mastered = isMastered(instance, player);
        // The _M config value is used once the skill is mastered.
        int cd = mastered
                ? AddonSkillConfig.UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_CHAOS_THEATER);
    }

    // -----------------------------------------------------------------------
    // Chaos Theater
    // -----------------------------------------------------------------------

    /**
     * Applies an AoE burst of normal + spiritual damage around the player.
     * Damage = min(user EP, EP_CAP) × EP_FACTOR, consuming
     * AURA_FRACTION × max Aura (no cost if the fraction is 0).
     *
     * @return {@code true} if the pulse landed (mastery eligible);
     *         {@code false} if there was no damage to deal or not enough Aura.
     */
    private boolean pulseChaosTheater(ManasSkillInstance instance, ServerPlayer player) {
        IExistence existence = io.github.manasmods.tensura.storage.TensuraStorages
                .getExistenceFrom(player);
        double epCap    = AddonSkillConfig.UNBOUND_JESTER_THEATER_EP_CAP.get();
        double epFactor = AddonSkillConfig.UNBOUND_JESTER_THEATER_EP_FACTOR.get();
        // EP is capped before the factor is applied. Example: 50,000 EP with cap 10,000 and factor
        // 0.01 gives 100 damage. A missing existence gives 0, so the pulse aborts before any Aura
        // check.
        double ep       = existence == null ? 0 : Math.min(existence.getEP(), epCap);
        float  damage   = (float) (ep * epFactor);
        if (damage <= 0) return false;

        // Optional aura consumption.
        double costFraction = AddonSkillConfig.UNBOUND_JESTER_THEATER_AURA_FRACTION.get();
        // Example: 1,000 max Aura × 0.1 = 100 Aura per pulse. A fraction of 0 skips both the check
        // and the deduction.
        double aura         = io.github.manasmods.tensura.util.EnergyHelper.getMaxAura(player) * costFraction;
        // A positive result from isOutOfAuraConsuming aborts the pulse before any entity is
        // damaged.
        if (aura > 0
                && io.github.manasmods.tensura.util.EnergyHelper.isOutOfAuraConsuming(player, aura) > 0) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.unbound_jester.no_aura")
                            .withStyle(ChatFormatting.RED), true);
            return false;
        }

        // Damage all nearby entities.
        double radius = AddonSkillConfig.UNBOUND_JESTER_THEATER_RADIUS.get();
        // The inflated box is a cube. The distance check below trims it to a sphere of the
        // configured radius, measured between entity positions.
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(
                LivingEntity.class, box,
                e -> e != player && e.isAlive());
        DamageSource src = player.damageSources().playerAttack(player);
        for (LivingEntity target : targets) {
            if ((double) target.distanceToSqr(player) > radius * radius) continue;
            target.hurt(src, damage);
            TensuraDamageHelper.directSpiritualHurt(target, player, damage);
        }

        // Consume aura after the pulse.
        if (aura > 0) {
            IExistence ex = io.github.manasmods.tensura.storage.TensuraStorages
                    .getExistenceFrom(player);
            if (ex != null) {
                // The deduction happens only after the damage loop and is clamped so Aura never
                // goes below 0.
                ex.setAura(Math.max(0, ex.getAura() - aura));
                ex.markDirty();
            }
        }

        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(
                    (SimpleParticleType) AddonParticleTypes.CHAOS_SPADE.get(),
                    player.getX(), player.getY() + 1, player.getZ(),
                    40, radius * 0.5, 1.0, radius * 0.5, 0.05);
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 0.35f, 1.4f);
        return true;
    }

    // -----------------------------------------------------------------------
    // Curtain Call
    // -----------------------------------------------------------------------

    /**
     * Deals the Jester's current HP as both normal and spiritual damage to all
     * entities within CURTAIN_RADIUS.
     */
    private void pressCurtainCall(ManasSkillInstance instance, ServerPlayer player) {
        // HP is captured once before the loop. Every target takes the same amount even if
        // reflection lowers the Jester's HP partway through.
        float currentHp = player.getHealth();
        // A dead Jester does nothing and starts no cooldown.
        if (currentHp <= 0) return;

        double radius = AddonSkillConfig.UNBOUND_JESTER_CURTAIN_RADIUS.get();
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(
                LivingEntity.class, box,
                e -> e != player && e.isAlive());

        DamageSource src = player.damageSources().playerAttack(player);
        for (LivingEntity target : targets) {
            if ((double) target.distanceToSqr(player) > radius * radius) continue;
            target.hurt(src, currentHp);
            TensuraDamageHelper.directSpiritualHurt(target, player, currentHp);
        }

        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    player.getX(), player.getY() + 1, player.getZ(),
                    1, 0, 0, 0, 0);
            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    player.getX(), player.getY() + 1, player.getZ(),
                    120, 1.0, 1.0, 1.0, 0.2);
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 2.0f, 0.7f);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 1.0f, 1.4f);

        int cd = AddonSkillConfig.UNBOUND_JESTER_CURTAIN_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_CURTAIN_CALL);
        instance.addMasteryPoint(player);
    }

    // -----------------------------------------------------------------------
    // Final Punishment
    // -----------------------------------------------------------------------

    /**
     * Active sentence fields stored in {@code target.getPersistentData()}.
     */
    private static final String SENTENCE_CASTER_UUID   = "ascension:sentence_caster";
    private static final String SENTENCE_EXPIRES_TICK  = "ascension:sentence_expires";
    private static final String SENTENCE_MAX_HP        = "ascension:sentence_max_hp";
    private static final String SENTENCE_LAST_DAMAGE   = "ascension:sentence_last_damage";

    /**
     * Sentences the entity under the crosshair for PUNISH_DURATION_SECONDS seconds,
     * provided the Jester's EP is at least PUNISH_EP_RATIO × the target's EP.
     * The sentence is stored in the target's persistent NBT.
     */
    private void pressFinalPunishment(ManasSkillInstance instance, ServerPlayer player) {
        net.minecraft.world.entity.LivingEntity target =
                io.github.manasmods.tensura.util.ObjectSelectionHelper.getTargetingEntity(
                        player,
                        AddonSkillConfig.UNBOUND_JESTER_PUNISH_RANGE.get(),
                        false);
        // Returning here sets no cooldown and grants no mastery.
        if (target == null || !target.isAlive() || target == player) return;

        // EP ratio check: block targeting enemies the Jester cannot handle.
        IExistence userEx = io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(player);
        IExistence tgtEx  = io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(target);
        double userEp = userEx == null ? 0 : userEx.getEP();
        double tgtEp  = tgtEx  == null ? 0 : tgtEx.getEP();
        double ratio  = AddonSkillConfig.UNBOUND_JESTER_PUNISH_EP_RATIO.get();
        // Example: ratio 0.5 and target EP 10,000 requires at least 5,000 user EP. A target with
        // no existence counts as 0 EP and passes whenever ratio is not negative.
        if (userEp < tgtEp * ratio) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.unbound_jester.punish.too_strong")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }

        long now     = player.level().getGameTime();
        // The cast to long before multiplying keeps the tick count out of int overflow. For
        // example, 30 s gives 600 ticks.
        long expires = now
                + (long) AddonSkillConfig.UNBOUND_JESTER_PUNISH_DURATION_SECONDS.get() * 20L;

        // Write sentence into target's persistent data.
        CompoundTag pdata = target.getPersistentData();
        // Recasting on an already sentenced target overwrites all four fields: the newest caster
        // gets credit and the duration restarts.
        pdata.putUUID(SENTENCE_CASTER_UUID, player.getUUID());
        pdata.putLong(SENTENCE_EXPIRES_TICK, expires);
        // Max HP is snapshotted at cast time. Later changes to the target's max health do not
        // change the per-second damage.
        pdata.putFloat(SENTENCE_MAX_HP, target.getMaxHealth());
        // Seeding with now delays the first damage tick by 20 ticks after the cast.
        pdata.putLong(SENTENCE_LAST_DAMAGE, now);

        // Track this target in the in-memory set.
        SENTENCED_TARGETS.add(target.getUUID());

        // Notify victim and play VFX.
        if (target instanceof ServerPlayer sp) {
            sp.displayClientMessage(
                    Component.translatable("ascension.skill.unbound_jester.punish.victim",
                                    player.getDisplayName())
                            .withStyle(ChatFormatting.DARK_PURPLE), false);
        }
        player.level().playSound(null, target.blockPosition(),
                SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.PLAYERS, 1.2f, 0.7f);
        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.WITCH,
                    target.getX(), target.getY() + 1, target.getZ(),
                    20, 0.4, 0.6, 0.4, 0.05);
        }

        // Cooldown + mastery point.
        boolean mastered = isMastered(instance, player);
        int cd = mastered
                ? AddonSkillConfig.UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_FINAL_PUNISH);
        instance.addMasteryPoint(player);

    }

    /**
     * UUIDs of entities with an active sentence. Populated in
     * {@link #pressFinalPunishment}; cleared in {@link #clearSentence}.
     */
    private static final Set<UUID> SENTENCED_TARGETS = ConcurrentHashMap.newKeySet();

    /**
     * Ticks every living entity on the server side. Entities without a sentence
     * return immediately. For sentenced entities: checks expiry, then applies
     * magic damage of PUNISH_HP_FRACTION × their max HP every 20 ticks (1 s).
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity victim)) return;
        // Sentences are processed only on the server.
        if (victim.level().isClientSide()) return;

        // Hot-loop early exit — most ticks hit this return.
        CompoundTag pdata = victim.getPersistentData();
        // The NBT key, not SENTENCED_TARGETS, decides whether an entity is sentenced.
        if (!pdata.contains(SENTENCE_EXPIRES_TICK)) return;

        long now     = victim.level().getGameTime();
        long expires = pdata.getLong(SENTENCE_EXPIRES_TICK);
        // Worked timing for a 30 s sentence cast at tick T: expires is T+600, damage lands at
        // T+20, T+40, … T+580, and the sentence clears at T+600. That is 29 damage ticks in all.
        if (now >= expires) {
            clearSentence(victim);
            return;
        }
        // Apply magic damage every 20 ticks.
        long lastDmg = pdata.getLong(SENTENCE_LAST_DAMAGE);
        if (now - lastDmg < 20) return;

        float maxHp = pdata.getFloat(SENTENCE_MAX_HP);
        float dmg   = maxHp * (float) (double) AddonSkillConfig.UNBOUND_JESTER_PUNISH_HP_FRACTION.get();
        DamageSource src = victim.damageSources().magic();
        // Resetting the hurt cooldown keeps this tick from being dropped when the victim was just
        // hit by something else.
        victim.invulnerableTime = 0; // allow back-to-back damage ticks
        victim.hurt(src, dmg);
        // The timestamp advances even if hurt applied no damage, so the next attempt is always 20
        // ticks later.
        pdata.putLong(SENTENCE_LAST_DAMAGE, now);

        if (victim.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.WITCH,
                    victim.getX(), victim.getY() + 1, victim.getZ(),
                    3, 0.3, 0.3, 0.3, 0.0);
        }
    }

    /**
     * Called when a sentenced entity dies. If the caster is online, PUNISH_EP_ABSORB ×
     * the victim's EP is absorbed: Max Aura and Max Magicule each increase permanently
     * by half of it, and the full amount is added to the caster's gained EP.
     * The sentence is cleared in every case.
     */
    public static void onSentencedDeath(LivingEntity victim) {
        CompoundTag pdata = victim.getPersistentData();
        if (!pdata.contains(SENTENCE_EXPIRES_TICK)) return;
        // A sentence with no caster UUID is discarded without any absorption.
        if (!pdata.hasUUID(SENTENCE_CASTER_UUID)) {
            clearSentence(victim);
            return;
        }

        java.util.UUID casterId = pdata.getUUID(SENTENCE_CASTER_UUID);
        MinecraftServer server  = victim.level().getServer();
        if (server == null) { clearSentence(victim); return; }

        ServerPlayer caster = server.getPlayerList().getPlayer(casterId);
        // An offline caster gains nothing, but the sentence is still cleared below.
        if (caster != null) {
            IExistence vx  = io.github.manasmods.tensura.storage.TensuraStorages
                    .getExistenceFrom(victim);
            double tgtEp   = vx == null ? 0 : vx.getEP();
            // Victim EP is read at death. Example: 10,000 EP × 0.2 = 2,000 absorbed, giving +1,000
            // max Aura base, +1,000 max Magicule base and +2,000 gained EP.
            double absorb  = tgtEp * AddonSkillConfig.UNBOUND_JESTER_PUNISH_EP_ABSORB.get();
            if (absorb > 0) {
                double half = absorb / 2.0;
                // Permanently grow max Aura and max Magicule.
                net.minecraft.world.entity.ai.attributes.AttributeInstance maxAura =
                        caster.getAttribute(
                                io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_AURA);
                net.minecraft.world.entity.ai.attributes.AttributeInstance maxMag =
                        caster.getAttribute(
                                io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_MAGICULE);
                if (maxAura != null)
                    maxAura.setBaseValue(maxAura.getBaseValue() + half);
                if (maxMag != null)
                    maxMag.setBaseValue(maxMag.getBaseValue() + half);

                // Also credit EP to the caster's gained EP.
                IExistence cex = io.github.manasmods.tensura.storage.TensuraStorages
                        .getExistenceFrom(caster);
                if (cex != null) {
                    cex.setGainedEP(cex.getGainedEP() + absorb);
                    cex.markDirty();
                }

                caster.displayClientMessage(
                        Component.translatable("ascension.skill.unbound_jester.punish.absorbed",
                                victim.getDisplayName(),
                                String.format("%,.0f", absorb))
                                .withStyle(ChatFormatting.LIGHT_PURPLE),
                        true);
                caster.level().playSound(null, caster.blockPosition(),
                        SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 0.8f, 1.5f);
            }
        }
        clearSentence(victim);
    }

    /**
     * All four keys and the in-memory entry are removed together, so a partial sentence cannot
     * remain.
     */
    private static void clearSentence(LivingEntity victim) {
        CompoundTag pdata = victim.getPersistentData();
        pdata.remove(SENTENCE_CASTER_UUID);
        pdata.remove(SENTENCE_EXPIRES_TICK);
        pdata.remove(SENTENCE_MAX_HP);
        pdata.remove(SENTENCE_LAST_DAMAGE);
        SENTENCED_TARGETS.remove(victim.getUUID());
    }

    // =======================================================================
    // Passive effects (event handlers)
    // =======================================================================

    // -----------------------------------------------------------------------
    // to_bloodesque — outgoing damage bonus + crit roll
    // -----------------------------------------------------------------------

    /**
     * Intercepts outgoing damage from players who have the skill in a slot
     * and scales the amount according to:
     * <ul>
     *   <li>Type bonuses — physical ({@link AddonSkillConfig#UNBOUND_JESTER_PHYSICAL_BONUS})
     *       and magic ({@link AddonSkillConfig#UNBOUND_JESTER_MAGIC_BONUS}) each add their
     *       fraction when the corresponding damage type is detected. Both can stack if the
     *       attack carries both types.</li>
     *   <li>Critical roll — each hit rolls against
     *       {@link AddonSkillConfig#UNBOUND_JESTER_CRIT_CHANCE}; a crit adds
     *       {@link AddonSkillConfig#UNBOUND_JESTER_CRIT_DAMAGE} on top of any
     *       type bonuses.</li>
     * </ul>
     */
    @SubscribeEvent
    public static void onOutgoingDamage(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return;

        ManasSkillInstance instance = findInstance(attacker);
        if (instance == null) return;

        // The cast holds because findInstance only returns instances whose skill is an
        // UnboundJesterSkill.
        UnboundJesterSkill skill = (UnboundJesterSkill) instance.getSkill();
        if (!skill.isInSlot(attacker, instance)) return;

        boolean physical = TensuraDamageHelper.isPhysicalAttack(source);
        boolean magic    = TensuraDamageHelper.isTensuraMagic(source);
        // Damage that is neither physical nor Tensura magic gets no bonus and no crit roll.
        if (!physical && !magic) return;

        float mult = 1.0f;
        // Bonuses multiply rather than add. Example: physical 0.2 and magic 0.3 give 1.2 × 1.3 =
        // 1.56, and a 0.5 crit raises that to 2.34.
        if (physical) mult *= (1.0f + AddonSkillConfig.UNBOUND_JESTER_PHYSICAL_BONUS.get().floatValue());
        if (magic)    mult *= (1.0f + AddonSkillConfig.UNBOUND_JESTER_MAGIC_BONUS.get().floatValue());

        // nextDouble is in [0, 1), so a chance of 0 never crits and a chance of 1 always does.
        if (attacker.getRandom().nextDouble() < AddonSkillConfig.UNBOUND_JESTER_CRIT_CHANCE.get()) {
            mult *= (1.0f + AddonSkillConfig.UNBOUND_JESTER_CRIT_DAMAGE.get().floatValue());
        }

        // When no bonus applies, the amount is left untouched.
        if (mult != 1.0f) event.setAmount(event.getAmount() * mult);
    }

    // -----------------------------------------------------------------------
    // to_reflect_all — damage reflection while toggled
    // -----------------------------------------------------------------------

    /**
     * Reflects {@link AddonSkillConfig#UNBOUND_JESTER_REFLECT_FRACTION} of incoming
     * damage back at the attacking entity while the skill is toggled. A thread-local
     * guard prevents the reflected damage from triggering another iteration of this
     * handler.
     */
    private static final ThreadLocal<Boolean> REFLECT_IN_PROGRESS =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * LOW priority runs this after the NORMAL-priority bloodesque handler, so it reflects the
     * amount as already multiplied, or 0 if the death-prevention handler zeroed it.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onReflectAll(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        // attacker.hurt below fires this event again for the attacker. If the attacker also holds
        // a toggled Jester, it would reflect back without this guard, and the exchange would never
        // end.
        if (REFLECT_IN_PROGRESS.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ManasSkillInstance instance = findInstance(player);
        if (instance == null || !instance.isToggled()) return;

        // Only living attackers are reflected on, and self-inflicted damage is ignored.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (attacker == player) return;

        // Example: 20 incoming × 0.25 = 5 reflected as thorns damage attributed to the Jester.
        float reflect = event.getAmount()
                * AddonSkillConfig.UNBOUND_JESTER_REFLECT_FRACTION.get().floatValue();
        if (reflect <= 0) return;

        REFLECT_IN_PROGRESS.set(Boolean.TRUE);
        try {
            attacker.hurt(player.damageSources().thorns(player), reflect);
        } finally {
            // Reset in finally so an exception inside hurt cannot leave reflection disabled on
            // this thread.
            REFLECT_IN_PROGRESS.set(Boolean.FALSE);
        }
    }

    // -----------------------------------------------------------------------
    // to_bit_goes_on — survive lethal hit once per cooldown
    // -----------------------------------------------------------------------

    /**
     * Intercepts incoming lethal damage (at least the player's current HP). If the player
     * has the bit-goes-on cooldown available, cancels the damage, restores HP to 25%,
     * grants a short invulnerability window, and starts the 300-second cooldown.
     *
     * <p>Registered at {@code HIGHEST} priority so it sees the incoming amount before
     * lower-priority handlers.
     *
     * <p>Cooldown is per-player (not per-mode), tracked by storing the game-time of last
     * trigger in the player's persistent NBT under
     * {@link #NBT_BIT_LAST_TICK}.
     */
    private static final String NBT_BIT_LAST_TICK = "ascension:unbound_jester_bit_last";
    private static final long   BIT_GOES_ON_COOLDOWN_TICKS = 300L * 20L; // 5 min

    /**
     * HIGHEST priority runs this before the NORMAL-priority bloodesque multiplier and the
     * LOW-priority reflect handler. The lethal check therefore sees the unscaled amount, and
     * zeroing it here makes the later multiplier yield 0 and the reflect handler return at its
     * reflect <= 0 check.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPreDeath(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ManasSkillInstance instance = findInstance(player);
        if (instance == null || !instance.isToggled()) return;

        float incoming = event.getAmount();
        if (incoming < player.getHealth()) return; // not lethal

        long now      = player.level().getGameTime();
        long lastTrigger = player.getPersistentData().getLong(NBT_BIT_LAST_TICK);

        // Cooldown check: lastTrigger == 0 means never triggered.
        if (lastTrigger > 0 && now - lastTrigger < BIT_GOES_ON_COOLDOWN_TICKS) return;

        // Prevent lethal: zero the damage.
        event.setAmount(0);
        // Max keeps current HP if it is already above a quarter. Example: 40 max HP gives at least
        // 10 HP.
        player.setHealth(Math.max(player.getHealth(), player.getMaxHealth() * 0.25f));

        // Set both resources to 5% of their maximum.
        IExistence ex = io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(player);
        if (ex != null) {
            // Both pools are set to exactly 5 % of their maximum, which can lower them as well as
            // raise them.
            double startAura = io.github.manasmods.tensura.util.EnergyHelper.getMaxAura(player) * 0.05;
            double startMagi = io.github.manasmods.tensura.util.EnergyHelper.getMaxMagicule(player) * 0.05;
            ex.setAura(startAura);
            ex.setMagicule(startMagi);
            ex.markDirty();
        }

        // Brief invulnerability + invisibility window (5 seconds).
        player.addEffect(new MobEffectInstance(
                MobEffects.INVISIBILITY, 100, 0, false, false, false));
        player.addEffect(new MobEffectInstance(
                MobEffects.SLOW_FALLING, 100, 0, false, false, false));
        // 100 ticks, matching the 100-tick effect durations.
        player.invulnerableTime = 100;

        // Record trigger time for the cooldown.
        player.getPersistentData().putLong(NBT_BIT_LAST_TICK, now);

        // VFX + SFX.
        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    player.getX(), player.getY() + 1, player.getZ(),
                    60, 0.5, 1.0, 0.5, 0.05);
            sl.sendParticles(ParticleTypes.SMOKE,
                    player.getX(), player.getY() + 1, player.getZ(),
                    40, 0.5, 1.0, 0.5, 0.0);
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.GHAST_SCREAM, SoundSource.PLAYERS, 0.8f, 0.8f);

        player.displayClientMessage(
                Component.translatable("ascension.skill.unbound_jester.bit_goes_on.triggered")
                        .withStyle(ChatFormatting.DARK_PURPLE), false);
    }

    // =======================================================================
    // Internal helpers
    // =======================================================================

    private static io.github.manasmods.manascore.skill.api.ManasSkillInstance findInstance(
            net.minecraft.world.entity.LivingEntity entity) {
        // Only the first matching instance is used if several are learned.
        return io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(entity)
                .getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof UnboundJesterSkill)
                .findFirst()
                .orElse(null);
    }
}
