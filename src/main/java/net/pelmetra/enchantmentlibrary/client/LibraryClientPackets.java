package net.pelmetra.enchantmentlibrary.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;

public final class LibraryClientPackets {

    public static void accept(LibraryNetwork.Snapshot snapshot) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !(player.containerMenu instanceof LibraryMenu libraryMenu)) return;
        // Drop snapshots whose containerId differs from the open menu's containerId, so stale entries
        // never fill another menu.
        if (libraryMenu.containerId != snapshot.containerId()) return;
        libraryMenu.updateEntries(snapshot.entries());
    }
}
