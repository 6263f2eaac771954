// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean m_203333_(Holder<T> holder);
}
