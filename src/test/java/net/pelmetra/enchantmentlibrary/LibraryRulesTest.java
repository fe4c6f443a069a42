/*
 * Tests the rules beneath the jobs without a world: EnchantmentBatch.plan, EnchantmentLedger's
 * all-or-nothing changes and its parsing, and the decoding limits of the payload codecs. plan here
 * allows levels 1 to 5 for every key, treats "unsupported" as not applicable, and treats "a" with
 * "b" as a conflicting pair in either order. The planned costs fit 2^(level-1): raising a from 2
 * to 4 costs 8 minus 2 = 6, and a new c at level 4 costs 8.
 */
package net.pelmetra.enchantmentlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentBatch;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentLedger;

/**
 * The rules the jobs rest on: batch planning, ledger limits and the payload codecs' refusals.
 */
class LibraryRulesTest {
    private static Optional<Map<String, BigInteger>> plan(Map<String, Integer> requested, Map<String, Integer> existing) {
        return EnchantmentBatch.plan(requested, existing, key -> new EnchantmentBatch.LevelRange(1, 5),
                key -> !key.equals("unsupported"), (first, second) -> !(first + second).matches("ab|ba"));
    }

    @Test
    void batchChargesTheRaiseOnlyAndRefusesInvalidSelections() {
        assertEquals(Map.of("a", BigInteger.valueOf(6), "c", BigInteger.valueOf(8)),
                plan(Map.of("a", 4, "c", 4), Map.of("a", 2)).orElseThrow());

        Map<String, Integer> tooMany = new HashMap<>();
        for (int index = 0; index <= EnchantmentBatch.MAX_SELECTIONS; index++) tooMany.put("c" + index, 1);
        // Refused, in order: an empty selection, one key over MAX_SELECTIONS, levels 0 and 6
        // outside the range, a lowered below its existing 2, an unsupported key, b conflicting
        // with the existing a, and a kept at its existing 2.
        for (Map<String, Integer> refused : List.of(Map.<String, Integer>of(), tooMany, Map.of("c", 0),
                Map.of("c", 6), Map.of("a", 1), Map.of("unsupported", 1), Map.of("b", 1), Map.of("a", 2))) {
            assertTrue(plan(refused, Map.of("a", 2)).isEmpty(), refused.toString());
        }
        // A conflict inside the request itself is refused too, even with nothing already on the
        // item.
        assertTrue(plan(Map.of("a", 1, "b", 1), Map.of()).isEmpty());
    }

    @Test
    void ledgerChangesOnlyWhenTheWholeChangeFits() {
        EnchantmentLedger<String> ledger = new EnchantmentLedger<>();
        assertTrue(ledger.deposit(Map.of("a", BigInteger.TEN)));
        long revision = ledger.revision();

        // A zero amount spoils the whole deposit, so a's 1 is not credited either; an amount of
        // 2^MAX_BITS is too large; withdrawAll fails because b is absent. None of these, nor the
        // refused negative replace, changes the snapshot or the revision.
        assertFalse(ledger.deposit(Map.of("a", BigInteger.ONE, "b", BigInteger.ZERO)));
        assertFalse(ledger.deposit(Map.of("b", BigInteger.ONE.shiftLeft(EnchantmentLedger.MAX_BITS))));
        assertFalse(ledger.withdrawAll(Map.of("a", BigInteger.ONE, "b", BigInteger.ONE)));
        assertThrows(IllegalArgumentException.class, () -> ledger.replace(Map.of("a", BigInteger.ONE.negate())));
        assertEquals(Map.of("a", BigInteger.TEN), ledger.snapshot());
        assertEquals(revision, ledger.revision());

        // Taking the whole balance removes the key instead of keeping a zero entry.
        assertTrue(ledger.withdraw("a", BigInteger.TEN));
        assertEquals(Map.of(), ledger.snapshot());
        // parse accepts only plain unsigned digits, at most MAX_DIGITS characters long.
        for (String bad : new String[] {"", "-1", "+1", " 1", "1".repeat(EnchantmentLedger.MAX_DIGITS + 1)}) {
            assertThrows(IllegalArgumentException.class, () -> EnchantmentLedger.parse(bad), bad);
        }
        assertThrows(IllegalArgumentException.class, () -> EnchantmentLedger.cost(EnchantmentLedger.MAX_BITS + 1));
    }

    /**
     * Writes each value according to its Java type: an Integer as a VarInt, an Identifier as an
     * identifier, and anything else as a string limited to MAX_DIGITS.
     */
    private static RegistryFriendlyByteBuf buffer(Object... values) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        for (Object value : values) {
            if (value instanceof Integer number) buffer.writeVarInt(number);
            else if (value instanceof Identifier id) buffer.writeIdentifier(id);
            else buffer.writeUtf((String) value, EnchantmentLedger.MAX_DIGITS);
        }
        return buffer;
    }

    @Test
    void codecsRefuseRepeatedOversizedAndSignedData() {
        Identifier sharpness = Identifier.withDefaultNamespace("sharpness");
        // A selection count of 2 followed by the same id twice is refused as a repeat.
        assertThrows(IllegalArgumentException.class,
                () -> LibraryNetwork.Action.CODEC.decode(buffer(1, LibraryNetwork.WITHDRAW, 2, sharpness, 1, sharpness, 2)));
        // A count one over MAX_SELECTIONS is refused, with no entries following it.
        assertThrows(IllegalArgumentException.class,
                () -> LibraryNetwork.Action.CODEC.decode(buffer(1, LibraryNetwork.WITHDRAW, EnchantmentBatch.MAX_SELECTIONS + 1)));
        // Points travel as a decimal string, and a signed "-4" is refused.
        assertThrows(IllegalArgumentException.class, () -> LibraryNetwork.Snapshot.CODEC.decode(buffer(1, 1, sharpness, "-4", 5)));
    }
}
