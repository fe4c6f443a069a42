// Stand-in for Minecraft's Enchantments: a few vanilla enchantments with their data.
package net.minecraft.world.item.enchantment;

import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;

/**
 * Vanilla declares only keys here and loads the enchantments from data. This stub registers them
 * on class load, with supported items cut to two diamond tools, and sharpness and smite excluding
 * only each other.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5, Set.of(Items.DIAMOND_SWORD), "smite");
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5, Set.of(Items.DIAMOND_SWORD), "sharpness");
    public static final ResourceKey<Enchantment> UNBREAKING =
            register("unbreaking", 3, Set.of(Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE));
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 5, Set.of(Items.DIAMOND_PICKAXE));
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3, Set.of(Items.DIAMOND_PICKAXE), "silk_touch");
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1, Set.of(Items.DIAMOND_PICKAXE), "fortune");
    public static final ResourceKey<Enchantment> MENDING = register("mending", 1, Set.of(Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE));

    private static ResourceKey<Enchantment> register(String name, int maxLevel, Set<Item> items, String... exclusive) {
        Identifier id = Identifier.withDefaultNamespace(name);
        BuiltInRegistries.<Enchantment>lookup(Registries.ENCHANTMENT).register(id, new Enchantment(
                Component.translatable("enchantment.minecraft." + name), 1, maxLevel, items,
                Arrays.stream(exclusive).map(Identifier::withDefaultNamespace).collect(Collectors.toSet())));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
