/* Stand-in for Minecraft's Items (the host can't be had here): the vanilla items the mod names, each registered under minecraft:<name>. */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Every item here is a plain Item, so the eye of ender, shield, anvil and golden pickaxe lack the
 * behaviour their own Minecraft item classes give them.
 */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item ANVIL = register("anvil", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENDER_EYE = register("ender_eye", new Item(new Item.Properties()));
    public static final Item GLISTERING_MELON_SLICE = register("glistering_melon_slice", new Item(new Item.Properties()));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item(new Item.Properties().durability(32)));
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item NETHER_STAR = register("nether_star",
            new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
