// Stand-in for DataFixerUpper: only the members this mod calls; not the real implementation.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu> {
    <R> App<F, R> lift(List<App<F, ?>> args, Function<List<Object>, R> function);
}
