/*
 * Holds one action's fee. It resolves the configured item, plans payment against a player's main
 * inventory, charges a finished plan and builds the text that describes the fee. The intended
 * order is resolveItem, then plan, then charge with that same plan. charge does no checks of its
 * own, so it relies on the plan still matching the inventory.
 */
package net.pelmetra.enchantmentlibrary.menu;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record LibraryFee(String itemId, int itemCount, int experienceLevels) {
    /**
     * Slots 0 to 35 of the player's Inventory are the hotbar and main inventory; armour and
     * offhand slots come after them.
     */
    private static final int MAIN_INVENTORY_SLOTS = 36;

    /**
     * Returns AIR when there is no item fee, when the ID can't be parsed, or when the ID isn't
     * registered. description treats AIR as the sign of a bad ID.
     */
    public Item resolveItem() {
        if (this.itemCount == 0) {
            return Items.AIR;
        }
        Identifier id = Identifier.tryParse(this.itemId);
        if (id == null) {
            return Items.AIR;
        }
        return BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
    }

    public Optional<FeePayment> plan(ServerPlayer player, Item item) {
        // Creative players pay nothing.
        if (player.getAbilities().instabuild) {
            // With every input at zero, the plan succeeds with no levels and no debits.
            return FeePayment.plan(0, 0, 0, 0, slot -> 0);
        }

        return FeePayment.plan(
                this.experienceLevels,
                this.itemCount,
                player.experienceLevel,
                MAIN_INVENTORY_SLOTS,
                slot -> {
                    ItemStack stack = player.getInventory().getItem(slot);
                    // Matches by item type only, so stacks with different components still count
                    // toward the fee.
                    return stack.is(item) ? stack.getCount() : 0;
                }
        );
    }

    public void charge(ServerPlayer player, FeePayment payment) {
        Inventory inventory = player.getInventory();
        for (FeePayment.ItemDebit debit : payment.items()) {
            // Removes the exact amount per slot that plan recorded when it read the inventory.
            inventory.removeItem(debit.slot(), debit.amount());
        }
        if (!payment.items().isEmpty()) {
            // Marks the inventory dirty only when something was actually removed.
            inventory.setChanged();
        }
        if (payment.experienceLevels() > 0) {
            // Assumes plan already checked that the player has enough levels.
            player.setExperienceLevels(player.experienceLevel - payment.experienceLevels());
        }
    }

    public Component description(Item item) {
        // A positive item fee whose item resolved to AIR means the configured ID is invalid, so
        // the raw ID is shown instead.
        if (this.itemCount > 0 && item == Items.AIR) {
            return Component.translatable("message.enchantment_library.fee_invalid", this.itemId);
        }

        MutableComponent description = Component.empty();
        if (this.itemCount > 0) {
            description.append(Component.translatable(
                    "gui.enchantment_library.fee_item",
                    this.itemCount,
                    new ItemStack(item).getHoverName()
            ));
        }
        if (this.experienceLevels > 0) {
            if (this.itemCount > 0) {
                description.append(" + ");
            }
            description.append(Component.translatable("gui.enchantment_library.fee_levels", this.experienceLevels));
        }
        // With both parts zero, nothing was appended, so the "none" text is used instead of an
        // empty total. Example: 3 items plus 5 levels gives fee_item + fee_levels inside
        // fee_total.
        if (this.itemCount == 0 && this.experienceLevels == 0) {
            return Component.translatable("gui.enchantment_library.fee_none");
        }
        return Component.translatable("gui.enchantment_library.fee_total", description);
    }
}
