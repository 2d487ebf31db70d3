/* Stand-in for Minecraft's MultiPlayerGameMode (the host can't be had here): the client's side of player actions; menu button clicks go to the handler set by the host. */
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

public class MultiPlayerGameMode {
    private final BiConsumer<Integer, Integer> buttonClicks;

    /** @param buttonClicks receives (container id, button id) for each menu button click */
    public MultiPlayerGameMode(BiConsumer<Integer, Integer> buttonClicks) {
        this.buttonClicks = buttonClicks;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClicks.accept(containerId, buttonId);
    }
}
