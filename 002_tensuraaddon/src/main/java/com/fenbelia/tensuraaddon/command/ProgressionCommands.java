/*
 * Builds the admin command trees for player progression: system level, points, daily quest,
 * penalty and shadow army; talent points; modifiers, milestones and summoned foes; and codex
 * entries. Each tree takes a "targets" player selector, and every leaf runs through each(), which
 * applies a per-player lambda, sends a success or translated failure line for that player, and
 * returns the number of successes as the command result. A lambda returns null to mean the action
 * does not apply, so a role or result check decides failure before any admin call is made.
 * system(), talents(), modifiers() and codex() return literal builders ready to be attached as
 * subcommands.
 */
package com.fenbelia.tensuraaddon.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.fenbelia.tensuraaddon.codex.Codex;
import com.fenbelia.tensuraaddon.codex.CodexResearch;
import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.codex.Talent;
import com.fenbelia.tensuraaddon.entity.PersonalFoeEntity;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;

import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Admin subcommands for the progression systems - a player's system quests
 * and shadow army, their Talents, their Modifiers, and their Codex.
 */
final class ProgressionCommands {

    /**
     * The class holds only static builders and helpers, so it is never instantiated.
     */
    private ProgressionCommands() {}

    /**
     * Applies a player-target action across every selected player and
     * reports the outcome - the message is null when the action does not
     * apply to this player, which is reported as a failure. Returns the
     * number of players it succeeded for.
     */
    private static int each(CommandContext<CommandSourceStack> ctx, String failKey,
                            BiFunction<ServerPlayer, CommandSourceStack, Component> action)
            throws CommandSyntaxException {
        // Resolves the selector named by targets(). Any error it raises while resolving leaves as
        // a CommandSyntaxException before any player is touched.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        int ok = 0;
        for (ServerPlayer p : targets) {
            // The source is passed to the action as well, so an action such as the shadow list can
            // send its own extra lines before its summary is returned.
            Component line = action.apply(p, ctx.getSource());
            if (line == null) {
                // failKey is a full translation key, unlike the keys given to msg(), and it
                // receives the player's display name as its only argument.
                ctx.getSource().sendFailure(Component.translatable(failKey, p.getDisplayName()));
            } else {
                ok++;
                // sendSuccess takes a supplier, and the true flag lets the line be logged to other
                // operators as vanilla admin commands do.
                ctx.getSource().sendSuccess(() -> line, true);
            }
        }
        // Brigadier uses this as the command result; for example, three targets where one has no
        // system gives 2.
        return ok;
    }

    /**
     * A new builder is made for each call because each tree attaches different children under its
     * own "targets" node.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, ?> targets() {
        return Commands.argument("targets", EntityArgument.players());
    }

    /**
     * Prefixes the short key; for example msg("system.level", ...) looks up
     * "ascension.command.system.level".
     */
    private static Component msg(String key, Object... args) {
        return Component.translatable("ascension.command." + key, args);
    }

    // ── system ------------------------------------------------

    static LiteralArgumentBuilder<CommandSourceStack> system() {
        // Shape: system <targets> then level, points, dailyquest complete|reset, penalty
        // start|stop, or shadows list|reform|clear.
        return Commands.literal("system")
                .then(targets()
                        .then(Commands.literal("level")
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> each(ctx, "ascension.command.system.no_system", (p, src) -> {
                                            // A role of 0 is reported with the no_system key, and
                                            // the level is not changed.
                                            if (PlayerSystem.role(p) == 0) return null;
                                            // The argument type rejects levels below 1 before this
                                            // runs.
                                            PlayerSystem.adminSetLevel(p, IntegerArgumentType.getInteger(ctx, "level"));
                                            // Reports the level read back from PlayerSystem after
                                            // the set, rather than echoing the typed number.
                                            return msg("system.level", p.getDisplayName(), PlayerSystem.level(p));
                                        }))))
                        .then(Commands.literal("points")
                                .then(Commands.argument("amount", IntegerArgumentType.integer(-100_000, 100_000))
                                        .executes(ctx -> each(ctx, "ascension.command.system.no_system", (p, src) -> {
                                            if (PlayerSystem.role(p) == 0) return null;
                                            // The amount may be negative and is bounded to ±100000
                                            // by the argument type. The reply shows the total that
                                            // adminAddPoints returns.
                                            int total = PlayerSystem.adminAddPoints(p,
                                                    IntegerArgumentType.getInteger(ctx, "amount"));
                                            return msg("system.points", p.getDisplayName(), total);
                                        }))))
                        .then(Commands.literal("dailyquest")
                                .then(Commands.literal("complete")
                                        .executes(ctx -> quest(ctx, true)))
                                .then(Commands.literal("reset")
                                        .executes(ctx -> quest(ctx, false))))
                        .then(Commands.literal("penalty")
                                .then(Commands.literal("start")
                                        .executes(ctx -> penalty(ctx, true)))
                                .then(Commands.literal("stop")
                                        .executes(ctx -> penalty(ctx, false))))
                        .then(Commands.literal("shadows")
                                .then(Commands.literal("list")
                                        .executes(ctx -> each(ctx, "ascension.command.system.no_army", (p, src) -> {
                                            // Only roles 2 and above pass; roles 0 and 1 fail with
                                            // the no_army key.
                                            if (PlayerSystem.role(p) < 2) return null;
                                            List<String> rows = PlayerSystem.adminArmy(p);
                                            // Each army row goes only to the command source,
                                            // indented by two spaces, before the summary, which
                                            // counts the same rows.
                                            for (String r : rows) src.sendSystemMessage(Component.literal("  " + r));
                                            return msg("system.shadows", p.getDisplayName(), rows.size());
                                        })))
                                .then(Commands.literal("reform")
                                        .executes(ctx -> each(ctx, "ascension.command.system.no_army",
                                                (p, src) -> PlayerSystem.role(p) < 2 ? null
                                                        : msg("system.reformed", p.getDisplayName(),
                                                                PlayerSystem.adminReform(p)))))
                                .then(Commands.literal("clear")
                                        .executes(ctx -> each(ctx, "ascension.command.system.no_army",
                                                (p, src) -> PlayerSystem.role(p) < 2 ? null
                                                        : msg("system.cleared", p.getDisplayName(),
                                                                PlayerSystem.adminClearArmy(p))))))
                );
    }

    /**
     * Only a role of exactly 1 passes, so roles 0 and 2 both fail with no_quest. The flag picks
     * both the admin action and the reply key.
     */
    private static int quest(CommandContext<CommandSourceStack> ctx, boolean complete)
            throws CommandSyntaxException {
        return each(ctx, "ascension.command.system.no_quest", (p, src) -> {
            if (PlayerSystem.role(p) != 1) return null;
            PlayerSystem.adminQuest(p, complete);
            return msg(complete ? "system.quest_complete" : "system.quest_reset", p.getDisplayName());
        });
    }

    /**
     * The failure key depends on direction. The || short-circuits, so adminPenalty is not called
     * for role 0; it is called for any other role, and a false result from it also yields a
     * failure.
     */
    private static int penalty(CommandContext<CommandSourceStack> ctx, boolean start)
            throws CommandSyntaxException {
        return each(ctx, start ? "ascension.command.system.penalty_failed"
                : "ascension.command.system.no_penalty",
                (p, src) -> PlayerSystem.role(p) == 0
                        || !PlayerSystem.adminPenalty(p, start) ? null
                        : msg(start ? "system.penalty_start" : "system.penalty_stop", p.getDisplayName()));
    }

    // ── talents -----------------------------------------------

    static LiteralArgumentBuilder<CommandSourceStack> talents() {
        // None of the talent lambdas return null, so every target counts as a success. "set" is
        // done as an add of the difference from the current points; for example, 30 points set to
        // 100 adds 70, and the reply shows what adminAddPoints returns.
        return Commands.literal("talents")
                .then(targets()
                        .then(Commands.literal("points")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(-100_000, 100_000))
                                                .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) ->
                                                        msg("talents.points", p.getDisplayName(),
                                                                Talent.adminAddPoints(p,
                                                                        IntegerArgumentType.getInteger(ctx, "amount")))))))
                                .then(Commands.literal("set")
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, 100_000))
                                                .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) ->
                                                        msg("talents.points", p.getDisplayName(),
                                                                Talent.adminAddPoints(p,
                                                                        IntegerArgumentType.getInteger(ctx, "amount")
                                                                                - Talent.points(p))))))))
                        .then(Commands.literal("reset")
                                .executes(ctx -> resetTalents(ctx, false))
                                .then(Commands.literal("free")
                                        .executes(ctx -> resetTalents(ctx, true))))
                        .then(Commands.literal("max")
                                .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) -> {
                                    // Has no role or result check, so it is always reported as a
                                    // success.
                                    Talent.adminMax(p);
                                    return msg("talents.max", p.getDisplayName());
                                })))
                );
    }

    /**
     * The "free" flag is passed straight to adminReset and also picks the reply key.
     */
    private static int resetTalents(CommandContext<CommandSourceStack> ctx, boolean free)
            throws CommandSyntaxException {
        return each(ctx, "ascension.command.failed", (p, src) -> {
            Talent.adminReset(p, free);
            return msg(free ? "talents.reset_free" : "talents.reset", p.getDisplayName());
        });
    }

    // ── modifiers ---------------------------------------------

    static LiteralArgumentBuilder<CommandSourceStack> modifiers() {
        // Shape: modifiers <targets> then list, take|drop <modifier>, milestone <strain>, or
        // summon echo|hunter.
        return Commands.literal("modifiers")
                .then(targets()
                        .then(Commands.literal("list")
                                .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) -> {
                                    // Collects the lowercase names of every modifier that
                                    // Modifier.on reports as active, in enum order.
                                    List<String> on = java.util.Arrays.stream(Modifier.values())
                                            .filter(m -> Modifier.on(p, m))
                                            .map(Enum::name).map(n -> n.toLowerCase(java.util.Locale.ROOT))
                                            .toList();
                                    // Bit i of the earned mask marks MILESTONES[i]; for example, a
                                    // mask of 5 (binary 101) lists the milestones at indices 0 and
                                    // 2.
                                    int bits = Modifier.data(p).getInt("earned");
                                    List<String> earned = java.util.stream.IntStream
                                            .range(0, Modifier.MILESTONES.length)
                                            .filter(i -> (bits & (1 << i)) != 0)
                                            .mapToObj(i -> String.valueOf(Modifier.MILESTONES[i]))
                                            .toList();
                                    // Each empty list is shown as "-", so the message always gets
                                    // the same four arguments: name, active modifiers, strain and
                                    // earned milestones.
                                    return msg("modifiers.list", p.getDisplayName(),
                                            on.isEmpty() ? "-" : String.join(", ", on),
                                            Modifier.strain(p),
                                            earned.isEmpty() ? "-" : String.join(", ", earned));
                                })))
                        .then(Commands.literal("take")
                                .then(modifierArg()
                                        .executes(ctx -> setModifier(ctx, true))))
                        .then(Commands.literal("drop")
                                .then(modifierArg()
                                        .executes(ctx -> setModifier(ctx, false))))
                        .then(Commands.literal("milestone")
                                .then(Commands.argument("strain", IntegerArgumentType.integer(1))
                                        .suggests((ctx, b) -> net.minecraft.commands.SharedSuggestionProvider.suggest(
                                                java.util.Arrays.stream(Modifier.MILESTONES)
                                                        .mapToObj(String::valueOf), b))
                                        .executes(ctx -> each(ctx, "ascension.command.modifiers.no_milestone",
                                                (p, src) -> {
                                                    // The suggestions offer only the MILESTONES values,
                                                    // but any integer of 1 or more is accepted. A false
                                                    // result from adminMilestone becomes a no_milestone
                                                    // failure for that player.
                                                    int s = IntegerArgumentType.getInteger(ctx, "strain");
                                                    return Modifier.adminMilestone(p, s)
                                                            ? msg("modifiers.milestone", p.getDisplayName(), s) : null;
                                                }))))
                        .then(Commands.literal("summon")
                                .then(Commands.literal("echo")
                                        .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) -> {
                                            // No result is checked here, so the echo summon is
                                            // always reported as a success.
                                            PersonalFoeEntity.spawnEcho(p, 0.0);
                                            return msg("modifiers.echo", p.getDisplayName());
                                        })))
                                .then(Commands.literal("hunter")
                                        .executes(ctx -> each(ctx, "ascension.command.modifiers.no_room",
                                                (p, src) -> PersonalFoeEntity.spawnHunter(p)
                                                        ? msg("modifiers.hunter", p.getDisplayName()) : null))))
                );
    }

    /**
     * Suggests the enum names in lowercase; setModifier upper-cases the input again to find the
     * constant.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> modifierArg() {
        return Commands.argument("modifier", StringArgumentType.word())
                .suggests((ctx, b) -> net.minecraft.commands.SharedSuggestionProvider.suggest(
                        java.util.Arrays.stream(Modifier.values())
                                .map(m -> m.name().toLowerCase(java.util.Locale.ROOT)), b));
    }

    private static int setModifier(CommandContext<CommandSourceStack> ctx, boolean take)
            throws CommandSyntaxException {
        // The name is resolved once, before the player loop, so an unknown name sends one failure,
        // returns 0 and leaves every target unchanged.
        String id = StringArgumentType.getString(ctx, "modifier");
        Modifier m;
        try {
            // Locale.ROOT keeps the case mapping independent of the server locale, so a name
            // containing "i" still matches under Turkish rules.
            m = Modifier.valueOf(id.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(msg("modifiers.unknown", id));
            return 0;
        }
        return each(ctx, "ascension.command.failed", (p, src) -> {
            Modifier.adminSet(p, m, take);
            // Replies with the id as typed, not the enum name, and always counts as a success.
            return msg(take ? "modifiers.taken" : "modifiers.dropped", p.getDisplayName(), id);
        });
    }

    // ── codex -------------------------------------------------

    static LiteralArgumentBuilder<CommandSourceStack> codex() {
        // Shape: codex <targets> then unlock|lock <entry>, awaken, or reset. Unlock and lock
        // report whatever value CodexResearch returns for the resolved entry list.
        return Commands.literal("codex")
                .then(targets()
                        .then(Commands.literal("unlock")
                                .then(entryArg()
                                        .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) ->
                                                msg("codex.unlocked", p.getDisplayName(),
                                                        CodexResearch.adminUnlock(p, entries(ctx)))))))
                        .then(Commands.literal("lock")
                                .then(entryArg()
                                        .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) ->
                                                msg("codex.locked", p.getDisplayName(),
                                                        CodexResearch.adminLock(p, entries(ctx)))))))
                        .then(Commands.literal("awaken")
                                .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) -> {
                                    CodexResearch.adminAwaken(p);
                                    return msg("codex.awakened", p.getDisplayName());
                                })))
                        .then(Commands.literal("reset")
                                .executes(ctx -> each(ctx, "ascension.command.failed", (p, src) -> {
                                    CodexResearch.adminReset(p);
                                    return msg("codex.reset", p.getDisplayName());
                                })))
                );
    }

    /**
     * Suggests "all" followed by every non-root entry id. Root entries are left out here and in
     * the "all" expansion.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> entryArg() {
        return Commands.argument("entry", StringArgumentType.word())
                .suggests((ctx, b) -> net.minecraft.commands.SharedSuggestionProvider.suggest(
                        java.util.stream.Stream.concat(
                                java.util.stream.Stream.of("all"),
                                Codex.all().stream().filter(e -> !e.root()).map(Codex.Entry::id)), b));
    }

    /**
     * Called inside each player's lambda, so the argument is re-read for each target. "all"
     * expands to every non-root id; any other word is passed on unchecked as a one-element list.
     */
    private static List<String> entries(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "entry");
        return id.equals("all")
                ? Codex.all().stream().filter(e -> !e.root()).map(Codex.Entry::id).toList()
                : List.of(id);
    }
}
