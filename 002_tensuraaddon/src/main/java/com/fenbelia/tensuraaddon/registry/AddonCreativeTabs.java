/*
 * Registers a creative inventory tab under the "ascension" namespace, with a translated title and
 * the ultimate catalyst as its icon. Its contents are listed in a callback that the game runs when
 * it builds the tab, so every AddonItems lookup happens after items are registered. The order of
 * the accept calls is the order in which items appear in the tab.
 */
package com.fenbelia.tensuraaddon.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonCreativeTabs {

    private static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ascension");

    /**
     * The icon is a supplier too, so the catalyst item is fetched only when the tab needs its
     * icon.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
        TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.ascension"))
            .icon(() -> new ItemStack(AddonItems.ULTIMATE_CATALYST.get()))
            .displayItems((enabledFlags, output) -> {
                // Blocks
                output.accept(AddonItems.MAGICULE_ENHANCER.get());
                output.accept(AddonItems.AWAKENING_ALTAR.get());
                output.accept(AddonItems.DEEPSLATE_MAGIC_BLOCK.get());
                output.accept(AddonItems.GILDED_DIORITE.get());
                output.accept(AddonItems.CRACKED_GILDED_DIORITE.get());
                output.accept(AddonItems.GILDED_DIORITE_PANEL.get());
                output.accept(AddonItems.HYPERBOLIC_FABRIC.get());
                // Items
                output.accept(AddonItems.LUCKY_GACHA.get());
                // Each item may be accepted only once, because the game rejects a tab that lists
                // the same stack twice.
                output.accept(AddonItems.BIRD_FEATHER.get());
                output.accept(AddonItems.SOUL_ECHO.get());
                output.accept(AddonItems.ULTIMATE_CATALYST.get());
                output.accept(AddonItems.SEALING_STONE.get());
                output.accept(AddonItems.SUPPRESSION_STONE.get());
                output.accept(AddonItems.MAJIN_CANDY.get());
                // Spawn eggs
                output.accept(AddonItems.BLOOD_ELEMENTAL_SPAWN_EGG.get());
                output.accept(AddonItems.HALO_SPIRIT_SPAWN_EGG.get());
                output.accept(AddonItems.HALO_VESSEL_SPAWN_EGG.get());
                output.accept(AddonItems.RINGED_REQUIEM.get());
                output.accept(AddonItems.HEAVEN_ESSENCE.get());
                output.accept(AddonItems.RINGED_CONCLAVE.get());
                output.accept(AddonItems.BLOOD_WISP_SPAWN_EGG.get());
            })
            .build()
        );

    /**
     * Only the register is attached here. No LegacyIdAliases call is made, unlike the block, block
     * entity and effect registries.
     */
    public static void init(IEventBus eventBus) {
        TABS.register(eventBus);
    }

}
