/* Stand-in for Minecraft's MenuProvider (the host can't be had here): something that opens a menu, with the title of its screen. */
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
