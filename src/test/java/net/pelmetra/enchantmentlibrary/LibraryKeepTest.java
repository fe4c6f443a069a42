package net.pelmetra.enchantmentlibrary;

import static net.pelmetra.enchantmentlibrary.LibraryWorld.enchanted;
import static net.pelmetra.enchantmentlibrary.LibraryWorld.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;

/**
 * A library with Sharpness III and Unbreaking I stored keeps 4 and 1 points.
 */
class LibraryKeepTest {
    private static final Map<Identifier, BigInteger> POINTS =
            Map.of(id(Enchantments.SHARPNESS), BigInteger.valueOf(4), id(Enchantments.UNBREAKING), BigInteger.ONE);

    @TempDir
    Path folder;

    private static Map<Identifier, BigInteger> listed(LibraryWorld world) {
        return world.clientMenu().entries().stream().collect(Collectors.toMap(LibraryNetwork.Entry::id, LibraryNetwork.Entry::points));
    }

    private LibraryWorld stored() throws Exception {
        LibraryWorld world = new LibraryWorld(folder);
        world.open();
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, Enchantments.SHARPNESS, 3);
        sword.enchant(LibraryWorld.holder(Enchantments.UNBREAKING), 1);
        world.player.containerMenu.getSlot(0).set(sword);
        world.send(LibraryNetwork.STORE, Map.of());
        world.player.containerMenu.getSlot(1).set(enchanted(Items.DIAMOND_PICKAXE, Enchantments.EFFICIENCY, 2));
        return world;
    }

    @Test
    void savingAndLoadingTheLevelKeepsPointsAndSlots() throws Exception {
        // A new LibraryWorld on the same folder loads what save wrote.
        stored().level.save();

        LibraryWorld loaded = new LibraryWorld(folder);
        loaded.open();

        assertEquals(POINTS, listed(loaded));
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND_SWORD), loaded.library().getItem(2)));
        assertTrue(ItemStack.matches(enchanted(Items.DIAMOND_PICKAXE, Enchantments.EFFICIENCY, 2), loaded.library().getItem(1)));
    }

    @Test
    void aBrokenLibraryDropsItsSlotsAndAnItemThatPlacesItsPointsAgain() throws Exception {
        LibraryWorld world = stored();
        world.level.destroyBlock(LibraryWorld.POS);

        // The drops are the output slot's plain sword, the target slot's pickaxe and, last, the
        // library item carrying the points.
        assertEquals(3, world.level.drops.size());
        ItemStack library = world.level.drops.getLast();
        assertEquals(POINTS, library.get(EnchantmentLibrary.CONTENTS.get()).points());

        BlockPos elsewhere = new BlockPos(4, 0, 4);
        world.player.getInventory().setItem(0, library);
        // The first use places the block from slot 0 and the second opens it; the tick then sends
        // the points to the client.
        world.player.use(elsewhere);
        world.player.use(elsewhere);
        world.level.tick();
        assertEquals(POINTS, listed(world));
    }

    @Test
    void storedPointsThatTheCodecRefusesLoadAsAnEmptyLibrary() throws Exception {
        for (String bad : new String[] {"0", "-3", "many"}) {
            // Each pass writes a level file holding one library whose Sharpness points are zero,
            // negative or not a number; the codec must refuse all three and leave the ledger
            // empty.
            Files.writeString(folder.resolve("level.json"), "{\"time\": 0, \"blocks\": [{\"pos\": [0, 0, 1], "
                    + "\"id\": \"enchantment_library:enchantment_library\", \"data\": {\"points\": {\"minecraft:sharpness\": \""
                    + bad + "\"}}}]}");
            LibraryWorld world = new LibraryWorld(folder);
            world.open();
            assertEquals(Map.of(), world.library().ledger().snapshot(), bad);
        }
    }
}
