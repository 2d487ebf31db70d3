/* Stand-in for Minecraft's Position (the host can't be had here): anything with double x, y and z. */
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
