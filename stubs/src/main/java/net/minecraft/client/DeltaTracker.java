/* Stand-in for Minecraft's DeltaTracker (the host can't be had here): the fraction of a tick that has passed at a frame. */
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker fixed(float partialTick) {
        return runsNormally -> partialTick;
    }
}
