// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

public class DataPackRegistryEvent extends Event {
    public static final class NewRegistry extends DataPackRegistryEvent {
        private final Map<ResourceKey<? extends Registry<?>>, Codec<?>> registries = new LinkedHashMap<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec) {
            registries.put(registryKey, codec);
        }

        public Map<ResourceKey<? extends Registry<?>>, Codec<?>> getRegistries() {
            return Map.copyOf(registries);
        }
    }
}
