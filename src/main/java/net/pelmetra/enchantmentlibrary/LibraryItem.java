package net.pelmetra.enchantmentlibrary;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The library's item. When a library is broken, its item carries the stored points in the
 * stored_enchantments component, and placing it hands them to the new library.
 */
public final class LibraryItem extends BlockItem {
    public LibraryItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
