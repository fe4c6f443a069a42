// Stand-in for Minecraft's ValueOutput.
package net.minecraft.world.level.storage;

import java.util.*;

import com.mojang.serialization.Codec;

public final class ValueOutput {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public <T> void store(String key, Codec<T> codec, T value) { values.put(key, codec.encodeStart(value)); }

    public Map<String, Object> values() { return values; }
}
