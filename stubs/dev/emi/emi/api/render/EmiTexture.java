// Stand-in for the host: EMI's EmiTexture.
package dev.emi.emi.api.render;

import net.minecraft.resources.ResourceLocation;

/** A region of a texture sheet drawn as a widget. */
public class EmiTexture {
    public static final ResourceLocation WIDGETS = ResourceLocation.fromNamespaceAndPath("emi", "textures/gui/widgets.png");
    public static final EmiTexture EMPTY_ARROW = new EmiTexture(WIDGETS, 0, 0, 24, 17);

    public final ResourceLocation texture;
    public final int u;
    public final int v;
    public final int width;
    public final int height;

    /**
     * This stub cannot draw; EMI's EmiTexture also renders its region.
     */
    public EmiTexture(ResourceLocation texture, int u, int v, int width, int height) {
        this.texture = texture;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return texture + "[" + u + "," + v + " " + width + "x" + height + "]";
    }
}
