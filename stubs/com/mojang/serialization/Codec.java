// Stand-in for DataFixerUpper's Codec, over plain Java values (String, Number, List, Map) for JSON.
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

public interface Codec<A> {
    Codec<String> STRING = of(value -> attempt(() -> (String) value), text -> text);
    Codec<Integer> INT = of(value -> attempt(() -> ((Number) value).intValue()), number -> number);

    /**
     * Takes the plain value with no DynamicOps argument, unlike DataFixerUpper's parse(ops,
     * input).
     */
    DataResult<A> parse(Object value);

    /**
     * Returns the encoded value itself and cannot fail, where DataFixerUpper's encodeStart takes
     * DynamicOps and returns a DataResult.
     */
    Object encodeStart(A value);

    static <A> Codec<A> of(Function<Object, DataResult<A>> decoder, Function<A, Object> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(Object value) { return decoder.apply(value); }

            @Override
            public Object encodeStart(A value) { return encoder.apply(value); }
        };
    }

    /**
     * A value that cannot be read as expected (a wrong type, a refused element) is an error.
     */
    private static <A> DataResult<A> attempt(Supplier<A> decoder) {
        try {
            return DataResult.success(decoder.get());
        } catch (RuntimeException exception) {
            return DataResult.error(exception::getMessage);
        }
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
            Function<? super B, ? extends A> from) {
        return of(value -> parse(value).flatMap(to), value -> encodeStart(from.apply(value)));
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default Codec<List<A>> listOf() {
        return of(value -> attempt(() -> ((List<?>) value).stream().map(element -> parse(element).getOrThrow()).toList()),
                list -> list.stream().map(this::encodeStart).toList());
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(value -> attempt(() -> {
            Map<K, V> decoded = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, element) -> decoded.put(keyCodec.parse(key).getOrThrow(), elementCodec.parse(element).getOrThrow()));
            return decoded;
        }), map -> {
            Map<Object, Object> encoded = new LinkedHashMap<>();
            map.forEach((key, element) -> encoded.put(keyCodec.encodeStart(key), elementCodec.encodeStart(element)));
            return encoded;
        });
    }
}
