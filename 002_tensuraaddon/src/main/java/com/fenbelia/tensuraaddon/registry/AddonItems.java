/*
 * Declares the addon's items in the "ascension" namespace through one deferred register. It covers
 * spawn eggs for the four MONSTER entity types, block items for blocks held in AddonBlocks, and
 * standalone items. Each supplier runs only when the item registry event fires. At that point the
 * AddonBlocks holders are dereferenced, so their blocks must already be registered, which vanilla
 * ordering gives because blocks register before items. init attaches this register to the bus,
 * then passes it to the legacy alias helper.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;
import com.fenbelia.tensuraaddon.item.BirdFeatherItem;
import com.fenbelia.tensuraaddon.item.LuckyGachaItem;
import com.fenbelia.tensuraaddon.item.MajinCandyItem;
import com.fenbelia.tensuraaddon.item.RingedRequiemItem;
import com.fenbelia.tensuraaddon.item.SealingStoneItem;
import com.fenbelia.tensuraaddon.item.SkillStoneItem;
import com.fenbelia.tensuraaddon.item.SuppressionStoneItem;
import com.fenbelia.tensuraaddon.item.TooltipBlockItem;
import com.fenbelia.tensuraaddon.item.TooltipItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonItems {

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "ascension");

    /**
     * DeferredSpawnEggItem takes the entity holder rather than the resolved type, so the egg can
     * be built before entity types resolve. The two ints are 0xRRGGBB base and spot colours that
     * tint the egg texture.
     */
    public static final DeferredHolder<Item, DeferredSpawnEggItem> BLOOD_WISP_SPAWN_EGG = ITEMS.register("blood_wisp_spawn_egg", () ->
            new DeferredSpawnEggItem(AddonEntityTypes.BLOOD_WISP, 0x6B0A10, 0xFF4A4A, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> BLOOD_ELEMENTAL_SPAWN_EGG = ITEMS.register("blood_elemental_spawn_egg", () ->
            new DeferredSpawnEggItem(AddonEntityTypes.BLOOD_ELEMENTAL, 0x3A0306, 0xB3121B, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> HALO_SPIRIT_SPAWN_EGG = ITEMS.register("halo_spirit_spawn_egg", () ->
            new DeferredSpawnEggItem(AddonEntityTypes.HALO_SPIRIT, 0x1B1A2E, 0xE8C25A, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> HALO_VESSEL_SPAWN_EGG = ITEMS.register("halo_vessel_spawn_egg", () ->
            new DeferredSpawnEggItem(AddonEntityTypes.HALO_VESSEL, 0xEDE3C4, 0xD9A83E, new Item.Properties()));

    /**
     * This is the only entry that gets no Item.Properties from here. The supplier calls
     * RingedRequiemItem's no-argument constructor.
     */
    public static final DeferredHolder<Item, RingedRequiemItem> RINGED_REQUIEM = ITEMS.register("ringed_requiem", RingedRequiemItem::new);

    /**
     * fireResistant keeps the dropped item from burning in fire or lava, and EPIC rarity changes
     * the colour of its name.
     */
    public static final DeferredHolder<Item, Item> HEAVEN_ESSENCE = ITEMS.register("heaven_essence", () ->
            new Item(new Item.Properties().fireResistant().rarity(Rarity.EPIC)));

    public static final DeferredHolder<Item, MajinCandyItem> MAJIN_CANDY = ITEMS.register("majin_candy", () ->
            new MajinCandyItem(new Item.Properties()));

    public static final DeferredHolder<Item, SealingStoneItem> SEALING_STONE = ITEMS.register("sealing_stone", () ->
            new SealingStoneItem(new Item.Properties()));

    public static final DeferredHolder<Item, SuppressionStoneItem> SUPPRESSION_STONE = ITEMS.register("suppression_stone", () ->
            new SuppressionStoneItem(new Item.Properties()));

    public static final DeferredHolder<Item, SkillStoneItem> SKILL_STONE = ITEMS.register("skill_stone", () ->
            new SkillStoneItem(new Item.Properties()));

    /**
     * get runs inside the supplier, not at class load, because the block holder is bound only
     * during block registration. This is a plain BlockItem with no tooltip key, unlike the blocks
     * that follow.
     */
    public static final DeferredHolder<Item, BlockItem> HYPERBOLIC_FABRIC = ITEMS.register("hyperbolic_fabric", () ->
            new BlockItem((Block) AddonBlocks.HYPERBOLIC_FABRIC.get(), new Item.Properties()));

    /**
     * The third argument is a translation key of the form block.ascension.<id>.desc. Renaming the
     * block means updating the lang entry under that key too.
     */
    public static final DeferredHolder<Item, BlockItem> MAGICULE_ENHANCER = ITEMS.register("magicule_enhancer", () ->
            new TooltipBlockItem((Block) AddonBlocks.MAGICULE_ENHANCER.get(), new Item.Properties(), "block.ascension.magicule_enhancer.desc"));

    /**
     * The only block item given EPIC rarity.
     */
    public static final DeferredHolder<Item, BlockItem> RINGED_CONCLAVE = ITEMS.register("ringed_conclave", () ->
            new TooltipBlockItem((Block) AddonBlocks.RINGED_CONCLAVE.get(), new Item.Properties().rarity(Rarity.EPIC), "block.ascension.ringed_conclave.desc"));

    public static final DeferredHolder<Item, BlockItem> AWAKENING_ALTAR = ITEMS.register("awakening_altar", () ->
            new TooltipBlockItem((Block) AddonBlocks.AWAKENING_ALTAR.get(), new Item.Properties(), "block.ascension.awakening_altar.desc"));

    public static final DeferredHolder<Item, BlockItem> GILDED_DIORITE = ITEMS.register("gilded_diorite", () ->
            new TooltipBlockItem((Block) AddonBlocks.GILDED_DIORITE.get(), new Item.Properties(), "block.ascension.gilded_diorite.desc"));

    public static final DeferredHolder<Item, BlockItem> CRACKED_GILDED_DIORITE = ITEMS.register("cracked_gilded_diorite", () ->
            new TooltipBlockItem((Block) AddonBlocks.CRACKED_GILDED_DIORITE.get(), new Item.Properties(), "block.ascension.cracked_gilded_diorite.desc"));

    public static final DeferredHolder<Item, BlockItem> GILDED_DIORITE_PANEL = ITEMS.register("gilded_diorite_panel", () ->
            new TooltipBlockItem((Block) AddonBlocks.GILDED_DIORITE_PANEL.get(), new Item.Properties(), "block.ascension.gilded_diorite_panel.desc"));

    public static final DeferredHolder<Item, BlockItem> DEEPSLATE_MAGIC_BLOCK = ITEMS.register("deepslate_magic_block", () ->
            new TooltipBlockItem((Block) AddonBlocks.DEEPSLATE_MAGIC_BLOCK.get(), new Item.Properties(), "block.ascension.deepslate_magic_block.desc"));

    /**
     * Stack size is capped at 16, and its tooltip key uses the item.ascension.<id>.desc form
     * instead of the block form.
     */
    public static final DeferredHolder<Item, Item> BIRD_FEATHER = ITEMS.register("bird_feather", () ->
            new BirdFeatherItem(new Item.Properties().stacksTo(16).rarity(Rarity.EPIC), "item.ascension.bird_feather.desc"));

    public static final DeferredHolder<Item, Item> LUCKY_GACHA = ITEMS.register("lucky_gacha", () ->
            new LuckyGachaItem(new Item.Properties().stacksTo(64).rarity(Rarity.EPIC), "item.ascension.lucky_gacha.desc"));

    public static final DeferredHolder<Item, Item> SOUL_ECHO = ITEMS.register("soul_echo", () ->
            new TooltipItem(new Item.Properties().stacksTo(64), "item.ascension.soul_echo.desc"));

    /**
     * stacksTo(1) keeps each catalyst in its own inventory slot.
     */
    public static final DeferredHolder<Item, Item> ULTIMATE_CATALYST = ITEMS.register("ultimate_catalyst", () ->
            new TooltipItem(new Item.Properties().stacksTo(1), "item.ascension.ultimate_catalyst.desc"));

    /**
     * Call this during mod construction, as with the entity types. Without it, the spawn eggs and
     * block items never register and their holders' get calls fail.
     */
    public static void init(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        LegacyIdAliases.aliasAll(ITEMS);
    }
}
