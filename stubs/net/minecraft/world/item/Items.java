// Stand-in for Minecraft's Items: the handful of vanilla items that the jobs use.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1)
            .component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item.Properties());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().stacksTo(1));
    public static final Item STICK = register("stick", new Item.Properties());

    private static Item register(String name, Item.Properties properties) {
        // These properties carry no item id; in current Minecraft, building an Item from
        // properties that lack one throws.
        Item item = new Item(properties);
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
        return item;
    }
}
