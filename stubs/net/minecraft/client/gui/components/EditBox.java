// Stand-in for Minecraft's EditBox: it takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) { responder.accept(this.value); }
    }

    @Override
    public boolean charTyped(char character) {
        if (!isFocused() || value.length() >= maxLength) { return false; }
        // Characters always go at the end, and backspace and other keys do nothing, unlike the
        // game's box with its cursor.
        setValue(value + character);
        return true;
    }


    @Override
    protected void extractText(GuiGraphicsExtractor graphics) {
        String text = value.isEmpty() && hint != null ? hint.getString() : value;
        graphics.text(Minecraft.getInstance().font, text, getX() + 4, getY() + (height - 8) / 2, 0xffe0e0e0, true);
    }
}
