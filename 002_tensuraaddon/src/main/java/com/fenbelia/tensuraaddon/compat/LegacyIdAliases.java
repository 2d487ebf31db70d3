package com.fenbelia.tensuraaddon.compat;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The addon's entries once lived in the {@value #LEGACY_NAMESPACE} namespace. Aliasing each old
 * id to its ascension id lets worlds saved under the old ids keep their blocks, items, entities,
 * effects, menus and particles.
 */
public final class LegacyIdAliases {
    public static final String LEGACY_NAMESPACE = "simply_tensura_additions";

    private LegacyIdAliases() {}

    /** Call after the register is attached to the bus: it aliases every entry it holds. */
    public static void aliasAll(DeferredRegister<?> register) {
        for (var entry : register.getEntries()) {
            ResourceLocation id = entry.getId();
            register.addAlias(ResourceLocation.fromNamespaceAndPath(LEGACY_NAMESPACE, id.getPath()), id);
        }
    }
}
