/*
 * Sends the ordinal of the current celestial kind from server to client. The handler runs on the
 * main thread and updates the shared static snowEverywhere flag on CelestialEvents before passing
 * the same int to CelestialSky.set for the sky effect.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.CelestialSky;
import com.fenbelia.tensuraaddon.handler.CelestialEvents;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: the current celestial {@link CelestialEvents.Kind} (ordinal). Drives the client
 * sky effect ({@link CelestialSky}) and turns on snow everywhere during a frost moon.
 */
public record CelestialPayload(int kind) implements CustomPacketPayload {

    public static final Type<CelestialPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "celestial"));

    /**
     * Encoded as one variable-length int, so small ordinals fit in a single byte.
     */
    public static final StreamCodec<ByteBuf, CelestialPayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(CelestialPayload::new, CelestialPayload::kind);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CelestialPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Compares raw ordinals without turning the int back into an enum; any value other
            // than the frost moon's ordinal sets the flag back to false.
            CelestialEvents.snowEverywhere = payload.kind() == CelestialEvents.Kind.FROST_MOON.ordinal();
            CelestialSky.set(payload.kind());
        });
    }
}
