/* Stand-in for Minecraft's MappedRegistry (the host can't be had here): a registry kept in maps id <-> value <-> numeric id, with its tags as sets of ids. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A registry kept in maps from id, value and numeric id to one holder per entry, with tags as sets
 * of ids; unlike Minecraft's MappedRegistry, which throws once it has been frozen, this stub has
 * no freezing, so register accepts new entries at any time.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> idOf = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds the value under the key; an id or value registered twice is an error. */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Null value for " + entryKey);
        }
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        idOf.put(value, byId.size());
        byId.add(holder);
        byLocation.put(entryKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    synchronized boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        Set<ResourceLocation> members = tags.get(tag);
        return members != null && members.contains(id);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Nullable
    @Override
    public synchronized T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(resolve(id));
        return holder == null ? null : holder.value();
    }

    @Nullable
    @Override
    public T get(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null ? null : get(entryKey.location());
    }

    @Nullable
    @Override
    public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public synchronized int getId(@Nullable T value) {
        Integer id = value == null ? null : idOf.get(value);
        return id == null ? -1 : id;
    }

    @Nullable
    @Override
    public synchronized T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(resolve(id));
    }

    /** An id with no entry of its own is looked up through the aliases the mods recorded for this registry. */
    private ResourceLocation resolve(ResourceLocation id) {
        return byLocation.containsKey(id) ? id : net.neoforged.neoforge.registries.DeferredRegister.resolveAlias(key, id);
    }

    @Override
    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public synchronized Stream<T> stream() {
        return new ArrayList<>(byId).stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public synchronized int size() {
        return byId.size();
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byLocation.get(entryKey.location()));
    }

    @Override
    public synchronized Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public synchronized void bindTag(TagKey<T> tag, Collection<ResourceLocation> ids) {
        tags.put(tag, new LinkedHashSet<>(ids));
    }

    @Override
    public synchronized Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (ResourceLocation id : tags.getOrDefault(tag, Set.of())) {
            Holder.Reference<T> holder = byLocation.get(id);
            if (holder != null) {
                out.add(holder);
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + " (" + size() + " entries)]";
    }
}
