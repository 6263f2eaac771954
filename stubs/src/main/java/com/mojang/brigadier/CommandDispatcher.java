// Stand-in for Brigadier: only the members this mod calls; not the real implementation.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses by walking the node tree depth-first and runs the command it reaches; unlike Brigadier,
 * it follows no redirects or forks and reports no results to callbacks.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw error(parse.getContext() == null ? "Unknown command" : "Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext();
        if (context == null || context.getCommand() == null) {
            throw error("Unknown or incomplete command");
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), source, new LinkedHashMap<>(), null);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            CommandContext<S> reached) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader copy = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(copy, childArguments);
                if (copy.canRead() && copy.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException exception) {
                errors.put(child, exception);
                continue;
            }
            CommandContext<S> context = new CommandContext<>(source, reader.getString(), childArguments, child.getCommand());
            ParseResults<S> result;
            // Descends into the child's children when even one character is left, where Brigadier
            // needs two, so a lone trailing space still counts as fully read here.
            if (copy.canRead()) {
                copy.skip();
                result = parseNodes(child, copy, source, childArguments, context);
            } else {
                result = new ParseResults<>(context, copy, Map.of());
            }
            // Returns the first fully read parse at once, and otherwise keeps the one whose cursor
            // went furthest; Brigadier instead ranks all candidates, first by whether input
            // remains and then by whether they failed.
            if (!result.getReader().canRead()) {
                return result;
            }
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(reached, reader, errors);
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }
}
