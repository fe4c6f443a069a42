// Stand-in for NeoForge's ModConfigSpec: a world's file is read with night-config (defaults written
// when it is missing); a value missing or out of range reads as its default.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Config config;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public void load(Path file) throws IOException {
        FileConfig loaded = FileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        if (Files.exists(file)) {
            loaded.load();
        } else {
            Files.createDirectories(file.getParent());
            values.forEach(value -> loaded.set(value.path, value.defaultValue));
            loaded.save();
        }
        config = loaded;
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> section = new ArrayList<>();

        /**
         * The comment is dropped here, unlike NeoForge, which writes it into the config file.
         */
        public Builder comment(String comment) { return this; }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.removeLast();
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, value -> defaultValue.getClass().isInstance(value)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private List<String> path(String name) { return Stream.concat(section.stream(), Stream.of(name)).toList(); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            // Before load this gives the default, whereas NeoForge's get throws
            // IllegalStateException while the config is not loaded.
            Object value = spec.config == null ? null : spec.config.get(path);
            return value != null && valid.test(value) ? (T) value : defaultValue;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, value -> value instanceof Integer number && number >= min && number <= max);
        }
    }
}
