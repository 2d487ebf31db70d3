/*
 * Bundles a player's profile from server to client: race, aura and magicule amounts, a list of
 * skills, a list of star records and a title index. Two nested records describe the list elements,
 * each with its own codec, and the top-level codec wraps those with list(). The handler passes the
 * decoded record to ProfileScreen.receive on the main thread.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.client.ProfileScreen;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: the player's profile — race, aura, magicules, skills with their mastery,
 * recorded {@code stars} and the {@code title} index. The client only displays it.
 */
public record ProfilePayload(String race, double aura, double magicule,
                             List<Soul> skills, List<Star> stars, int title) implements CustomPacketPayload {

    /**
     * One skill entry: its id, whether it is ultimate, and its mastery sent as a four-byte float.
     */
    public record Soul(String id, boolean ultimate, float mastery) {
        static final StreamCodec<ByteBuf, Soul> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Soul::id,
                ByteBufCodecs.BOOL, Soul::ultimate,
                ByteBufCodecs.FLOAT, Soul::mastery,
                Soul::new);
    }

    /**
     * One star entry with a kind, an argument and a time written as a variable-length long, so
     * small values take fewer bytes.
     */
    public record Star(String kind, String arg, long time) {
        static final StreamCodec<ByteBuf, Star> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Star::kind,
                ByteBufCodecs.STRING_UTF8, Star::arg,
                ByteBufCodecs.VAR_LONG, Star::time,
                Star::new);
    }

    public static final Type<ProfilePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "profile"));

    /**
     * Six fields in this order. Each list is a length prefix followed by its elements, so one
     * skill is written as id, boolean and float in sequence.
     */
    public static final StreamCodec<ByteBuf, ProfilePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ProfilePayload::race,
            ByteBufCodecs.DOUBLE, ProfilePayload::aura,
            ByteBufCodecs.DOUBLE, ProfilePayload::magicule,
            Soul.CODEC.apply(ByteBufCodecs.list()), ProfilePayload::skills,
            Star.CODEC.apply(ByteBufCodecs.list()), ProfilePayload::stars,
            ByteBufCodecs.VAR_INT, ProfilePayload::title,
            ProfilePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The record is passed whole to the screen on the main thread.
     */
    public static void handle(ProfilePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ProfileScreen.receive(p));
    }
}
