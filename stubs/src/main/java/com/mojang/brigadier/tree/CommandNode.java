// Stand-in for Brigadier: only the members this mod calls; not the real implementation.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public void addChild(CommandNode<S> node) {
        // This stub accepts a root node as a child, while Brigadier throws an
        // UnsupportedOperationException when a RootCommandNode is added to any node.
        CommandNode<S> child = children.get(node.getName());
        if (child == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            child.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            child.addChild(grandchild);
        }
    }

    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            (child instanceof LiteralCommandNode ? literals : arguments).add(child);
        }
        if (!literals.isEmpty()) {
            int start = input.getCursor();
            int end = start;
            while (end < input.getString().length() && input.getString().charAt(end) != ' ') {
                end++;
            }
            CommandNode<S> literal = children.get(input.getString().substring(start, end));
            if (literal instanceof LiteralCommandNode) {
                return List.of(literal);
            }
        }
        return arguments;
    }

    public abstract String getName();

    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
}
