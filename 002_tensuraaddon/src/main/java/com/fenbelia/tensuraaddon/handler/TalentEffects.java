/*
 * Applies passive talent effects for server players: it scales damage a player deals and takes,
 * reacts after hurts and deaths, forwards XP, runs per-tick regeneration, cooldown and mastery
 * effects, and may double mastery gains. All per-player state lives in the player's persistent NBT
 * under one key prefix: cooldown timestamps in game ticks, the last position, a stillness counter,
 * a cooldown accumulator and the last-hit time. Cooldowns pair a ready() check with a stamp()
 * write. In onIncoming the attacker-side multipliers apply first, and the victim-side reductions
 * then work on the already scaled amount.
 */
package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.codex.Talent;
import com.fenbelia.tensuraaddon.skill.ShadowMonarchSkill;
import com.fenbelia.tensuraaddon.skill.ShadowNecromancerSkill;
import com.fenbelia.tensuraaddon.skill.SystemSkill;
import com.fenbelia.tensuraaddon.util.EpUtil;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

/**
 * Hooks for the passive talent effects (see {@link Talent}).
 */
public final class TalentEffects {

    /**
     * Prefix for every NBT key this class reads or writes, so the keys share one namespace in
     * persistent data.
     */
    private static final String T = "ascension:tl_";
    /**
     * Fixed modifier id, so setStill can tell whether its own modifier is present and remove
     * exactly that one.
     */
    private static final ResourceLocation STILL_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "talent_stillness");

    /**
     * No instances; every member is static.
     */
    private TalentEffects() {}

    // ---------------------------------------------------------------- helpers

    private static boolean ready(Player p, String key, int cd) {
        // True when the key was never stamped or at least cd ticks have passed; with cd 300 and a
        // stamp at tick 1000, it is ready again at tick 1300.
        CompoundTag t = p.getPersistentData();
        return !t.contains(T + key) || p.level().getGameTime() - t.getLong(T + key) >= cd;
    }

    private static void stamp(Player p, String key) {
        // Callers stamp right after ready() succeeds, so the cooldown counts from the moment the
        // effect fires.
        p.getPersistentData().putLong(T + key, p.level().getGameTime());
    }

    private static void effect(Player p, Holder<MobEffect> eff, int ticks, int amp) {
        // Not ambient, with visible particles and an icon; the amplifier is zero-based, so 1 means
        // level II.
        p.addEffect(new MobEffectInstance(eff, ticks, amp, false, true, true));
    }

    // ------------------------------------------------------------- damage / in

    /** {@link LivingIncomingDamageEvent}: cancel / reduce incoming + scale outgoing. */
    public static void onIncoming(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource src = event.getSource();
        // Thorns damage is skipped, which keeps the Unstoppable reflection below (a thorns source)
        // from being rescaled or reflected again.
        if (victim.level().isClientSide || src.is(DamageTypes.THORNS)) return;

        float damage = event.getAmount();

        // ---- outgoing: attacker is a player ----
        if (src.getEntity() instanceof ServerPlayer attacker && attacker != victim) {
            // A projectile's direct entity is the projectile itself, so only hits dealt by the
            // attacker in person count as melee.
            boolean melee = src.getDirectEntity() == attacker;

            // Bonuses add to one multiplier; a Keen Eye crit (+0.5) with Far Strike level 4 (+0.1)
            // gives 1.6.
            float mult = 1f;
            int keen = Talent.level(attacker, Talent.KEEN_EYE);
            // Crit chance is 2% per level, so level 5 gives a 10% roll.
            if (keen > 0 && attacker.getRandom().nextFloat() < keen * 0.02f) {
                mult += 0.5f;
                attacker.level().playSound(null, victim.blockPosition(),
                        SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1f, 1.2f);
            }
            if (!melee) {
                mult += Talent.level(attacker, Talent.FAR_STRIKE) * 0.025f;
                // Mana Surge adds +0.75 to at most one non-melee hit every 300 ticks.
                if (Talent.has(attacker, Talent.MANA_SURGE) && ready(attacker, "surge", 300)) {
                    stamp(attacker, "surge");
                    mult += 0.75f;
                    attacker.level().playSound(null, victim.blockPosition(),
                            SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.2f, 1.4f);
                }
            }
            int venge = Talent.level(attacker, Talent.VENGEANCE);
            // Uses the "hit" stamp written by onHurt; the key is removed on use, so each hit taken
            // grants at most one bonus, and only within 80 ticks.
            if (venge > 0 && attacker.getPersistentData().contains(T + "hit")
                    && attacker.level().getGameTime() - attacker.getPersistentData().getLong(T + "hit") <= 80) {
                attacker.getPersistentData().remove(T + "hit");
                mult += venge * 0.04f;
            }
            int grit = Talent.level(attacker, Talent.GRIT);
            // Scales with the fraction of health missing; level 5 at half health adds 5 * 0.03 *
            // 0.5 = 0.075.
            if (grit > 0) mult += grit * 0.03f * (1f - attacker.getHealth() / attacker.getMaxHealth());

            // Applied before the victim-side logic, so a player hitting a player gets both sides
            // in turn.
            damage *= mult;
        }

        // ---- incoming: victim is a player ----
        if (victim instanceof ServerPlayer p) {
            // True for damage not tagged as bypassing invulnerability; damage with that tag skips
            // Foresight, Aegis and Soul Link.
            boolean unstoppable = !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY);

            // Flat 12% dodge; returning here leaves the event cancelled and skips setAmount.
            if (unstoppable && Talent.has(p, Talent.FORESIGHT)
                    && p.getRandom().nextFloat() < 0.12f) {
                p.level().playSound(null, p.blockPosition(),
                        SoundEvents.PLAYER_ATTACK_NODAMAGE, SoundSource.PLAYERS, 1f, 1.5f);
                event.setCanceled(true);
                return;
            }

            // Checked after Foresight, so a dodge does not use up the 600-tick Aegis cooldown.
            if (unstoppable && Talent.has(p, Talent.AEGIS) && ready(p, "aegis", 600)) {
                stamp(p, "aegis");
                p.level().playSound(null, p.blockPosition(),
                        SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1f, 0.8f);
                event.setCanceled(true);
                return;
            }

            // Picks, among living entities within 32 blocks whose subordinate owner is this
            // player, the one with the highest max EP to take a share.
            int link = Talent.level(p, Talent.SOUL_LINK);
            if (link > 0 && unstoppable) {
                LivingEntity best = null;
                for (LivingEntity le : p.level().getEntitiesOfClass(LivingEntity.class,
                        p.getBoundingBox().inflate(32),
                        e -> e != p && e.isAlive() && p.getUUID().equals(owner(e)))) {
                    // Strict comparison keeps the first one found when max EP ties.
                    if (best == null || EpUtil.maxEp(le) > EpUtil.maxEp(best)) {
                        best = le;
                    }
                }
                if (best != null) {
                    // With 10 damage, level 3 and a config value of 0.05, the subordinate takes
                    // 1.5 as magic damage and 8.5 remains.
                    float share = damage * link * AddonConfig.SUB_SOUL_LINK_PER_LEVEL.get().floatValue();
                    best.hurt(p.damageSources().magic(), share);
                    damage -= share;
                }
            }

            // Bulwark cuts 2% per level from what is left after the share; level 5 turns 8.5 into
            // 7.65.
            damage *= 1f - Talent.level(p, Talent.BULWARK) * 0.02f;

            // Reflects 25% of the final reduced amount, only to a living attacker that struck
            // directly.
            if (Talent.has(p, Talent.UNSTOPPABLE) && src.getEntity() instanceof LivingEntity att
                    && src.getDirectEntity() == att && att != p) {
                att.hurt(p.damageSources().thorns(p), damage * 0.25f);
            }
        }

        // Written back even when no talent applied, which leaves the amount unchanged.
        event.setAmount(damage);
    }

    private static UUID owner(LivingEntity le) {
        try {
            // Any runtime exception counts as no owner, so such entities fail the Soul Link
            // filter.
            return SubordinateHelper.getSubordinateOwnerUUID(le);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /** Post-hurt bookkeeping: record hits, trigger second-wind / defiance. */
    public static void onHurt(LivingDamageEvent.Post event) {
        // Only hits that dealt positive damage to a living server player count.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (event.getNewDamage() <= 0 || !p.isAlive()) return;

        // Feeds the Vengeance window checked in onIncoming.
        if (Talent.has(p, Talent.VENGEANCE)) stamp(p, "hit");

        // Health fraction after the damage landed.
        float frac = p.getHealth() / p.getMaxHealth();
        // Below 30%, once per 1200 ticks: Regeneration III for 100 ticks and Absorption II for
        // 200.
        if (frac < 0.30f && Talent.has(p, Talent.SECOND_WIND) && ready(p, "second_wind", 1200)) {
            stamp(p, "second_wind");
            effect(p, MobEffects.REGENERATION, 100, 2);
            effect(p, MobEffects.ABSORPTION, 200, 1);
            p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_BREATH, SoundSource.PLAYERS, 1f, 0.8f);
        }
        // Separate cooldown, so below 25% both Second Wind and Defiance can fire from the same
        // hit.
        if (frac < 0.25f && Talent.has(p, Talent.DEFIANCE) && ready(p, "defiance", 1200)) {
            stamp(p, "defiance");
            effect(p, MobEffects.DAMAGE_BOOST, 160, 1);
            effect(p, MobEffects.DAMAGE_RESISTANCE, 160, 1);
            p.level().playSound(null, p.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 0.8f, 1.3f);
        }
    }

    // ---------------------------------------------------------------- death

    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide) return;

        if (event.getEntity() instanceof ServerPlayer p) {
            // Once per 12000 ticks, and never against damage that bypasses invulnerability: death
            // is cancelled, health set to 1 and Resistance V given for 60 ticks.
            if (Talent.has(p, Talent.LAST_STAND) && ready(p, "last_stand", 12000)
                    && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                stamp(p, "last_stand");
                event.setCanceled(true);
                p.setHealth(1f);
                effect(p, MobEffects.DAMAGE_RESISTANCE, 60, 4);
                p.level().playSound(null, p.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1f, 1.2f);
                // Returning skips the killer logic, since no death took place.
                return;
            }
        }

        // Self-kills are excluded; Bloodlust heals 15% of max health, so 3 at a max of 20.
        if (event.getSource().getEntity() instanceof ServerPlayer killer && killer != event.getEntity()) {
            if (Talent.has(killer, Talent.BLOODLUST)) {
                killer.heal(killer.getMaxHealth() * 0.15f);
                effect(killer, MobEffects.MOVEMENT_SPEED, 120, 1);
                effect(killer, MobEffects.DAMAGE_BOOST, 120, 0);
            }
        }
    }

    // ------------------------------------------------- xp + tick

    /** Forwards XP changes to the talent progress. */
    public static void onXp(PlayerXpEvent.XpChange event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            // Passes the raw XP change on to talent progress.
            Talent.onXp(p, event.getAmount());
        }
    }

    /** Tick: stillness, aura/magicule restoration, swift mind cooldowns and timeless study mastery. */
    public static void tick(ServerPlayer p) {
        CompoundTag t = p.getPersistentData();

        // stillness
        double dx = p.position().distanceToSqr(t.getDouble(T + "x"), t.getDouble(T + "y"), t.getDouble(T + "z"));
        // The dx above compared the current position with the one saved on the previous call; a
        // first call compares against the NBT default of 0 on each axis.
        t.putDouble(T + "x", p.getX());
        t.putDouble(T + "y", p.getY());
        t.putDouble(T + "z", p.getZ());
        // Counts consecutive calls with under 0.1 blocks of movement (squared distance below 0.01)
        // and resets to 0 on any larger move.
        int still = dx < 0.01 ? t.getInt(T + "still") + 1 : 0;
        t.putInt(T + "still", still);
        // Needs two still calls in a row, so one stationary call after moving does not count.
        boolean calm = Talent.has(p, Talent.STILLNESS) && still >= 2;
        setStill(p, TensuraAttributes.AURA_REGENERATION_MULTIPLIER, calm);
        setStill(p, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, calm);

        IExistence ep = TensuraStorages.getExistenceFrom(p);
        AttributeInstance maxAura = p.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance maxMag = p.getAttribute(TensuraAttributes.MAX_MAGICULE);

        if (ep != null && maxAura != null && maxMag != null) {
            int tide = Talent.level(p, Talent.SPRING_TIDE);
            // Active for 20 of every 200 ticks; each active tick restores 0.2% per level of both
            // maxima, so level 5 gives 1% a tick and 20% per window.
            if (tide > 0 && p.tickCount % 200 < 20) {
                restore(ep, maxAura.getValue(), maxMag.getValue(), tide * 0.002);
            }
            // When magicule falls below 15% of max, restores half of both pools at most once per
            // 6000 ticks.
            if (Talent.has(p, Talent.ENDLESS_SPRING) && ep.getMagicule() < maxMag.getValue() * 0.15
                    && ready(p, "endless", 6000)) {
                stamp(p, "endless");
                restore(ep, maxAura.getValue(), maxMag.getValue(), 0.5);
                p.level().playSound(null, p.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1f, 1.4f);
            }
        }

        int swift = Talent.level(p, Talent.SWIFT_MIND);
        if (swift > 0) {
            // Adds 0.02 per level each call; at level 5 (0.1 a call) skill cooldowns drop by one
            // every 10 calls.
            float acc = t.getFloat(T + "swift") + swift * 0.02f;
            if (acc >= 1f) {
                acc -= 1f;
                for (ManasSkillInstance si : SkillAPI.getSkillsFrom(p).getLearnedSkills()) {
                    List<Integer> cds = si.getCooldownList();
                    boolean changed = false;
                    // Lowers every positive cooldown mode of each learned skill by one.
                    for (int mode = 0; mode < cds.size(); mode++) {
                        int c = si.getCoolDown(mode);
                        if (c > 0) {
                            si.setCoolDown(c - 1, mode);
                            changed = true;
                        }
                    }
                    // Marked dirty only when a cooldown actually changed.
                    if (changed) si.markDirty();
                }
            }
            t.putFloat(T + "swift", acc);
        }

        // The cooldown is stamped before the search, so a pass with no eligible skill still waits
        // 2400 ticks.
        if (Talent.has(p, Talent.TIMELESS_STUDY) && ready(p, "study", 2400)) {
            stamp(p, "study");
            List<ManasSkillInstance> open = new ArrayList<>();
            for (ManasSkillInstance si : SkillAPI.getSkillsFrom(p).getLearnedSkills()) {
                // Only unmastered skills that are not intrinsic, not common and not one of the
                // three listed skill classes qualify.
                if (si.getSkill() instanceof Skill s
                        && s.getType() != Skill.SkillType.INTRINSIC
                        && s.getType() != Skill.SkillType.COMMON
                        && !s.isMastered(si, p)
                        && !(s instanceof SystemSkill)
                        && !(s instanceof ShadowNecromancerSkill)
                        && !(s instanceof ShadowMonarchSkill)) {
                    open.add(si);
                }
            }
            if (!open.isEmpty()) {
                // One eligible skill, picked at random, gains one mastery point.
                ManasSkillInstance si = open.get(p.getRandom().nextInt(open.size()));
                si.addMasteryPoint(p);
                si.markDirty();
            }
        }
    }

    private static void setStill(ServerPlayer p, Holder<Attribute> attr, boolean on) {
        AttributeInstance inst = p.getAttribute(attr);
        // Returns when the attribute is absent or already in the wanted state, so the modifier is
        // never added twice.
        if (inst == null || inst.hasModifier(STILL_ID) == on) return;
        if (on) {
            // With ADD_MULTIPLIED_TOTAL the final value is multiplied by 1 + 2.0, tripling
            // regeneration while still.
            inst.addTransientModifier(new AttributeModifier(STILL_ID, 2.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else {
            inst.removeModifier(STILL_ID);
        }
    }

    private static void restore(IExistence ep, double maxA, double maxM, double frac) {
        // Capped at the maximum; with a max of 1000, a current value of 800 and frac 0.5, the
        // result is 1000.
        ep.setAura(Math.min(maxA, ep.getAura() + maxA * frac));
        ep.setMagicule(Math.min(maxM, ep.getMagicule() + maxM * frac));
        ep.markDirty();
    }

    // ---------------------------------------------------------------- mastery hooks

    /**
     * Mastery hook: Epiphany chance to double a mastery gain, via {@link SkillEvents#SKILL_MASTERY}.
     */
    public static void registerMasteryHook() {
        // onMastery only runs once this registration has been made.
        SkillEvents.SKILL_MASTERY.register(TalentEffects::onMastery);
    }

    private static EventResult onMastery(ManasSkillInstance instance, LivingEntity entity, Changeable<Double> amount) {
        if (entity instanceof ServerPlayer p) {
            // Epiphany: a mastery gain may double
            if (Talent.has(p, Talent.EPIPHANY) && amount.get() != null
                    && p.getRandom().nextFloat() < 0.25f) {
                amount.set(amount.get() * 2.0);
            }
        }
        // Always passes, so the gain goes ahead, doubled or not.
        return EventResult.pass();
    }
}
