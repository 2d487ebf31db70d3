/* Stand-in for Minecraft's MenuScreens (the host can't be had here): the factory shape that builds a screen for a menu. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MenuScreens {
    /** The screen factory per menu type, as the client's RegisterMenuScreensEvent collected them. */
    private static final java.util.Map<net.minecraft.world.inventory.MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new java.util.HashMap<>();

    private MenuScreens() {
    }

    public static void register(net.minecraft.world.inventory.MenuType<?> type, ScreenConstructor<?, ?> factory) {
        SCREENS.put(type, factory);
    }

    /** The client's side of an opened menu: its own menu of the type, the player's menu, and the screen shown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(net.minecraft.world.inventory.MenuType<?> type, net.minecraft.client.Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null || minecraft.player == null) return;
        AbstractContainerMenu menu = type.create(containerId, minecraft.player.getInventory());
        minecraft.player.containerMenu = menu;
        minecraft.setScreen((Screen) factory.create(menu, minecraft.player.getInventory(), title));
    }

    /** Builds the screen for an opened menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
