package net.pelmetra.enchantmentlibrary.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.pelmetra.enchantmentlibrary.menu.LibraryMenu;
import net.pelmetra.enchantmentlibrary.network.LibraryNetwork;

public final class LibraryClientPackets {

    public static void accept(LibraryNetwork.Snapshot snapshot) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !(player.f_36096_ instanceof LibraryMenu libraryMenu)) return;
        // Drop snapshots whose containerId differs from the open menu's f_38840_, so stale entries
        // never fill another menu.
        if (libraryMenu.f_38840_ != snapshot.containerId()) return;
        libraryMenu.updateEntries(snapshot.entries());
    }
}
