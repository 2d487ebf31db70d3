/* Stand-in for Minecraft's SpawnGroupData (the host can't be had here): data shared by mobs spawned together. */
package net.minecraft.world.entity;

public interface SpawnGroupData {}
