/* Stand-in for Minecraft's Enemy (the host can't be had here): marks hostile creatures. */
package net.minecraft.world.entity.monster;

public interface Enemy {}
