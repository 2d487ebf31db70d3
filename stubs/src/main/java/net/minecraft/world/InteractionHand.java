/* Stand-in for Minecraft's InteractionHand (the host can't be had here): the hand an action is done with. */
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
