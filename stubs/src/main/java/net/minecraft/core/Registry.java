// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    Optional<T> m_6612_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);
}
