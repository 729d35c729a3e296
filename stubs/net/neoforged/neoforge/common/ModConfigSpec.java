// Stand-in for the host: NeoForge's ModConfigSpec.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/**
 * A tree of typed config values built with {@link Builder}. Values start at their defaults;
 * the host reads the file and sets them.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String[]> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String[]> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Collections.unmodifiableMap(new LinkedHashMap<>(sectionComments));
    }

    /** All values, in the order they were defined. */
    public List<ConfigValue<?>> getValues() {
        // This is a flat list in order of definition, whereas NeoForge's getValues returns a
        // nested config tree keyed by path segments.
        return values;
    }

    /** Comments attached to sections by {@code comment(...)} before a {@code push}. */
    public Map<List<String>, String[]> getSectionComments() {
        return sectionComments;
    }

    /** Sets every value back to its default. */
    public void resetToDefaults() {
        for (ConfigValue<?> value : values) {
            value.reset();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String[]> sectionComments = new LinkedHashMap<>();
        private String[] pendingComment = new String[0];
        private boolean pendingWorldRestart;

        public Builder comment(String... lines) {
            pendingComment = lines;
            return this;
        }

        public Builder worldRestart() {
            pendingWorldRestart = true;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (pendingComment.length > 0) {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
            }
            pendingComment = new String[0];
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only "
                        + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, nextSpec(defaultValue.getClass(), null, null)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, nextSpec(Boolean.class, null, null)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, defaultValue, min, max);
            return add(new IntValue(fullPath(path), defaultValue, nextSpec(Integer.class, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, defaultValue, min, max);
            return add(new DoubleValue(fullPath(path), defaultValue, nextSpec(Double.class, min, max)));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config spec built inside section " + currentPath);
            }
            return new ModConfigSpec(values, sectionComments);
        }

        private static <N extends Comparable<N>> void checkRange(String path, N value, N min, N max) {
            if (min.compareTo(max) > 0) {
                throw new IllegalArgumentException("Range min above max for " + path);
            }
            if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
                throw new IllegalArgumentException("Default of " + path + " is outside its range");
            }
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.getPath().equals(value.getPath())) {
                    throw new IllegalArgumentException("Config value defined twice: " + String.join(".", value.getPath()));
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private ValueSpec nextSpec(Class<?> type, Comparable<?> min, Comparable<?> max) {
            ValueSpec spec = new ValueSpec(pendingComment, type, min, max, pendingWorldRestart);
            pendingComment = new String[0];
            pendingWorldRestart = false;
            return spec;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    /** The rule for one value: its type, optional range, comment and restart flag. */
    public static class ValueSpec {
        private final String[] comment;
        private final Class<?> type;
        private final Comparable<?> min;
        private final Comparable<?> max;
        private final boolean worldRestart;

        ValueSpec(String[] comment, Class<?> type, Comparable<?> min, Comparable<?> max, boolean worldRestart) {
            this.comment = comment;
            this.type = type;
            this.min = min;
            this.max = max;
            this.worldRestart = worldRestart;
        }

        /** True when the object has the value's type and lies within its range. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public boolean test(Object value) {
            if (value == null || !type.isInstance(value)) {
                return false;
            }
            if (min != null && ((Comparable) min).compareTo(value) > 0) {
                return false;
            }
            return max == null || ((Comparable) max).compareTo(value) >= 0;
        }

        public String[] getComment() {
            return comment.clone();
        }

        public Class<?> getType() {
            return type;
        }

        public Comparable<?> getMin() {
            return min;
        }

        public Comparable<?> getMax() {
            return max;
        }

        public boolean needsWorldRestart() {
            return worldRestart;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final ValueSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, ValueSpec spec) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.spec = spec;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Here a value reads as its default until set, while NeoForge's ConfigValue throws
            // IllegalStateException when read before its config is loaded.
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public ValueSpec getSpec() {
            return spec;
        }

        /** Sets the value; one the spec rejects is refused. */
        public void set(T newValue) {
            if (!spec.test(newValue)) {
                throw new IllegalArgumentException("Invalid value " + newValue + " for " + String.join(".", path));
            }
            value = newValue;
        }

        void reset() {
            value = defaultValue;
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, Boolean defaultValue, ValueSpec spec) {
            super(path, defaultValue, spec);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path, Integer defaultValue, ValueSpec spec) {
            super(path, defaultValue, spec);
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(List<String> path, Double defaultValue, ValueSpec spec) {
            super(path, defaultValue, spec);
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }
}
