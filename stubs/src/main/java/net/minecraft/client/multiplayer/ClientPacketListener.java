/* Stand-in for Minecraft's ClientPacketListener (the host can't be had here): the client's connection; sent packets are kept and handed to the sink set by the host. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    private final List<Packet<?>> sent = new ArrayList<>();
    private final ClientAdvancements advancements = new ClientAdvancements();
    private Consumer<Packet<?>> sink;

    public ClientPacketListener() {
    }

    public ClientPacketListener(Consumer<Packet<?>> sink) {
        this.sink = sink;
    }

    public void send(Packet<?> packet) {
        synchronized (sent) {
            sent.add(packet);
        }
        if (sink != null) sink.accept(packet);
    }

    public List<Packet<?>> getSentPackets() {
        synchronized (sent) {
            return List.copyOf(sent);
        }
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }
}
