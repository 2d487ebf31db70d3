/*
 * Holds the registry key for the hyperbolic chamber dimension, plus a separate plain
 * ResourceLocation with the same namespace and path that serves as its effects id.
 */
package com.fenbelia.tensuraaddon.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class AddonDimensions {
    public static final ResourceKey<Level> HYPERBOLIC_CHAMBER = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("ascension", "hyperbolic_chamber"));

    public static final ResourceLocation HYPERBOLIC_CHAMBER_EFFECTS_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "hyperbolic_chamber");
}
