/*
 * Stand-in for Minecraft's EntityArgument (the host can't be had here), for players only: a player name
 * or one of the selectors @s (the source itself), @p (the player nearest the source, in its level) and
 * @a (every player on the server; not allowed where one player is wanted). The name or selector is
 * parsed with the command and resolved against the server's players when the command runs.
 */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(
            () -> "Only one player is allowed, but the provided selector allows more than one");
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR =
            new DynamicCommandExceptionType(type -> () -> "Unknown selector type '" + type + "'");
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME = new SimpleCommandExceptionType(() -> "Invalid name or UUID");
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(() -> "No player was found");

    /** What was typed: a selector ({@code "@s"}, {@code "@p"}, {@code "@a"}) or a player name. */
    public record Selector(String text) {
        /** The players this selects for {@code source}, in the server's player-list order ({@code @p}: the nearest one). */
        public List<ServerPlayer> findPlayers(CommandSourceStack source) {
            switch (text) {
                case "@s":
                    return source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
                case "@p":
                    return source.getLevel().players().stream()
                            .min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition())))
                            .map(List::of).orElse(List.of());
                case "@a":
                    return List.copyOf(source.getServer().getPlayerList().getPlayers());
                default:
                    return source.getServer().getPlayerList().getPlayers().stream()
                            .filter(p -> p.getGameProfile().getName().equalsIgnoreCase(text))
                            .limit(1).toList();
            }
        }
    }

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, Selector.class).findPlayers(context.getSource());
        if (found.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return found.get(0);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, Selector.class).findPlayers(context.getSource());
        if (found.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            if (type != 's' && type != 'p' && type != 'a') {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + (type == ' ' ? "" : type));
            }
            if (single && type == 'a') {
                reader.setCursor(start);
                throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
            }
            return new Selector("@" + type);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw ERROR_INVALID_NAME.createWithContext(reader);
        }
        return new Selector(name);
    }

    /** Offers the selectors and, when the source is a command source, the names of the players online. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(single ? List.of("@p", "@s") : List.of("@a", "@p", "@s"));
        if (context.getSource() instanceof CommandSourceStack source) {
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
                candidates.add(p.getGameProfile().getName());
            }
        }
        return SharedSuggestionProvider.suggest(candidates, builder);
    }
}
