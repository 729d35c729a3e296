// Stand-in for the host: Minecraft's Component.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** A piece of chat text: contents, a style and sibling components that follow it. */
public interface Component extends Message {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text (contents then siblings), translations resolved, without styling. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolve());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents(), getStyle());
        for (Component sibling : getSiblings()) {
            // Copies each sibling in depth; Minecraft's copy puts the same sibling objects into a
            // new list.
            copy.append(sibling.copy());
        }
        return copy;
    }

    default MutableComponent plainCopy() {
        return new MutableComponent(getContents(), Style.EMPTY);
    }

    static MutableComponent empty() {
        return new MutableComponent(PlainTextContents.EMPTY, Style.EMPTY);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(PlainTextContents.create(text), Style.EMPTY);
    }

    static Component nullToEmpty(String text) {
        return text == null ? empty() : literal(text);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, null, new Object[0]), Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, null, args), Style.EMPTY);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(new TranslatableContents(key, fallback, new Object[0]), Style.EMPTY);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(new TranslatableContents(key, fallback, args), Style.EMPTY);
    }
}
