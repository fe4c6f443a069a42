// Stand-in for Minecraft's Enchantment.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.*;

public record Enchantment(Component description, int minLevel, int maxLevel, Set<Item> supportedItems,
        Set<Identifier> exclusiveSet) {
    /**
     * Vanilla getMinLevel always returns 1; here it returns the record field, which Enchantments
     * always sets to 1.
     */
    public int getMinLevel() { return minLevel; }

    public int getMaxLevel() { return maxLevel; }

    public boolean isSupportedItem(ItemStack stack) { return supportedItems.contains(stack.getItem()); }

    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !first.value().exclusiveSet.contains(id(second))
                && !second.value().exclusiveSet.contains(id(first));
    }

    private static Identifier id(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey().orElseThrow().identifier();
    }
}
