/* Stand-in for the manasmods core library's registries of skills and races (the host can't be had here): an
   ordered id -> entry table with registry suppliers, filled by register() calls and read by id or by entry. */
package io.github.manasmods.manascore.registry;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrySupplier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ManasRegistrar<T> implements Registrar<T> {
    private final ResourceLocation registryId;
    private final Map<ResourceLocation, Supplier<? extends T>> factories = new LinkedHashMap<>();
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public ManasRegistrar(ResourceLocation registryId) {
        this.registryId = registryId;
    }

    public ResourceLocation getRegistryId() {
        return registryId;
    }

    /** Registers a factory; the entry is created when first asked for (or by {@link #createAll()}). */
    public <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> supplier) {
        if (factories.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registryId);
        factories.put(id, supplier);
        return new Entry<>(this, id);
    }

    /** Creates every entry not created yet, in registration order (the host's registration phase). */
    public void createAll() {
        for (ResourceLocation id : factories.keySet()) create(id);
    }

    private T create(ResourceLocation id) {
        T existing = entries.get(id);
        if (existing != null) return existing;
        Supplier<? extends T> factory = factories.get(id);
        if (factory == null) return null;
        T value = factory.get();
        entries.put(id, value);
        ids.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        return id == null ? null : create(id);
    }

    public ResourceLocation getId(T obj) {
        if (obj == null) return null;
        return ids.get(obj);
    }

    public boolean contains(ResourceLocation id) {
        return factories.containsKey(id);
    }

    public boolean containsValue(T obj) {
        return getId(obj) != null;
    }

    public Set<ResourceLocation> getIds() {
        return Collections.unmodifiableSet(factories.keySet());
    }

    public Iterator<T> iterator() {
        createAll();
        return Collections.unmodifiableCollection(entries.values()).iterator();
    }

    /** Adds entry ids to a tag (what the host's data loading does for skill tags). */
    public void addToTag(TagKey<T> tag, ResourceLocation... entryIds) {
        Collections.addAll(tags.computeIfAbsent(tag, k -> new HashSet<>()), entryIds);
    }

    public boolean isInTag(TagKey<T> tag, T obj) {
        Set<ResourceLocation> members = tags.get(tag);
        ResourceLocation id = getId(obj);
        return members != null && id != null && members.contains(id);
    }

    private static final class Entry<T, E extends T> implements RegistrySupplier<E> {
        private final ManasRegistrar<T> owner;
        private final ResourceLocation id;

        Entry(ManasRegistrar<T> owner, ResourceLocation id) {
            this.owner = owner;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        public E get() {
            return (E) owner.create(id);
        }

        public ResourceLocation getId() {
            return id;
        }

        public ResourceLocation getRegistryId() {
            return owner.registryId;
        }

        public boolean isPresent() {
            return owner.factories.containsKey(id);
        }

        @Override
        public String toString() {
            return "RegistrySupplier[" + owner.registryId + " / " + id + "]";
        }
    }
}
