/*
 * Checks the withdraw fee read from the world's server config, here 2 items and 3 levels. A
 * withdraw charges the fee, is refused when the player cannot pay or the fee item does not exist,
 * and costs creative players nothing, while a store is never charged. open writes the config file
 * before LibraryWorld is built, then gives the player lapis and 10 levels, stores 2 Sharpness
 * points and puts a book in the target slot, so each test starts from a withdraw that can succeed
 * once it is paid.
 */
package net.pelmetra.enchantmentlibrary;

import static net.pelmetra.enchantmentlibrary.LibraryWorld.enchanted;
import static net.pelmetra.enchantmentlibrary.LibraryWorld.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;

/**
 * A withdraw fee of 2 lapis and 3 levels, set in the world's server config.
 */
class LibraryFeesTest {
    /**
     * The single withdraw request used throughout: Sharpness at level 1.
     */
    private static final Map<net.minecraft.resources.Identifier, Integer> SHARPNESS_I = Map.of(id(Enchantments.SHARPNESS), 1);

    @TempDir
    Path folder;
    private LibraryWorld world;
    private LibraryMenu menu;
    private Inventory inventory;

    private void open(String feeItem, int lapis) throws Exception {
        // The config must be on disk before new LibraryWorld reads the folder; calling open a
        // second time rewrites the file and builds a fresh world, which is how the second test
        // switches the fee item.
        Files.createDirectories(folder.resolve("serverconfig"));
        Files.writeString(folder.resolve("serverconfig/enchantment_library-server.toml"),
                "[withdraw]\nitem = \"" + feeItem + "\"\nitemCount = 2\nexperienceLevels = 3\n");
        world = new LibraryWorld(folder);
        menu = world.open();
        inventory = world.player.getInventory();
        inventory.setItem(4, new ItemStack(Items.LAPIS_LAZULI, lapis));
        world.player.experienceLevel = 10;
        world.library().ledger().deposit(Map.of(id(Enchantments.SHARPNESS), BigInteger.TWO));
        menu.getSlot(LibraryMenu.TARGET).set(new ItemStack(Items.BOOK));
    }

    @Test
    void aWithdrawChargesItsFeeAndAFreeStoreStillWorks() throws Exception {
        open("minecraft:lapis_lazuli", 5);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The mouse at 150, 147 hovers the withdraw button, whose tooltip ends with the fee line.
        world.screen().extractRenderState(graphics, 150, 147, 0);
        assertTrue(graphics.tooltip.getFirst().getString().endsWith("\nFee: 2 × Lapis Lazuli + 3 levels"));

        world.send(LibraryNetwork.WITHDRAW, SHARPNESS_I);

        assertTrue(menu.getSlot(LibraryMenu.OUTPUT).getItem().is(Items.ENCHANTED_BOOK));
        // 5 lapis minus the fee of 2 leaves 3, and 10 levels minus 3 leaves 7.
        assertEquals(3, inventory.getItem(4).getCount());
        assertEquals(7, world.player.experienceLevel);

        menu.getSlot(LibraryMenu.OUTPUT).set(ItemStack.EMPTY);
        menu.getSlot(LibraryMenu.DEPOSIT).set(enchanted(Items.DIAMOND_SWORD, Enchantments.SMITE, 1));
        // A store with the fee configured charges nothing, so the player stays at 7 levels.
        world.send(LibraryNetwork.STORE, Map.of());
        assertTrue(menu.getSlot(LibraryMenu.OUTPUT).getItem().is(Items.DIAMOND_SWORD));
        assertEquals(7, world.player.experienceLevel);
    }

    @Test
    void anUnpaidOrInvalidFeeRefusesAndCreativePlayersPayNothing() throws Exception {
        open("minecraft:lapis_lazuli", 1);
        // With 1 lapis against a fee of 2, the withdraw is refused and the overlay shows the fee;
        // nothing moves: no book is made, both points stay, and the lapis and levels are
        // untouched.
        world.send(LibraryNetwork.WITHDRAW, SHARPNESS_I);
        assertEquals("Fee: 2 × Lapis Lazuli + 3 levels", world.player.overlayMessage.getString());
        assertTrue(menu.getSlot(LibraryMenu.OUTPUT).getItem().isEmpty());
        assertEquals(BigInteger.TWO, world.library().ledger().get(id(Enchantments.SHARPNESS)));
        assertEquals(1, inventory.getItem(4).getCount());
        assertEquals(10, world.player.experienceLevel);

        // instabuild marks creative mode; the same withdraw now succeeds while the lapis stays at
        // 1 and the levels at 10.
        world.player.getAbilities().instabuild = true;
        world.send(LibraryNetwork.WITHDRAW, SHARPNESS_I);
        assertTrue(menu.getSlot(LibraryMenu.OUTPUT).getItem().is(Items.ENCHANTED_BOOK));
        assertEquals(1, inventory.getItem(4).getCount());
        assertEquals(10, world.player.experienceLevel);

        open("minecraft:no_such_item", 5);
        // A fee item id with no registered item refuses the withdraw with its own message, even
        // though the player holds 5 lapis.
        world.send(LibraryNetwork.WITHDRAW, SHARPNESS_I);
        assertEquals("The fee item minecraft:no_such_item does not exist", world.player.overlayMessage.getString());
        assertTrue(menu.getSlot(LibraryMenu.OUTPUT).getItem().isEmpty());
    }
}
