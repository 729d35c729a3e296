// Stand-in for the host: Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest(candidates::iterator, builder);
    }

    static CompletableFuture<Suggestions> suggest(String[] candidates, SuggestionsBuilder builder) {
        return suggest(Arrays.asList(candidates), builder);
    }

    /** True when the typed text starts the candidate or one of its parts after '_', ':', '/' or '.'. */
    static boolean matchesSubStr(String typed, String candidate) {
        for (int start = 0; start <= candidate.length(); start++) {
            // Vanilla Minecraft restarts the match only after '_'; this stub also restarts it
            // after ':', '/' and '.', so it offers more candidates.
            if (start == 0 || "_:/.".indexOf(candidate.charAt(start - 1)) >= 0) {
                if (candidate.startsWith(typed, start)) return true;
            }
        }
        return false;
    }
}
