/* Stand-in for the Tensura mod's miscellaneous items (the host can't be had here): the magic tome and the battlewill manual,
 * registered under the "tensura" namespace once {@link #register} has attached them. */
package io.github.manasmods.tensura.registry.item;

import io.github.manasmods.tensura.item.misc.BattlewillManualItem;
import io.github.manasmods.tensura.item.misc.MagicTomeItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraMiscItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "tensura");

    public static final DeferredHolder<Item, MagicTomeItem> MAGIC_TOME = ITEMS.register("magic_tome",
            () -> new MagicTomeItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, BattlewillManualItem> BATTLEWILL_MANUAL = ITEMS.register("battlewill_manual",
            () -> new BattlewillManualItem(new Item.Properties().stacksTo(16)));

    private TensuraMiscItems() {
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
