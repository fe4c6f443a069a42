// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(Level level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
    }

    /**
     * Builds the client's menu from the server's extra data and opens its registered screen.
     */
    public AbstractContainerMenu openMenu(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        // Builds the menu and opens its screen at once, where the game waits for the server's
        // open-screen packet.
        containerMenu = type.create(containerId, getInventory(), extraData);
        Minecraft.getInstance().setScreen(RegisterMenuScreensEvent.createScreen(type, containerMenu, getInventory(), title));
        return containerMenu;
    }
}
