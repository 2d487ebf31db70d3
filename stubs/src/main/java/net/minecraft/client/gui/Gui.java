/* Stand-in for Minecraft's Gui (the in-game HUD; the host can't be had here): counts the client ticks it has seen. */
package net.minecraft.client.gui;

public class Gui {
    private int tickCount;

    public void tick() {
        tickCount++;
    }

    public int getGuiTicks() {
        return tickCount;
    }
}
