/* Stand-in for NeoForge's PacketDistributor (the host can't be had here): sends payloads between the sides, delivered in place by NetworkRegistry. */
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the local client to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.send(NetworkRegistry.Flow.TO_SERVER, NetworkRegistry.localPlayer(), payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.send(NetworkRegistry.Flow.TO_CLIENT, player, payload);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : NetworkRegistry.connectedPlayers()) {
            NetworkRegistry.send(NetworkRegistry.Flow.TO_CLIENT, player, payload);
        }
    }
}
