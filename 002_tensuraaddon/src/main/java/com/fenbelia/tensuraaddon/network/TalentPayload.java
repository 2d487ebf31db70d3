/*
 * Sends a talent point count plus three lists (levels, income and EP) from server to client, where
 * TalentScreen.receive gets the whole record on the main thread.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.TalentScreen;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: talent points, stat levels, income and EP values for the talent screen. */
public record TalentPayload(int points, List<Integer> levels, List<Integer> income,
                            List<Double> ep) implements CustomPacketPayload {

    public static final Type<TalentPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "talents"));

    /**
     * The point count and both integer lists use variable-length ints, while EP values go as full
     * doubles. Each list carries its own length prefix, so the three lengths are not checked
     * against each other here.
     */
    public static final StreamCodec<ByteBuf, TalentPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TalentPayload::points,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), TalentPayload::levels,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), TalentPayload::income,
            ByteBufCodecs.DOUBLE.apply(ByteBufCodecs.list()), TalentPayload::ep,
            TalentPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TalentPayload p, IPayloadContext ctx) {
        // enqueueWork defers the screen update to the main client thread.
        ctx.enqueueWork(() -> TalentScreen.receive(p));
    }
}
