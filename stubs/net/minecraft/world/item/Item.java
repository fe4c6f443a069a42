// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class Item {
    final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.namespace() + "." + id.path();
    }

    public static class Properties {
        int maxStackSize = 64;
        boolean blockDescriptionPrefix;
        /**
         * Only the enchantments default is set here, while Minecraft starts items with more
         * components, such as stack size and rarity.
         */
        final Map<DataComponentType<?>, Object> components =
                new HashMap<>(Map.of(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            blockDescriptionPrefix = true;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
