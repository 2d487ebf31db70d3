/*
 * Carries whether the player may edit, plus the values of two boolean game rules, from server to
 * client. send reads both rules from the player's level and checks permission level 2 to build the
 * record. setRule, reached through a client codex action, parses rule=value, updates one rule and
 * then calls send so the open screen shows the new state.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.AddonGameRules;
import com.fenbelia.tensuraaddon.client.SettingsScreen;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the settings page (rule values + whether the player may toggle them). */
public record SettingsPayload(boolean canEdit, boolean ultimates,
                              boolean celestial) implements CustomPacketPayload {

    public static final Type<SettingsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "settings"));

    /**
     * Three booleans in order: canEdit, ultimates, celestial.
     */
    public static final StreamCodec<ByteBuf, SettingsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SettingsPayload::canEdit,
            ByteBufCodecs.BOOL, SettingsPayload::ultimates,
            ByteBufCodecs.BOOL, SettingsPayload::celestial,
            SettingsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SettingsPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> SettingsScreen.receive(p));
    }

    /** Send the current rule state to one player. */
    public static void send(ServerPlayer p) {
        GameRules rules = p.serverLevel().getGameRules();
        // canEdit is computed for each recipient from permission level 2, so different players can
        // get different values.
        PacketDistributor.sendToPlayer(p, new SettingsPayload(p.hasPermissions(2),
                rules.getBoolean(AddonGameRules.DO_ASCENSION_ULTIMATE),
                rules.getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS)));
    }

    /** Apply {@code arg} = {@code rule=value}, then push the fresh state back. Op-only. */
    public static void setRule(ServerPlayer p, String arg) {
        // Players below permission level 2 are ignored silently, with no reply sent.
        if (!p.hasPermissions(2)) return;
        // Splits at the first equals sign; for doCelestialEvents=true the name is
        // doCelestialEvents and the value is true. With no equals sign nothing happens.
        int eq = arg.indexOf('=');
        if (eq < 0) return;
        String name = arg.substring(0, eq);
        // parseBoolean treats anything but a case-insensitive true as false, so
        // doAscensionUltimate=yes turns the rule off.
        boolean value = Boolean.parseBoolean(arg.substring(eq + 1));
        GameRules.Key<GameRules.BooleanValue> ruleKey =
                switch (name) {
                    case "doAscensionUltimate" -> AddonGameRules.DO_ASCENSION_ULTIMATE;
                    case "doCelestialEvents" -> AddonGameRules.DO_CELESTIAL_EVENTS;
                    default -> null;
                };
        // Unknown rule names stop here, before any change or reply.
        if (ruleKey == null) return;
        // set receives the server so the rule's change notification can run.
        p.serverLevel().getGameRules().getRule(ruleKey).set(value, p.server);
        send(p);
    }
}
