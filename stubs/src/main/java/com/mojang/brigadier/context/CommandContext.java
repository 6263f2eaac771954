// Stand-in for Brigadier: only the members this mod calls; not the real implementation.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/**
 * This stub keeps each argument as a bare value in a map; Brigadier's context stores each one as a
 * parsed argument together with its string range.
 */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // This stub boxes only five primitive types, so asking for byte, short or char fails here,
        // whereas Brigadier also maps those three to their wrapper classes.
        Class<?> boxed = clazz == int.class ? Integer.class : clazz == double.class ? Double.class
                : clazz == float.class ? Float.class : clazz == long.class ? Long.class
                : clazz == boolean.class ? Boolean.class : clazz;
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
