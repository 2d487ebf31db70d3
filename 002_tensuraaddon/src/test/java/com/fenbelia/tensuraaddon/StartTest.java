/*
 * Boots the mod and checks the result. Every DeferredHolder or RegistrySupplier stored in a static
 * field of the ten registry classes must resolve, with more than 150 in all. The tascension
 * command must be in the dispatcher, the BLOOD element must exist and the server must have at
 * least four levels.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonCreativeTabs;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.fenbelia.tensuraaddon.registry.AddonMenuTypes;
import com.fenbelia.tensuraaddon.registry.AddonParticleTypes;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.tensura.ability.magic.Element;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The start: the mod boots through the stand-in's launcher as the host would load it. */
class StartTest {

    @Test
    void bootRegistersEveryEntryCommandAndMixin() throws Exception {
        Launcher host = Host.boot();
        // Only fields holding a DeferredHolder or a RegistrySupplier are counted; static fields of
        // other types are passed over.
        int holders = 0;
        for (Class<?> registry : new Class<?>[] {AddonBlocks.class, AddonItems.class, AddonEntityTypes.class,
                AddonBlockEntityTypes.class, AddonEffects.class, AddonMenuTypes.class, AddonParticleTypes.class,
                AddonCreativeTabs.class, AddonSkills.class, AddonRaces.class}) {
            for (Field f : registry.getDeclaredFields()) {
                // Instance fields are skipped because f.get(null) reads only static ones;
                // setAccessible lets private fields be read.
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof DeferredHolder<?, ?> holder) {
                    // The holder's registry key picks the built-in registry, which must contain
                    // the holder's id, and the holder must also resolve to a non-null value.
                    Registry<?> target = BuiltInRegistries.REGISTRY.get(holder.getKey().registry());
                    assertTrue(target.containsKey(holder.getId()), holder.getId() + " is not registered");
                    assertNotNull(holder.get());
                    holders++;
                } else if (value instanceof RegistrySupplier<?> supplier) {
                    // Architectury suppliers are checked only by resolving to a non-null value.
                    assertNotNull(supplier.get(), supplier.getId() + " is not registered");
                    holders++;
                }
            }
        }
        // The total across all ten classes must exceed 150.
        assertTrue(holders > 150, "only " + holders + " entries");
        assertTrue(host.server.getCommands().getDispatcher().getRoot().getChild("tascension") != null);
        // MixinElement appends BLOOD to the host's Element enum.
        assertEquals("BLOOD", Element.valueOf("BLOOD").name());
        // At least four level keys must exist after the boot.
        assertTrue(host.server.levelKeys().size() >= 4);
    }
}
