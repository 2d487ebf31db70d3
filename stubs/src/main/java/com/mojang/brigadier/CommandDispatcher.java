/*
 * Stand-in for Brigadier's CommandDispatcher (the library can't be had here): holds the command tree,
 * parses input against it (trying every branch and keeping the one that read furthest), runs the matched
 * command and offers completions for a partial input.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Parses and runs commands with no redirects, forks or result consumers: execute runs the single
 * matched command and returns its result, whereas Brigadier also follows redirects and can run a
 * command once for each forked source.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(() -> "Unknown command");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs {@code input} (no leading slash) for {@code source}; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw (parse.getContext().getNodes().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                // A RuntimeException thrown by a node's parse escapes from here, while Brigadier
                // catches it and reports it as a command syntax error.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            // Prefer a branch that read all the input, then one without errors; ties keep registration order.
            potentials.sort((a, b) -> {
                int read = Boolean.compare(a.getReader().canRead(), b.getReader().canRead());
                return read != 0 ? read : Boolean.compare(!a.getExceptions().isEmpty(), !b.getExceptions().isEmpty());
            });
            return potentials.get(0);
        }
        StringReader stopped = new StringReader(originalReader);
        stopped.setCursor(cursor);
        return new ParseResults<>(contextSoFar, stopped, errors);
    }

    /**
     * Completions for the end of the parsed input: the children (usable by the source) of the last node
     * that ends before the cursor, each offering text for the word being typed.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        // The cursor is always the end of the input, the text is not lowercased, and each child's
        // suggestions are joined at once; Brigadier also takes a cursor inside the input, matches
        // against lowercased text and combines the futures without waiting.
        String input = parse.getReader().getString();
        int cursor = input.length();
        CommandContextBuilder<S> context = parse.getContext();
        CommandNode<S> parent = root;
        int start = 0;
        for (CommandContextBuilder.ParsedNode<S> parsed : context.getNodes()) {
            if (parsed.end() < cursor) {
                parent = parsed.node();
                start = parsed.end() + 1;
            }
        }
        CommandContext<S> built = context.build(input);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                all.add(child.listSuggestions(built, new SuggestionsBuilder(input, start)).join());
            } catch (CommandSyntaxException ignored) {
                // A provider that cannot suggest here offers nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(start, all));
    }
}
