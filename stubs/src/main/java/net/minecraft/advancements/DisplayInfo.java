/* Stand-in for Minecraft's DisplayInfo (the host can't be had here): how an advancement is shown; here, its title. */
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;

    public DisplayInfo(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }
}
