/*
 * Checks a requested set of enchantment levels against the levels already present. If every
 * selection passes, it returns the point cost of each enchantment being raised. plan returns
 * either a complete cost map or nothing, so callers can check affordability before spending
 * anything.
 */
package net.pelmetra.enchantmentlibrary.storage;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

public final class EnchantmentBatch {
    public static final int MAX_SELECTIONS = 128;

    public record LevelRange(int min, int max) {}

    public static <K> Optional<Map<K, BigInteger>> plan(
            Map<K, Integer> requested,
            Map<K, Integer> existing,
            Function<K, LevelRange> levels,
            Predicate<K> supported,
            BiPredicate<K, K> compatible
    ) {
        if (requested.isEmpty() || requested.size() > MAX_SELECTIONS) {
            return Optional.empty();
        }

        Map<K, BigInteger> costs = new HashMap<>();
        for (Map.Entry<K, Integer> selection : requested.entrySet()) {
            K enchantment = selection.getKey();
            int requestedLevel = selection.getValue();
            LevelRange range = levels.apply(enchantment);
            int existingLevel = existing.getOrDefault(enchantment, 0);
            // A single invalid selection voids the whole request. The MAX_BITS bound also keeps
            // the later cost calls from throwing.
            if (range == null || requestedLevel < Math.max(1, range.min()) || requestedLevel > range.max()
                    || requestedLevel > EnchantmentLedger.MAX_BITS || requestedLevel < existingLevel
                    || !supported.test(enchantment)) {
                return Optional.empty();
            }
            // A selection equal to its current level adds no cost and skips the compatibility
            // checks.
            if (requestedLevel == existingLevel) {
                continue;
            }

            // A raised enchantment must be compatible with every other enchantment already present
            // and every other one requested, including those requested at their current level.
            for (K current : existing.keySet()) {
                if (!enchantment.equals(current) && !compatible.test(enchantment, current)) {
                    return Optional.empty();
                }
            }
            for (K current : requested.keySet()) {
                if (!enchantment.equals(current) && !compatible.test(enchantment, current)) {
                    return Optional.empty();
                }
            }

            // The cost is the difference between per-level prices that double: raising from level
            // 2 to 4 charges 8 minus 2, which is 6; going from nothing to level 3 charges 4.
            costs.put(enchantment, EnchantmentLedger.cost(requestedLevel)
                    .subtract(existingLevel == 0 ? BigInteger.ZERO : EnchantmentLedger.cost(existingLevel)));
        }
        // If every selection matched its existing level, there is nothing to pay and the plan is
        // reported as empty.
        return costs.isEmpty() ? Optional.empty() : Optional.of(Map.copyOf(costs));
    }
}
