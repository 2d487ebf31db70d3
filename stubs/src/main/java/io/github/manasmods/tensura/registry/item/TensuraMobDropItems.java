/* Stand-in for the Tensura mod's TensuraMobDropItems (the host can't be had here): the items its mobs drop, as far as the addon
 * names them, registered under the "tensura" namespace once {@link #register} has attached them. */
package io.github.manasmods.tensura.registry.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraMobDropItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "tensura");

    public static final DeferredHolder<Item, Item> DAEMON_ESSENCE = ITEMS.register("daemon_essence", () -> new Item(new Item.Properties()));
    /** Eaten, as the addon's Dragon Slayer counts it (it restores nothing here). */
    public static final DeferredHolder<Item, Item> DRAGON_ESSENCE = ITEMS.register("dragon_essence",
            () -> new Item(new Item.Properties().food(new FoodProperties.Builder().alwaysEdible().build())));
    public static final DeferredHolder<Item, Item> ELEMENTAL_ESSENCE = ITEMS.register("elemental_essence", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> LOW_QUALITY_MAGIC_CRYSTAL = ITEMS.register("low_quality_magic_crystal", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> MEDIUM_QUALITY_MAGIC_CRYSTAL = ITEMS.register("medium_quality_magic_crystal", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> HIGH_QUALITY_MAGIC_CRYSTAL = ITEMS.register("high_quality_magic_crystal", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> ROYAL_BLOOD = ITEMS.register("royal_blood", () -> new Item(new Item.Properties()));

    private TensuraMobDropItems() {
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
