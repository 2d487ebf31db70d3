/*
 * Builds on the water blade projectile but carries the blood element, reports Blood Ray as its
 * damage type and spawns blood mist plus red dust where it hits.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.projectile.magic.WaterBladeProjectile;
import io.github.manasmods.tensura.particle.TensuraParticleHelper;
import io.github.manasmods.tensura.particle.TensuraParticleUtils;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Blood projectile built on Tensura's magical water blade: carries the blood element,
 * deals Blood Ray damage and spawns red hit particles.
 */
public class BloodBladeProjectile extends WaterBladeProjectile {

    /** Visual effect origin and direction. */
    public Vec3 fxOrigin;
    public Vec3 fxDir;

    public BloodBladeProjectile(final EntityType<? extends WaterBladeProjectile> type, final Level world) {
        // The element is set after super, so every instance built through either constructor has
        // it.
        super(type, world);
        // Assign the blood element explicitly so hits count as blood damage.
        setElement(BloodElement.get());
    }

    public BloodBladeProjectile(final Level world, final LivingEntity owner) {
        // Uses the registered blood blade type and records the caster as owner.
        this(AddonEntityTypes.BLOOD_BLADE.get(), world);
        setOwner(owner);
    }

    /**
     * Blood Ray is one of the types BloodDamageHelper.isBloodDamage accepts, so hits count as
     * blood damage on that check too.
     */
    @Override public ResourceKey<DamageType> getDamageType() { return TensuraDamageTypes.BLOOD_RAY; }

    @Override
    public void hitParticles(final double x, final double y, final double z) {
        // The colour is RGB in the 0 to 1 range, which gives a dark red, and 1.2 is the particle
        // scale.
        final DustParticleOptions redDust = new DustParticleOptions(new Vector3f(0.72f, 0.05f, 0.07f), 1.2f);
        // Two bursts at the hit point, 55 blood mist particles and then 25 red dust, using the
        // same spread and speed arguments.
        TensuraParticleHelper.spawnServerParticles(level(), TensuraParticleUtils.getBloodMist(0),
                x, y, z, 55, 0.08, 0.08, 0.08, 0.15, true);
        TensuraParticleHelper.spawnServerParticles(level(), redDust,
                x, y, z, 25, 0.08, 0.08, 0.08, 0.15, true);
    }
}
