/*
 * Implements a toggleable unique skill with three modes and passive effects, all run by callbacks
 * from the skill framework. onPressed sends each key press to the bite or shape-shift handler, or
 * to the drain handler, which only starts a cooldown; onHeld does the drain pulses. onTick
 * refreshes night buffs and puts back lost flight, and onTouchEntity adds bleeding on direct hits.
 * Shift state is a boolean in the skill instance's tag, shared by the press handler, the tick
 * repair and the death handler; every change to it is followed by markDirty. Attribute changes use
 * fixed modifier IDs, so applying one replaces the old value instead of stacking, and removal can
 * find it by ID.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Deus-sanguis unique skill.
 *
 * <h3>Modes</h3>
 * <ol>
 *   <li><b>Blood Bite</b> — hits the nearest target in front with blood damage and applies
 *       paralysis, blindness and darkness.</li>
 *   <li><b>Night Aristocrat Shift</b> — toggle. Halves max HP and body scale and grants
 *       flight via a creative-flight modifier.</li>
 *   <li><b>Lifesteal Drain</b> — while held, deals a fraction of each nearby target's HP as
 *       blood damage once per second and heals the caster by the damage dealt.</li>
 * </ol>
 *
 * <h3>Passive</h3>
 * While toggled, direct hits apply bleeding, and at night {@link #onTick} refreshes
 * strength, speed and haste on the player.
 */
public class DeusSanguisSkill extends Skill {

    /**
     * Mode indices arrive as the mode argument of onPressed and onHeld and also serve as per-mode
     * cooldown lanes in setCoolDown, so they must stay within 0 to getModes() - 1.
     */
    private static final int MODE_BITE = 0;
    private static final int MODE_SHIFT = 1;
    private static final int MODE_DRAIN = 2;

    /** Datatag key recording whether the Aristocrat Shift is currently active. */
    private static final String TAG_SHIFTED = "DeusShifted";

    /** Stable modifier IDs for the Aristocrat Shift attribute mutations. */
    private static final ResourceLocation SHIFT_HP_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "deus_sanguis_shift_hp");
    private static final ResourceLocation SHIFT_SCALE_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "deus_sanguis_shift_scale");
    /** Creative-flight modifier granted while shifted. */
    private static final ResourceLocation SHIFT_FLIGHT_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "deus_sanguis_shift_flight");

    /** Aristocrat Shift -50% to both attributes. */
    private static final double SHIFT_FRACTION = -0.5;
    /** Blood Bite targeting range. */
    private static final double BITE_RANGE = 3.0;
    /** Lifesteal Drain aura radius. */
    private static final double DRAIN_RADIUS = 6.0;
    /** Ticks between drain pulses while held. */
    private static final int DRAIN_TICK_INTERVAL = 20;

    public DeusSanguisSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/unique/deus_sanguis.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.DEUS_SANGUIS_ENABLED.get();
    }

    /**
     * Ticking is gated on the toggle state, so the night buffs and the flight repair in onTick
     * only run while the skill is toggled on.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled();
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        int n = getModes(instance);
        // Wraps both ways: with n = 3, reverse from 0 gives (0 - 1 + 3) % 3 = 2 and forward from 2
        // gives 0. Adding n before the modulo keeps the result non-negative, since Java's % keeps
        // the sign of the left operand.
        return reverse ? (current - 1 + n) % n : (current + 1) % n;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_BITE -> "deus_sanguis.bite";
            case MODE_SHIFT -> "deus_sanguis.shift";
            case MODE_DRAIN -> "deus_sanguis.drain";
            // Any unknown mode index falls back to the bite id.
            default -> "deus_sanguis.bite";
        };
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!AddonSkillConfig.DEUS_SANGUIS_ENABLED.get()) return;
        // Only server-side players are handled; other living entities holding the skill get
        // neither buffs nor flight repair.
        if (!(entity instanceof ServerPlayer player)) return;
        // At night in the player's current dimension, refresh strength, speed and haste
        // every 120 ticks while the skill is toggled.
        if (instance.isToggled() && isNight(player.serverLevel()) && entity.tickCount % 120 == 0) {
            // The 240-tick duration is twice the 120-tick refresh interval, so the buffs overlap
            // and never lapse between refreshes. Amplifier 2 is Strength III and amplifier 1 is
            // Speed II and Haste II; the flags hide particles but show the icon.
            int durationTicks = 240;
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, durationTicks, 2, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, durationTicks, 1, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, durationTicks, 1, false, false, true));
        }
        // Restore the flight modifier if it went missing while shifted.
        if (isShifted(instance) && !player.mayFly()) {
            // If the shift tag is set but the player cannot fly, the modifier is put back.
            // ensureFlightMod returns early when the modifier is already present, so calling it
            // again adds nothing.
            ensureFlightMod(player);
        }
    }

    private static boolean isNight(ServerLevel level) {
        // Dimensions with fixed time never count as night here, whatever the level's own isNight
        // would report.
        if (level.dimensionType().hasFixedTime()) return false;
        return level.isNight();
    }

    public boolean onTouchEntity(ManasSkillInstance instance, LivingEntity attacker, LivingEntity target,
                                 DamageSource source, Changeable<Float> damage) {
        if (!AddonSkillConfig.DEUS_SANGUIS_ENABLED.get()) return true;
        if (!instance.isToggled()) return true;
        // Only hits whose direct entity is the attacker qualify; for a projectile hit the direct
        // entity is the projectile, so no bleeding is applied.
        if (source.getDirectEntity() != attacker) return true;
        // Direct hits apply bleeding. Tier from mastery.
        boolean mastered = isMastered(instance, attacker);
        int tier = mastered
                ? AddonSkillConfig.DEUS_SANGUIS_BLEED_TIER_M.get()
                : AddonSkillConfig.DEUS_SANGUIS_BLEED_TIER.get();
        int duration = AddonSkillConfig.DEUS_SANGUIS_BLEED_DURATION_SECONDS.get() * 20;
        // The config tier is 1-based and the amplifier 0-based: tier 3 gives amplifier 2, and tier
        // 0 or less clamps to 0. The duration converts seconds to ticks, for example 5 s gives 100
        // ticks.
        target.addEffect(new MobEffectInstance(AddonEffects.BLEEDING, duration, Math.max(0, tier - 1),
                false, true, true));
        // One mastery point is added per qualifying hit, in both mastered and unmastered states.
        addMasteryPoint(instance, attacker);
        return true;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.DEUS_SANGUIS_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // Cooldowns are checked per mode lane, so one mode's cooldown does not block the other
        // modes.
        if (instance.onCoolDown(mode)) return;
        switch (mode) {
            case MODE_BITE -> pressBite(instance, player);
            case MODE_SHIFT -> pressShift(instance, player);
            case MODE_DRAIN -> pressDrain(instance, player);
            default -> { }
        }
    }

    // ----- Mode 1: Blood Bite ----------------------------------------------

    private void pressBite(ManasSkillInstance instance, ServerPlayer player) {
        // When nothing qualifies, the message goes to the action bar and the method returns before
        // setting a cooldown, so the player can retry right away.
        LivingEntity target = pickFront(player, BITE_RANGE);
        if (target == null) {
            player.displayClientMessage(Component.translatable(
                            "ascension.skill.deus_sanguis.bite.no_target"), true);
            return;
        }
        boolean mastered = isMastered(instance, player);
        // The config value is read as a boxed number and narrowed to float through doubleValue.
        float dmg = (float) (mastered
                ? AddonSkillConfig.DEUS_SANGUIS_BITE_DAMAGE_M.get()
                : AddonSkillConfig.DEUS_SANGUIS_BITE_DAMAGE.get()).doubleValue();

        // 80 ticks is 4 seconds; amplifier 3 means level IV for all three debuffs.
        int debuffDur = 80;
        int amplifier = 3;
        target.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT
                .wrapAsHolder((MobEffect) TensuraMobEffects.PARALYSIS.get()), debuffDur, amplifier, false, true, true));
        target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, debuffDur, amplifier, false, true, true));
        target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, debuffDur, amplifier, false, true, true));

        // The debuffs are already applied when the damage lands; the damage uses the blood source
        // credited to the player.
        target.hurt(bloodDamage(player), dmg);

        SkillFxEntity.spawn(SkillFxEntity.Kind.BITE, player.level(), player, target, target.position(), 1.0F);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0F, 0.6F);
        addMasteryPoint(instance, player);
        // The cooldown is set only after a target was found and hit.
        instance.setCoolDown(AddonSkillConfig.DEUS_SANGUIS_BITE_COOLDOWN_SECONDS.get(), MODE_BITE);
    }

    /**
     * Finds the nearest living entity ahead of the eye within range. With range 3 the
     * squared-distance filter compares against 9, which avoids square roots.
     */
    private static LivingEntity pickFront(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        eye.add(look.scale(range));
        // The box is swept along the look vector for the full range and grown by one block on
        // every side, so targets slightly off-axis are still gathered before the cone test.
        AABB box = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        java.util.List<LivingEntity> candidates = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive()
                        && e.distanceToSqr(eye) <= range * range);
        LivingEntity best = null;
        double bestSq = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            Vec3 toE = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(eye);
            double dot = toE.normalize().dot(look);
            // A dot of 0.5 between the unit look vector and the direction to the target's
            // mid-height is a cone with a 60 degree half-angle; anything wider is skipped.
            if (dot < 0.5) continue;
            double dSq = e.distanceToSqr(eye);
            if (dSq < bestSq) { bestSq = dSq; best = e; }
        }
        return best;
    }

    // ----- Mode 2: Night Aristocrat Shift -----------------------------------

    private void pressShift(ManasSkillInstance instance, ServerPlayer player) {
        // The effect entity spawns on both entering and leaving the shift, before the state
        // changes.
        SkillFxEntity.spawn(SkillFxEntity.Kind.SHIFT, player.level(), player, null, player.position(), 1.0F);
        boolean shifted = isShifted(instance);
        if (!shifted) {
            applyShift(player);
            // The tag is written only after the attributes are changed; markDirty flags the
            // instance as changed.
            instance.getOrCreateTag().putBoolean(TAG_SHIFTED, true);
            instance.markDirty();
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.4F);
        } else {
            removeShift(player);
            instance.getOrCreateTag().putBoolean(TAG_SHIFTED, false);
            instance.markDirty();
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.7F);
        }
        // Shift cooldown is its own lane — apply per-mode so Bite stays unaffected.
        boolean mastered = isMastered(instance, player);
        // Picks the config entry by mastery first, then reads its value once.
        int cd = (mastered
                ? AddonSkillConfig.DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS_M
                : AddonSkillConfig.DEUS_SANGUIS_SHIFT_COOLDOWN_SECONDS).get();
        // The shift cooldown is set on both entering and leaving, so toggling back has to wait for
        // it.
        instance.setCoolDown(cd, MODE_SHIFT);
        addMasteryPoint(instance, player);
    }

    private static boolean isShifted(ManasSkillInstance instance) {
        // A missing key reads as false, so a fresh instance counts as unshifted.
        return instance.getOrCreateTag().getBoolean(TAG_SHIFTED);
    }

    private static void applyShift(ServerPlayer player) {
        // ADD_MULTIPLIED_BASE with -0.5 takes away half of the base value: base max health 20
        // becomes 10 and base scale 1.0 becomes 0.5, before any other modifiers.
        applyMod(player, Attributes.MAX_HEALTH, SHIFT_HP_MODIFIER_ID, SHIFT_FRACTION);
        applyMod(player, Attributes.SCALE, SHIFT_SCALE_MODIFIER_ID, SHIFT_FRACTION);
        // Re-clamp current HP so the new lower max doesn't strand a "you have 30 / 20 HP"
        // mismatch situation.
        player.setHealth(Math.min(player.getHealth(), player.getMaxHealth()));
        ensureFlightMod(player);
    }

    /**
     * Reverses applyShift by modifier ID. Current health is not raised back when max health
     * returns, so the player keeps whatever health they had.
     */
    private static void removeShift(ServerPlayer player) {
        AttributeInstance hp = player.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.removeModifier(SHIFT_HP_MODIFIER_ID);
        AttributeInstance sc = player.getAttribute(Attributes.SCALE);
        if (sc != null) sc.removeModifier(SHIFT_SCALE_MODIFIER_ID);
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        // The flight modifier is removed only when it is present.
        boolean removed = flight != null && flight.getModifier(SHIFT_FLIGHT_MODIFIER_ID) != null;
        if (removed) flight.removeModifier(SHIFT_FLIGHT_MODIFIER_ID);
        // Stop flying if flight is no longer allowed.
        if (!player.mayFly() && player.getAbilities().flying) {
            player.getAbilities().flying = false;
            // onUpdateAbilities sends the changed abilities to the client so it stops flying too.
            player.onUpdateAbilities();
        }
    }

    private static void ensureFlightMod(ServerPlayer player) {
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        if (flight == null) return;
        if (flight.getModifier(SHIFT_FLIGHT_MODIFIER_ID) != null) return;
        // Adds +1 to the creative-flight attribute. The early return above matters because adding
        // a permanent modifier whose ID is already applied throws.
        flight.addPermanentModifier(new AttributeModifier(
                SHIFT_FLIGHT_MODIFIER_ID, 1.0D, AttributeModifier.Operation.ADD_VALUE));
    }

    /** Replace the modifier of the given ID on an attribute with a fresh multiplies-the-base value. */
    private static void applyMod(LivingEntity entity, Holder<Attribute> attr, ResourceLocation id, double amount) {
        AttributeInstance inst = entity.getAttribute(attr);
        if (inst == null) return;
        // Removing first lets a repeat application replace the amount instead of failing on the
        // duplicate ID.
        inst.removeModifier(id);
        inst.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    }

    // ----- Mode 3: Lifesteal Drain ------------------------------------------

    private void pressDrain(ManasSkillInstance instance, ServerPlayer player) {
        // Draining happens in onHeld; pressing only starts the cooldown.
        boolean mastered = isMastered(instance, player);
        // Pressing only sets the drain lane cooldown, and onPressed then blocks further drain
        // presses until it ends.
        int cd = (mastered
                ? AddonSkillConfig.DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS_M
                : AddonSkillConfig.DEUS_SANGUIS_DRAIN_COOLDOWN_SECONDS).get();
        instance.setCoolDown(cd, MODE_DRAIN);
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTick, int mode) {
        // Returns false for other modes, when the skill is disabled in config, and for anything
        // that is not a server player.
        if (mode != MODE_DRAIN) return false;
        if (!AddonSkillConfig.DEUS_SANGUIS_ENABLED.get()) return false;
        if (!(entity instanceof ServerPlayer player)) return false;
        // Slow the caster while channeling.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 1, false, true, true));
        // Pulses only on held ticks that are multiples of 20, that is once per second; the
        // slowness above still applies on the other ticks.
        if (heldTick % DRAIN_TICK_INTERVAL != 0) return true;
        boolean mastered = isMastered(instance, player);
        double frac = (mastered
                ? AddonSkillConfig.DEUS_SANGUIS_DRAIN_FRACTION_M
                : AddonSkillConfig.DEUS_SANGUIS_DRAIN_FRACTION).get();
        // The box is a cube, so targets near its corners count even past 6 blocks of straight-line
        // distance.
        AABB box = player.getBoundingBox().inflate(DRAIN_RADIUS);
        java.util.List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        DamageSource src = bloodDamage(player);
        float totalDealt = 0;
        for (LivingEntity t : targets) {
            // Damage scales with current health: a 40-HP target at fraction 0.1 takes 4, and less
            // on each later pulse as it weakens.
            float dmg = (float) (t.getHealth() * frac);
            if (dmg <= 0) continue;
            float before = t.getHealth();
            t.hurt(src, dmg);
            float after = t.getHealth();
            // Measuring the actual health drop counts armor, resistances and invulnerability
            // frames, and the clamp ignores any gain. For example, drops of 4 and 2.5 heal the
            // caster for 6.5.
            totalDealt += Math.max(0, before - after);
            SkillFxEntity.spawn(SkillFxEntity.Kind.DRAIN_STREAM, player.level(), player, t, t.position(), 1.0F);
        }
        if (totalDealt > 0) {
            player.heal(totalDealt);
        }
        // The mastery point and sound need only one target in range, even if no damage got
        // through.
        if (!targets.isEmpty()) {
            addMasteryPoint(instance, player);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 0.4F, 1.6F);
        }
        return true;
    }

    /**
     * Builds a BLOOD_DRAIN source with the player as both direct and causing entity, tagged
     * through BloodElement. The registry lookups throw if the damage type is not registered.
     */
    private static DamageSource bloodDamage(Player attacker) {
        Holder<DamageType> holder = attacker.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(TensuraDamageTypes.BLOOD_DRAIN);
        return BloodElement.tag(new DamageSource(holder, attacker, attacker));
    }

    // ----- Toggle lookup + player death reset --------------------------------

    /**
     * Resolve whether the Deus-sanguis skill on {@code e} is currently toggled by iterating
     * {@code SkillAPI.getSkillsFrom(e).getLearnedSkills()}.
     */
    @SubscribeEvent
    public static boolean isToggledOn(LivingEntity e) {
        // True when any learned instance of this class is toggled; it reads the framework's skill
        // storage on every call.
        return SkillAPI.getSkillsFrom(e).getLearnedSkills().stream()
                .anyMatch(si -> si.getSkill() instanceof DeusSanguisSkill && si.isToggled());
    }

    /**
     * On player death, automatically drop the Aristocrat Shift so the player respawns
     * in their normal shape.
     */
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Takes the first learned instance of this class, if there is one.
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof DeusSanguisSkill)
                .findFirst()
                .orElse(null);
        if (instance == null) return;
        if (!isShifted(instance)) return;
        removeShift(player);
        // The tag is cleared after the modifiers are gone, so the tag and the attributes stay in
        // agreement.
        instance.getOrCreateTag().putBoolean(TAG_SHIFTED, false);
        instance.markDirty();
    }
}
