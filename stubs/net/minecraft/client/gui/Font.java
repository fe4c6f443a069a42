// Stand-in for Minecraft's Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

public final class Font {
    private static final int CHARACTER_WIDTH = 6;

    public int width(String text) { return text.length() * CHARACTER_WIDTH; }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.clamp(width / CHARACTER_WIDTH, 0, text.length()));
    }
}
