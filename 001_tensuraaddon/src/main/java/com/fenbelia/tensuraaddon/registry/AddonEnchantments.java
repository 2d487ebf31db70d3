/*
 * Holds only a lookup key for an enchantment in the data-driven enchantment registry; nothing is
 * registered here, and the id uses the "simply_tensura_additions" namespace rather than
 * "ascension".
 */
package com.fenbelia.tensuraaddon.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public class AddonEnchantments {
    public static final ResourceKey<Enchantment> EP_ATTUNEMENT = ResourceKey.create(
            Registries.ENCHANTMENT,
            ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "ep_attunement")
    );
}
