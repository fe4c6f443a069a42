// Stand-in for Minecraft's client, in a GUI-scaled window of 480 by 270.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public LocalPlayer player;
    public AbstractContainerScreen<?> screen;

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(AbstractContainerScreen<?> screen) {
        // The old screen gets no removed() call, unlike the game.
        this.screen = screen;
        if (screen != null) { screen.init(480, 270); }
    }
}
