/*
 * Builds the mod's only creative-mode tab and registers it as "ascension:main" through a deferred
 * register that init attaches to the mod event bus. The title comes from a translation key. The
 * icon and contents are suppliers, so the item holders they read are resolved only when the tab is
 * drawn or filled, after item registration has finished.
 */
package com.fenbelia.tensuraaddon.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonCreativeTabs {
    private static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ascension");

    /**
     * displayItems adds entries in call order, and that is the order they appear in the tab; an
     * item registered in AddonItems appears here only if it is passed to output.accept below.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.ascension"))
            .icon(() -> new ItemStack(AddonItems.ULTIMATE_CATALYST.get()))
            .displayItems((params, output) -> {
                // Machines & Blocks
                output.accept(AddonItems.MAGICULE_ENHANCER.get());
                output.accept(AddonItems.AWAKENING_ALTAR.get());
                output.accept(AddonItems.DEEPSLATE_MAGIC_BLOCK.get());
                output.accept(AddonItems.HYPERBOLIC_FABRIC.get());

                // Crafting materials, placed between the blocks and the runes; the catalyst is
                // also the tab's icon.
                output.accept(AddonItems.SOUL_ECHO.get());
                output.accept(AddonItems.ULTIMATE_CATALYST.get());

                // Runes
                output.accept(AddonItems.BASIC_EFFICIENCY_RUNE.get());
                output.accept(AddonItems.ADEPT_EFFICIENCY_RUNE.get());
                output.accept(AddonItems.ENHANCED_EFFICIENCY_RUNE.get());
                output.accept(AddonItems.AURA_RUNE.get());
                output.accept(AddonItems.AREA_RUNE.get());

                // Magic Items
                output.accept(AddonItems.SEALING_STONE.get());
                output.accept(AddonItems.SUPPRESSION_STONE.get());
                output.accept(AddonItems.MAJIN_CANDY.get());
            })
            .build());

    public static void init(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
