// Stand-in for Minecraft's ContainerHelper.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.*;

public final class ContainerHelper {
    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        // Saves every slot in order, empty ones included, where Minecraft stores only filled slots
        // with their index.
        output.store("Items", ItemStack.OPTIONAL_CODEC.listOf(), items);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        input.read("Items", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(saved -> {
            for (int slot = 0; slot < Math.min(saved.size(), items.size()); slot++) {
                items.set(slot, saved.get(slot));
            }
        });
    }
}
