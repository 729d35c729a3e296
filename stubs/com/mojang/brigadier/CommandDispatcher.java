// Stand-in for the host: Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree. Trees registered under the same literal are merged; nodes whose
 * requirement fails for the source are invisible to parsing and suggestions.
 */
public class CommandDispatcher<S> {
    /**
     * Brigadier keeps these errors in CommandSyntaxException.BUILT_IN_EXCEPTIONS, where the first
     * one reads plain "Unknown command"; this stub holds them here, with its own wording for that
     * one.
     */
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
        new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
        new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    /**
     * Brigadier returns the freshly built node here even when it was merged into an existing node
     * of the same name; this stub returns the node that is actually in the tree.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // After a merge the live node is the one already in the tree.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        Attempt<S> result = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        StringReader at = new StringReader(input.getString());
        if (result.complete()) {
            Command<S> command = result.node().getCommand();
            if (command == null) {
                at.setCursor(result.cursor());
                throw UNKNOWN_COMMAND.createWithContext(at);
            }
            return command.run(new CommandContext<>(source, input.getString(), result.arguments(), command));
        }
        if (result.error() != null) {
            throw result.error();
        }
        at.setCursor(result.cursor());
        throw (result.node() == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(at);
    }

    private void collectSuggestions(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                                    List<Suggestions> found) {
        boolean lastWord = reader.getRemaining().indexOf(' ') < 0;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (lastWord) {
                CommandContext<S> context = new CommandContext<>(source, reader.getString(), arguments, null);
                try {
                    found.add(child.listSuggestions(context, new SuggestionsBuilder(reader.getString(), reader.getCursor())).join());
                } catch (CommandSyntaxException ignored) {
                    // A provider that cannot suggest here contributes nothing.
                }
                continue;
            }
            StringReader next = new StringReader(reader);
            Map<String, Object> nextArguments = new LinkedHashMap<>(arguments);
            try {
                Object value = child.parse(next);
                if (next.canRead() && next.peek() == ' ') {
                    if (child instanceof ArgumentCommandNode) nextArguments.put(child.getName(), value);
                    next.skip();
                    collectSuggestions(child, next, source, nextArguments, found);
                }
            } catch (CommandSyntaxException ignored) {
                // This branch does not match the typed words.
            }
        }
    }

    private Attempt<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        Attempt<S> best = new Attempt<>(node, reader.getCursor(), arguments, null, false);
        if (!reader.canRead()) {
            return best;
        }
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            StringReader next = new StringReader(reader);
            Map<String, Object> nextArguments = new LinkedHashMap<>(arguments);
            Attempt<S> attempt;
            try {
                Object value = child.parse(next);
                if (next.canRead() && next.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(next);
                }
                if (child instanceof ArgumentCommandNode) {
                    nextArguments.put(child.getName(), value);
                }
                if (next.canRead()) {
                    next.skip();
                    attempt = parse(child, next, source, nextArguments);
                } else {
                    attempt = new Attempt<>(child, next.getCursor(), nextArguments, null, true);
                }
            } catch (CommandSyntaxException e) {
                attempt = new Attempt<>(node, e.getCursor() >= 0 ? e.getCursor() : reader.getCursor(), arguments, e, false);
            }
            best = better(best, attempt);
        }
        return best;
    }

    /** Whole parses beat partial ones (with a command beating without); otherwise the furthest, errors first. */
    private static <S> Attempt<S> better(Attempt<S> a, Attempt<S> b) {
        if (a.complete() != b.complete()) {
            return a.complete() ? a : b;
        }
        if (a.complete()) {
            return a.node().getCommand() == null && b.node().getCommand() != null ? b : a;
        }
        if (a.cursor() != b.cursor()) {
            return a.cursor() > b.cursor() ? a : b;
        }
        return a.error() == null && b.error() != null ? b : a;
    }

    private record Attempt<S>(CommandNode<S> node, int cursor, Map<String, Object> arguments,
                              CommandSyntaxException error, boolean complete) {
    }
}
