/* Stand-in for Architectury's RegistrySupplier (the host can't be had here): a registry entry named by id, whose value is there once registered. */
package dev.architectury.registry.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public interface RegistrySupplier<T> extends Supplier<T> {
    ResourceLocation getId();

    boolean isPresent();
}
