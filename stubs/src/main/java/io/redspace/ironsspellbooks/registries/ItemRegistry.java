/* Stand-in for the spell-book mod's ItemRegistry (its API isn't served here): its items, as far as the addon names them,
 * registered under the "irons_spellbooks" namespace once {@link #register} has attached them. */
package io.redspace.ironsspellbooks.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ItemRegistry {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "irons_spellbooks");

    public static final DeferredHolder<Item, Item> SCROLL = ITEMS.register("scroll", () -> new Item(new Item.Properties().stacksTo(1)));

    private ItemRegistry() {
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
