/*
 * Stand-in for NeoForge's DeferredRegister (the host can't be had here): a mod's list of entries
 * for one registry, named now and created at registration. register(IEventBus) attaches the list
 * to the mod; the loader then calls registerAll(), which creates every attached entry in a fixed
 * registry order (blocks and entity types before items, creative tabs last), puts it into the
 * built-in registry and binds its holder.
 */
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForgeMod;

public class DeferredRegister<T> {
    /** Registries created in this order; others follow in the order their lists were made, creative tabs last. */
    private static final List<String> ORDER = List.of("attribute", "mob_effect", "block", "fluid", "entity_type",
            "particle_type", "sound_event", "item", "block_entity_type", "menu");
    private static final List<DeferredRegister<?>> ALL = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Function<ResourceLocation, ? extends T>> entries = new LinkedHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new LinkedHashMap<>();
    private IEventBus bus;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, id -> supplier.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> factory) {
        if (registered) {
            throw new IllegalStateException("Cannot add " + name + " to " + namespace + ": registration already ran");
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        for (DeferredHolder<T, ? extends T> h : entries.keySet()) {
            if (h.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        DeferredHolder<T, I> holder = createHolder(registryKey, id);
        entries.put(holder, factory);
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id) {
        return DeferredHolder.create(registryKey, id);
    }

    /** Attaches this list to a mod's bus, so that registration creates its entries. */
    public void register(IEventBus bus) {
        if (this.bus != null) throw new IllegalStateException("DeferredRegister " + namespace + " is already attached");
        this.bus = bus;
    }

    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    /** Records that the old id {@code from} now means {@code to}; lookups of the old id find the new entry. */
    public void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return namespace;
    }

    /** Maps an id through every alias recorded for the registry {@code registryKey} (ids without one are returned as they are). */
    public static ResourceLocation resolveAlias(ResourceKey<?> registryKey, ResourceLocation id) {
        synchronized (ALL) {
            for (DeferredRegister<?> dr : ALL) {
                if (dr.registryKey.equals(registryKey) && dr.aliases.containsKey(id)) return dr.aliases.get(id);
            }
        }
        return id;
    }

    /** The loader's part: creates and registers the entries of every attached list (the host's own included) that has not run yet. */
    public static void registerAll() {
        NeoForgeMod.init();
        List<DeferredRegister<?>> pending;
        synchronized (ALL) {
            pending = new ArrayList<>(ALL);
        }
        pending.removeIf(dr -> dr.bus == null || dr.registered);
        pending.sort(Comparator.comparingInt(dr -> rank(dr.registryKey.location())));
        for (DeferredRegister<?> dr : pending) {
            dr.registerEntries();
        }
    }

    private static int rank(ResourceLocation registryId) {
        if (registryId.getPath().equals("creative_mode_tab")) return Integer.MAX_VALUE;
        int i = ORDER.indexOf(registryId.getPath());
        return i >= 0 ? i : ORDER.size();
    }

    @SuppressWarnings("unchecked")
    private void registerEntries() {
        registered = true;
        Registry<T> registry = lookup(registryKey);
        for (Map.Entry<DeferredHolder<T, ? extends T>, Function<ResourceLocation, ? extends T>> e : entries.entrySet()) {
            DeferredHolder<T, T> holder = (DeferredHolder<T, T>) e.getKey();
            T value = e.getValue().apply(holder.getId());
            if (value == null) throw new IllegalStateException("Registry entry " + holder.getId() + " was created as null");
            ((MappedRegistry<T>) registry).register(holder.getKey(), value);
            holder.bind(value);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> Registry<T> lookup(ResourceKey<? extends Registry<T>> registryKey) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(registryKey.location());
        if (registry == null) throw new IllegalStateException("Unknown registry " + registryKey.location());
        return registry;
    }

    /** A DeferredRegister for blocks whose holders are DeferredBlocks. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> supplier) {
            return (DeferredBlock<B>) super.register(name, supplier);
        }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Function<ResourceLocation, ? extends B> factory) {
            return (DeferredBlock<B>) super.register(name, factory);
        }

        @Override
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<? extends Registry<Block>> registryKey, ResourceLocation id) {
            return new DeferredBlock<>(id);
        }
    }
}
