package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.codex.Subordinates;
import com.fenbelia.tensuraaddon.entity.PersonalFoeEntity;
import com.fenbelia.tensuraaddon.network.BannerPayload;
import com.fenbelia.tensuraaddon.skill.ShadowMonarchSkill;
import com.fenbelia.tensuraaddon.skill.ShadowNecromancerSkill;
import com.fenbelia.tensuraaddon.skill.SystemSkill;
import com.fenbelia.tensuraaddon.util.EpUtil;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import static com.fenbelia.tensuraaddon.codex.Modifier.*;

/**
 * Effects of the modifiers: attribute bonuses plus combat, death, survival and skill hooks.
 * Persisted timers and stamps live in {@link Modifier#data}.
 */
public final class ModifierEffects {
    private ModifierEffects() {
    }

    /**
     * One name can serve several attributes, as "famine" and "night" do, since each attribute
     * keeps its own modifiers.
     */
    private static ResourceLocation id(String s) {
        return ResourceLocation.fromNamespaceAndPath("ascension", "modifier_" + s);
    }

    /** Stats scaled by Lone Sovereign, one modifier id per entry. */
    private static final Holder<Attribute>[] LONE_STATS = arr(
            Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED,
            Attributes.ARMOR, TensuraAttributes.MAX_AURA, TensuraAttributes.MAX_MAGICULE);

    /**
     * The varargs array itself is returned, which gives a typed generic array without an unchecked
     * cast at the field.
     */
    @SafeVarargs
    private static Holder<Attribute>[] arr(Holder<Attribute>... a) {
        return a;
    }

    /**
     * Recomputes every held-state attribute modifier from the current modifiers, written under a
     * stable id per modifier so removing the modifier removes its bonus.
     */
    public static void apply(ServerPlayer p) {
        //Glass Vessel: reduced max health
        set(p, Attributes.MAX_HEALTH, "glass", on(p, GLASS_VESSEL)
                ? -AddonConfig.MOD_GLASS_HEALTH.get() : 0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        //Magicule Famine: lowers both regen multipliers
        double famine = on(p, MAGICULE_FAMINE) ? -AddonConfig.MOD_FAMINE_REGEN.get() : 0;
        set(p, TensuraAttributes.AURA_REGENERATION_MULTIPLIER, "famine", famine, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        set(p, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, "famine", famine, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        //Lone Sovereign: the same multiplier on each of LONE_STATS
        for (int i = 0; i < LONE_STATS.length; i++)
            set(p, LONE_STATS[i], "lone_" + i, on(p, LONE_SOVEREIGN) ? AddonConfig.MOD_LONE_STATS.get() : 0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        //Child of Night: +speed and +magicule regen at night
        boolean night = on(p, CHILD_OF_NIGHT) && night(p);
        set(p, Attributes.MOVEMENT_SPEED, "night", night ? AddonConfig.MOD_NIGHT_BONUS.get() : 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(p, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, "night", night ? AddonConfig.MOD_NIGHT_BONUS.get() : 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        //a smaller max health can leave health above it - pull it back down
        if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
    }

    /**
     * Adds, replaces or removes our modifier keyed on our id. No-op when the amount is unchanged;
     * a zero amount leaves no modifier.
     */
    private static void set(ServerPlayer p, Holder<Attribute> attr, String name, double amount,
                            AttributeModifier.Operation op) {
        // Players without this attribute are skipped.
        var inst = p.getAttribute(attr);
        if (inst == null) return;
        ResourceLocation rl = id(name);
        AttributeModifier cur = inst.getModifier(rl);
        // Apply runs every tick, so an unchanged amount must not remove and re-add the modifier.
        if (cur != null && cur.amount() == amount) return;
        if (cur != null) inst.removeModifier(rl);
        // A zero amount leaves only the removal, which is how a dropped modifier loses its bonus.
        if (amount != 0) inst.addPermanentModifier(new AttributeModifier(rl, amount, op));
    }

    /** Removes the persisted data of a modifier that was removed. */
    public static void cleanup(ServerPlayer p, Modifier m) {
        // Only these two modifiers keep persisted data.
        if (m == FADING_MASTERY) Modifier.data(p).remove("fm");
        if (m == WANTED) Modifier.data(p).remove("wanted");
    }

    private static boolean night(Player p) {
        // Dimensions with fixed time never count as night.
        return !p.level().dimensionType().hasFixedTime() && !p.level().isDay();
    }

    /** Child of Night's harm: daytime, open sky and no rain at eye level. */
    private static boolean inSun(Player p) {
        // Sunlight is tested at eye level, so the block at the head decides sky and rain.
        var at = BlockPos.containing(p.getEyePosition());
        return !p.level().dimensionType().hasFixedTime() && p.level().isDay()
                && p.level().canSeeSky(at) && !p.level().isRainingAt(at);
    }

    /**
     * Per-player tick: attribute refresh, queued death loss, Child of Night's sun harm, Fading Mastery
     * decay, Wanted's hunter timer and Echo of Ruin's safe spot.
     */
    public static void tick(ServerPlayer p) {
        CompoundTag d = data(p);
        // A zero mask with no queued loss skips apply and the other hooks; only milestones
        // advance.
        if (d.getInt("mask") == 0 && !d.contains("loss")) {
            Modifier.tickMilestones(p);
            return;
        }
        // Bonuses are recomputed every tick, so night changes and config changes take effect
        // without a re-login.
        apply(p);
        //apply the existence loss queued on death once the player is alive again
        if (d.contains("loss") && p.isAlive()) {
            EpUtil.takeMaxEp(p, d.getDouble("loss"));
            d.remove("loss");
        }
        if (on(p, CHILD_OF_NIGHT) && inSun(p)) {
            // The 40-tick effects are renewed each tick in sun, so they run out about two seconds
            // after the player leaves it.
            p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, true, false, true));
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false, true));
        }
        if (on(p, FADING_MASTERY)) fadingMastery(p, d);
        if (on(p, WANTED)) wanted(p, d);
        // A safe spot is recorded only while standing on ground at or above the minimum build
        // height.
        if (on(p, ECHO_OF_RUIN) && p.onGround() && p.getY() >= p.level().getMinBuildHeight()) {
            CompoundTag safe = new CompoundTag();
            //keyed on the dimension as well as the position
            safe.putString("d", p.level().dimension().location().toString());
            safe.putDouble("x", p.getX());
            safe.putDouble("y", p.getY());
            safe.putDouble("z", p.getZ());
            d.put("safe", safe);
        }
        Modifier.tickMilestones(p);
    }

    /* -------- combat hooks -------- */

    /**
     * Outgoing: Glass Vessel damage multiplier and Child of Night bonus at night. Incoming from
     * non-player mobs: Marked against enemies and Dread Presence.
     */
    public static void onIncoming(LivingIncomingDamageEvent e) {
        LivingEntity victim = e.getEntity();
        if (victim.level().isClientSide) return;
        float amount = e.getAmount();
        // Self-inflicted damage is not scaled; the two outgoing multipliers stack
        // multiplicatively.
        if (e.getSource().getEntity() instanceof ServerPlayer atk && atk != victim) {
            if (on(atk, GLASS_VESSEL)) amount *= AddonConfig.MOD_GLASS_DAMAGE.get().floatValue();
            if (on(atk, CHILD_OF_NIGHT) && night(atk))
                amount *= 1f + AddonConfig.MOD_NIGHT_BONUS.get().floatValue();
        }
        // Only living non-player attackers count, so damage from players or from no entity is
        // never scaled here.
        if (victim instanceof ServerPlayer p && e.getSource().getEntity() instanceof LivingEntity att
                && !(att instanceof Player)) {
            if (on(p, MARKED) && att instanceof Enemy)
                amount *= AddonConfig.MOD_MARKED_TAKEN.get().floatValue();
            if (on(p, DREAD_PRESENCE)) amount *= (float) dread(p, att);
        }
        e.setAmount(amount);
    }

    /**
     * Dread Presence multiplier on damage taken from an attacker with less max EP: grows per doubling
     * of the player's max EP over the attacker's, capped.
     */
    private static double dread(Player p, LivingEntity att) {
        // The attacker's EP is floored at 1 so the ratio below stays finite when it has none.
        double mine = EpUtil.maxEp(p), theirs = Math.max(1, EpUtil.maxEp(att));
        // An attacker with equal or more max EP leaves the damage unchanged.
        if (mine <= theirs) return 1;
        // Number of doublings: 800 EP against 100 EP is 3, so a per-doubling value of 0.1 gives
        // 1.3 unless the cap is lower.
        double steps = Math.log(mine / theirs) / Math.log(2);
        return 1 + Math.min(AddonConfig.MOD_DREAD_MAX.get(), AddonConfig.MOD_DREAD_PER_DOUBLING.get() * steps);
    }

    /**
     * EP-gain multiplier for a kill: the strain bonus, Marked, Dread Presence (vs weaker foes) and
     * Magicule Famine.
     */
    public static double killEp(LivingEntity gainer, LivingEntity slain) {
        if (!(gainer instanceof Player p)) return 1;
        double m = Modifier.strainBonus(p);
        if (on(p, MARKED)) m *= AddonConfig.MOD_MARKED_EP.get();
        if (on(p, DREAD_PRESENCE) && slain != null && EpUtil.maxEp(slain) < EpUtil.maxEp(p))
            m *= AddonConfig.MOD_DREAD_EP.get();
        if (on(p, MAGICULE_FAMINE)) m *= AddonConfig.MOD_FAMINE_EP.get();
        return m;
    }

    /* -------- death hooks -------- */

    /**
     * A player's death queues the Fragile Existence and Echo of Ruin losses for the next tick and
     * spawns the echo. A kill by an Open Wounds player heals them, unless the victim is a personal foe.
     */
    public static void onDeath(LivingDeathEvent e) {
        // A cancelled death neither queues losses nor heals the killer.
        if (e.isCanceled() || e.getEntity().level().isClientSide) return;
        if (e.getEntity() instanceof ServerPlayer p) {
            double max = EpUtil.maxEp(p), loss = 0;
            if (on(p, FRAGILE_EXISTENCE)) loss += max * AddonConfig.MOD_FRAGILE_LOSS.get();
            // With no max EP there is no loss and no echo to spawn.
            if (on(p, ECHO_OF_RUIN) && max > 0) {
                double echo = max * AddonConfig.MOD_ECHO_LOSS.get();
                loss += echo;
                PersonalFoeEntity.spawnEcho(p, echo);
            }
            // Losses from several deaths before the next alive tick add up rather than overwrite.
            if (loss > 0) data(p).putDouble("loss", data(p).getDouble("loss") + loss);
        }
        if (e.getSource().getEntity() instanceof ServerPlayer killer) {
            if (on(killer, OPEN_WOUNDS) && !(e.getEntity() instanceof PersonalFoeEntity))
                killer.heal(killer.getMaxHealth() * AddonConfig.MOD_WOUNDS_HEAL.get().floatValue());
        }
    }

    /* -------- survival hooks -------- */

    /** Starving Soul: each meal restores magicule as a fraction of max magicule per food point. */
    public static void onEat(LivingEntityUseItemEvent.Finish e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !on(p, STARVING_SOUL)) return;
        var food = e.getItem().getFoodProperties(p);
        var ex = TensuraStorages.getExistenceFrom(p);
        var max = p.getAttribute(TensuraAttributes.MAX_MAGICULE);
        // Food that has no food properties restores nothing, and neither does a player missing the
        // existence storage or the attribute.
        if (food == null || ex == null || max == null) return;
        // Capped at max magicule; max 1000, a fraction of 0.01 and nutrition 4 restore 40.
        ex.setMagicule(Math.min(max.getValue(), ex.getMagicule()
                + max.getValue() * AddonConfig.MOD_STARVING_MAGICULE.get() * food.nutrition()));
        ex.markDirty();
    }

    /** Starving Soul: scales food exhaustion on the server. */
    public static float exhaustion(Player p, float amount) {
        return (p.level().isClientSide || !on(p, STARVING_SOUL))
                ? amount : amount * AddonConfig.MOD_STARVING_DRAIN.get().floatValue();
    }

    /** Open Wounds: no natural regeneration on the server. */
    public static boolean naturalRegen(Player p) {
        return p.level().isClientSide || !on(p, OPEN_WOUNDS);
    }

    /* -------- skill-use hooks -------- */

    public static void registerHooks() {
        SkillEvents.SKILL_MASTERY.register(ModifierEffects::onMastery);
        SkillEvents.ACTIVATE_SKILL.register(ModifierEffects::onActivate);
        // A sealed toggle is refused silently; only activation shows the sealed message.
        SkillEvents.TOGGLE_SKILL.register((inst, e) -> sealed(e, inst.get())
                ? EventResult.interruptFalse() : EventResult.pass());
        SkillEvents.SKILL_UPDATE_COOLDOWN.register(ModifierEffects::onCooldown);
    }

    /** Fading Mastery and Fragile Existence scale mastery gain multiplicatively. */
    private static EventResult onMastery(ManasSkillInstance si, LivingEntity e, Changeable<Double> amount) {
        if (!(e instanceof ServerPlayer p) || amount.get() == null) return EventResult.pass();
        double m = 1;
        if (on(p, FADING_MASTERY)) m *= AddonConfig.MOD_FADING_GAIN.get();
        if (on(p, FRAGILE_EXISTENCE)) m *= AddonConfig.MOD_FRAGILE_GAIN.get();
        // A combined multiplier of 1 leaves the amount untouched.
        if (m != 1) amount.set(amount.get() * m);
        return EventResult.pass();
    }

    /** Sealed Arsenal blocks activations outside the open slots; Fading Mastery records each use. */
    private static EventResult onActivate(Changeable<ManasSkillInstance> inst, LivingEntity e,
                                          int key, int mode) {
        ManasSkillInstance si = inst.get();
        if (si == null || !(e instanceof ServerPlayer p)) return EventResult.pass();
        // A sealed activation is interrupted before Fading Mastery stamps it, so it does not count
        // as use.
        if (sealed(p, si)) {
            p.displayClientMessage(Component.translatable("ascension.modifier.msg.sealed"), true);
            return EventResult.interruptFalse();
        }
        if (on(p, FADING_MASTERY)) used(p, si);
        return EventResult.pass();
    }

    /** Sealed Arsenal: only the first three ability slots are open. */
    private static boolean sealed(LivingEntity e, ManasSkillInstance si) {
        return e instanceof ServerPlayer p && si != null && on(p, SEALED_ARSENAL)
                && !inFirstSlots(p, si.getSkill());
    }

    private static boolean inFirstSlots(ServerPlayer p, ManasSkill skill) {
        var ab = TensuraStorages.getAbilityFrom(p);
        // With no ability storage, every skill counts as open, so nothing is sealed.
        if (ab == null) return true;
        List<AbilitySlot> slots = ab.getAbilitySlots(0);
        // Only the first three slots of set 0 are checked; a shorter list is handled, and null or
        // empty slots never match.
        for (int i = 0; i < Math.min(3, slots.size()); i++) {
            var slot = slots.get(i);
            if (slot != null && !slot.isEmpty() && slot.getSkill() == skill) return true;
        }
        return false;
    }

    /** Sealed Arsenal: skills in the open slots lose an extra cooldown tick on two of every three updates. */
    private static EventResult onCooldown(ManasSkillInstance si, LivingEntity e, int mode,
                                          int cd, Changeable<Integer> next) {
        if (!(e instanceof ServerPlayer p)) return EventResult.pass();
        // With cd % 3 != 0, two of every three updates take an extra tick, and the result never
        // drops below zero.
        if (on(p, SEALED_ARSENAL) && next.get() != null && next.get() > 0 && (cd % 3 != 0) && inFirstSlots(p, si.getSkill()))
            next.set(Math.max(0, next.get() - 1));
        return EventResult.pass();
    }

    /**
     * Fading Mastery's decay: a learned skill unused for more than a day (24000 ticks) loses mastery
     * every tick. "Used" means toggled, cooling down, or its mastery rose since the last tick. Stamps
     * are keyed by registry id under Modifier.data ("fm").
     */
    private static void fadingMastery(ServerPlayer p, CompoundTag d) {
        CompoundTag fm = d.getCompound("fm");
        long now = p.serverLevel().getGameTime();
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(p).getLearnedSkills()) {
            // The && binds first, so system skills are always skipped, and other skills only when
            // they have no modes and cannot be toggled.
            if (PlayerSystemSkills.held(si) || si.getModes() <= 0 && !si.canBeToggled(p)) continue; //system skills and skills with no modes or toggle don't fade
            String k = String.valueOf(si.getSkill().getRegistryName());
            CompoundTag c = fm.getCompound(k);
            boolean busy = si.isToggled() || si.getCooldownList().stream().anyMatch(t -> t > 0);
            // A skill seen for the first time is stamped now, which gives a newly learned skill a
            // full day before it starts to fade.
            if (!c.contains("u") || busy || si.getMastery() > c.getDouble("m")) c.putLong("u", now);
            if (now - c.getLong("u") > 24000 && si.getMastery() > 0) {
                // Each tick removes max mastery × loss / 50, floored at zero; with max 1000 and a
                // loss of 0.05 that is 1 per tick.
                si.setMastery(Math.max(0, si.getMastery() - si.getMaxMastery() * AddonConfig.MOD_FADING_LOSS.get() / 50.0));
                si.markDirty();
            }
            // The mastery is stored after any decay, so the drop caused by decay is not read as a
            // rise on the next tick; only a real gain resets the stamp.
            c.putDouble("m", si.getMastery());
            fm.put(k, c);
        }
        d.put("fm", fm);
    }

    /** Stamps the skill as used now under Modifier.data. */
    private static void used(ServerPlayer p, ManasSkillInstance si) {
        CompoundTag fm = data(p).getCompound("fm");
        CompoundTag c = fm.getCompound(String.valueOf(si.getSkill().getRegistryName()));
        c.putLong("u", p.serverLevel().getGameTime());
        fm.put(String.valueOf(si.getSkill().getRegistryName()), c);
        data(p).put("fm", fm);
    }

    /** Skills exempt from Fading Mastery. */
    private static final class PlayerSystemSkills {
        static boolean held(ManasSkillInstance si) {
            return si.getSkill() instanceof SystemSkill || si.getSkill() instanceof ShadowNecromancerSkill || si.getSkill() instanceof ShadowMonarchSkill;
        }
    }

    /** Whether the player has any living subordinates or army. */
    public static boolean hasFollowers(ServerPlayer p) {
        return Subordinates.livingCount(p) > 0 || PlayerSystem.armyCount(p) > 0;
    }

    /**
     * Wanted: when the timer runs out and no hunter is already after the player, a hunter is spawned
     * and the timer restarts; if none could spawn, it retries shortly.
     */
    private static void wanted(ServerPlayer p, CompoundTag d) {
        long now = p.serverLevel().getGameTime();
        // The first tick under Wanted starts the timer; 3 days would be 72000 ticks.
        if (!d.contains("wanted")) d.putLong("wanted", now + AddonConfig.MOD_WANTED_DAYS.get() * 24_000L);
        // A dead, creative or spectator player keeps an expired timer, which fires once they
        // return to play.
        if (now < d.getLong("wanted") || !p.isAlive() || p.isCreative() || p.isSpectator()) return;
        // While a hunter remains, the expired timer stays as it is and this check repeats every
        // tick.
        if (PersonalFoeEntity.huntersFor(p) > 0) return; //still chasing the last
        if (PersonalFoeEntity.spawnHunter(p)) {
            d.putLong("wanted", now + AddonConfig.MOD_WANTED_DAYS.get() * 24_000L);
            BannerPayload.send(p, "wanted", false);
            p.playNotifySound(SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 1f, 0.6f);
        } else d.putLong("wanted", now + 200); //nowhere to spawn yet - try again in 10s
    }

    /** Wanted's reward when the player's hunter is slain: max EP and soul points. */
    public static void hunterSlain(ServerPlayer p) {
        EpUtil.grantMaxEp(p, EpUtil.maxEp(p) * AddonConfig.MOD_WANTED_EP.get());
        var ex = TensuraStorages.getExistenceFrom(p);
        if (ex != null) {
            // Soul points are granted in units of 1000 per configured amount.
            ex.setSoulPoints(ex.getSoulPoints() + AddonConfig.MOD_WANTED_SOULS.get() * 1000);
            ex.markDirty();
        }
        BannerPayload.send(p, "wanted.end", true);
        p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1f, 1f);
    }

    /**
     * Up to 20 random spots between min and max distance around the player, within 2 blocks of its
     * height, on solid ground and free of collision for the entity; null if none fits.
     */
    public static Vec3 spotNear(ServerPlayer p, Entity e, double min, double max) {
        ServerLevel level = p.serverLevel();
        for (int tries = 0; tries < 20; tries++) {
            double ang = p.getRandom().nextDouble() * Math.PI * 2;
            // The radius is uniform in [min, max), so spots lie as often near min as near max
            // regardless of the larger outer ring.
            double r = min + p.getRandom().nextDouble() * (max - min);
            var at = BlockPos.containing(p.getX() + Math.cos(ang) * r,
                    p.getY() + p.getRandom().nextInt(5) - 2,
                    p.getZ() + Math.sin(ang) * r);
            // The block below must be solid so the entity stands on ground.
            if (level.getBlockState(at.below()).isSolid()) {
                // The entity is moved to each candidate spot and stays at the last one tried even
                // when null is returned.
                e.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
                if (level.noCollision(e)) return e.position();
            }
        }
        return null;
    }

    public static boolean bypasses(DamageSource s) {
        return s.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }
}
