// Stand-in for the host: Minecraft's TextColor.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer color = formatting.getColor();
        return color == null ? null : new TextColor(color);
    }

    public int getValue() {
        return value;
    }

    /**
     * Names any legacy-matching value; Minecraft names only colors from fromLegacyFormat.
     */
    public String serialize() {
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.isColor() && formatting.getColor() == value) {
                return formatting.getName();
            }
        }
        return String.format("#%06X", value);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
