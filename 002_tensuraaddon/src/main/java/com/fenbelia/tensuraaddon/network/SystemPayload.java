/*
 * Moves an NBT compound of player system data from server to client and gives the tag to
 * SystemClient.receive on the main thread.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.SystemClient;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: player system data for {@link SystemClient}. */
public record SystemPayload(CompoundTag tag) implements CustomPacketPayload {

    public static final Type<SystemPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "system"));

    /**
     * map wraps the compound-tag codec, reading through tag and building the record from the
     * decoded tag.
     */
    public static final StreamCodec<ByteBuf, SystemPayload> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(SystemPayload::new, SystemPayload::tag);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SystemPayload p, IPayloadContext ctx) {
        // Only the tag is passed on, not the record.
        ctx.enqueueWork(() -> SystemClient.receive(p.tag()));
    }
}
