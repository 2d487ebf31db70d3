/*
 * Unique skill with two modes. Holding Chaos Spades repeatedly spawns breath entities whose damage
 * scales with capped EP. Pressing Explosive Goodbye while below a health fraction deals the
 * missing health to nearby entities, then kills the user. Static handlers act on any player who
 * has learned the skill: tickPlayer forces CHAOS alignment, onOutgoingDamage boosts damage dealt
 * while the skill is slotted, onSpiritDamageTracker adds spiritual damage to a persistent total
 * that announces the Unbound Jester gate once, and onReflectPhysical returns part of incoming
 * physical damage while toggled. Every handler finds the skill through findInstance.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ImprisonedJesterSkill extends Skill {

    private static final int MODE_CHAOS_SPADES = 0;
    private static final int MODE_EXPLOSIVE_GOODBYE = 1;

    private static final float CHAOS_SPADES_SOUND_PITCH = 1.6f;

    /**
     * Set only while reflected damage is being applied. Hurting the attacker fires
     * LivingIncomingDamageEvent again, and if the attacker also holds this skill, the flag stops
     * the two from reflecting back and forth. Being thread-local, it only blocks re-entry on the
     * same thread.
     */
    private static final ThreadLocal<Boolean> REFLECT_IN_PROGRESS =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Keys in the player's persistent data: a running total of spiritual damage dealt, and a flag
     * that keeps the unlock announcement to one.
     */
    public static final String NBT_SPIRIT_DMG_TOTAL = "ascension:jester_spirit_damage";
    public static final String NBT_SPIRIT_DMG_NOTIFIED = "ascension:jester_spirit_threshold_notified";

    public ImprisonedJesterSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension",
                "textures/skill/unique/imprisoned_jester.png"
        );
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.IMPRISONED_JESTER_ENABLED.get();
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    /**
     * With two modes, both directions swap between 0 and 1: forward from 1 wraps to 0, and reverse
     * from 0 wraps to 1.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) {
            return current == MODE_CHAOS_SPADES ? MODE_EXPLOSIVE_GOODBYE : current - 1;
        }
        return current == MODE_EXPLOSIVE_GOODBYE ? MODE_CHAOS_SPADES : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_CHAOS_SPADES -> "imprisoned_jester.chaos_spades";
            case MODE_EXPLOSIVE_GOODBYE -> "imprisoned_jester.explosive_goodbye";
            // Any unknown mode falls back to the Chaos Spades id.
            default -> "imprisoned_jester.chaos_spades";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.IMPRISONED_JESTER_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (instance.onCoolDown(mode)) return;

        switch (mode) {
            case MODE_CHAOS_SPADES -> {
                // Pressing Chaos Spades only resets the BreathEntity integer in the instance tag
                // to 0 and marks the instance dirty. The attack itself comes from onHeld.
                instance.getOrCreateTag().putInt("BreathEntity", 0);
                instance.markDirty();
            }
            case MODE_EXPLOSIVE_GOODBYE -> pressExplosiveGoodbye(instance, player);
        }
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTick, int mode) {
        if (!AddonSkillConfig.IMPRISONED_JESTER_ENABLED.get()) return false;
        if (mode != MODE_CHAOS_SPADES) return false;
        if (instance.onCoolDown(mode)) return false;

        // Energy is checked only on ticks that are multiples of 20, including tick 0, and running
        // out ends the hold by returning false.
        if (heldTick % 20 == 0) {
            if (EnergyHelper.isOutOfEnergy(entity, instance, mode)) return false;
        }

        int masteryHold = BASE_CONFIG.Mastery.masteryHoldTick;
        // Tick 0 is excluded, so with a masteryHoldTick of 100 a point is added at ticks 100, 200
        // and so on.
        if (heldTick > 0 && heldTick % masteryHold == 0) {
            instance.addMasteryPoint(entity);
        }

        double epCap = AddonSkillConfig.IMPRISONED_JESTER_CHAOS_EP_CAP.get();
        double factor = AddonSkillConfig.IMPRISONED_JESTER_CHAOS_EP_FACTOR.get();
        // EP is capped before scaling. For example, a max EP of 50,000 with a cap of 10,000 and a
        // factor of 0.01 gives min(50,000, 10,000) × 0.01 = 100 damage per breath entity.
        double ep = Math.min(EpUtil.maxEp(entity), epCap);
        float damage = (float) (ep * factor);
        BreathEntity.spawnBreathEntity(
                AddonEntityTypes.CHAOS_SPADES.get(),
                entity,
                instance,
                damage,
                this,
                mode
        );

        // The sound plays only on even ticks, half as often as the spawns.
        if (heldTick % 2 == 0) {
            entity.level().playSound(null,
                    entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.75f, CHAOS_SPADES_SOUND_PITCH);
        }
        return true;
    }

    private void pressExplosiveGoodbye(ManasSkillInstance instance, ServerPlayer player) {
        // For example, with 40 max health and a fraction of 0.25 the threshold is 10. A player at
        // 8 health proceeds and deals 32, while a player at 10 or more is refused.
        float hpThreshold = player.getMaxHealth()
                * AddonSkillConfig.IMPRISONED_JESTER_EXPLODE_HP_THRESHOLD.get().floatValue();

        if (player.getHealth() >= hpThreshold) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.imprisoned_jester.explosive_goodbye.too_healthy")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        float missing = player.getMaxHealth() - player.getHealth();
        // Guards against a fraction above 1 letting a player at full health through with nothing
        // to deal.
        if (missing <= 0) return;

        double radius = AddonSkillConfig.IMPRISONED_JESTER_EXPLODE_RADIUS.get();
        // inflate grows the box by the radius on every axis, so the area hit is a box, not a
        // sphere.
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());

        for (LivingEntity target : targets) {
            // Each target takes the missing health twice: once as a player attack and once as
            // direct spiritual damage. Each of these hits is also added directly to the
            // spirit-damage total.
            target.hurt(player.damageSources().playerAttack(player), missing);
            TensuraDamageHelper.directSpiritualHurt(target, player, missing);
            recordSpiritDamageDealt(player, missing);
        }

        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    player.getX(), player.getY() + 1, player.getZ(),
                    1, 0, 0, 0, 0);

            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    player.getX(), player.getY() + 1, player.getZ(),
                    80, 1.0, 1.0, 1.0, 0.2);

            sl.sendParticles(ParticleTypes.END_ROD,
                    player.getX(), player.getY() + 1, player.getZ(),
                    60, 1.0, 1.0, 1.0, 0.15);
        }

        player.level().playSound(null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 2.0f, 0.8f);

        AscensionAchievements.grant(player, "explosive_goodbye");

        // The user dies after the damage, effects and achievement. Mastery and the cooldown on
        // slot 1 are applied to the instance afterwards.
        player.setHealth(0.0f);

        instance.addMasteryPoint(player);
        instance.setCoolDown(AddonSkillConfig.IMPRISONED_JESTER_EXPLODE_COOLDOWN_SECONDS.get(), 1);
    }

    /**
     * Applies to any player who has learned the skill, whether or not it is slotted or toggled.
     * The storage is marked dirty only when the alignment actually changes.
     */
    public static void tickPlayer(ServerPlayer player) {
        if (!AddonSkillConfig.IMPRISONED_JESTER_ENABLED.get()) return;
        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;

        if (existence.getAlignment() != Alignment.CHAOS) {
            existence.setAlignment(Alignment.CHAOS);
            existence.markDirty();
        }
    }

    /**
     * The event belongs to the victim, but this handler acts for the attacker, who must be a
     * server player with the skill slotted. For example, physical 0.2 plus a mastered add of 0.1
     * gives ×1.3. A source that is also magic at 0.25 gives 1.3 × 1.25 = 1.625, and a crit raises
     * that to 2.4375.
     */
    @SubscribeEvent
    public static void onOutgoingDamage(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.IMPRISONED_JESTER_ENABLED.get()) return;
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return;
        ManasSkillInstance instance = findInstance(attacker);
        if (instance == null) return;
        ImprisonedJesterSkill skill = (ImprisonedJesterSkill) instance.getSkill();
        if (!skill.isInSlot(attacker, instance)) return;

        boolean mastered = skill.isMastered(instance, attacker);
        boolean physical = TensuraDamageHelper.isPhysicalAttack(source);
        boolean magic = TensuraDamageHelper.isTensuraMagic(source);
        // Damage that is neither physical nor magic returns here, so it never gets a crit roll.
        if (!physical && !magic) return;

        float mult = 1.0f;
        if (physical) {
            mult *= 1.0f + AddonSkillConfig.IMPRISONED_JESTER_PHYSICAL_BONUS.get().floatValue()
                    + (mastered ? AddonSkillConfig.IMPRISONED_JESTER_PHYSICAL_BONUS_MASTERED_ADD.get().floatValue() : 0.0f);
        }
        if (magic) {
            mult *= 1.0f + AddonSkillConfig.IMPRISONED_JESTER_MAGIC_BONUS.get().floatValue();
        }

        double critChance = AddonSkillConfig.IMPRISONED_JESTER_CRIT_CHANCE.get()
                + (mastered ? AddonSkillConfig.IMPRISONED_JESTER_CRIT_CHANCE_MASTERED_ADD.get() : 0.0);
        // nextDouble lies in [0, 1), so a chance of 0 never crits and a chance of 1 or more always
        // does.
        if (attacker.getRandom().nextDouble() < critChance) {
            mult *= 1.5f;
        }

        // The amount is left untouched when no bonus applies.
        if (mult != 1.0f) {
            event.setAmount(event.getAmount() * mult);
        }
    }

    /**
     * LOW priority runs after normal-priority handlers such as onOutgoingDamage, so the recorded
     * amount includes its multiplier.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onSpiritDamageTracker(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.IMPRISONED_JESTER_ENABLED.get()) return;
        if (!TensuraDamageHelper.isSpiritual(event.getSource())) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;

        ManasSkillInstance instance = findInstance(attacker);
        if (instance == null) return;
        ImprisonedJesterSkill skill = (ImprisonedJesterSkill) instance.getSkill();
        if (!skill.isInSlot(attacker, instance)) return;

        recordSpiritDamageDealt(attacker, event.getAmount());
    }

    public static void recordSpiritDamageDealt(ServerPlayer attacker, float amount) {
        // Non-positive amounts are ignored. For example, with a threshold of 1000, a current total
        // of 990 and a hit of 20, the total becomes 1010 and crosses the threshold. The notified
        // flag then prevents a second announcement even if the total later crosses again. A
        // missing key reads as 0 or false.
        if (amount <= 0.0f) return;
        CompoundTag pdata = attacker.getPersistentData();
        double current = pdata.getDouble(NBT_SPIRIT_DMG_TOTAL);
        double next = current + amount;
        pdata.putDouble(NBT_SPIRIT_DMG_TOTAL, next);

        double threshold = AddonSkillConfig.UNBOUND_JESTER_GATE_DAMAGE.get();
        if (current < threshold && next >= threshold
                && !pdata.getBoolean(NBT_SPIRIT_DMG_NOTIFIED)) {
            pdata.putBoolean(NBT_SPIRIT_DMG_NOTIFIED, true);
            broadcastUnboundJesterUnlock(attacker);
        }
    }

    private static void broadcastUnboundJesterUnlock(ServerPlayer player) {
        Style aqua = Style.EMPTY
                .withColor(ChatFormatting.AQUA)
                .withBold(true);
        Style white = Style.EMPTY
                .withColor(ChatFormatting.WHITE)
                .withBold(true);

        MutableComponent line1 = Component.translatable(
                "ascension.skill.unbound_jester.unlock.line1").withStyle(aqua);
        MutableComponent line2 = Component.translatable(
                "ascension.skill.unbound_jester.unlock.line2").withStyle(white);

        // Blank messages frame the two styled lines in chat. Passing null as the player to
        // playSound lets the player hear the sounds as well.
        player.sendSystemMessage(Component.empty());
        player.sendSystemMessage(line1);
        player.sendSystemMessage(line2);
        player.sendSystemMessage(Component.empty());

        player.level().playSound(null, player.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 1.5f, 0.7f);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.PORTAL_TRIGGER,
                SoundSource.PLAYERS, 0.6f, 1.4f);
    }

    /**
     * The defender must be a player who has learned the skill and toggled it on; slotting is not
     * checked. For example, 20 incoming physical damage with a fraction of 0.3 sends 6 back as
     * thorns damage from the defender. Self-inflicted damage is skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onReflectPhysical(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.IMPRISONED_JESTER_ENABLED.get()) return;
        if (REFLECT_IN_PROGRESS.get()) return;

        var player = event.getEntity();
        if (!(player instanceof Player)) return;

        ManasSkillInstance instance = findInstance(event.getEntity());
        if (instance == null) return;
        if (!instance.isToggled()) return;

        DamageSource source = event.getSource();
        if (!TensuraDamageHelper.isPhysicalAttack(source)) return;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        if (attacker == player) return;

        float reflectAmount = event.getAmount() * AddonSkillConfig.IMPRISONED_JESTER_REFLECT_FRACTION.get().floatValue();
        if (reflectAmount <= 0) return;

        // The finally block clears the guard even if hurt throws, so later reflections still work.
        REFLECT_IN_PROGRESS.set(Boolean.TRUE);
        try {
            DamageSource reflectSource = ((Player) player).damageSources().thorns((Player) player);
            attacker.hurt(reflectSource, reflectAmount);
        } finally {
            REFLECT_IN_PROGRESS.set(Boolean.FALSE);
        }

        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ENCHANTED_HIT,
                    attacker.getX(), attacker.getY() + attacker.getBbHeight() * 0.5, attacker.getZ(),
                    6, 0.3, 0.3, 0.3, 0.05);
        }
    }

    /**
     * Returns the first learned instance of this skill class, or null when the entity has not
     * learned it.
     */
    private static ManasSkillInstance findInstance(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof ImprisonedJesterSkill)
                .findFirst()
                .orElse(null);
    }
}
