/*
 * Keeps a library's three slots and its ledger of enchantment points, and moves them between the
 * world save, the dropped item and the menu. createMenu hands this entity to LibraryMenu as its
 * container, so the menu's library slots read and write the items list directly. saveAdditional
 * and loadAdditional carry both the slots and the ledger, with the ledger stored as a
 * LibraryContents under "points". collectImplicitComponents and applyImplicitComponents carry only
 * the ledger, through the CONTENTS component, which is how a broken library's item brings its
 * points to the next library placed.
 */
package net.pelmetra.enchantmentlibrary.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.pelmetra.enchantmentlibrary.EnchantmentLibrary;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentLedger;
import net.pelmetra.enchantmentlibrary.storage.LibraryContents;

/**
 * The library's block entity: the three menu slots and the ledger of stored points. Both are
 * saved with the world; the ledger is also the item's stored_enchantments component when the
 * library is broken and placed again.
 */
public final class LibraryBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Fixed at three entries, addressed by LibraryMenu's DEPOSIT, TARGET and OUTPUT indexes; an
     * empty slot holds ItemStack.EMPTY, never null.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    private final EnchantmentLedger<Identifier> ledger = new EnchantmentLedger<>();

    public LibraryBlockEntity(BlockPos pos, BlockState state) {
        super(EnchantmentLibrary.LIBRARY_ENTITY.get(), pos, state);
    }

    /**
     * Returns the ledger field itself, not a copy, so deposits and withdrawals made through it
     * change this library's points directly.
     */
    public EnchantmentLedger<Identifier> ledger() {
        return ledger;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Only a removal that took something marks the entity changed, so removing from an empty
        // slot or asking for zero items leaves it unmarked.
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new LibraryMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        // The ledger is saved as its snapshot wrapped in LibraryContents, so the saved form goes
        // through the same codec as the item component.
        output.store("points", LibraryContents.CODEC, new LibraryContents(ledger.snapshot()));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        ContainerHelper.loadAllItems(input, items);
        // When "points" is missing or the codec refuses it, the ledger keeps what it had, which
        // for a newly made entity is nothing; the keep tests expect refused values such as "0" or
        // "-3" to load this way.
        input.read("points", LibraryContents.CODEC).ifPresent(contents -> ledger.replace(contents.points()));
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // Runs when the library is placed from its item; an item without CONTENTS leaves the
        // ledger empty.
        LibraryContents contents = components.get(EnchantmentLibrary.CONTENTS.get());
        if (contents != null) {
            ledger.replace(contents.points());
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // Puts the points on the item dropped when the block is broken, which
        // applyImplicitComponents reads back when that item is placed.
        components.set(EnchantmentLibrary.CONTENTS.get(), new LibraryContents(ledger.snapshot()));
    }
}
