/* Stand-in for Minecraft's EntityDataSerializer (the host can't be had here): the type of one synched value, and how to copy it so stored values are not shared. */
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** A copy safe to store (immutable values return themselves). */
    default T copy(T value) {
        return value;
    }
}
