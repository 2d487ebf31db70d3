/* Stand-in for Minecraft's Brain (the host can't be had here): a living entity's memories, keyed by memory type. */
package net.minecraft.world.entity.ai;

import java.util.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Set<MemoryModuleType<?>> known = new HashSet<>();

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        known.addAll(memoryTypes);
    }

    public static <E extends LivingEntity> Provider<E> provider(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        return new Provider<>(memoryTypes);
    }

    public boolean checkMemory(MemoryModuleType<?> type) { return known.contains(type) || memories.containsKey(type); }

    public boolean hasMemoryValue(MemoryModuleType<?> type) { return memories.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    /**
     * An unknown type is registered and its value stored here; Minecraft's Brain ignores memories
     * of types it was not built with.
     */
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        known.add(type);
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) { memories.remove(type); }

    public void clearMemories() { memories.clear(); }

    public static class Provider<E extends LivingEntity> {
        private final Collection<? extends MemoryModuleType<?>> memoryTypes;

        protected Provider(Collection<? extends MemoryModuleType<?>> memoryTypes) {
            this.memoryTypes = memoryTypes;
        }

        public Brain<E> makeBrain() { return new Brain<>(memoryTypes); }
    }
}
