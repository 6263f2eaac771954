// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.ResourceKey;

public class RegistryCodecs {
    public static <E> Codec<HolderSet<E>> m_206277_(ResourceKey<? extends Registry<E>> registryKey) {
        return new Codec<>() {
            @Override
            public <T> DataResult<HolderSet<E>> parse(DynamicOps<T> ops, T input) {
                return DataResult.error(() -> "Not decoded here");
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, HolderSet<E> input) {
                return DataResult.error(() -> "Not encoded here");
            }
        };
    }
}
