// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return byId.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byId.containsKey(key);
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    public synchronized Set<ResourceLocation> getKeys() {
        return Set.copyOf(byId.keySet());
    }

    synchronized void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in registry " + name);
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + name + "]";
    }
}
