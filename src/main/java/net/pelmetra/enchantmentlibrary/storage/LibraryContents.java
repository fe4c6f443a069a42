package net.pelmetra.enchantmentlibrary.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.math.BigInteger;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Immutable map of enchantment ids to point balances, with a codec that stores each balance as a
 * decimal string. Decoding goes through EnchantmentLedger.parse and also requires a positive
 * value, so stored data obeys the same bounds as the ledger.
 */
public record LibraryContents(Map<Identifier, BigInteger> points) {
    private static final Codec<BigInteger> POINT_CODEC = Codec.STRING.comapFlatMap(value -> {
        try {
            BigInteger parsed = EnchantmentLedger.parse(value);
            // parse already refuses signs, so this branch only turns away a zero balance.
            return parsed.signum() > 0
                    ? DataResult.success(parsed)
                    : DataResult.error(() -> "Points must be positive");
        } catch (IllegalArgumentException exception) {
            return DataResult.error(exception::getMessage);
        }
    }, BigInteger::toString);

    public static final Codec<LibraryContents> CODEC =
            Codec.unboundedMap(Identifier.CODEC, POINT_CODEC)
                    .xmap(LibraryContents::new, LibraryContents::points);
    public static final LibraryContents EMPTY = new LibraryContents(Map.of());

    public LibraryContents {
        points = Map.copyOf(points);
    }
}
