/*
 * Test fixture that loads the mod for the client side, builds a level stored in the given folder
 * with one server player, and works a library block at POS. open gives the server menu, clientMenu
 * and screen give the client's menu and screen, and send posts a menu action the way the screen's
 * buttons do. Both open and send end with a level tick. Static helpers fetch enchantment holders
 * from the registry and build enchanted stacks.
 */
package net.pelmetra.enchantmentlibrary;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.pelmetra.enchantmentlibrary.block.LibraryBlockEntity;
import net.pelmetra.enchantmentlibrary.client.LibraryScreen;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;

/** Loads the mod through the stand-in loader; a world in a folder with a player who places and opens a library. */
final class LibraryWorld {
    static final BlockPos POS = new BlockPos(0, 0, 1);

    final Level level;
    final ServerPlayer player;

    /**
     * Mod loading runs first, before the level and player exist, and the extra mod ids go straight
     * to the loader.
     */
    LibraryWorld(Path folder, String... otherMods) throws Exception {
        ModLoader.load(Dist.CLIENT, otherMods);
        level = new Level(folder);
        player = new ServerPlayer(level);
    }

    LibraryMenu open() {
        // Nothing at POS means no library yet: a library item goes into slot 0 and this first use
        // places it, so the use below opens it.
        if (level.getBlockState(POS) == null) {
            player.getInventory().setItem(0, new ItemStack(EnchantmentLibrary.LIBRARY_ITEM.get()));
            player.use(POS);
        }
        player.use(POS);
        level.tick();
        // The cast throws ClassCastException if the player has some other menu open.
        return (LibraryMenu) player.containerMenu;
    }

    LibraryBlockEntity library() {
        return (LibraryBlockEntity) level.getBlockEntity(POS);
    }

    LibraryMenu clientMenu() {
        return (LibraryMenu) player.client.containerMenu;
    }

    LibraryScreen screen() {
        return (LibraryScreen) Minecraft.getInstance().screen;
    }

    /** Sends an action from the client, as the screen's buttons do, then ticks. */
    void send(int action, Map<Identifier, Integer> levels) {
        // The packet carries the client menu's container id, so a menu must already be open on the
        // client.
        ClientPacketDistributor.sendToServer(new LibraryNetwork.Action(clientMenu().containerId, action, levels));
        level.tick();
    }

    static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        // A key missing from the enchantment registry throws rather than yielding null.
        return RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT).get(key).orElseThrow();
    }

    static ItemStack enchanted(Item item, ResourceKey<Enchantment> key, int level) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(holder(key), level);
        return stack;
    }

    static Identifier id(ResourceKey<Enchantment> key) {
        return key.identifier();
    }
}
