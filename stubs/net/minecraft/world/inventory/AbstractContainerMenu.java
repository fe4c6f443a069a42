// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.*;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    public AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public void broadcastChanges() { sendAllDataToRemote(); }

    public void sendAllDataToRemote() {
        if (remote == null) { return; }
        for (int index = 0; index < slots.size(); index++) {
            ItemStack stack = slots.get(index).getItem();
            if (!ItemStack.matches(stack, remote.slots.get(index).getItem())) {
                // Copies directly into the client menu's slots, where Minecraft sends slot packets
                // through a synchronizer.
                remote.slots.get(index).set(stack.copy());
            }
        }
    }

    /**
     * First tops up matching stacks, then fills the first empty slot that takes the stack, walking
     * from start to end, or backwards when reverse is set.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = stack.getMaxStackSize() > 1 ? 0 : 1; pass < 2 && !stack.isEmpty(); pass++) {
            for (int step = 0; step < end - start && !stack.isEmpty(); step++) {
                Slot slot = slots.get(reverse ? end - 1 - step : start + step);
                ItemStack target = slot.getItem();
                if (pass == 0 && !target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int added = Math.min(stack.getCount(), slot.getMaxStackSize(target) - target.getCount());
                    if (added > 0) {
                        stack.shrink(added);
                        target.grow(added);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && target.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                    slot.setChanged();
                    return true;
                }
            }
        }
        return moved;
    }
}
