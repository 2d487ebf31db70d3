/*
 * Delivers three awakening flags from server to client and hands the whole record to
 * CodexClient.awaken on the main thread.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.CodexClient;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the codex awakening state, handed to {@link CodexClient#awaken}. */
public record CodexAwakenPayload(boolean awakened,
                                 boolean sequence, boolean introSeen) implements CustomPacketPayload {

    public static final Type<CodexAwakenPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "codex_awaken"));

    /**
     * Three booleans in declaration order: awakened, sequence, introSeen. Swapping two lines here
     * would swap those values on the reading side.
     */
    public static final StreamCodec<ByteBuf, CodexAwakenPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, CodexAwakenPayload::awakened,
            ByteBufCodecs.BOOL, CodexAwakenPayload::sequence,
            ByteBufCodecs.BOOL, CodexAwakenPayload::introSeen,
            CodexAwakenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CodexAwakenPayload p, IPayloadContext ctx) {
        // The record itself is passed on, so the client side reads the flags it needs from it.
        ctx.enqueueWork(() -> CodexClient.awaken(p));
    }
}
