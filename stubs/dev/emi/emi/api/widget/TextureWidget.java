// Stand-in for the host: EMI's TextureWidget.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;

/**
 * Records the texture; EMI's draws it.
 */
public class TextureWidget extends Widget {
    private final EmiTexture texture;

    public TextureWidget(EmiTexture texture, int x, int y) {
        super(x, y);
        this.texture = texture;
    }

    @Override
    public String toString() {
        return "texture " + texture + " at " + x + "," + y;
    }
}
