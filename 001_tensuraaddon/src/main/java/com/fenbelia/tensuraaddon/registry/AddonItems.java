/*
 * Registers the mod's items in the "ascension" namespace: four items with their own classes, block
 * items for four placeable blocks, and runes and materials that carry a tooltip key. Block items
 * read their block holders inside the supplier, which works because item suppliers run after
 * blocks are registered. TooltipItem and TooltipBlockItem each take an extra translation key
 * ending in ".desc". init attaches the register to the mod event bus and then passes it to
 * LegacyIdAliases.aliasAll.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;
import com.fenbelia.tensuraaddon.item.MajinCandyItem;
import com.fenbelia.tensuraaddon.item.SealingStoneItem;
import com.fenbelia.tensuraaddon.item.SkillStoneItem;
import com.fenbelia.tensuraaddon.item.SuppressionStoneItem;
import com.fenbelia.tensuraaddon.item.TooltipBlockItem;
import com.fenbelia.tensuraaddon.item.TooltipItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "ascension");

    public static final DeferredHolder<Item, MajinCandyItem> MAJIN_CANDY =
            ITEMS.register("majin_candy", () -> new MajinCandyItem(new Item.Properties()));

    public static final DeferredHolder<Item, SealingStoneItem> SEALING_STONE =
            ITEMS.register("sealing_stone",
                    () -> new SealingStoneItem(new Item.Properties()));

    public static final DeferredHolder<Item, SuppressionStoneItem> SUPPRESSION_STONE =
            ITEMS.register("suppression_stone",
                    () -> new SuppressionStoneItem(new Item.Properties()));

    /**
     * Unlike the other three items with their own classes, this one is not added to the creative
     * tab in AddonCreativeTabs.
     */
    public static final DeferredHolder<Item, SkillStoneItem> SKILL_STONE =
        ITEMS.register("skill_stone",
            () -> new SkillStoneItem(new Item.Properties()));

    /**
     * A plain BlockItem with no tooltip key, unlike the three block items below.
     */
    public static final DeferredHolder<Item, BlockItem> HYPERBOLIC_FABRIC =
            ITEMS.register("hyperbolic_fabric",
                    () -> new BlockItem(AddonBlocks.HYPERBOLIC_FABRIC.get(), new Item.Properties()));

    /**
     * Declared as BlockItem even though the instance is a TooltipBlockItem, so callers see only
     * BlockItem methods without a cast; the third argument is a translation key under
     * "block.ascension".
     */
    public static final DeferredHolder<Item, BlockItem> MAGICULE_ENHANCER =
            ITEMS.register("magicule_enhancer", () -> new TooltipBlockItem(
                    AddonBlocks.MAGICULE_ENHANCER.get(),
                    new Item.Properties(),
                    "block.ascension.magicule_enhancer.desc"
            ));

    public static final DeferredHolder<Item, BlockItem> AWAKENING_ALTAR =
            ITEMS.register("awakening_altar", () -> new TooltipBlockItem(
                    AddonBlocks.AWAKENING_ALTAR.get(),
                    new Item.Properties(),
                    "block.ascension.awakening_altar.desc"
            ));

    public static final DeferredHolder<Item, BlockItem> DEEPSLATE_MAGIC_BLOCK =
            ITEMS.register("deepslate_magic_block", () -> new TooltipBlockItem(
                    AddonBlocks.DEEPSLATE_MAGIC_BLOCK.get(),
                    new Item.Properties(),
                    "block.ascension.deepslate_magic_block.desc"
            ));

    /**
     * Runes stack to 16, and each rune below repeats this pattern with its own id and ".desc" key,
     * declared as plain Item.
     */
    public static final DeferredHolder<Item, Item> BASIC_EFFICIENCY_RUNE =
            ITEMS.register("basic_efficiency_rune", () -> new TooltipItem(
                    new Item.Properties().stacksTo(16),
                    "item.ascension.basic_efficiency_rune.desc"
            ));

    public static final DeferredHolder<Item, Item> ADEPT_EFFICIENCY_RUNE =
            ITEMS.register("adept_efficiency_rune", () -> new TooltipItem(
                    new Item.Properties().stacksTo(16),
                    "item.ascension.adept_efficiency_rune.desc"
            ));

    public static final DeferredHolder<Item, Item> ENHANCED_EFFICIENCY_RUNE =
            ITEMS.register("enhanced_efficiency_rune", () -> new TooltipItem(
                    new Item.Properties().stacksTo(16),
                    "item.ascension.enhanced_efficiency_rune.desc"
            ));

    public static final DeferredHolder<Item, Item> AURA_RUNE =
            ITEMS.register("aura_rune", () -> new TooltipItem(
                    new Item.Properties().stacksTo(16),
                    "item.ascension.aura_rune.desc"
            ));

    public static final DeferredHolder<Item, Item> AREA_RUNE =
            ITEMS.register("area_rune", () -> new TooltipItem(
                    new Item.Properties().stacksTo(16),
                    "item.ascension.area_rune.desc"
            ));

    /**
     * stacksTo(64) equals the vanilla default limit, so it only makes the limit explicit.
     */
    public static final DeferredHolder<Item, Item> SOUL_ECHO =
            ITEMS.register("soul_echo", () -> new TooltipItem(
                    new Item.Properties().stacksTo(64),
                    "item.ascension.soul_echo.desc"
            ));

    /**
     * A stack size of 1 means each catalyst fills a whole inventory slot and never merges with
     * another.
     */
    public static final DeferredHolder<Item, Item> ULTIMATE_CATALYST =
            ITEMS.register("ultimate_catalyst", () -> new TooltipItem(
                    new Item.Properties().stacksTo(1),
                    "item.ascension.ultimate_catalyst.desc"
            ));

    /**
     * The holders above resolve only after this call has attached the register to the mod event
     * bus and the item registry event has fired.
     */
    public static void init(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        LegacyIdAliases.aliasAll(ITEMS);
    }
}
