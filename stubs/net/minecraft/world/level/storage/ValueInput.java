// Stand-in for Minecraft's ValueInput: a value its codec refuses is logged and read as absent.
package net.minecraft.world.level.storage;

import java.util.*;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.*;

public final class ValueInput {
    private final Map<?, ?> values;

    public ValueInput(Map<?, ?> values) { this.values = values; }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        if (!values.containsKey(key)) { return Optional.empty(); }
        DataResult<T> result = codec.parse(values.get(key));
        if (result.result().isEmpty()) {
            LogUtils.getLogger().warn("Could not read {}: {}", key, result.message());
        }
        return result.result();
    }
}
