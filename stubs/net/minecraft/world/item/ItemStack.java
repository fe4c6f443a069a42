// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.*;

import com.mojang.serialization.*;

import net.minecraft.core.Holder;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.*;

public final class ItemStack implements DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::decode, ItemStack::encode);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        if (item != null) { components.putAll(item.properties.components); }
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void grow(int amount) { count += amount; }

    public void shrink(int amount) { count -= amount; }

    public ItemStack split(int amount) {
        ItemStack taken = copyWithCount(Math.min(amount, getCount()));
        shrink(taken.getCount());
        return taken;
    }

    /**
     * Read from the item's properties here, so components cannot change it, unlike Minecraft's max
     * stack size component.
     */
    public int getMaxStackSize() { return getItem().properties.maxStackSize; }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) { return isEmpty() ? EMPTY : transmuteCopy(item, count); }

    public ItemStack transmuteCopy(Item item, int count) {
        // All of this stack's components, defaults included, override the new item's defaults
        // here, while Minecraft carries over only the changes made to the old item's defaults.
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return (T) components.put(type, value); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public boolean supportsEnchantment(Holder<Enchantment> enchantment) {
        return enchantment.value().isSupportedItem(this);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        DataComponentType<ItemEnchantments> type = EnchantmentHelper.componentType(this);
        set(type, getOrDefault(type, ItemEnchantments.EMPTY).upgrade(enchantment, level));
    }

    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && (first.isEmpty() || first.components.equals(second.components));
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object encode(ItemStack stack) {
        if (stack.isEmpty()) return Map.of();
        Map<String, Object> changed = new LinkedHashMap<>();
        stack.components.forEach((type, value) -> {
            // Only added or changed components are written, so a removed default is lost, while
            // Minecraft also saves removals.
            if (type.codec() != null && !Objects.equals(value, stack.item.properties.components.get(type))) {
                changed.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), ((Codec) type.codec()).encodeStart(value));
            }
        });
        return Map.of("id", BuiltInRegistries.ITEM.getKey(stack.item).toString(), "count", stack.count, "components", changed);
    }

    private static DataResult<ItemStack> decode(Object value) {
        try {
            Map<?, ?> saved = (Map<?, ?>) value;
            if (saved.isEmpty()) return DataResult.success(EMPTY);
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse((String) saved.get("id"))).orElseThrow(),
                    ((Number) saved.get("count")).intValue());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) saved.get("components")).entrySet()) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(Identifier.parse((String) entry.getKey())).orElseThrow();
                stack.components.put(type, type.codec().parse(entry.getValue()).getOrThrow());
            }
            return DataResult.success(stack);
        } catch (RuntimeException exception) {
            return DataResult.error(() -> "Bad item stack " + value + ": " + exception);
        }
    }
}
