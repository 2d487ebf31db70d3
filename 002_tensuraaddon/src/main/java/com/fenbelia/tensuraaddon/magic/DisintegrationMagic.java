/*
 * Casts a charged holy spell. Holding the key shows a magic circle. On release, once the channel
 * time is met, the caster picks a target within range, pays a share of its magicules and spawns a
 * SkillFxEntity that runs the rest. Damage comes from the magicules held before paying. The effect
 * entity's per-tick callback pins the target and plays rising sounds, and its strike callback
 * hands off to strike, which deals the damage, pushes bystanders and may call crater.
 */
package com.fenbelia.tensuraaddon.magic;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Holy spiritual magic that spends a configured fraction of the caster's
 * magicules. Damage is the caster's magicules divided by a configured
 * divisor; the target is held in place, then struck physically and
 * spiritually, nearby entities are pushed away and, if enabled, a crater
 * is dug.
 */
public class DisintegrationMagic extends SpiritualMagic {
    public DisintegrationMagic() {
        super(Element.HOLY, SpiritLevel.LORD);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension", "textures/skill/magic/disintegration.png");
    }

    // =========================
    // Channel time from config, shorter once mastered.
    // =========================

    public int getDefaultCastTime() {
        return AddonSkillConfig.DISINTEGRATION_CAST.get();
    }

    public int getMasteryCastTime() {
        return AddonSkillConfig.DISINTEGRATION_CAST_M.get();
    }

    /** The cost is a configured fraction of the caster's current
     *  magicules. */
    public double getMagiculeCost(LivingEntity entity,
                                  ManasSkillInstance instance,
                                  int mode) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // An entity without an existence record costs nothing.
        if (existence == null) return 0D;
        // The cost follows whatever the caster holds right now: 8000 magicules with a fraction of
        // 0.25 costs 2000.
        return existence.getMagicule()
                * AddonSkillConfig.DISINTEGRATION_FRACTION.get();
    }

    @Override
    protected void applyCastingVisual(ManasSkillInstance instance,
                                      Player player,
                                      int keyNumber, int mode,
                                      int heldTicks) {
        super.applyCastingVisual(instance, player,
                keyNumber, mode, heldTicks);
        // The circle only appears on calls after the first held tick, and each call passes along
        // the cost as computed at that moment.
        if (heldTicks > 1) {
            MagicCircle.castMagicCircle(1.25f, 25,
                    MagicCircleVariant.HOLY, player,
                    instance.getOrCreateTag(), 1.25f,
                    Vec3.ZERO, instance, mode,
                    Pair.of(0D, getMagiculeCost(player, instance, mode)));
        }
    }

    public void onRelease(ManasSkillInstance instance,
                          LivingEntity caster, int heldTicks,
                          int keyNumber, int mode) {
        // Releasing before the channel time is reached, or on the client, does nothing at all: no
        // cost, no cooldown and no mastery.
        if (heldTicks < getCastingTime(instance, caster)
                || !(caster.level() instanceof ServerLevel level)) {
            return;
        }
        // Picks the living entity the caster is aiming at, up to the configured range.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(
                caster, AddonSkillConfig.DISINTEGRATION_RANGE.get(),
                false);
        // With no target the cast ends here, before any magicules, cooldown or mastery are spent.
        // Only players get the gold action-bar message.
        if (target == null) {
            if (caster instanceof Player player) {
                player.displayClientMessage(
                        Component.translatable(
                                        "ascension.magic.disintegration"
                                                + ".no_target")
                                .withStyle(ChatFormatting.GOLD),
                        true);
            }
            return;
        }
        // ---- damage from current magicules --------------------
        IExistence existence = TensuraStorages.getExistenceFrom(caster);
        // A caster without an existence record counts as 0 magicules. That gives 0 damage and ends
        // at the check below, so existence is never null past it.
        double magicules = existence == null ? 0D
                : existence.getMagicule();
        // Damage uses the pool before payment: 10000 magicules with a divisor of 50 gives 200
        // damage.
        float damage = (float) (magicules
                / AddonSkillConfig.DISINTEGRATION_DIVISOR.get());
        // Below 1 damage the cast is refused, again before anything is spent.
        if (damage < 1f) {
            if (caster instanceof Player player) {
                player.displayClientMessage(
                        Component.translatable(
                                        "ascension.magic.disintegration"
                                                + ".no_magicules")
                                .withStyle(ChatFormatting.GOLD),
                        true);
            }
            return;
        }
        // ---- spend the configured fraction --------------------
        double fraction = AddonSkillConfig.DISINTEGRATION_FRACTION.get();
        // Keeps (1 - fraction) of the pool: with a fraction of 0.25, 10000 becomes 7500.
        existence.setMagicule(magicules * (1D - fraction));
        existence.markDirty();
        // ---- cast --------------------------------------------
        caster.swing(InteractionHand.MAIN_HAND, true);
        // Mastery and cooldown are applied only after a successful payment, so a failed release
        // leaves the skill ready.
        instance.addMasteryPoint(caster);
        instance.setCoolDown(
                AddonSkillConfig.DISINTEGRATION_COOLDOWN.get(), mode);
        // The source is built once and captured by the strike callback, so the element and bypass
        // settings below apply to both hits in strike.
        DamageSource source = createSource(instance, caster,
                TensuraDamageTypes.DISINTEGRATION, mode);
        TensuraDamageSource tensuraSource = (TensuraDamageSource) source;
        tensuraSource.tensura$setElement(Element.HOLY);
        // Raises the resistance bypass level to at least 2, but keeps a higher value if
        // createSource already set one.
        tensuraSource.tensura$setResistanceBypassLevel(
                Math.max(
                        tensuraSource.tensura$getResistanceBypassLevel(),
                        2f));
        // The anchor is the target's position at release. freeze pulls the target back to it, and
        // the strike sounds, shockwave and crater are centred on it.
        Vec3 at = target.position();
        // The radius grows with the target's width, with a floor of 2.5: a 0.6-wide target gives
        // 2.4, so 2.5; a 2-wide one gives 4.5. The shockwave reaches four times this.
        float radius = Math.max(
                2.5f, target.getBbWidth() * 1.5f + 1.5f);
        // The effect entity spawns above the target's head and owns the timeline. The lambdas
        // below capture level, target and at and run from its ticks.
        SkillFxEntity fx = SkillFxEntity.spawn(
                SkillFxEntity.Kind.DISINTEGRATION, level, caster,
                target, at.add(0, target.getBbHeight(), 0), radius);
        // The target is held in place until just after the strike at
        // tick 160; sounds build up before it.
        fx.everyTick(e -> {
            // t is the effect entity's own tick count, so every timing is measured from its spawn
            // at release.
            int t = e.tickCount;
            // Freezing stops as soon as the target dies. After tick 162 the target is let go even
            // if the strike did not kill it.
            if (t <= 162 && target.isAlive()) {
                freeze(target, at);
            }
            if (t == 1) {
                level.playSound(null, at.x, at.y, at.z,
                        SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS,
                        3f, 0.6f);
            }
            if (t == 60) {
                level.playSound(null, at.x, at.y, at.z,
                        SoundEvents.BEACON_POWER_SELECT,
                        SoundSource.PLAYERS, 4f, 0.5f);
            }
            if (t == 110) {
                level.playSound(null, at.x, at.y, at.z,
                        SoundEvents.BEACON_AMBIENT,
                        SoundSource.PLAYERS, 6f, 0.5f);
            }
            if (t == 135) {
                level.playSound(null, at.x, at.y, at.z,
                        SoundEvents.TRIDENT_THUNDER.value(),
                        SoundSource.PLAYERS, 6f, 0.6f);
            }
        });
        // The damage value computed at release is passed to the strike, so spending more magicules
        // later does not change it.
        fx.strikeAt(160, () -> strike(level, caster, target,
                source, damage, at, radius));
    }

    /** Pin the target: no velocity, snapped back to the anchor point,
     *  navigation stopped, and a short Paralysis. */
    private static void freeze(LivingEntity target, Vec3 at) {
        // Velocity is zeroed on every call so knockback or gravity cannot carry the target away
        // between snaps.
        target.setDeltaMovement(Vec3.ZERO);
        // Snaps back only when the target is more than 0.1 blocks away (0.01 squared), so it is
        // not teleported every tick.
        if (target.position().distanceToSqr(at) > 0.01) {
            // Players are moved through their connection so their client takes the new position.
            // Their yaw and pitch are kept.
            if (target instanceof ServerPlayer serverPlayer) {
                serverPlayer.connection.teleport(at.x, at.y, at.z,
                        serverPlayer.getYRot(), serverPlayer.getXRot());
            } else {
                target.teleportTo(at.x, at.y, at.z);
            }
        }
        // Mobs also lose their current path, so they do not walk off again on the next tick.
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
        }
        // Paralysis lasts 5 ticks at amplifier 4, with no particles or icon. Because freeze runs
        // every tick, it keeps being renewed and wears off a few ticks after freezing stops.
        target.forceAddEffect(new MobEffectInstance(
                        BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                                TensuraMobEffects.PARALYSIS.get()),
                        5, 4, false, false, false),
                null);
    }

    private static void strike(ServerLevel level, LivingEntity caster,
                               LivingEntity target, DamageSource source,
                               float damage, Vec3 at, float radius) {
        // A target that died before the strike takes no damage, but the sounds, shockwave and
        // crater still happen.
        if (target.isAlive()) {
            // Clears the hurt cooldown so an earlier hit inside the invulnerability window cannot
            // swallow this one.
            target.invulnerableTime = 0;
            // Normal hit first…
            target.hurt(source, damage);
            // …then direct spiritual damage if it survived.
            if (target.isAlive()) {
                // The spiritual hit reuses the same source and amount, so a survivor is damaged
                // twice by different means.
                TensuraDamageHelper.directSpiritualHurt(
                        target, caster, source, damage);
            }
        }
        // Impact sounds.
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 8f, 0.5f);
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.LIGHTNING_BOLT_IMPACT,
                SoundSource.PLAYERS, 6f, 0.6f);
        // Shockwave: push nearby entities away horizontally, weaker
        // with distance.
        for (LivingEntity e : level.getEntitiesOfClass(
                LivingEntity.class, target.getBoundingBox()
                        .inflate(radius * 4f),
                e -> e != target && e != caster && e.isAlive())) {
            // Horizontal offset from the anchor. y is zeroed so the push is sideways plus a fixed
            // lift.
            Vec3 out = e.position().subtract(at).multiply(1, 0, 1);
            // Entities almost exactly on the anchor have no direction to be pushed in and are
            // skipped.
            if (out.lengthSqr() < 1.0E-4) continue;
            // The push falls linearly from 1.6 at the anchor to 0 at four radii. With radius 2.5,
            // an entity 5 blocks away gets 0.8 sideways and 0.28 up. Box corners beyond that
            // distance get 0.
            double push = 1.6D * (1D - Math.min(1D,
                    out.length() / (radius * 4f)));
            e.push(out.normalize().x * push, 0.35D * push,
                    out.normalize().z * push);
            // hurtMarked makes the server send the changed velocity to clients.
            e.hurtMarked = true;
        }
        // Crater, gated by config and the mobGriefing rule.
        if (AddonSkillConfig.DISINTEGRATION_CRATER.get()
                && level.getGameRules().getBoolean(
                GameRules.RULE_MOBGRIEFING)) {
            // The radius comes from config. A zero or negative value makes crater return without
            // digging.
            crater(level, at,
                    AddonSkillConfig.DISINTEGRATION_CRATER_RADIUS.get()
                            .floatValue());
        }
    }

    /** Digs a bowl under the strike point: unbreakable blocks and block
     *  entities are spared, everything else is removed without drops. */
    private static void crater(ServerLevel level, Vec3 at, float r) {
        if (r <= 0f) return;
        // The centre is the block half a block below the anchor, which is the ground block under a
        // target standing on it.
        BlockPos c = BlockPos.containing(at.x, at.y - 0.5, at.z);
        RandomSource rnd = level.getRandom();
        // Scans a square out to ceil(r) and keeps only columns within r; for example, r=3.5 scans
        // offsets -4 to 4.
        int ri = (int) Math.ceil(r);
        for (int dx = -ri; dx <= ri; dx++) {
            for (int dz = -ri; dz <= ri; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz) / r;
                if (d > 1.0) continue;
                // Depth is greatest in the middle and shallow at the rim, plus a random 0 or 1.
                // With r=4, the centre gets 2 or 3 blocks, a column at d=0.5 gets round(1.5 or
                // 2.5), so 2 or 3, and the rim gets 0 or 1.
                int depth = (int) Math.round(
                        (1.0 - d * d) * r * 0.5 + rnd.nextInt(2));
                for (int dy = 0; dy < depth; dy++) {
                    BlockPos p = c.offset(dx, -dy, dz);
                    BlockState s = level.getBlockState(p);
                    // A negative destroy speed marks unbreakable blocks.
                    if (s.isAir() || s.getDestroySpeed(level, p) < 0f
                            || s.hasBlockEntity()) {
                        continue;
                    }
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.setBlock(p,
                            Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
    }

    /** Counts the player's learned magics that are mastered. */
    public static int masteredMagics(ServerPlayer player) {
        // Only skills that are a Magic and report themselves mastered for this player count. The
        // result is 0 when nothing has been learned.
        int n = 0;
        for (ManasSkillInstance si
                : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (si.getSkill() instanceof Magic magic
                    && magic.isMastered(si, player)) n++;
        }
        return n;
    }
}
