/*
 * Registers two menu types under the ascension namespace through a deferred register, which only
 * creates them once init has attached it to the mod event bus. init must therefore run during mod
 * construction, and it also hands the register to LegacyIdAliases.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonMenuTypes {
    private static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, "ascension");

    /**
     * This factory drops the client data buffer and builds the menu from id and inventory alone,
     * while the enhancer below takes all three arguments.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<GreatMageTomeMenu>> GREAT_MAGE_TOME =
        MENUS.register("great_mage_tome", () -> IMenuTypeExtension.create((id, inv, buf) -> new GreatMageTomeMenu(id, inv)));

    public static final DeferredHolder<MenuType<?>, MenuType<com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu>> MAGICULE_ENHANCER =
        MENUS.register("magicule_enhancer", () -> IMenuTypeExtension.create(com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu::new));

    public static void init(IEventBus bus) {
        MENUS.register(bus);
        com.fenbelia.tensuraaddon.compat.LegacyIdAliases.aliasAll(MENUS);
    }
}
