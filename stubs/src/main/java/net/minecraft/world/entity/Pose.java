/* Stand-in for Minecraft's Pose (the host can't be had here): the body pose an entity's size is taken for. */
package net.minecraft.world.entity;

public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING }
