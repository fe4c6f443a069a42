// Stand-in for Minecraft's AbstractContainerScreen (with Screen folded in): layout, widgets, input
// routed to them as the game routes it, and drawing into a GuiGraphicsExtractor.
package net.minecraft.client.gui.screens.inventory;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    protected final T menu;
    protected final Component title;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected final Font font = Minecraft.getInstance().font;
    protected final int imageWidth;
    protected final int imageHeight;
    protected int leftPos;
    protected int topPos;
    private int width;
    private int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        this.menu = menu;
        this.title = title;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getMenu() { return menu; }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
        widgets.clear();
        focused = null;
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected <W extends AbstractWidget> W addRenderableWidget(W widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) { widgets.remove(widget); }

    public AbstractWidget getFocused() { return focused; }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) { focused.setFocused(false); }
        focused = widget;
        if (widget != null) { widget.setFocused(true); }
    }

    public void setDragging(boolean dragging) { this.dragging = dragging; }

    public void tick() { containerTick(); }

    protected void containerTick() { }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : widgets) { widget.extractRenderState(graphics, mouseX, mouseY, partialTick); }
        graphics.translate(leftPos, topPos);
        for (Slot slot : menu.slots) { graphics.item(slot.getItem(), slot.x, slot.y); }
        extractLabels(graphics, mouseX, mouseY);
        graphics.translate(-leftPos, -topPos);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { }

    /**
     * Draws nothing by default, unlike the game, whose version draws the title and inventory
     * title.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) { }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relativeX = mouseX - leftPos;
        double relativeY = mouseY - topPos;
        return relativeX >= x - 1 && relativeX < x + width + 1 && relativeY >= y - 1 && relativeY < y + height + 1;
    }

    /**
     * Clicks reach widgets only, never slots, unlike the game's container screen, which moves
     * items on a slot click.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                dragging = event.button() == 0;
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && dragging && event.button() == 0 && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            return focused != null && focused.mouseReleased(event);
        }
        return false;
    }

    /**
     * Scrolling is dropped, where the game passes it to the widget under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /**
     * Escape and Tab are not handled, unlike the game, which closes the screen or moves focus.
     */
    public boolean keyPressed(KeyEvent event) { return focused != null && focused.keyPressed(event); }

    public boolean charTyped(char character) { return focused != null && focused.charTyped(character); }
}
