/* Stand-in for Minecraft's StringRepresentable (the host can't be had here): a value with a serialized name, and an enum codec that looks values up by it. */
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;

public interface StringRepresentable {
    String getSerializedName();

    /** A codec over the enum's values, keyed by their serialized names. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        public EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.getSerializedName(), value);
            }
        }

        @Nullable
        public E byName(@Nullable String name) {
            return name == null ? null : byName.get(name);
        }

        public E byName(@Nullable String name, E fallback) {
            E value = byName(name);
            return value != null ? value : fallback;
        }
    }
}
