/*
 * Sends a snapshot of codex state from server to client: the current mode, whether free mode is
 * allowed, the research cost and the list of unlocked entry ids. The handler passes the whole
 * record to CodexClient.receive on the main thread.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.CodexClient;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: a snapshot of the codex state — the current mode, whether free mode is
 * allowed, the research cost and the unlocked entries.
 */
public record CodexSyncPayload(boolean free, boolean allowFree,
                               double cost, List<String> unlocked) implements CustomPacketPayload {

    public static final Type<CodexSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "codex_sync"));

    /**
     * Wire order is two booleans, an eight-byte double, and then the unlocked list as a length
     * prefix followed by each UTF-8 string.
     */
    public static final StreamCodec<ByteBuf, CodexSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, CodexSyncPayload::free,
            ByteBufCodecs.BOOL, CodexSyncPayload::allowFree,
            ByteBufCodecs.DOUBLE, CodexSyncPayload::cost,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), CodexSyncPayload::unlocked,
            CodexSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CodexSyncPayload p, IPayloadContext ctx) {
        // enqueueWork keeps the client update off the network thread.
        ctx.enqueueWork(() -> CodexClient.receive(p));
    }
}
