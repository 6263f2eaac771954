// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82957_(Stream<ResourceLocation> resources, SuggestionsBuilder builder) {
        // Case-sensitive prefixes only; Minecraft lowercases input and matches word starts too.
        String remaining = builder.getRemaining();
        resources.forEach(id -> {
            if (id.toString().startsWith(remaining) || id.m_135815_().startsWith(remaining)) {
                builder.suggest(id.toString());
            }
        });
        return builder.buildFuture();
    }
}
