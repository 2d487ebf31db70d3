/*
 * Stand-in for NeoForge's payload network (the host can't be had here): client and server run in
 * one process, so a payload is delivered in place. It is encoded with its registered stream codec
 * into a netty buffer, decoded again (bytes left over are an error), logged, and handed to the
 * handler of the receiving side with a context whose player() is the player concerned.
 *
 * - Players join the network when they log in (connect) and leave when they log out (disconnect);
 *   sendToAllPlayers reaches the connected players.
 * - Client-bound payloads reach their handlers only while a client is present
 *   (setClientPresent(true), done by the loader on the client side); without one they are only
 *   logged, as a dedicated server's payloads would go to remote clients.
 * - Server-bound payloads are sent by the local client's player: the one set with
 *   setLocalPlayer, or else the only connected player.
 */
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public enum Flow { TO_CLIENT, TO_SERVER }

    /** One registered payload type for one direction. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            String version, boolean optional) {
    }

    /** One delivered payload: its direction, the player concerned, and the payload as decoded on arrival. */
    public record Delivery(Flow flow, ServerPlayer player, CustomPacketPayload payload, int bytes, boolean handled) {
    }

    private static final Map<Flow, Map<ResourceLocation, Registration<?>>> REGISTRATIONS = Map.of(
            Flow.TO_CLIENT, new LinkedHashMap<>(), Flow.TO_SERVER, new LinkedHashMap<>());
    private static final List<Delivery> LOG = new ArrayList<>();
    private static final Set<ServerPlayer> CONNECTED = new LinkedHashSet<>();
    private static ServerPlayer localPlayer;
    private static boolean clientPresent;

    private NetworkRegistry() {
    }

    static synchronized <T extends CustomPacketPayload> void register(Flow flow, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version, boolean optional) {
        Map<ResourceLocation, Registration<?>> map = REGISTRATIONS.get(flow);
        if (map.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered for " + flow);
        }
        map.put(type.id(), new Registration<>(type, codec, handler, version, optional));
    }

    public static synchronized Registration<?> getRegistration(Flow flow, ResourceLocation id) {
        return REGISTRATIONS.get(flow).get(id);
    }

    public static synchronized void connect(ServerPlayer player) {
        CONNECTED.add(player);
    }

    public static synchronized void disconnect(ServerPlayer player) {
        CONNECTED.remove(player);
        if (localPlayer == player) localPlayer = null;
    }

    public static synchronized List<ServerPlayer> connectedPlayers() {
        return List.copyOf(CONNECTED);
    }

    public static synchronized void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    public static synchronized void setClientPresent(boolean present) {
        clientPresent = present;
    }

    public static synchronized boolean isClientPresent() {
        return clientPresent;
    }

    /** The player whose client runs in this process. */
    public static synchronized ServerPlayer localPlayer() {
        if (localPlayer != null) return localPlayer;
        if (CONNECTED.size() == 1) return CONNECTED.iterator().next();
        throw new IllegalStateException("No local client player: " + CONNECTED.size() + " players connected and none set");
    }

    /** Whether this player's client is the one running in this process. */
    public static synchronized boolean isLocal(ServerPlayer player) {
        return localPlayer != null ? localPlayer == player : CONNECTED.size() == 1 && CONNECTED.contains(player);
    }

    /** Every payload delivered so far in one direction, oldest first. */
    public static synchronized List<Delivery> delivered(Flow flow) {
        List<Delivery> out = new ArrayList<>();
        for (Delivery d : LOG) {
            if (d.flow() == flow) out.add(d);
        }
        return Collections.unmodifiableList(out);
    }

    public static synchronized void clearLog() {
        LOG.clear();
    }

    /** Sends one payload in the given direction; {@code player} is the receiving (TO_CLIENT) or sending (TO_SERVER) player. */
    @SuppressWarnings("unchecked")
    public static void send(Flow flow, ServerPlayer player, CustomPacketPayload payload) {
        Registration<CustomPacketPayload> reg;
        synchronized (NetworkRegistry.class) {
            reg = (Registration<CustomPacketPayload>) REGISTRATIONS.get(flow).get(payload.type().id());
        }
        if (reg == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for " + flow);
        }
        ByteBuf raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, player.level().registryAccess());
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) reg.codec();
        codec.encode(buf, payload);
        int bytes = raw.readableBytes();
        CustomPacketPayload received = codec.decode(buf);
        if (raw.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + raw.readableBytes() + " bytes unread");
        }
        raw.release();
        boolean handle = flow == Flow.TO_SERVER || isClientPresent();
        synchronized (NetworkRegistry.class) {
            LOG.add(new Delivery(flow, player, received, bytes, handle));
        }
        if (handle) {
            reg.handler().handle(received, new Context(player));
        }
    }

    private record Context(ServerPlayer player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
