// Stand-in for the host: Brigadier's Suggestions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(0, List.of());

    private final int start;
    private final List<Suggestion> list;

    public Suggestions(int start, List<Suggestion> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public int getStart() {
        return start;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins several results into one, dropping repeated texts and sorting them case-insensitively. */
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        Map<String, Suggestion> texts = new LinkedHashMap<>();
        int start = input.length();
        for (Suggestions suggestions : all) {
            for (Suggestion suggestion : suggestions.list) {
                // Keeps the first suggestion of each text whatever its start and leaves texts
                // unexpanded; Brigadier widens every suggestion to the shared range before
                // dropping exact duplicates.
                texts.putIfAbsent(suggestion.getText(), suggestion);
                start = Math.min(start, suggestion.getStart());
            }
        }
        if (texts.isEmpty()) {
            return EMPTY;
        }
        List<Suggestion> sorted = new ArrayList<>(texts.values());
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(start, sorted);
    }

    @Override
    public String toString() {
        return list.stream().map(Suggestion::getText).toList().toString();
    }
}
