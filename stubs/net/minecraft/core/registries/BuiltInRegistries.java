// Stand-in for Minecraft's BuiltInRegistries, with the enchantment registry.
package net.minecraft.core.registries;

import java.util.*;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);

    static {
        create(Registries.BLOCK_ENTITY_TYPE);
        create(Registries.MENU);
        // The enchantment registry is built in here, while in Minecraft enchantments form a
        // data-driven registry loaded per world.
        create(Registries.ENCHANTMENT);
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = ALL.get(key);
        if (registry == null) { throw new IllegalStateException("Missing registry: " + key.identifier()); }
        return (Registry<T>) registry;
    }
}
