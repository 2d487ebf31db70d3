/*
 * Holds a registry key naming the ascension:ep_attunement enchantment, used to look that entry up
 * rather than to define it.
 */
package com.fenbelia.tensuraaddon.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public class AddonEnchantments {
    public static final ResourceKey<Enchantment> EP_ATTUNEMENT = ResourceKey.create(Registries.ENCHANTMENT,
        ResourceLocation.fromNamespaceAndPath("ascension", "ep_attunement"));
}
