/* Stand-in for Minecraft's Registry (the host can't be had here): a named table of values by id, with numeric ids, holders and tags (a tag is a set of ids). */
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    T get(@Nullable ResourceLocation id);

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    default Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    /** The id of a registered value, or null if it is not registered. */
    @Nullable
    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    /** The numeric id (registration order from 0), or -1 if the value is not registered. */
    int getId(@Nullable T value);

    @Nullable
    T byId(int id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<T> stream();

    int size();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    /** The registered entry for the value, or a direct holder if it is not registered. */
    Holder<T> wrapAsHolder(T value);

    /** Makes the tag exactly the given set of ids (ids not yet registered may be listed). */
    void bindTag(TagKey<T> tag, Collection<ResourceLocation> ids);

    /** The registered entries whose ids the tag lists. */
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <V, T extends V> T register(Registry<? super V> registry, ResourceLocation id, T value) {
        ResourceKey<V> key = (ResourceKey<V>) ResourceKey.create((ResourceKey) registry.key(), id);
        return register(registry, key, value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<? super V> registry, ResourceKey<V> key, T value) {
        if (!(registry instanceof MappedRegistry<?> mapped)) {
            throw new IllegalArgumentException("Registry " + registry.key() + " does not take registrations");
        }
        ((MappedRegistry<V>) mapped).register(key, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        if (!(registry instanceof MappedRegistry<T> mapped)) {
            throw new IllegalArgumentException("Registry " + registry.key() + " does not take registrations");
        }
        return mapped.register(ResourceKey.create(registry.key(), id), value);
    }
}
