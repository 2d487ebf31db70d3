/* Stand-in for Minecraft's SyncedDataHolder (the host can't be had here): an object (an entity) that owns synched data. */
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
