// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Hands out registries by key and makes a new empty one for an unknown or null key, where Forge
 * returns null.
 */
public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final List<Object> keys = new ArrayList<>();
    private final List<ForgeRegistry<?>> registries = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistries.init();
        if (key != null) {
            int index = keys.indexOf(key);
            if (index >= 0) {
                return (ForgeRegistry<V>) registries.get(index);
            }
        }
        return create(key == null ? "unnamed" : key.m_135782_().toString(), key);
    }

    public synchronized List<ForgeRegistry<?>> getRegistries() {
        return List.copyOf(registries);
    }

    synchronized <V> ForgeRegistry<V> create(String name, Object key) {
        ForgeRegistry<V> registry = new ForgeRegistry<>(new ResourceLocation(name));
        keys.add(key);
        registries.add(registry);
        return registry;
    }
}
