// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Iterator;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

public class RegistryCodecs {
    public static <E> Codec<HolderSet<E>> m_206277_(ResourceKey<? extends Registry<E>> registryKey) {
        return new Codec<>() {
            @Override
            public <T> DataResult<HolderSet<E>> parse(DynamicOps<T> ops, T input) {
                // A tag decodes to an empty set and only a single id string is read, while
                // Minecraft resolves the tag's members and also takes a list.
                return ops.getStringValue(input).flatMap(id -> id.startsWith("#")
                        ? DataResult.success(new Listed<>(List.of()))
                        : holder(registryKey, new ResourceLocation(id)).map(holder -> new Listed<>(List.of(holder))));
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, HolderSet<E> input) {
                // Encoding always fails here, unlike Minecraft.
                return DataResult.error(() -> "Not encoded here");
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <E> DataResult<Holder<E>> holder(ResourceKey<? extends Registry<E>> registryKey, ResourceLocation id) {
        ResourceKey<E> key = ResourceKey.m_135785_(registryKey, id);
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            if (registry.getRegistryName().equals(registryKey.m_135782_())) {
                E value = ((ForgeRegistry<E>) registry).getValue(id);
                return value == null ? DataResult.error(() -> "Unknown registry key in " + registryKey + ": " + id)
                        : DataResult.success(new Holder.Reference<>(key, value));
            }
        }
        return DataResult.success(new Holder.Reference<>(key, null));
    }

    private record Listed<E>(List<Holder<E>> holders) implements HolderSet<E> {
        @Override
        public boolean m_203333_(Holder<E> holder) {
            return holders.stream().anyMatch(listed -> listed == holder
                    || listed.m_203543_().isPresent() && listed.m_203543_().equals(holder.m_203543_()));
        }

        @Override
        public Iterator<Holder<E>> iterator() {
            return holders.iterator();
        }
    }
}
