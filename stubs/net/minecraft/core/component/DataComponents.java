// Stand-in for Minecraft's DataComponents.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Only the two enchantment components are defined here, where Minecraft defines many more.
     */
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments");

    private static DataComponentType<ItemEnchantments> register(String name) {
        DataComponentType<ItemEnchantments> type =
                DataComponentType.<ItemEnchantments>builder().persistent(ItemEnchantments.CODEC).build();
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
