/*
 * Casts a purple lightning strike at a chosen spot. onPressed picks the spot (the targeted
 * entity's position, or else the block hit under the crosshair within the configured range) and
 * saves it as circleX/Y/Z in the skill instance's tag. Each onHeld call reads those coordinates
 * back, draws a magic circle there and hands it the cast costs. onRelease, once the casting time
 * is reached and energy remains, spawns a bolt and a strike entity at the same point. onPressed
 * must run first, because a missing tag key reads as 0.
 */
package com.fenbelia.tensuraaddon.skill;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.entity.PurpleLightningBolt;
import com.fenbelia.tensuraaddon.entity.PurpleStrikeEntity;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.aspectual.AspectualMagic;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Purple Lightning.
 *
 * Pressing picks the target spot; holding channels a magic circle there (sized to the blast
 * radius, larger when mastered) and pays the cast costs. On release a
 * {@link PurpleLightningBolt} and a {@link PurpleStrikeEntity} are dropped at the circle.
 */
public class PurpleLightningSkill extends AspectualMagic {

    /**
     * The Thunder section of the aspectual magic config, read once when the class loads; cast
     * time, cost, range, radii and damage all come from it.
     */
    private static final AspectualMagicConfig.Thunder CONFIG = ConfigRegistry
            .getConfig(AspectualMagicConfig.class).Thunder;

    public PurpleLightningSkill() {
        super(AspectualType.LIGHTNING);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/purple_lightning.png");
    }

    public int getDefaultCastTime() {
        return CONFIG.castTime;
    }

    public int getMaxMastery() {
        // The mastery cap comes from the shared aspectual magic settings, not from the Thunder
        // section.
        return MAGIC_CONFIG.AspectualMagic.masteryHigh;
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // A flat cost from the config; the entity and mode arguments are ignored.
        return CONFIG.magiculeCost;
    }

    /** Seed the circle position from the targeted entity, or else the spot under the crosshair. */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int mode, int holdTicks) {
        // A targeted entity takes precedence; the block raycast is only the fallback.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, CONFIG.range, false, true);
        Vec3 circlePosition;
        if (target != null) {
            circlePosition = target.position();
        } else {
            BlockHitResult hitResult = ObjectSelectionHelper.getPlayerPOVHitResult(entity.level(), entity,
                    ClipContext.Fluid.NONE, CONFIG.range);
            circlePosition = hitResult.getLocation();
        }
        // The spot is stored in the instance tag so that holding and releasing keep using it even
        // after the crosshair moves away.
        CompoundTag persistentData = instance.getOrCreateTag();
        persistentData.putDouble("circleX", circlePosition.x);
        persistentData.putDouble("circleY", circlePosition.y);
        persistentData.putDouble("circleZ", circlePosition.z);
        instance.markDirty();
    }

    /** Draw the magic circle as the channeling indicator and pay the cast costs. */
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int mode, int holdTicks) {
        // Returns false before any visual or cost when the skill is on cooldown and the cooldown
        // can't be ignored, or, in mode 0, when casting is blocked.
        if (instance.onCoolDown(holdTicks) && !instance.canIgnoreCoolDown(entity, holdTicks)) return false;
        if (mode == 0 && isCastingBlocked(instance, entity)) return false;
        applyCastingVisual(instance, entity, mode, holdTicks);

        CompoundTag persistentData = instance.getOrCreateTag();
        // The 0.2 lift matches the bolt position in onRelease, so the bolt lands where the circle
        // was drawn.
        Vec3 circlePosition = new Vec3(persistentData.getDouble("circleX"),
                persistentData.getDouble("circleY") + 0.2, persistentData.getDouble("circleZ"));

        Pair<Double, Double> costs = Pair.of(getAuraCost(entity, instance, holdTicks),
                getMagiculeCost(entity, instance, holdTicks));

        // Circle = displayed area: base radius, or the mastered radius.
        float blastRadius = instance.isMastered(entity)
                ? CONFIG.blastRadiusMastered : CONFIG.blastRadius;
        // Both the circle radius and the bolt's setRadius use the blast radius, so the drawn area
        // matches the blast area.
        MagicCircle.castMagicCircle(blastRadius, 30, circlePosition,
                MagicCircleVariant.NECROMANCY, entity, instance.getOrCreateTag(),
                instance, holdTicks, costs);
        return true;
    }

    /** Channel complete: drop the bolt and the strike at the circle. */
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int mode,
                          int holdTicks, int chargeTime) {
        // Nothing happens unless the value passed as mode reaches the casting time, so an early
        // release spawns nothing and earns no mastery.
        if (mode < this.getCastingTime(instance, entity)) return;
        if (EnergyHelper.isOutOfEnergy(entity, instance, chargeTime)) return;

        CompoundTag persistentData = instance.getOrCreateTag();
        PurpleLightningBolt bolt = new PurpleLightningBolt(entity.level(), entity);
        // Only a server player is recorded as the cause; any other caster leaves it null.
        bolt.setCause(entity instanceof ServerPlayer sp ? sp : null);
        bolt.setSkill(entity, instance, this, chargeTime);
        // The base Tensura damage is zero, so all of the damage comes from the secondary value,
        // which is the mastered or base magic damage.
        bolt.setTensuraDamage(0);
        bolt.setSecondaryDamage(instance.isMastered(entity)
                ? CONFIG.magicDamageMastered : CONFIG.magicDamage);
        // Visual level 2 when mastered, 1 otherwise, in step with the larger mastered radius.
        bolt.setAdditionalVisual(instance.isMastered(entity) ? 2 : 1);
        bolt.setRadius(instance.isMastered(entity) ? CONFIG.blastRadiusMastered : CONFIG.blastRadius);
        bolt.setPos(new Vec3(persistentData.getDouble("circleX"),
                persistentData.getDouble("circleY") + 0.2, persistentData.getDouble("circleZ")));
        entity.level().addFreshEntity(bolt);
        // Strike entity at the bolt's position, sized to the blast radius.
        PurpleStrikeEntity.spawn(entity.level(), bolt.position(),
                instance.isMastered(entity) ? CONFIG.blastRadiusMastered : CONFIG.blastRadius,
                instance.isMastered(entity));
        // Tensura's own cast-lightning sound.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                TensuraSoundEvents.CAST_LIGHTNING.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

        // The swing and the mastery point come only after a successful release.
        entity.swing(InteractionHand.MAIN_HAND, true);
        instance.addMasteryPoint(entity);
    }
}
