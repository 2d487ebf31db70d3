/* Stand-in for Minecraft's ClientGamePacketListener (the host can't be had here): the client side of the game connection. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
