// Stand-in for NeoForge's DeferredHolder: get() fails before its registry event, as in the game.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    private R value;

    DeferredHolder(Identifier id) { this.id = id; }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) { throw new IllegalStateException("Registry entry not present yet: " + id); }
        return (T) value;
    }

    public Identifier getId() { return id; }

    void bind(R value) { this.value = value; }
}
