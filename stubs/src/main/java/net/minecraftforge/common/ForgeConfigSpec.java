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

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            return;
        }
        String section = "";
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

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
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
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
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
    }
}
