/*
 * Plans a fee without changing anything. It checks the player's levels, then walks the slots in
 * index order and takes matching items greedily. It returns empty when the player can't cover the
 * fee, and the caller applies the debits later.
 */
package net.pelmetra.enchantmentlibrary.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntUnaryOperator;

public record FeePayment(int experienceLevels, List<ItemDebit> items) {
    public static Optional<FeePayment> plan(
            int experienceLevels,
            int itemCount,
            int availableLevels,
            int slotCount,
            IntUnaryOperator matchingItemCount
    ) {
        if (experienceLevels > availableLevels) {
            return Optional.empty();
        }

        List<ItemDebit> debits = new ArrayList<>();
        int remaining = itemCount;
        // Example: with a fee of 10 and slots holding 4, 0 and 8 items, the debits are (0,4) and
        // (2,6). The loop stops once nothing remains.
        for (int slot = 0; slot < slotCount && remaining > 0; slot++) {
            int count = Math.min(remaining, matchingItemCount.applyAsInt(slot));
            if (count > 0) {
                debits.add(new ItemDebit(slot, count));
                remaining -= count;
            }
        }
        if (remaining > 0) {
            return Optional.empty();
        }

        // copyOf makes the debit list unmodifiable.
        return Optional.of(new FeePayment(experienceLevels, List.copyOf(debits)));
    }

    public record ItemDebit(int slot, int amount) {
    }
}
