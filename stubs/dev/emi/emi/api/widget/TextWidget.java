// Stand-in for the host: EMI's TextWidget.
package dev.emi.emi.api.widget;

import net.minecraft.network.chat.Component;

/**
 * Only records its values for printing; EMI's TextWidget draws the text.
 */
public class TextWidget extends Widget {
    private final Component text;
    private final int color;
    private final boolean shadow;

    public TextWidget(Component text, int x, int y, int color, boolean shadow) {
        super(x, y);
        this.text = text;
        this.color = color;
        this.shadow = shadow;
    }

    public Component getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "text \"" + text.getString() + "\" at " + x + "," + y + String.format(" #%06X", color & 0xFFFFFF) + (shadow ? " shadow" : "");
    }
}
