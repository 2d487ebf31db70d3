/*
 * Moves an NBT compound of subordinate data from server to client and gives it to
 * SubordinateScreen.receive on the main thread.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.SubordinateScreen;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: subordinate data for the subordinate screen. */
public record SubordinatesPayload(CompoundTag data) implements CustomPacketPayload {

    public static final Type<SubordinatesPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "subordinates"));

    /**
     * The record is a thin wrapper, and map converts between it and the compound-tag codec in both
     * directions.
     */
    public static final StreamCodec<ByteBuf, SubordinatesPayload> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(SubordinatesPayload::new, SubordinatesPayload::data);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SubordinatesPayload p, IPayloadContext ctx) {
        // enqueueWork keeps the screen update off the network thread.
        ctx.enqueueWork(() -> SubordinateScreen.receive(p.data()));
    }
}
