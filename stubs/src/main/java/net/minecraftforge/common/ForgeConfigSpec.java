// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private final Map<String, String> comments;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values, Map<String, String> comments) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.comments = Map.copyOf(comments);
    }

    /** Reads the file's values; a missing file is first written with the defaults, as Forge does. */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            write(file);
        }
        String section = "";
        // Read line by line, not with Forge's TOML parser: only key = value lines under [section]
        // headers count, and strings undo only the \" and \\ escapes. A trailing comment, an
        // array, or a value of the wrong type or outside its range leaves the default in place.
        for (String raw : Files.readAllLines(file)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).replace("\"", "").strip();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = line.substring(0, eq).replace("\"", "").strip();
            String path = section.isEmpty() ? key : section + "." + key;
            ConfigValue<?> value = values.get(path);
            if (value != null) {
                value.load(line.substring(eq + 1).strip());
            }
        }
    }

    /**
     * The defaults as TOML, the way Forge writes a config: top-level values, then each section under its header, each
     * entry after its comment lines (a range as "Range: min ~ max"), nested sections indented by a tab per level.
     */
    private void write(Path file) throws IOException {
        Table root = new Table();
        values.forEach((path, value) -> {
            Table table = root;
            String[] parts = path.split("\\.");
            for (int i = 0; i < parts.length - 1; i++) {
                table = table.tables.computeIfAbsent(parts[i], name -> new Table());
            }
            table.values.put(parts[parts.length - 1], value);
        });
        List<String> lines = new ArrayList<>();
        write(root, "", 0, lines);
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.write(file, lines);
    }

    private void write(Table table, String path, int depth, List<String> lines) {
        String indent = "\t".repeat(depth);
        table.values.forEach((key, value) -> {
            String full = path.isEmpty() ? key : path + "." + key;
            List<String> comment = new ArrayList<>();
            if (comments.containsKey(full)) {
                comment.addAll(comments.get(full).lines().toList());
            }
            if (value.range() != null) {
                comment.add("Range: " + value.range());
            }
            comment.forEach(line -> lines.add(indent + "#" + line));
            lines.add(indent + key + " = " + toml(value.defaultValue));
        });
        table.tables.forEach((key, child) -> {
            String full = path.isEmpty() ? key : path + "." + key;
            if (!lines.isEmpty()) {
                lines.add("");
            }
            if (comments.containsKey(full)) {
                comments.get(full).lines().forEach(line -> lines.add(indent + "#" + line));
            }
            lines.add(indent + "[" + full + "]");
            write(child, full, depth + 1, lines);
        });
    }

    private static String toml(Object value) {
        if (value instanceof Boolean || value instanceof Number) {
            return String.valueOf(value);
        }
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static final class Table {
        final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        final Map<String, Table> tables = new LinkedHashMap<>();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<String, String> comments = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next entry or section. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment(String.join(".", path));
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, new ConfigValue<>(defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, comments);
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            takeComment(String.join(".", full));
            return value;
        }

        private void takeComment(String fullPath) {
            if (comment != null) {
                comments.put(fullPath, comment);
                comment = null;
            }
        }
    }

    public static class ConfigValue<T> {
        final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            // Gives the default until load reads a value; Forge's get throws IllegalStateException
            // while no config is loaded.
            return value;
        }

        public void set(T value) {
            // Only changes this in-memory value, which a later load overwrites when the file has
            // the key; Forge's set writes into the loaded config and fails when none is loaded.
            this.value = value;
        }

        /** The accepted range as Forge's comment gives it; null when any value of the type goes. */
        String range() {
            return null;
        }

        @SuppressWarnings("unchecked")
        void load(String text) {
            Object parsed = parse(text, defaultValue);
            value = parsed != null && accepts(parsed) ? (T) parsed : defaultValue;
        }

        boolean accepts(Object parsed) {
            return defaultValue == null || defaultValue.getClass().isInstance(parsed);
        }

        private static Object parse(String text, Object defaultValue) {
            try {
                if (defaultValue instanceof Boolean) {
                    return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
                }
                if (defaultValue instanceof Integer) {
                    return Integer.valueOf(text);
                }
                if (defaultValue instanceof Long) {
                    return Long.valueOf(text);
                }
                if (defaultValue instanceof Double) {
                    return Double.valueOf(text);
                }
                if (defaultValue instanceof String) {
                    if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                        return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                    }
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object parsed) {
            int v = (Integer) parsed;
            return v >= min && v <= max;
        }

        @Override
        String range() {
            return min == Integer.MIN_VALUE ? "< " + max : max == Integer.MAX_VALUE ? "> " + min : min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object parsed) {
            double v = (Double) parsed;
            return v >= min && v <= max;
        }

        @Override
        String range() {
            return min == -Double.MAX_VALUE ? "< " + max : max == Double.MAX_VALUE ? "> " + min : min + " ~ " + max;
        }
    }
}
