// Stand-in for JEI: only the members this mod calls; not the real implementation.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
