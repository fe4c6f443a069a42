// Stand-in for Minecraft's Checkbox, drawn as [x] or [ ]; it is its own builder.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.input.*;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;
    private OnValueChange onValueChange = (checkbox, value) -> { };

    private Checkbox(Component message) { super(0, 0, 17, 17, message); }

    public static Checkbox builder(Component message, Font font) { return new Checkbox(message); }

    public Checkbox pos(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Checkbox maxWidth(int maxWidth) {
        // Sets the width outright, where the game's checkbox uses it only as a cap on a width
        // measured from its label.
        width = maxWidth;
        return this;
    }

    public Checkbox selected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public Checkbox onValueChange(OnValueChange onValueChange) {
        this.onValueChange = onValueChange;
        return this;
    }

    public Checkbox tooltip(Tooltip tooltip) {
        setTooltip(tooltip);
        return this;
    }

    public Checkbox build() { return this; }

    public boolean selected() { return selected; }

    public void onPress(InputWithModifiers input) {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    @Override
    protected void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(event); }

    @Override
    protected void extractText(GuiGraphicsExtractor graphics) {
        graphics.text(Minecraft.getInstance().font, selected ? "[x]" : "[ ]", getX(), getY() + 4, 0xffffffff, false);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean selected);
    }
}
