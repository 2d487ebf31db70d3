/*
 * Implements an ultimate skill with a toggled passive and three pressable modes, all found through
 * the learned instance that findInstance returns. tickPlayer forces the holder's alignment to
 * CHAOS and runs the domain pulse from an end tick kept in the instance tag. While the skill is
 * toggled, it also deals a once-per-second aura hit. onPressed checks the per-mode cooldown and
 * dispatches; pressDomain writes the end tick that tickPlayer and isDomainActive read. A damage
 * event handler scales damage when the causing entity is a player with the skill toggled, and most
 * entry points stop early when the config flag is off.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.util.SkillDamageHelper;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Ruler of Death - Ultimate skill.
 *
 * Passive:
 *  - Player's existence force-locked to CHAOS.
 *  - Grip aura hurts living entities nearby each second while toggled on.
 *  - Outgoing damage multiplier while toggled on.
 *
 * Mode 0 - DOMAIN OF DEATH
 *   Starts a timed domain. Each second while it is active, all living entities
 *   in radius take a % max-HP hit + Weakness + Slowness.
 *
 * Mode 1 - ULTIMATE REVERSE
 *   Full heal + reset of all learned skills' cooldowns.
 *
 * Mode 2 - SOVEREIGN SLASH
 *   % max-HP strike on all living entities in a cone in look direction.
 */
@EventBusSubscriber(modid = "ascension")
public class RulerOfDeathSkill extends Skill {

    public static final int MODE_DOMAIN = 0;
    public static final int MODE_REVERSE = 1;
    public static final int MODE_SLASH = 2;

    /**
     * Tag key for the absolute game tick at which the domain ends; an absent key reads as 0, which
     * counts as no domain.
     */
    private static final String TAG_DOMAIN_END = "ruler_domain_end_tick";

    public RulerOfDeathSkill() { super(SkillType.ULTIMATE); }

    @Override public ResourceLocation getSkillIcon() { return ResourceLocation.fromNamespaceAndPath("ascension",
            "textures/skill/ultimate/ruler_of_death.png"); }
    public int getMaxMastery() { return 100; }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        // Toggling follows only the config flag, so the grip aura and the damage bonus can be
        // switched on without any further condition.
        return AddonSkillConfig.RULER_OF_DEATH_ENABLED.get();
    }

    @Override public int getModes(ManasSkillInstance instance) { return 3; }

    /**
     * Cycles through the three modes with wraparound. Forward from SLASH (2) gives DOMAIN (0), and
     * reverse from DOMAIN (0) gives SLASH (2).
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) return current == MODE_DOMAIN ? MODE_SLASH : current - 1;
        return current == MODE_SLASH ? MODE_DOMAIN : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_DOMAIN -> "ruler_of_death.domain";
            case MODE_REVERSE -> "ruler_of_death.reverse";
            case MODE_SLASH -> "ruler_of_death.slash";
            // An unknown mode index falls back to the domain id.
            default -> "ruler_of_death.domain";
        };
    }

    /**
     * The once-per-second pulses depend on this running on every game tick, because they fire only
     * when the game time is a multiple of 20.
     */
    public static void tickPlayer(ServerPlayer player) {
        if (!AddonSkillConfig.RULER_OF_DEATH_ENABLED.get()) return;
        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;

        IExistence ex = TensuraStorages.getExistenceFrom(player);
        // Writes the alignment and marks it dirty only when it differs, so an already-CHAOS
        // existence is not re-synced each tick.
        if (ex != null && ex.getAlignment() != Alignment.CHAOS) {
            ex.setAlignment(Alignment.CHAOS); ex.markDirty();
        }

        long now = player.level().getGameTime();

        // Domain sustained pulse (every second while active)
        long domainEnd = instance.getOrCreateTag().getLong(TAG_DOMAIN_END);
        // The pulse happens only on ticks divisible by 20 that come before the end tick. With an
        // end tick of 1200, pulses land at 1180 and earlier multiples, and none lands at 1200.
        if (domainEnd > now && now % 20L == 0L) {
            tickDomain(instance, player);
        } else if (domainEnd > 0 && domainEnd <= now) {
            instance.getOrCreateTag().remove(TAG_DOMAIN_END); instance.markDirty();
        }

        if (!instance.isToggled()) return;
        if ((now % 20L) != 0L) return;   // grip aura ticks once per second when toggled
        double grip = AddonSkillConfig.ROD_GRIP_RADIUS.get();
        // The box is a cheap broad-phase query. The distance test below trims it to a sphere
        // around the player's position.
        AABB box = player.getBoundingBox().inflate(grip);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        DamageSource src = player.damageSources().source(DamageTypes.MAGIC, player, null);
        for (LivingEntity t : targets) {
            if (t.distanceToSqr(player) > grip * grip) continue;
            // Damage is a fraction of each target's own max health. For example, 200 max health
            // with a percent of 0.05 gives 10 per second.
            SkillDamageHelper.hurtBypassingIframes(t, src,
                    t.getMaxHealth() * AddonSkillConfig.ROD_GRIP_PERCENT.get().floatValue());
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onOutgoing(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.RULER_OF_DEATH_ENABLED.get()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        ManasSkillInstance instance = findInstance(attacker);
        if (instance == null) return;
        if (!instance.isToggled()) return;
        // This event fires on the victim, so the attacker is read from the damage source's causing
        // entity. With a bonus of 0.5, a hit of 10 becomes 15.
        event.setAmount(event.getAmount() * (1.0f + AddonSkillConfig.ROD_DAMAGE_BONUS.get().floatValue()));
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.RULER_OF_DEATH_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // The cooldown is per mode, so one mode can be used while another is still cooling down.
        if (instance.onCoolDown(mode)) return;
        switch (mode) {
            case MODE_DOMAIN -> pressDomain(instance, player);
            case MODE_REVERSE -> pressReverse(instance, player);
            case MODE_SLASH -> pressSlash(instance, player);
            default -> {}
        }
    }

    // ================= MODE 0: DOMAIN =================

    private void pressDomain(ManasSkillInstance instance, ServerPlayer player) {
        long now = player.level().getGameTime();
        // The end tick is absolute, at now plus seconds times 20. For example, 10 seconds pressed
        // at tick 1000 stores 1200.
        instance.getOrCreateTag().putLong(TAG_DOMAIN_END,
                now + AddonSkillConfig.ROD_DOMAIN_SECONDS.get() * 20L);
        instance.markDirty();

        player.level().playSound(null, player.blockPosition(), SoundEvents.WITHER_SPAWN,
                SoundSource.PLAYERS, 2.0F, 0.5F);
        SkillFxEntity.spawn(SkillFxEntity.Kind.DEATH_DOMAIN_START, player.level(), player, null,
                player.position(), AddonSkillConfig.ROD_DOMAIN_RADIUS.get().floatValue());

        player.displayClientMessage(Component.translatable(
                "ascension.skill.ruler_of_death.domain.active").withStyle(ChatFormatting.DARK_PURPLE), false);

        // The domain cooldown has no mastered variant, unlike Reverse and Slash.
        instance.setCoolDown(AddonSkillConfig.ROD_DOMAIN_COOLDOWN.get(), MODE_DOMAIN);
        instance.addMasteryPoint(player);
    }

    private static void tickDomain(ManasSkillInstance instance, ServerPlayer player) {
        double radius = AddonSkillConfig.ROD_DOMAIN_RADIUS.get();
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        DamageSource src = player.damageSources().source(DamageTypes.MAGIC, player, null);
        for (LivingEntity t : targets) {
            if (t.distanceToSqr(player) > radius * radius) continue;
            SkillDamageHelper.hurtBypassingIframes(t, src,
                    t.getMaxHealth() * AddonSkillConfig.ROD_DOMAIN_PERCENT.get().floatValue());
            // The 40-tick durations outlast the 20-tick gap between pulses, so Slowness (amplifier
            // 8) and Weakness (amplifier 3) stay on continuously while a target remains inside.
            t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 8, false, true, true));
            t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 3, false, true, true));
        }
    }

    // ================= MODE 1: ULTIMATE REVERSE =================

    private void pressReverse(ManasSkillInstance instance, ServerPlayer player) {
        // Full heal
        player.setHealth(player.getMaxHealth());

        // Reset all learned skill CDs
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            // Math.max(1, modes) ensures mode 0 is still checked for a skill that reports zero
            // modes. This skill's own instance is included, so any Domain and Slash cooldowns it
            // holds are cleared here too.
            int modes = si.getSkill().getModes(si);
            for (int m = 0; m < Math.max(1, modes); m++) if (si.onCoolDown(m)) si.setCoolDown(0, m);
        }

        // FX
        SkillFxEntity.spawn(SkillFxEntity.Kind.REVERSED_CURSE, player.level(), player, null,
                player.position(), 1.0F);
        player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE,
                SoundSource.PLAYERS, 1.0F, 1.2F);
        player.displayClientMessage(Component.translatable(
                "ascension.skill.ruler_of_death.reverse.active").withStyle(ChatFormatting.LIGHT_PURPLE), true);

        boolean mastered = isMastered(instance, player);
        // Reverse's own cooldown is set after the reset loop, so the loop cannot wipe it.
        instance.setCoolDown(mastered
                ? AddonSkillConfig.ROD_REVERSE_COOLDOWN_M.get()
                : AddonSkillConfig.ROD_REVERSE_COOLDOWN.get(), MODE_REVERSE);
        instance.addMasteryPoint(player);
    }

    // ================= MODE 2: SOVEREIGN SLASH =================

    private void pressSlash(ManasSkillInstance instance, ServerPlayer player) {
        double reach = AddonSkillConfig.ROD_SLASH_RANGE.get();
        Vec3 look = player.getLookAngle();
        // Inflating by 2 and then stretching along the look vector covers the whole reach in front
        // of the player for the broad-phase query.
        AABB box = player.getBoundingBox().inflate(2.0).expandTowards(look.scale(reach));
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        DamageSource src = player.damageSources().source(DamageTypes.MAGIC, player, null);

        for (LivingEntity t : targets) {
            // Measured from the eyes to the target's feet position, so the reach test below uses
            // that vector rather than the center-to-center distance.
            Vec3 toT = t.position().subtract(player.getEyePosition());
            if (toT.length() > reach) continue;
            // Dot 0.3 keeps targets within about 72 degrees of the look direction. Targets closer
            // than 0.1 skip the angle test, since normalizing a near-zero vector gives no usable
            // direction.
            if (toT.length() > 0.1 && toT.normalize().dot(look) < 0.3) continue;
            SkillDamageHelper.hurtBypassingIframes(t, src,
                    t.getMaxHealth() * AddonSkillConfig.ROD_SLASH_PERCENT.get().floatValue());
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.SOVEREIGN_SLASH, player.level(), player, null,
                player.getEyePosition().add(look.scale(reach)), (float) reach);
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG,
                SoundSource.PLAYERS, 2.0F, 0.7F);

        boolean mastered = isMastered(instance, player);
        // Mastery picks the cooldown config: the _M value once mastered, otherwise the base one.
        instance.setCoolDown(mastered
                ? AddonSkillConfig.ROD_SLASH_COOLDOWN_M.get()
                : AddonSkillConfig.ROD_SLASH_COOLDOWN.get(), MODE_SLASH);
        instance.addMasteryPoint(player);
    }

    // ================= helpers =================

    public static boolean isDomainActive(LivingEntity entity) {
        ManasSkillInstance i = findInstance(entity);
        // Uses the same end-tick comparison as tickPlayer, but does not check the config flag.
        return i != null && i.getOrCreateTag().getLong(TAG_DOMAIN_END) > entity.level().getGameTime();
    }

    private static ManasSkillInstance findInstance(LivingEntity entity) {
        // Returns the first learned instance whose skill is a RulerOfDeathSkill, or null when the
        // entity has not learned it.
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof RulerOfDeathSkill)
                .findFirst().orElse(null);
    }
}
