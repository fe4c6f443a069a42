// Stand-in for Minecraft's GuiGraphicsExtractor: records the texts, items and tooltip drawn.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphicsExtractor {
    public final List<Drawn> texts = new ArrayList<>();
    public final List<Drawn> items = new ArrayList<>();
    public List<Component> tooltip = List.of();
    private int offsetX;
    private int offsetY;

    public record Drawn(String text, int x, int y) { }

    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Colour and shadow are dropped; only the text and its shifted position are kept.
        texts.add(new Drawn(text, x + offsetX, y + offsetY));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text.getString()) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) { items.add(new Drawn(stack.getHoverName().getString(), x + offsetX, y + offsetY)); }
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) { }

    /**
     * fill, blit and blitSprite record nothing here, so the output lists no boxes or textures,
     * unlike the game, which draws them.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) { }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) { }

    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height) { }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) { tooltip = List.of(text); }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip = List.of(stack.getHoverName());
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = List.copyOf(lines);
    }
}
