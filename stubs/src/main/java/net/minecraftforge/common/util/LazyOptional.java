// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    /**
     * Stored eagerly, unlike Forge, which resolves a supplier lazily.
     */
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        if (value == null) {
            return empty();
        }
        U result = mapper.apply(value);
        return result == null ? empty() : new LazyOptional<>(result);
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
