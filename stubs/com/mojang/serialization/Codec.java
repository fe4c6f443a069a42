// Stand-in for DataFixerUpper's Codec, over plain Java values (String, Number, List, Map) for JSON.
package com.mojang.serialization;

import java.util.*;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(value -> value instanceof String text
            ? DataResult.success(text) : DataResult.error(() -> "Not a string: " + value), text -> text);
    Codec<Integer> INT = of(value -> value instanceof Number number && number.doubleValue() == number.intValue()
            ? DataResult.success(number.intValue()) : DataResult.error(() -> "Not an int: " + value), number -> number);

    DataResult<A> parse(Object value);

    Object encodeStart(A value);

    static <A> Codec<A> of(Function<Object, DataResult<A>> decoder, Function<A, Object> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(Object value) { return decoder.apply(value); }

            @Override
            public Object encodeStart(A value) { return encoder.apply(value); }
        };
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
            Function<? super B, ? extends A> from) {
        return of(value -> parse(value).flatMap(to), value -> encodeStart(from.apply(value)));
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default Codec<List<A>> listOf() {
        return of(value -> {
            if (!(value instanceof List<?> list)) { return DataResult.error(() -> "Not a list: " + value); }
            List<A> decoded = new ArrayList<>();
            for (Object element : list) {
                DataResult<A> result = parse(element);
                if (result.result().isEmpty()) { return DataResult.error(result::message); }
                decoded.add(result.result().get());
            }
            return DataResult.success(decoded);
        }, list -> list.stream().map(this::encodeStart).toList());
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(value -> {
            if (!(value instanceof Map<?, ?> map)) { return DataResult.error(() -> "Not a map: " + value); }
            Map<K, V> decoded = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                DataResult<K> key = keyCodec.parse(entry.getKey());
                DataResult<V> element = elementCodec.parse(entry.getValue());
                if (key.result().isEmpty() || element.result().isEmpty()) {
                    return DataResult.error(() -> entry.getKey() + ": " + key.message() + element.message());
                }
                decoded.put(key.result().get(), element.result().get());
            }
            return DataResult.success(decoded);
        }, map -> {
            Map<Object, Object> encoded = new LinkedHashMap<>();
            map.forEach((key, element) -> encoded.put(keyCodec.encodeStart(key), elementCodec.encodeStart(element)));
            return encoded;
        });
    }
}
