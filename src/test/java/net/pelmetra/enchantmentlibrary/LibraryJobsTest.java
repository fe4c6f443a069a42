/*
 * Drives the library jobs along the path a player uses: items go into the block entity's slots,
 * world.send delivers a LibraryNetwork action with its selection map, and the test then reads the
 * slots and the ledger. The asserted points fit a cost of 2^(level-1) per enchantment, so
 * Sharpness III credits 4, and raising Sharpness II to IV charges 8 minus 2. Refused jobs show
 * FAILED as the player's overlay message and leave the slots and the ledger as they were. The
 * class also checks that the client menu mirrors the ledger after a tick and that shift-clicks
 * route stacks by kind.
 */
package net.pelmetra.enchantmentlibrary;

import static net.pelmetra.enchantmentlibrary.LibraryWorld.enchanted;
import static net.pelmetra.enchantmentlibrary.LibraryWorld.holder;
import static net.pelmetra.enchantmentlibrary.LibraryWorld.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.network.PacketDistributor;
import net.pelmetra.enchantmentlibrary.block.LibraryBlockEntity;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;
import net.pelmetra.enchantmentlibrary.storage.EnchantmentLedger;

/** Store, withdraw, enchant, sync and shift-click, as a player does them. */
class LibraryJobsTest {
    /**
     * The overlay text asserted for refused stores and withdraws.
     */
    private static final String FAILED = "The library could not do that";

    @TempDir
    Path folder;
    private LibraryWorld world;
    private LibraryMenu menu;
    private LibraryBlockEntity library;
    private EnchantmentLedger<net.minecraft.resources.Identifier> ledger;

    @BeforeEach
    void open() throws Exception {
        world = new LibraryWorld(folder);
        menu = world.open();
        library = world.library();
        ledger = library.ledger();
    }

    private BigInteger points(int value) {
        return BigInteger.valueOf(value);
    }

    @Test
    void storeCreditsEachEnchantmentAndGivesTheItemBackPlain() {
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, Enchantments.SHARPNESS, 3);
        sword.enchant(holder(Enchantments.UNBREAKING), 2);
        library.setItem(LibraryMenu.DEPOSIT, sword);

        // STORE takes no selection, hence the empty map; it strips the item in the deposit slot
        // and moves it to the output slot.
        world.send(LibraryNetwork.STORE, Map.of());

        // Sharpness III credits 4 points and Unbreaking II credits 2.
        assertEquals(Map.of(id(Enchantments.SHARPNESS), points(4), id(Enchantments.UNBREAKING), points(2)), ledger.snapshot());
        ItemStack output = library.getItem(LibraryMenu.OUTPUT);
        assertTrue(output.is(Items.DIAMOND_SWORD) && !EnchantmentHelper.hasAnyEnchantments(output));
        assertTrue(library.getItem(LibraryMenu.DEPOSIT).isEmpty());

        library.setItem(LibraryMenu.OUTPUT, ItemStack.EMPTY);
        library.setItem(LibraryMenu.DEPOSIT, enchanted(Items.ENCHANTED_BOOK, Enchantments.SHARPNESS, 1));
        world.send(LibraryNetwork.STORE, Map.of());
        assertTrue(ItemStack.matches(new ItemStack(Items.BOOK), library.getItem(LibraryMenu.OUTPUT)));
        assertEquals(points(5), ledger.get(id(Enchantments.SHARPNESS)));

        // The deposit slot is now empty and the output slot is occupied, so this store fails and
        // credits nothing.
        world.send(LibraryNetwork.STORE, Map.of());
        assertEquals(FAILED, world.player.overlayMessage.getString());
        assertEquals(points(5), ledger.get(id(Enchantments.SHARPNESS)));
    }

    @Test
    void withdrawWritesTheSelectionOnABookAndRefusesWhatItCannotPay() {
        ledger.deposit(Map.of(id(Enchantments.SHARPNESS), points(4)));
        library.setItem(LibraryMenu.TARGET, new ItemStack(Items.BOOK));

        // Level 2 costs 2 of the 4 points and turns the book in the target slot into an enchanted
        // book in the output slot.
        world.send(LibraryNetwork.WITHDRAW, Map.of(id(Enchantments.SHARPNESS), 2));

        ItemStack book = library.getItem(LibraryMenu.OUTPUT);
        assertTrue(book.is(Items.ENCHANTED_BOOK));
        assertEquals(2, EnchantmentHelper.getEnchantmentsForCrafting(book).getLevel(holder(Enchantments.SHARPNESS)));
        assertEquals(points(2), ledger.get(id(Enchantments.SHARPNESS)));

        library.setItem(LibraryMenu.OUTPUT, ItemStack.EMPTY);
        library.setItem(LibraryMenu.TARGET, new ItemStack(Items.BOOK));
        // Level 3 would cost 4 points with only 2 left, and level 6 is past Sharpness's maximum;
        // the overlay is reset before each send so that each refusal is seen on its own.
        for (int level : new int[] {3, 6}) {
            world.player.overlayMessage = null;
            world.send(LibraryNetwork.WITHDRAW, Map.of(id(Enchantments.SHARPNESS), level));
            assertEquals(FAILED, world.player.overlayMessage.getString());
        }
        assertTrue(library.getItem(LibraryMenu.OUTPUT).isEmpty());
        assertEquals(points(2), ledger.get(id(Enchantments.SHARPNESS)));
    }

    @Test
    void enchantUpgradesInPlaceForTheDifferenceAndRefusesWhatDoesNotFit() {
        ledger.deposit(Map.of(id(Enchantments.SHARPNESS), points(8), id(Enchantments.SMITE), points(16)));
        library.setItem(LibraryMenu.TARGET, enchanted(Items.DIAMOND_SWORD, Enchantments.SHARPNESS, 2));

        // ENCHANT changes the target in place and charges only the raise: Sharpness II to IV costs
        // 8 minus 2 = 6, leaving 2 of the 8 points.
        world.send(LibraryNetwork.ENCHANT, Map.of(id(Enchantments.SHARPNESS), 4));

        ItemStack sword = library.getItem(LibraryMenu.TARGET);
        assertEquals(4, EnchantmentHelper.getEnchantmentsForCrafting(sword).getLevel(holder(Enchantments.SHARPNESS)));
        assertEquals(points(2), ledger.get(id(Enchantments.SHARPNESS)));

        // Smite cannot join Sharpness on the sword, and a stick cannot take Sharpness, so both
        // requests are refused and neither ledger entry moves.
        world.send(LibraryNetwork.ENCHANT, Map.of(id(Enchantments.SMITE), 1));
        assertEquals(0, EnchantmentHelper.getEnchantmentsForCrafting(sword).getLevel(holder(Enchantments.SMITE)));
        library.setItem(LibraryMenu.TARGET, new ItemStack(Items.STICK));
        world.send(LibraryNetwork.ENCHANT, Map.of(id(Enchantments.SHARPNESS), 1));
        assertFalse(EnchantmentHelper.hasAnyEnchantments(library.getItem(LibraryMenu.TARGET)));
        assertEquals(points(16), ledger.get(id(Enchantments.SMITE)));
        assertEquals(points(2), ledger.get(id(Enchantments.SHARPNESS)));
    }

    @Test
    void theClientListsWhatTheServerHoldsAndDropsSnapshotsForOtherMenus() {
        ledger.deposit(Map.of(id(Enchantments.MENDING), points(3)));
        // The tick sends the server's ledger to the client menu as entries.
        world.level.tick();
        List<LibraryNetwork.Entry> entries = List.of(new LibraryNetwork.Entry(id(Enchantments.MENDING), points(3), 1));
        assertEquals(entries, world.clientMenu().entries());

        // A snapshot addressed to another container id is ignored, so the client's list stays the
        // same.
        PacketDistributor.sendToPlayer(world.player, new LibraryNetwork.Snapshot(menu.containerId + 1,
                List.of(new LibraryNetwork.Entry(id(Enchantments.SMITE), points(1), 5))));

        assertEquals(entries, world.clientMenu().entries());
    }

    @Test
    void shiftClickRoutesItemsToTheirSlots() {
        Inventory inventory = world.player.getInventory();
        inventory.setItem(9, enchanted(Items.DIAMOND_SWORD, Enchantments.SHARPNESS, 1));
        inventory.setItem(10, new ItemStack(Items.DIAMOND_PICKAXE));
        inventory.setItem(11, new ItemStack(Items.STICK, 3));

        // Menu indexes 3, 4 and 5 are inventory slots 9, 10 and 11: the enchanted sword goes to
        // the deposit slot, the plain pickaxe to the target slot, and the sticks, which fit
        // neither, go to hotbar slot 0.
        menu.quickMoveStack(world.player, 3);
        menu.quickMoveStack(world.player, 4);
        menu.quickMoveStack(world.player, 5);

        assertTrue(library.getItem(LibraryMenu.DEPOSIT).is(Items.DIAMOND_SWORD));
        assertTrue(library.getItem(LibraryMenu.TARGET).is(Items.DIAMOND_PICKAXE));
        assertEquals(3, inventory.getItem(0).getCount());

        // Menu index 30 is hotbar slot 0; from the hotbar, the sticks move to the first free main
        // slot, 9, which the sword left empty.
        menu.quickMoveStack(world.player, 30);
        assertTrue(inventory.getItem(9).is(Items.STICK));
        // Shift-clicking a library slot sends the pickaxe back to the player, where it lands in
        // hotbar slot 8.
        menu.quickMoveStack(world.player, LibraryMenu.TARGET);
        assertTrue(inventory.getItem(8).is(Items.DIAMOND_PICKAXE));
        inventory.setItem(12, new ItemStack(Items.BOOK, 5));
        // Menu index 6 is inventory slot 12; the empty target slot takes all 5 books.
        menu.quickMoveStack(world.player, 6);
        assertEquals(5, library.getItem(LibraryMenu.TARGET).getCount());
    }
}
