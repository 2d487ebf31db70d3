/*
 * Carries a banner style string and a small flag from server to client, where the handler queues
 * EventBanner.show onto the main client thread. TYPE and STREAM_CODEC identify and serialize the
 * record. send targets one player and sendAll targets every connected player, each building a
 * fresh record per call.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.EventBanner;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: show an event banner in the given style. */
public record BannerPayload(String style, boolean small) implements CustomPacketPayload {

    /**
     * Channel id under the ascension namespace; both sides must use the same id for the payload to
     * be routed here.
     */
    public static final Type<BannerPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "banner"));

    /**
     * Wire order is style as a UTF-8 string and then small as one boolean, and reading uses the
     * same order.
     */
    public static final StreamCodec<ByteBuf, BannerPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, BannerPayload::style,
            ByteBufCodecs.BOOL, BannerPayload::small,
            BannerPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BannerPayload p, IPayloadContext ctx) {
        // enqueueWork moves the banner call from the network thread onto the main client thread.
        ctx.enqueueWork(() -> EventBanner.show(p.style(), p.small()));
    }

    public static void send(ServerPlayer p, String style, boolean small) {
        PacketDistributor.sendToPlayer(p, new BannerPayload(style, small));
    }

    /** Broadcast a banner to every player. */
    public static void sendAll(String style, boolean small) {
        PacketDistributor.sendToAllPlayers(new BannerPayload(style, small));
    }
}
