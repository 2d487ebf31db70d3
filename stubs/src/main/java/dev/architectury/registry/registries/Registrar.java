/* Stand-in for Architectury's Registrar (the host can't be had here): one registry, read and written by id. */
package dev.architectury.registry.registries;

import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public interface Registrar<T> extends Iterable<T> {
    /** Adds an entry created by {@code supplier} under {@code id} (created now) and returns its supplier. */
    <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> supplier);

    /** The entry with this id, or null. */
    T get(ResourceLocation id);

    /** The id of this entry, or null when it is not in the registry. */
    ResourceLocation getId(T value);

    boolean contains(ResourceLocation id);

    Set<ResourceLocation> getIds();
}
