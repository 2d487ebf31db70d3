package com.fenbelia.tensuraaddon.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> server: "write into the Great Mage mage workbench's result slot
 * a Magic Tome inscribed with the chosen magic". The book + XP are rechecked
 * server-side in {@link CraftTomePayloadHandler}; this packet only names the
 * magic.
 */
public record CraftTomePayload(ResourceLocation magicId) implements CustomPacketPayload {

    /**
     * This id must be the one registered on both client and server, or the packet cannot be routed
     * to its handler.
     */
    public static final Type<CraftTomePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("simply_tensura_additions", "craft_tome"));

    /**
     * Only the magic id is sent. The book, the slots and the XP are all read on the server.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CraftTomePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ResourceLocation.STREAM_CODEC, CraftTomePayload::magicId,
                    CraftTomePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
