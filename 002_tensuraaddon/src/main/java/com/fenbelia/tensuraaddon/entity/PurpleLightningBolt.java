/*
 * Configures Tensura's lightning bolt as a purple darkness-element bolt. Both constructors set the
 * same element and disable fire, and the one taking a causing entity also makes the bolt
 * visual-only. Both damage-type lookups return the addon's purple lightning key. Each source built
 * by the parent is then given a resistance bypass floor and the darkness element.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.damage.AddonDamageTypes;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.entity.magic.lightning.TensuraLightningBolt;
import io.github.manasmods.tensura.registry.particle.TensuraParticleTypes;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A purple, darkness-element lightning bolt built on {@link TensuraLightningBolt}. It places no
 * fire, uses dark purple sparks, and its damage sources bypass resistances up to at least level 2.
 * Bolts created with a causing entity are visual-only.
 */
public class PurpleLightningBolt extends TensuraLightningBolt {
    public PurpleLightningBolt(EntityType<? extends PurpleLightningBolt> type, Level level) {
        super(type, level);
        this.setElementalAttack(true);
        this.setElement(Element.DARKNESS);
        this.setShouldPlaceFire(false);
    }

    /**
     * The entity type is read from the addon's registry holder, so that registry must be populated
     * before this constructor runs.
     */
    public PurpleLightningBolt(Level level, Entity causingEntity) {
        super(AddonEntityTypes.PURPLE_LIGHTNING_BOLT.get(), level, causingEntity);
        this.setElementalAttack(true);
        this.setElement(Element.DARKNESS);
        this.setShouldPlaceFire(false);
        this.setVisualOnly(true);
    }

    public ResourceKey<DamageType> getDamageType() {
        return AddonDamageTypes.PURPLE_LIGHTNING;
    }

    /**
     * Returning the same key as getDamageType means primary and secondary hits share one damage
     * type.
     */
    public ResourceKey<DamageType> getSecondaryDamageType() {
        return AddonDamageTypes.PURPLE_LIGHTNING;
    }

    @Override
    public DamageSource getDamageSource(ResourceKey<DamageType> damageType, float amount) {
        DamageSource source = super.getDamageSource(damageType, amount);
        // The cast requires every source from the parent to implement TensuraDamageSource; any
        // other source would throw here.
        TensuraDamageSource tensuraDamage = (TensuraDamageSource) source;

        float minBypass = 2.0F;
        float existingBypass = tensuraDamage.tensura$getResistanceBypassLevel();
        // The bypass level can only rise, never drop: an existing 1.0 becomes 2.0, while an
        // existing 3.5 stays 3.5.
        tensuraDamage.tensura$setResistanceBypassLevel(Math.max(existingBypass, minBypass));
        // This sets the element on every source, replacing whatever element the parent assigned.
        tensuraDamage.tensura$setElement(Element.DARKNESS);
        return source;
    }

    protected ParticleOptions getLightningParticle() {
        return TensuraParticleTypes.DARK_PURPLE_LIGHTNING_SPARK.get();
    }
}
