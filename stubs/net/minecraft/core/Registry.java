// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.*;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public Holder.Reference<T> register(Identifier id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        // A repeated id replaces the earlier entry here, where Minecraft's registry throws on a
        // duplicate key.
        byId.put(id, holder);
        ids.put(value, id);
        return holder;
    }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(byId.get(id)).map(Holder::value); }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        return Optional.ofNullable(byId.get(entry.identifier()));
    }

    public Identifier getKey(T value) { return ids.get(value); }
}
