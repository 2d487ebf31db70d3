/*
 * Carries an action name and a string argument from client to server. The handler dispatches on
 * the name to research, settings, talent, subordinate, player-system and modifier routines,
 * passing the sending player and, for some actions, the argument. Both fields are plain strings,
 * so each target routine parses its own argument. Dispatch runs inside enqueueWork, so game state
 * is touched on the server thread rather than the network thread.
 */
package com.fenbelia.tensuraaddon.network;

import com.fenbelia.tensuraaddon.codex.CodexResearch;
import com.fenbelia.tensuraaddon.codex.FateJournal;
import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.codex.Subordinates;
import com.fenbelia.tensuraaddon.codex.Talent;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: a codex action with its argument — e.g. {@code research} (arg = skill id),
 * {@code mode} (arg = {@code free} or anything else), {@code settings}, {@code gamerule}
 * (arg = {@code rule=value}), talents, subordinates, system and modifier actions.
 */
public record CodexActionPayload(String action, String arg) implements CustomPacketPayload {

    public static final Type<CodexActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ascension", "codex_action"));

    /**
     * Two UTF-8 strings in order: action and then arg.
     */
    public static final StreamCodec<ByteBuf, CodexActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CodexActionPayload::action,
            ByteBufCodecs.STRING_UTF8, CodexActionPayload::arg,
            CodexActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CodexActionPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Drops the action unless the sender is a server-side player; the matched ServerPlayer
            // is what each branch receives.
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            switch (p.action()) {
                case "research" -> CodexResearch.research(sp, p.arg());
                // Only the exact, case-sensitive string free enables free mode; any other argument
                // turns it off.
                case "mode" -> CodexResearch.setFree(sp, "free".equals(p.arg()));
                case "settings" -> SettingsPayload.send(sp);
                case "gamerule" -> SettingsPayload.setRule(sp, p.arg());
                case "intro_seen" -> CodexResearch.introSeen(sp);
                case "profile" -> FateJournal.send(sp);
                case "talents" -> Talent.send(sp);
                case "talent" -> Talent.buy(sp, p.arg());
                case "talent_reset" -> Talent.reset(sp);
                // The list requests here and for mods pass an empty second argument instead of the
                // client's arg.
                case "subs" -> Subordinates.send(sp, "");
                case "sub" -> Subordinates.command(sp, p.arg());
                case "sys_stat" -> PlayerSystem.spendStat(sp, p.arg());
                // Job change takes no argument, so whatever the client sent in arg is dropped.
                case "sys_job" -> PlayerSystem.jobChange(sp);
                case "sys_army" -> PlayerSystem.armyAction(sp, p.arg());
                case "rally" -> Subordinates.rally(sp);
                case "mods" -> Modifier.send(sp, "");
                case "mod" -> Modifier.toggle(sp, p.arg());
                // Unknown action names are ignored without any reply to the client.
                default -> {}
            }
        });
    }
}
