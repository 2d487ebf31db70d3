/* Stand-in for Minecraft's ContainerData (the host can't be had here): a fixed row of ints a menu keeps in step with its screen. */
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
