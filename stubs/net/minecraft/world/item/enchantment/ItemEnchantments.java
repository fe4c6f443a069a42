// Stand-in for Minecraft's ItemEnchantments.
package net.minecraft.world.item.enchantment;

import java.util.*;

import com.mojang.serialization.*;

import it.unimi.dsi.fastutil.objects.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Identifier.CODEC, Codec.INT)
            .comapFlatMap(ItemEnchantments::fromIds, ItemEnchantments::toIds);
    private static final int MAX_LEVEL = 255;

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Collections.unmodifiableSet(enchantments.object2IntEntrySet());
    }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    /**
     * Vanilla keeps upgrade on ItemEnchantments.Mutable, which changes in place; here it returns a
     * new instance and leaves this one unchanged, with the same clamp to 255 and keep-the-higher
     * merge.
     */
    public ItemEnchantments upgrade(Holder<Enchantment> enchantment, int level) {
        Object2IntLinkedOpenHashMap<Holder<Enchantment>> upgraded = new Object2IntLinkedOpenHashMap<>(enchantments);
        if (level > 0) { upgraded.mergeInt(enchantment, Math.min(level, MAX_LEVEL), Math::max); }
        return new ItemEnchantments(upgraded);
    }

    private static DataResult<ItemEnchantments> fromIds(Map<Identifier, Integer> levels) {
        Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntLinkedOpenHashMap<>();
        for (Map.Entry<Identifier, Integer> entry : levels.entrySet()) {
            Optional<Holder.Reference<Enchantment>> enchantment = RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT)
                    .get(ResourceKey.create(Registries.ENCHANTMENT, entry.getKey()));
            if (enchantment.isEmpty() || entry.getValue() < 1 || entry.getValue() > MAX_LEVEL) {
                return DataResult.error(() -> "Bad enchantment: " + entry);
            }
            enchantments.put(enchantment.get(), (int) entry.getValue());
        }
        return DataResult.success(new ItemEnchantments(enchantments));
    }

    private Map<Identifier, Integer> toIds() {
        Map<Identifier, Integer> levels = new LinkedHashMap<>();
        enchantments.forEach((enchantment, level) -> levels.put(enchantment.unwrapKey().orElseThrow().identifier(), level));
        return levels;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments that && enchantments.equals(that.enchantments);
    }

    @Override
    public int hashCode() { return enchantments.hashCode(); }

}
