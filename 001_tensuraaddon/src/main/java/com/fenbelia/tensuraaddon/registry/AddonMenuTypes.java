/*
 * Registers a single menu type through a NeoForge deferred register in the
 * simply_tensura_additions namespace. init must receive the mod event bus, or GREAT_MAGE_TOME is
 * never registered.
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
            DeferredRegister.create(Registries.MENU, "simply_tensura_additions");

    public static final DeferredHolder<MenuType<?>, MenuType<GreatMageTomeMenu>> GREAT_MAGE_TOME =
            MENUS.register("great_mage_tome",
                    () -> IMenuTypeExtension.create((id, inv, buf) ->
                            new GreatMageTomeMenu(id, inv)));

    public static void init(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
