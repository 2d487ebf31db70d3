/* Stand-in for Minecraft's DataComponentType (the host can't be had here): the type of one kind of value an item stack can carry; identified by its registration in BuiltInRegistries.DATA_COMPONENT_TYPE. */
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        public DataComponentType<T> build() {
            return new Simple<>();
        }
    }

    final class Simple<T> implements DataComponentType<T> {
        private Simple() {
        }

        @Override
        public String toString() {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id != null ? id.toString() : "unregistered component type";
        }
    }
}
