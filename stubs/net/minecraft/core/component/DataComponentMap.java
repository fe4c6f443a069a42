// Stand-in for Minecraft's DataComponentMap.
package net.minecraft.core.component;

import java.util.*;

public final class DataComponentMap implements DataComponentGetter {
    private final Map<DataComponentType<?>, Object> values;

    private DataComponentMap(Map<DataComponentType<?>, Object> values) { this.values = Map.copyOf(values); }

    public static Builder builder() { return new Builder(); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> values = new HashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            // A null value is kept and makes build() throw, while the game removes the entry
            // instead.
            values.put(type, value);
            return this;
        }

        public DataComponentMap build() { return new DataComponentMap(values); }
    }
}
