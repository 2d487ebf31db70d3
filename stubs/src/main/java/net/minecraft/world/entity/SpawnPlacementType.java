/* Stand-in for Minecraft's SpawnPlacementType (the host can't be had here): where natural spawning may place a mob. */
package net.minecraft.world.entity;

public interface SpawnPlacementType {}
