// Stand-in for Minecraft's Checkbox: drawn as [x] or [ ].
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.input.*;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private static final int BOX_SIZE = 17;

    private boolean selected;
    private final OnValueChange onValueChange;

    private Checkbox(int x, int y, int width, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, BOX_SIZE, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) { return new Builder(message); }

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

    public static final class Builder {
        private final Component message;
        private int x;
        private int y;
        private int maxWidth = BOX_SIZE;
        private boolean selected;
        private OnValueChange onValueChange = (checkbox, value) -> { };
        private Tooltip tooltip;

        private Builder(Component message) { this.message = message; }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Checkbox build() {
            Checkbox checkbox = new Checkbox(x, y, maxWidth, message, selected, onValueChange);
            checkbox.setTooltip(tooltip);
            return checkbox;
        }
    }
}
