// Stand-in for Brigadier: only the members this mod calls; not the real implementation.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining())) {
            result.add(new Suggestion(text));
        }
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        // Suggestions keep the order they were added in, duplicates included; Brigadier's builder
        // removes duplicates and sorts them, ignoring case.
        return CompletableFuture.completedFuture(new Suggestions(List.copyOf(result)));
    }
}
