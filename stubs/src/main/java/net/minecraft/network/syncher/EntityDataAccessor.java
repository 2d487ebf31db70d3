/* Stand-in for Minecraft's EntityDataAccessor (the host can't be had here): the id and type of one synched value of an entity class. */
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
