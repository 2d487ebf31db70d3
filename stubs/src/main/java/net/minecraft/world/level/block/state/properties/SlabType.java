/* Stand-in for Minecraft's SlabType (the host can't be had here): where a slab sits in its block. */
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
