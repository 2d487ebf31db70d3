/* Stand-in for Minecraft's DataComponentMap (the host can't be had here): an immutable map from component types to values. */
package net.minecraft.core.component;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;

/**
 * Only get, has, keySet and a builder exist in this stub; Minecraft's interface also offers size,
 * isEmpty and more.
 */
public interface DataComponentMap {
    DataComponentMap EMPTY = new Builder().build();

    static Builder builder() {
        return new Builder();
    }

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    Set<DataComponentType<?>> keySet();

    class Builder {
        private final Map<DataComponentType<?>, Object> values = new IdentityHashMap<>();

        /** Sets the value; null removes the type. */
        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) {
                values.remove(type);
            } else {
                values.put(type, value);
            }
            return this;
        }

        /**
         * Every build gives a new map, even an empty one, while Minecraft's builder hands back
         * EMPTY when nothing is set.
         */
        public DataComponentMap build() {
            Map<DataComponentType<?>, Object> copy = Collections.unmodifiableMap(new IdentityHashMap<>(values));
            return new DataComponentMap() {
                @Nullable
                @Override
                @SuppressWarnings("unchecked")
                public <T> T get(DataComponentType<? extends T> type) {
                    return (T) copy.get(type);
                }

                @Override
                public Set<DataComponentType<?>> keySet() {
                    return copy.keySet();
                }

                @Override
                public String toString() {
                    return copy.toString();
                }
            };
        }
    }
}
