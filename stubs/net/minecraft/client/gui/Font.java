// Stand-in for the host: Minecraft's Font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Measures text with fixed glyph advances and records every string drawn, at its on-screen
 * position (the pose applied) and scale.
 */
public class Font {
    public final int lineHeight = 9;
    private final List<Drawn> drawn = new ArrayList<>();

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    /** One string drawn: where, how large, its ARGB colour and whether it had a shadow. */
    public record Drawn(String text, float x, float y, float scale, int color, boolean shadow) {
    }

    /** The advance of one glyph in GUI pixels (glyph width plus the one-pixel gap). */
    public static int advance(int codePoint) {
        return switch (codePoint) {
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case ' ', 't', 'I', '[', ']' -> 4;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '"', '*' -> 5;
            default -> codePoint >= 0x2E80 ? 9 : 6;
        };
    }

    public int width(String text) {
        return text.codePoints().map(Font::advance).sum();
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            width += advance(codePoint);
            if (width > maxWidth) {
                break;
            }
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        Vector3f at = pose.transformPosition(new Vector3f(x, y, 0.0F));
        float scale = new Vector3f(pose.m00(), pose.m01(), pose.m02()).length();
        drawn.add(new Drawn(text, at.x(), at.y(), scale, color, shadow));
        return (int) x + width(text) + (shadow ? 1 : 0);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getString(), x, y, color, shadow, pose, buffer, mode, backgroundColor, packedLight);
    }

    /** Everything drawn since the last {@link #clearDrawn()}. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    public void clearDrawn() {
        drawn.clear();
    }
}
