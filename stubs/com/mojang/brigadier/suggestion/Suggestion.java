// Stand-in for the host: Brigadier's Suggestion.
package com.mojang.brigadier.suggestion;

/** One completion: the text replaces the input from start to the end. */
public record Suggestion(int start, String text) {
    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    /** The whole input with this suggestion applied. */
    public String apply(String input) {
        return input.substring(0, Math.min(start, input.length())) + text;
    }
}
