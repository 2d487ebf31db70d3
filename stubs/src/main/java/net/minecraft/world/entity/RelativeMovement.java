/* Stand-in for Minecraft's RelativeMovement (the host can't be had here): which teleport coordinates are offsets rather than absolute. */
package net.minecraft.world.entity;

public enum RelativeMovement { X, Y, Z, Y_ROT, X_ROT }
