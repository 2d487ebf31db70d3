package com.fenbelia.tensuraaddon.block.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Enumerates the runes that can be placed in an enhancer's upgrade slot.
 * Maps the registry item path to the boost behavior the enhancer should
 * apply while burning. Used both for the upgrade slot's validation and
 * the applied/ removed boost in {@link MagiculeEnhancerBlockEntity}.
 */
public enum MagiculeEnhancerRune {
    /**
     * NONE has a null item path, so path.equals never matches it. It is only reached as the
     * fallback. Its 0.25 is still registered while burning without a rune. AURA's 0.00 is never
     * registered.
     */
    NONE(null, 0.25, 1, false),                 // empty slot — base 25% boost
    BASIC_EFFICIENCY("basic_efficiency_rune",     0.50, 1, false),
    ADEPT_EFFICIENCY("adept_efficiency_rune",     1.00, 1, false),
    ENHANCED_EFFICIENCY("enhanced_efficiency_rune", 2.00, 1, false),
    /** Aura rune doesn't register a boost — instead it tops up the
     *  Aura of players within range. */
    AURA("aura_rune",                             0.00, 1, true),
    /** Area rune bumps the neighborhood radius to 2. */
    AREA("area_rune",                             0.25, 2, false);

    /** Local item path used to look up the matching item via ResourceLocation. null = no item, default behavior. */
    private final String itemPath;

    /** Boost fraction registered with the enhancer's saved data. */
    public final double boostFraction;
    /** Neighborhood radius the enhancer registers with. */
    public final int neighborhoodRadius;
    /** True for the Aura rune; routes the enhancer into the sustainment-loop instead of the boost-registration path. */
    public final boolean auraMode;

    MagiculeEnhancerRune(String itemPath, double boostFraction, int neighborhoodRadius, boolean auraMode) {
        this.itemPath = itemPath;
        this.boostFraction = boostFraction;
        this.neighborhoodRadius = neighborhoodRadius;
        this.auraMode = auraMode;
    }

    /**
     * Detect the rune enum for a stack. Returns {@link #NONE} for empty stacks
     * and non-rune items so the slot's "is this valid" check can
     * be done with a single {@code != NONE} test.
     */
    public static MagiculeEnhancerRune fromStack(ItemStack stack) {
        if (stack.isEmpty()) return NONE;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return NONE;
        // Only items in the ascension namespace count as runes. An item with the same path from
        // another namespace returns NONE.
        if (!"ascension".equals(id.getNamespace())) return NONE;

        String path = id.getPath();
        for (MagiculeEnhancerRune r : values()) {
            if (path.equals(r.itemPath)) return r;
        }
        return NONE;
    }

    /**
     * Empty stacks and non-rune items are rejected, so the upgrade slot accepts only the five real
     * runes.
     */
    public static boolean isRune(ItemStack stack) {
        return fromStack(stack) != NONE;
    }
}
