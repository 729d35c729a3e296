// Stand-in for the host: Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * The GUI draw target of one frame. Text goes to the {@link Font}, which records it; rectangles,
 * textures, items and tooltips are recorded here, at their on-screen positions.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};
    private final List<Rect> fills = new ArrayList<>();
    private final List<Sprite> sprites = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Tooltip> tooltips = new ArrayList<>();

    public record Rect(int x0, int y0, int x1, int y1, int color) {
    }

    /** A texture region drawn: the texture or atlas sprite name, position, size and tint alpha. */
    public record Sprite(ResourceLocation texture, int x, int y, int width, int height, float alpha) {
    }

    public record Item(ItemStack stack, int x, int y) {
    }

    public record Tooltip(List<String> lines, int x, int y) {
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /**
     * This stub only stores the colour, and only sprites record its alpha; Minecraft applies it as
     * a tint to later draws until it is reset.
     */
    public void setColor(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        Vector3f a = at(Math.min(x0, x1), Math.min(y0, y1));
        Vector3f b = at(Math.max(x0, x1), Math.max(y0, y1));
        fills.add(new Rect(Math.round(a.x()), Math.round(a.y()), Math.round(b.x()), Math.round(b.y()), color));
    }

    /**
     * Only a flat fill in colorFrom is recorded and colorTo is ignored, whereas Minecraft draws a
     * vertical gradient from colorFrom at the top to colorTo at the bottom.
     */
    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        fill(x0, y0, x1, y1, colorFrom);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        return font.drawInBatch(text, x, y, color, shadow, pose.last().pose(), bufferSource,
                Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /**
     * The UV offsets and texture size are ignored here, so only the target rectangle is recorded,
     * unlike Minecraft, which samples that region of the texture.
     */
    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
        sprite(texture, x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
        sprite(texture, x, y, width, height);
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        sprite(sprite.name(), x, y, width, height);
    }

    private void sprite(ResourceLocation texture, int x, int y, int width, int height) {
        Vector3f a = at(x, y);
        sprites.add(new Sprite(texture, Math.round(a.x()), Math.round(a.y()), width, height, color[3]));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        Vector3f a = at(x, y);
        items.add(new Item(stack, Math.round(a.x()), Math.round(a.y())));
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderComponentTooltip(font, List.of(text), x, y);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderComponentTooltip(font, Screen.getTooltipFromItem(minecraft, stack), x, y);
    }

    /** Records the lines; a line holding line breaks becomes several lines. */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        List<String> text = new ArrayList<>();
        for (Component line : lines) {
            Collections.addAll(text, line.getString().split("\n", -1));
        }
        tooltips.add(new Tooltip(List.copyOf(text), x, y));
    }

    private Vector3f at(int x, int y) {
        return pose.last().pose().transformPosition(new Vector3f(x, y, 0.0F));
    }

    public List<Rect> fills() {
        return Collections.unmodifiableList(fills);
    }

    public List<Sprite> sprites() {
        return Collections.unmodifiableList(sprites);
    }

    public List<Item> items() {
        return Collections.unmodifiableList(items);
    }

    public List<Tooltip> tooltips() {
        return Collections.unmodifiableList(tooltips);
    }
}
