/*
 * Implements an ultimate skill with three keyed attacks and several NeoForge event handlers, all
 * looking up the player's learned instance through findInstance. Presses, holds and releases route
 * by mode into the Theater pulse, Curtain Call or the Final Punishment sentence, and each sets its
 * own cooldown slot on the instance. The sentence lives in the victim's persistent NBT: the press
 * writes it, onEntityTick deals damage once per second until expiry, and onSentencedDeath pays EP
 * to the caster and clears it. Three LivingIncomingDamageEvent handlers run at set priorities: the
 * HIGHEST death save first, then the normal-priority outgoing multiplier, then the LOW reflection.
 * The reflection uses a thread-local guard.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Unbound Jester — Ultimate skill.
 *
 *   • Passive — {@link #tickPlayer} keeps the player's stored alignment at
 *     {@link Alignment#CHAOS}.
 *
 *   • The Bit Goes On — while toggled, a hit that would be lethal is negated,
 *     HP is raised to at least 25%, aura/magicule are set to 5%, the player is
 *     briefly invisible + slow-falling, and a 5-minute cooldown begins.
 *
 *   • SLOT 1 — Join The Chaos Theater: per-second EP damage pulse + radial AOE.
 *   • SLOT 2 — Curtain Call: damage equal to current HP to everything nearby.
 *   • SLOT 3 — Final Punishment: sentence with EP absorb on kill.
 *
 * Physical/magic damage bonuses and crits apply to damage dealt while the skill
 * is in a slot; while toggled, a fraction of incoming damage is reflected.
 */
@EventBusSubscriber(modid = "ascension")
public class UnboundJesterSkill extends Skill {

    /**
     * Mode indices also serve as the cooldown slot numbers passed to onCoolDown and setCoolDown.
     */
    public static final int MODE_CHAOS_THEATER = 0;
    public static final int MODE_CURTAIN_CALL = 1;
    public static final int MODE_FINAL_PUNISH = 2;

    /**
     * 20 ticks × 60 × 5 = 6000 game ticks between death saves.
     */
    private static final long BIT_GOES_ON_COOLDOWN_TICKS = 20L * 60L * 5L; // 5 min
    /**
     * Holds the game time of the last death save in the player's persistent data; a missing key
     * reads as 0, which onPreDeath treats as never triggered.
     */
    private static final String NBT_BIT_LAST_TICK = "ascension:unbound_jester_bit_last";

    /** Re-entry guard for reflectAll so our thorns damage does not trigger another reflect. */
    private static final ThreadLocal<Boolean> REFLECT_IN_PROGRESS = ThreadLocal.withInitial(() -> Boolean.FALSE);

    // Sentence-state NBT keys.
    private static final String SENTENCE_CASTER_UUID = "ascension:sentence_caster";
    /**
     * Each sentence key is removed together in clearSentence; SENTENCE_EXPIRES_TICK alone decides
     * whether an entity counts as sentenced.
     */
    private static final String SENTENCE_EXPIRES_TICK = "ascension:sentence_expires";
    private static final String SENTENCE_MAX_HP = "ascension:sentence_max_hp";
    private static final String SENTENCE_LAST_DAMAGE_TICK = "ascension:sentence_last_damage";

    public UnboundJesterSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/ultimate/unbound_jester.png");
    }

    public int getMaxMastery() {
        return 100;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.UNBOUND_JESTER_ENABLED.get();
    }

    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        return Integer.MAX_VALUE;
    }

    // ─── Per-tick passive driver ────────────────────────────────────────────────

    public static void tickPlayer(ServerPlayer player) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;
        // Light touch — only update if mismatched, to avoid dirty-write spam.
        if (existence.getAlignment() != Alignment.CHAOS) {
            existence.setAlignment(Alignment.CHAOS);
            existence.markDirty();
        }
    }

    // ─── Modes and input ────────────────────────────────────────────────────────

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    /**
     * Cycles through the three modes with wraparound, for example reverse from 0 gives 2, and
     * forward from 2 gives 0.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) return current == 0 ? 2 : current - 1;
        return current == 2 ? 0 : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_CURTAIN_CALL -> "unbound_jester.curtain_call";
            case MODE_FINAL_PUNISH -> "unbound_jester.final_punishment";
            default -> "unbound_jester.chaos_theater";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // The slot for the current mode is checked, so each mode's cooldown blocks only that mode.
        if (instance.onCoolDown(mode)) return;
        switch (mode) {
            case MODE_CHAOS_THEATER -> {
                // A tap fires one pulse and awards mastery only if the pulse actually hit its aura
                // cost and fired.
                if (pulseChaosTheater(instance, player)) instance.addMasteryPoint(player);
            }
            case MODE_CURTAIN_CALL -> pressCurtainCall(instance, player);
            case MODE_FINAL_PUNISH -> pressFinalPunishment(instance, player);
        }
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTick, int mode) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return false;
        if (!(entity instanceof ServerPlayer player)) return false;
        if (mode != MODE_CHAOS_THEATER) return false;
        // Unlike onPressed, a hold may continue through cooldown when the instance allows ignoring
        // it.
        if (instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(player, mode)) return false;
        // Tick 0 is skipped because the press itself already fired a pulse through onPressed;
        // returning true keeps the hold alive.
        if (heldTick == 0) return true;
        if (heldTick % 20 != 0) return true; // pulse only every second of held
        // Pulses land on held ticks 20, 40, 60 and so on, one per second of holding.
        boolean fired = pulseChaosTheater(instance, player);
        if (!fired) return true;
        // Mastery point every fifth successful pulse second.
        if ((heldTick / 20) % 5 == 0) instance.addMasteryPoint(player);
        return true;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        super.onRelease(instance, entity, heldTicks, keyNumber, mode);
        // The Theater cooldown starts on release, not on each pulse; a tap released before any
        // held tick sets it too. Mode 0 is passed as the literal 0, which is MODE_CHAOS_THEATER.
        if (mode != MODE_CHAOS_THEATER) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // A mastered instance takes the _M cooldown value instead of the base value.
        boolean mastered = isMastered(instance, player);
        int cd = mastered
                ? AddonSkillConfig.UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.UNBOUND_JESTER_THEATER_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, 0);
    }

    // ─── SLOT 1 — Join the Chaos Theater ─────────────────────────────────────

    private boolean pulseChaosTheater(ManasSkillInstance instance, ServerPlayer player) {
        double epCap = AddonSkillConfig.UNBOUND_JESTER_THEATER_EP_CAP.get();
        double factor = AddonSkillConfig.UNBOUND_JESTER_THEATER_EP_FACTOR.get();
        // Caps the EP that feeds damage; for example, with a cap of 100000, a factor of 0.001 and
        // a player EP of 250000, damage is 100000 × 0.001 = 100.
        double ep = Math.min(EpUtil.maxEp(player), epCap);
        float damage = (float) (ep * factor);
        // Zero or negative damage, such as from a zero factor or zero EP, fires nothing and costs
        // no aura.
        if (damage <= 0) return false;

        // Aura cost — if the player can't afford it, the pulse doesn't fire
        // and a warning is shown.
        double cost = EnergyHelper.getMaxAura(player)
                * AddonSkillConfig.UNBOUND_JESTER_THEATER_AURA_FRACTION.get();
        if (cost > 0) {
            // A positive return is the shortfall; any shortfall aborts the pulse before targets
            // are hit or effects play.
            double missing = EnergyHelper.isOutOfAuraConsuming(player, cost);
            if (missing > 0) {
                player.displayClientMessage(Component.translatable(
                        "ascension.skill.unbound_jester.no_aura").withStyle(ChatFormatting.RED), true);
                return false;
            }
        }

        double radius = AddonSkillConfig.UNBOUND_JESTER_THEATER_RADIUS.get();
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        DamageSource src = player.damageSources().playerAttack(player);
        for (LivingEntity target : targets) {
            // The inflated box is a cube, so this squared-distance test trims it to a sphere;
            // entities in the box corners are skipped.
            if (!(target.distanceToSqr(player) <= radius * radius)) continue;
            // Each target takes the same amount twice, once as normal player-attack damage and
            // once as direct spiritual damage.
            target.hurt(src, damage);
            // Additional spiritual damage of the same amount.
            TensuraDamageHelper.directSpiritualHurt(target, player, damage);
        }

        // The effect and sound play even when no target was in range, and the pulse still counts
        // as fired.
        SkillFxEntity.spawn(SkillFxEntity.Kind.THEATER, player.level(), player, null, player.position(),
                (float) radius);
        player.level().playSound(null, player.blockPosition(), SoundEvents.WITHER_SPAWN,
                SoundSource.PLAYERS, 0.35F, 1.4F);
        return true;
    }

    // ─── SLOT 2 — Curtain Call ────────────────────────────────────────────

    private void pressCurtainCall(ManasSkillInstance instance, ServerPlayer player) {
        // Read once before the loop, so every target takes the caster's health at the moment of
        // the press.
        float currentHp = player.getHealth();
        if (currentHp <= 0) return;

        double radius = AddonSkillConfig.UNBOUND_JESTER_CURTAIN_RADIUS.get();
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        DamageSource src = player.damageSources().playerAttack(player);
        for (LivingEntity target : targets) {
            if (!(target.distanceToSqr(player) <= radius * radius)) continue;
            // With 30 HP, each target in range takes 30 attack damage plus 30 spiritual damage.
            target.hurt(src, currentHp);
            // Additional spiritual damage equal to the caster's current HP.
            TensuraDamageHelper.directSpiritualHurt(target, player, currentHp);
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.CURTAIN, player.level(), player, null, player.position(),
                (float) radius);
        player.level().playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 2.0F, 0.7F);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.PLAYERS, 1.0F, 1.4F);

        // Cooldown and mastery apply on every press, even with no targets hit; this mode has no
        // mastered cooldown variant.
        instance.setCoolDown(
                AddonSkillConfig.UNBOUND_JESTER_CURTAIN_COOLDOWN_SECONDS.get(), MODE_CURTAIN_CALL);

        instance.addMasteryPoint(player);
    }

    // ─── SLOT 3 — Final Punishment (Sentence) ──────────────────────────────

    private void pressFinalPunishment(ManasSkillInstance instance, ServerPlayer player) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player,
                AddonSkillConfig.UNBOUND_JESTER_PUNISH_RANGE.get(), false);
        // Nothing is spent and no cooldown starts when no valid living target is in the configured
        // range.
        if (target == null || !target.isAlive() || target == player) return;

        // EP gate — the caster's EP must be at least the configured ratio of the target's.
        double userEp = EpUtil.maxEp(player);
        double tgtEp = EpUtil.maxEp(target);
        double ratio = AddonSkillConfig.UNBOUND_JESTER_PUNISH_EP_RATIO.get();
        // With a ratio of 0.5, a caster at 400 EP against a 1000-EP target is refused because 400
        // < 500.
        if (userEp < tgtEp * ratio) {
            player.displayClientMessage(Component.translatable(
                    "ascension.skill.unbound_jester.punish.too_strong")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        long now = player.level().getGameTime();
        // The cast to long happens before multiplying by 20, so the tick count is computed in long
        // arithmetic.
        long expires = now + (long) AddonSkillConfig.UNBOUND_JESTER_PUNISH_DURATION_SECONDS.get() * 20L;
        // Writing these keys again on an already sentenced target overwrites the previous caster,
        // timer and HP snapshot.
        CompoundTag pdata = target.getPersistentData();
        pdata.putUUID(SENTENCE_CASTER_UUID, player.getUUID());
        pdata.putLong(SENTENCE_EXPIRES_TICK, expires);
        // Max health is snapshotted here, so later max-health changes do not alter the per-second
        // damage.
        pdata.putFloat(SENTENCE_MAX_HP, target.getMaxHealth());
        // Setting the last-damage tick to now makes the first sentence damage land 20 ticks after
        // the cast.
        pdata.putLong(SENTENCE_LAST_DAMAGE_TICK, now);
        SENTENCED_TARGETS.add(target.getUUID());

        if (target instanceof ServerPlayer sp) {
            sp.displayClientMessage(Component.translatable(
                    "ascension.skill.unbound_jester.punish.victim", player.getDisplayName())
                    .withStyle(ChatFormatting.DARK_PURPLE), false);
        }
        player.level().playSound(null, target.blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK,
                SoundSource.PLAYERS, 1.2F, 0.7F);
        SkillFxEntity.spawn(SkillFxEntity.Kind.SENTENCE, player.level(), player, target, target.position(),
                target.getBbHeight());

        boolean mastered = isMastered(instance, player);
        instance.setCoolDown(mastered
                ? AddonSkillConfig.UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.UNBOUND_JESTER_PUNISH_COOLDOWN_SECONDS.get(), MODE_FINAL_PUNISH);
        instance.addMasteryPoint(player);
    }

    private static final Set<UUID> SENTENCED_TARGETS =
            ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Runs for every entity every tick on both sides; the client check and the contains check
        // keep the work small for entities without a sentence.
        if (!(event.getEntity() instanceof LivingEntity victim)) return;
        if (victim.level().isClientSide()) return;
        CompoundTag pdata = victim.getPersistentData();
        if (!pdata.contains(SENTENCE_EXPIRES_TICK)) return;
        long now = victim.level().getGameTime();
        long expires = pdata.getLong(SENTENCE_EXPIRES_TICK);
        // Expiry is checked before damage, so no damage is dealt on or after the expiry tick.
        if (now >= expires) { clearSentence(victim); return; }
        long lastDmg = pdata.getLong(SENTENCE_LAST_DAMAGE_TICK);
        // Compares elapsed game time against 20 ticks, giving one hit per second whatever other
        // damage the entity takes.
        if (now - lastDmg < 20L) return; // tick once per second
        float maxHp = pdata.getFloat(SENTENCE_MAX_HP);
        // With a snapshot of 200 max HP and a fraction of 0.05, each hit deals 10 magic damage.
        float dmg = maxHp * AddonSkillConfig.UNBOUND_JESTER_PUNISH_HP_FRACTION.get().floatValue();
        DamageSource src = victim.damageSources().magic();
        // Resetting the hurt cooldown lets this hit land even right after other damage, which
        // would otherwise be blocked or reduced.
        victim.invulnerableTime = 0;
        victim.hurt(src, dmg);
        pdata.putLong(SENTENCE_LAST_DAMAGE_TICK, now);
    }

    /** Grants the caster the EP absorb for a sentenced victim's death and clears the sentence. */
    public static void onSentencedDeath(LivingEntity victim) {
        CompoundTag pdata = victim.getPersistentData();
        // Returns without changes for entities that never held a sentence or whose sentence
        // already expired and was cleared.
        if (!pdata.contains(SENTENCE_EXPIRES_TICK)) return;
        if (!pdata.hasUUID(SENTENCE_CASTER_UUID)) {
            clearSentence(victim);
            return;
        }
        UUID casterId = pdata.getUUID(SENTENCE_CASTER_UUID);
        MinecraftServer server = victim.level().getServer();
        // Every early exit still clears the sentence so stale keys do not linger on the entity.
        if (server == null) { clearSentence(victim); return; }
        ServerPlayer caster = server.getPlayerList().getPlayer(casterId);
        // An offline or unknown caster gets nothing, but the sentence is still cleared below.
        if (caster != null) {
            double tgtEp = EpUtil.maxEp(victim);
            // For example, a victim at 10000 EP with an absorb of 0.1 gives 1000: 500 goes to each
            // max attribute base and the full 1000 goes to gained EP.
            double absorb = tgtEp * AddonSkillConfig.UNBOUND_JESTER_PUNISH_EP_ABSORB.get();
            if (absorb > 0) {
                // Split the absorbed EP between aura and magicule maxes.
                double half = absorb / 2.0;
                AttributeInstance maxAura = caster.getAttribute(TensuraAttributes.MAX_AURA);
                AttributeInstance maxMag = caster.getAttribute(TensuraAttributes.MAX_MAGICULE);
                if (maxAura != null) maxAura.setBaseValue(maxAura.getBaseValue() + half);
                if (maxMag != null) maxMag.setBaseValue(maxMag.getBaseValue() + half);
                IExistence cex = TensuraStorages.getExistenceFrom(caster);
                if (cex != null) {
                    cex.setGainedEP(cex.getGainedEP() + absorb);
                    cex.markDirty();
                }
                caster.displayClientMessage(Component.translatable(
                        "ascension.skill.unbound_jester.punish.absorbed",
                        victim.getDisplayName(),
                        String.format("%,.0f", absorb)).withStyle(ChatFormatting.LIGHT_PURPLE), true);
                caster.level().playSound(null, caster.blockPosition(),
                        SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 0.8F, 1.5F);
            }
        }
        clearSentence(victim);
    }

    private static void clearSentence(LivingEntity victim) {
        CompoundTag pdata = victim.getPersistentData();
        pdata.remove(SENTENCE_CASTER_UUID);
        pdata.remove(SENTENCE_EXPIRES_TICK);
        pdata.remove(SENTENCE_MAX_HP);
        pdata.remove(SENTENCE_LAST_DAMAGE_TICK);
        SENTENCED_TARGETS.remove(victim.getUUID());
    }

    // ─── Damage modifiers (outgoing) ─────────────────────────────────────────

    @SubscribeEvent
    public static void onOutgoingDamage(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return;
        ManasSkillInstance instance = findInstance(attacker);
        if (instance == null) return;
        UnboundJesterSkill skill = (UnboundJesterSkill) instance.getSkill();
        if (!skill.isInSlot(attacker, instance)) return;

        boolean physical = TensuraDamageHelper.isPhysicalAttack(source);
        boolean magic = TensuraDamageHelper.isTensuraMagic(source);
        // Sources that are neither physical nor Tensura magic are left unchanged, and the crit
        // roll is skipped for them.
        if (!physical && !magic) return;

        float mult = 1.0F;
        // Bonuses multiply; a physical bonus of 0.5 with a crit damage of 1.0 gives 1.5 × 2.0 =
        // 3.0 times the damage.
        if (physical) mult *= 1.0F + AddonSkillConfig.UNBOUND_JESTER_PHYSICAL_BONUS.get().floatValue();
        if (magic) mult *= 1.0F + AddonSkillConfig.UNBOUND_JESTER_MAGIC_BONUS.get().floatValue();
        if (attacker.getRandom().nextDouble() < AddonSkillConfig.UNBOUND_JESTER_CRIT_CHANCE.get()) {
            mult *= 1.0F + AddonSkillConfig.UNBOUND_JESTER_CRIT_DAMAGE.get().floatValue();
        }
        if (mult != 1.0F) event.setAmount(event.getAmount() * mult);
    }

    // ─── Damage reflection (incoming) ─────────────────────────────

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onReflectAll(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        // The thorns hit below raises its own incoming-damage event; if the attacker also holds a
        // toggled copy of the skill, this guard stops the two from reflecting back and forth.
        if (REFLECT_IN_PROGRESS.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;
        if (!instance.isToggled()) return;

        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (attacker == player) return;

        // A reflect fraction of 0.2 on a 50-damage hit sends 10 thorns damage back to the
        // attacker.
        float reflect = event.getAmount() * AddonSkillConfig.UNBOUND_JESTER_REFLECT_FRACTION.get().floatValue();
        if (reflect <= 0) return;
        REFLECT_IN_PROGRESS.set(Boolean.TRUE);
        try {
            attacker.hurt(player.damageSources().thorns(player), reflect);
        } finally {
            REFLECT_IN_PROGRESS.set(Boolean.FALSE);
        }
    }

    // ─── The Bit Goes On — death save ────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPreDeath(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.UNBOUND_JESTER_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;
        if (!instance.isToggled()) return;

        float incoming = event.getAmount();
        // Treats the hit as lethal when the event's amount at this point is at least the current
        // health.
        if (incoming < player.getHealth()) return;

        // Cooldown gate.
        long now = player.level().getGameTime();
        long lastTrigger = player.getPersistentData().getLong(NBT_BIT_LAST_TICK);
        // If the last save was at tick 10000, a hit at tick 15000 is not saved because 5000 <
        // 6000.
        if (lastTrigger > 0 && (now - lastTrigger) < BIT_GOES_ON_COOLDOWN_TICKS) return;

        // Save the day — negate damage, set HP, slash resources.
        event.setAmount(0);
        // Health never drops here; with 40 max HP and 3 current HP, health becomes max(3, 10) =
        // 10.
        player.setHealth(Math.max(player.getHealth(), player.getMaxHealth() * 0.25F));

        IExistence ex = TensuraStorages.getExistenceFrom(player);
        if (ex != null) {
            // Aura and magicule are set to 5% of their maxima whatever their current values, so
            // this can also raise a nearly empty pool.
            ex.setAura(EnergyHelper.getMaxAura(player) * 0.05);
            ex.setMagicule(EnergyHelper.getMaxMagicule(player) * 0.05);
            ex.markDirty();
        }
        // Both effects last 100 ticks (5 seconds), with the ambient, particle and icon flags all
        // off.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100, 0, false, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, false, false, false));
        // Brief invulnerability after the save.
        player.invulnerableTime = 100;

        // The timestamp is written after the save, so the cooldown counts from this tick.
        player.getPersistentData().putLong(NBT_BIT_LAST_TICK, now);
        SkillFxEntity.spawn(SkillFxEntity.Kind.VANISH, player.level(), null, null,
                player.position().add(0.0, player.getBbHeight() * 0.5, 0.0), player.getBbHeight());
        player.level().playSound(null, player.blockPosition(), SoundEvents.GHAST_SCREAM,
                SoundSource.PLAYERS, 0.8F, 0.8F);
        player.displayClientMessage(Component.translatable(
                "ascension.skill.unbound_jester.bit_goes_on.triggered")
                .withStyle(ChatFormatting.DARK_PURPLE), false);
    }

    // ─── Helpers ────────────────────────────────────────────────────────────

    private static ManasSkillInstance findInstance(LivingEntity entity) {
        // Returns the first learned instance whose skill is this class, or null; every handler
        // relies on this null to skip players without the skill.
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof UnboundJesterSkill)
                .findFirst().orElse(null);
    }
}
