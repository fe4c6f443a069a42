/*
 * Keeps a per-key balance of arbitrary-precision points, together with the static rules that bound
 * them. Balances are held only while positive and capped at MAX_BITS bits. Every successful
 * mutation increments revision, so holders can detect a change. Multi-key operations check every
 * entry first and only then apply them all, so a rejected call leaves the balances untouched.
 */
package net.pelmetra.enchantmentlibrary.storage;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public final class EnchantmentLedger<K> {
    /**
     * 1234 decimal digits are enough to write any value of MAX_BITS bits, since 2 to the 4096th
     * has 1234 digits.
     */
    public static final int MAX_DIGITS = 1234;
    public static final int MAX_BITS = 4096;

    private final Map<K, BigInteger> points = new HashMap<>();
    private long revision;

    public static BigInteger parse(String value) {
        // Only ASCII digits are accepted, so signs, whitespace and empty input are rejected before
        // BigInteger sees them.
        if (value.isEmpty() || value.length() > MAX_DIGITS || !value.chars().allMatch(character -> character >= '0' && character <= '9')) {
            throw new IllegalArgumentException("Invalid enchantment points");
        }

        BigInteger parsed = new BigInteger(value);
        if (parsed.bitLength() > MAX_BITS) {
            throw new IllegalArgumentException("Enchantment storage is full");
        }
        return parsed;
    }

    public static BigInteger cost(int level) {
        if (level < 1 || level > MAX_BITS) {
            throw new IllegalArgumentException("Level cannot be represented by the point balance: " + level);
        }
        // Level n costs 2 to the power n minus 1: level 1 costs 1 point and level 5 costs 16.
        return BigInteger.ONE.shiftLeft(level - 1);
    }

    public BigInteger get(K enchantment) {
        return points.getOrDefault(enchantment, BigInteger.ZERO);
    }

    public Map<K, BigInteger> snapshot() {
        return Map.copyOf(points);
    }

    public long revision() {
        return revision;
    }

    public boolean deposit(Map<K, BigInteger> additions) {
        // The bit-length check uses the would-be total, so a deposit that would push any existing
        // balance past MAX_BITS is refused as a whole.
        if (additions.isEmpty() || additions.entrySet().stream().anyMatch(entry ->
                entry.getValue().signum() <= 0
                        || get(entry.getKey()).add(entry.getValue()).bitLength() > MAX_BITS)) {
            return false;
        }

        additions.forEach((enchantment, amount) -> points.merge(enchantment, amount, BigInteger::add));
        revision++;
        return true;
    }

    public boolean withdraw(K enchantment, BigInteger amount) {
        return withdrawAll(Map.of(enchantment, amount));
    }

    public boolean canWithdrawAll(Map<K, BigInteger> subtractions) {
        return !subtractions.isEmpty() && subtractions.entrySet().stream().allMatch(entry ->
                entry.getValue().signum() > 0 && get(entry.getKey()).compareTo(entry.getValue()) >= 0);
    }

    public boolean withdrawAll(Map<K, BigInteger> subtractions) {
        if (!canWithdrawAll(subtractions)) {
            return false;
        }

        subtractions.forEach((enchantment, amount) -> {
            BigInteger remaining = get(enchantment).subtract(amount);
            // Dropping zero balances keeps the map holding only positive values, the same rule
            // that deposit and replace enforce.
            if (remaining.signum() == 0) {
                points.remove(enchantment);
            } else {
                points.put(enchantment, remaining);
            }
        });
        revision++;
        return true;
    }

    public void replace(Map<K, BigInteger> values) {
        // All values are validated before clear, so an invalid map throws and leaves the previous
        // balances intact. An empty map clears everything and still bumps revision.
        for (BigInteger value : values.values()) {
            if (value.signum() <= 0 || value.bitLength() > MAX_BITS) {
                throw new IllegalArgumentException("Invalid stored points");
            }
        }

        points.clear();
        points.putAll(values);
        revision++;
    }
}
