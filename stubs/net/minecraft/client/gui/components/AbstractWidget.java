// Stand-in for Minecraft's AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.*;
import net.minecraft.network.chat.*;

public abstract class AbstractWidget {
    public boolean active = true;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    private boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * No visible flag exists, so widgets are always drawn and clickable, unlike the game, where
     * visible gates both.
     */
    public boolean isMouseOver(double mouseX, double mouseY) { return active && isHovered(mouseX, mouseY); }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
            // No click sound plays here, unlike the game's widget, which plays its down sound on a
            // taken click.
            onClick(event, doubleClick);
            return true;
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() == 0) {
            onDrag(event, dragX, dragY);
            return true;
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    public boolean keyPressed(KeyEvent event) { return false; }

    public boolean charTyped(char character) { return false; }

    protected void onClick(MouseButtonEvent event, boolean doubleClick) { }

    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) { }

    protected MutableComponent createNarrationMessage() { return Component.empty().append(message); }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractText(graphics);
        if (tooltip != null && isHovered(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
        }
    }

    protected void extractText(GuiGraphicsExtractor graphics) {
        String text = message.getString();
        if (!text.isEmpty()) {
            graphics.text(Minecraft.getInstance().font, text, x + (width - Minecraft.getInstance().font.width(text)) / 2,
                    y + (height - 8) / 2, 0xffffffff, true);
        }
    }
}
