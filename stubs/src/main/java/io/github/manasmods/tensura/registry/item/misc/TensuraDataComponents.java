/* Stand-in for the Tensura mod's TensuraDataComponents (the host can't be had here): the item data components of an item's EP
 * (existence points), as far as the addon names them, registered under the "tensura" namespace once {@link #register} has
 * attached them. */
package io.github.manasmods.tensura.registry.item.misc;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraDataComponents {
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "tensura");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> EP = COMPONENTS.register("ep",
            () -> DataComponentType.<Double>builder().build());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> MAX_EP = COMPONENTS.register("max_ep",
            () -> DataComponentType.<Double>builder().build());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> EP_GAIN = COMPONENTS.register("ep_gain",
            () -> DataComponentType.<Double>builder().build());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> EP_DURABILITY = COMPONENTS.register("ep_durability",
            () -> DataComponentType.<Double>builder().build());

    private TensuraDataComponents() {
    }

    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }
}
