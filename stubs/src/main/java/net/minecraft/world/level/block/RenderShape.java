/* Stand-in for Minecraft's RenderShape (the host can't be had here): how a block would be drawn; nothing is drawn here. */
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
