// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    class Reference<T> implements Holder<T> {
        public ResourceKey<T> m_205785_() {
            return null;
        }

        @Override
        public T m_203334_() {
            return null;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.empty();
        }
    }
}
