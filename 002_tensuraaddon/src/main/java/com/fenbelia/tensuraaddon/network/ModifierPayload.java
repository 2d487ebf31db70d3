/*
 * Moves an NBT compound of modifier data from server to client and gives it to
 * ModifierScreen.receive on the main thread; the keys inside the tag are set by whatever builds
 * and reads it, not here.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.ModifierScreen;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: modifier data for the modifier screen. */
public record ModifierPayload(CompoundTag data) implements CustomPacketPayload {

    public static final Type<ModifierPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "modifiers"));

    /**
     * map adapts the compound-tag codec: it unwraps the record with data when writing and wraps
     * the decoded tag with the constructor when reading.
     */
    public static final StreamCodec<ByteBuf, ModifierPayload> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(ModifierPayload::new, ModifierPayload::data);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ModifierPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ModifierScreen.receive(p.data()));
    }
}
