/*
 * Stand-in for NeoForge's ModConfigSpec (the host can't be had here): a working config spec.
 * The builder collects values under the pushed section path, each with its default, range or
 * element check; load(Path) reads a TOML file through night-config, keeps each value that passes
 * its check, puts the default back for one that is absent or refused, and writes the file again.
 */
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Reads the file (or starts empty), corrects every value against its check, writes it back. */
    public void load(Path path) {
        this.file = path;
        CommentedConfig read = CommentedConfig.inMemory();
        if (Files.exists(path)) {
            try (CommentedFileConfig f = CommentedFileConfig.builder(path).build()) {
                f.load();
                read.putAll(f);
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = read.get(v.path);
            Object value = v.accept(raw);
            read.set(v.path, value == null ? v.defaultValue : value);
            if (v.comment != null) {
                read.setComment(v.path, v.comment);
            }
        }
        this.config = read;
        save();
    }

    /** Writes the current values to the file they were loaded from. */
    public void save() {
        if (file == null || config == null) {
            return;
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (CommentedFileConfig f = CommentedFileConfig.builder(file).build()) {
                f.putAll(config);
                for (ConfigValue<?> v : values) {
                    if (v.comment != null) {
                        f.setComment(v.path, v.comment);
                    }
                }
                f.save();
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.addAll(Arrays.asList(name.split("\\.")));
            // A comment given before push is dropped here, while NeoForge keeps it as that
            // section's comment.
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > section.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " sections when only " + section.size() + " present");
            }
            for (int i = 0; i < count; i++) {
                section.remove(section.size() - 1);
            }
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(this, path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Supplier<T> newElementSupplier,
                                                                      Predicate<Object> elementValidator) {
            // The newElementSupplier argument is ignored here, while NeoForge keeps it for making
            // new list entries.
            return add(new ConfigValue<List<? extends T>>(this, path, defaultValue) {
                @Override
                Object accept(Object raw) {
                    if (!(raw instanceof List<?> list)) {
                        return null;
                    }
                    // One failing element refuses the whole list, so the default comes back;
                    // NeoForge instead removes only the failing elements and keeps the rest.
                    for (Object e : list) {
                        if (!elementValidator.test(e)) {
                            return null;
                        }
                    }
                    return new ArrayList<>(list);
                }
            });
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            for (ConfigValue<?> v : values) {
                v.spec = spec;
            }
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ModConfigSpec spec;

        ConfigValue(Builder builder, String path, T defaultValue) {
            List<String> full = new ArrayList<>(builder.section);
            full.addAll(Arrays.asList(path.split("\\.")));
            this.path = List.copyOf(full);
            this.defaultValue = defaultValue;
            this.comment = builder.comment;
            builder.comment = null;
        }

        /** The value to keep for what the file holds, or null to refuse it. */
        Object accept(Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw) ? raw : null;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return (T) spec.config.get(path);
        }

        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            }
            spec.config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String path, boolean defaultValue) {
            super(builder, path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(Builder builder, String path, int defaultValue, int min, int max) {
            super(builder, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object accept(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return null;
            }
            long v = ((Number) raw).longValue();
            // A number out of range falls back to the default here, where NeoForge clamps it to
            // min or max instead.
            return v < min || v > max ? null : (int) v;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(Builder builder, String path, double defaultValue, double min, double max) {
            super(builder, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object accept(Object raw) {
            if (!(raw instanceof Number n)) {
                return null;
            }
            double v = n.doubleValue();
            // Out of range gives the default, not the nearer bound that NeoForge's clamping
            // returns.
            return v < min || v > max ? null : v;
        }
    }
}
