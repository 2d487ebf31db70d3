/*
 * Defines a registry key pointing at the "purple_lightning" damage type under the
 * "simply_tensura_additions" namespace, for looking up that entry in the damage type registry.
 */
package com.fenbelia.tensuraaddon.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Damage type keys defined by this addon.
 */
public final class AddonDamageTypes {
    /**
     * A private constructor means code outside this class cannot create instances, so it serves
     * only as a holder for constants.
     */
    private AddonDamageTypes() {}

    /** Purple lightning damage. */
    public static final ResourceKey<DamageType> PURPLE_LIGHTNING = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "purple_lightning"));
}
