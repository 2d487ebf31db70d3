/* Stand-in for Minecraft's ServerGamePacketListenerImpl (the host can't be had here): a player's connection. Packets
   sent to the client are kept in getSentPackets(); teleport moves the player at once. */
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer player;
    private final List<Packet<?>> sentPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Packet<?> packet) { sentPackets.add(packet); }

    /** Every packet sent to this player so far, in order. */
    public List<Packet<?>> getSentPackets() { return sentPackets; }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        player.setYHeadRot(yRot);
    }

    public ServerPlayer getPlayer() { return player; }
}
