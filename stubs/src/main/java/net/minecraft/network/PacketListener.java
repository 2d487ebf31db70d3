/* Stand-in for Minecraft's PacketListener (the host can't be had here): the receiving side of a connection. */
package net.minecraft.network;

public interface PacketListener {
}
