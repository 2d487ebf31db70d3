/* Stand-in for Minecraft's DataComponents (the host can't be had here): the item component types the mod reads and writes, registered in BuiltInRegistries.DATA_COMPONENT_TYPE. */
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    /** Free-form NBT kept on a stack. */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    /** Block entity NBT a placed block item carries. */
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data");
    /** Items inside a bundle (the mod only asks whether a stack has it). */
    public static final DataComponentType<?> BUNDLE_CONTENTS = register("bundle_contents");
    /** Items inside a container item such as a shulker box (the mod only asks whether a stack has it). */
    public static final DataComponentType<?> CONTAINER = register("container");

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                DataComponentType.<T>builder().build());
    }
}
