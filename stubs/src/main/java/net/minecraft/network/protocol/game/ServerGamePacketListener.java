/* Stand-in for Minecraft's ServerGamePacketListener (the host can't be had here): the server side of the game connection. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
}
