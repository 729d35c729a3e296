/*
 * Shortens text to fit a width measured by the supplied function, cutting only between code points
 * and ending with an ellipsis.
 */
package com.zenlevex.tooltip;

import java.util.function.ToIntFunction;

/** Truncates presentation text by rendered width, preserving Unicode scalar code points. */
public final class BoundedText {
    private BoundedText() {}

    public static String ellipsize(String text, int maxWidth, ToIntFunction<String> width) {
        if (maxWidth <= 0) return "";
        if (width.applyAsInt(text) <= maxWidth) return text;
        String ellipsis = "…";
        if (width.applyAsInt(ellipsis) > maxWidth) return "";
        int end = 0;
        // Keeps the longest prefix whose width plus the ellipsis still fits, measuring each
        // candidate prefix anew.
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (width.applyAsInt(text.substring(0, next) + ellipsis) > maxWidth) break;
            end = next;
        }
        return text.substring(0, end) + ellipsis;
    }
}
