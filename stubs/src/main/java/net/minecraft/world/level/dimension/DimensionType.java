/* Stand-in for Minecraft's DimensionType (the host can't be had here): the fixed traits of a dimension — whether its time stands still, whether it has a sky, and its build range. */
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight, int minY, int height) {
}
