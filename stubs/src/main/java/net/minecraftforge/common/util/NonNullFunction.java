// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
