// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();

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

    /** Binds a tag's members, by id, as the built-in data gives them. */
    public synchronized void bindTag(ResourceLocation tag, Collection<ResourceLocation> members) {
        tags.computeIfAbsent(tag, id -> new HashSet<>()).addAll(members);
    }

    /** Whether the value's id is a member of the tag. */
    public synchronized boolean tagContains(ResourceLocation tag, V value) {
        return tagContains(tag, byValue.get(value));
    }

    /** Whether the id is a member of the tag (data-driven entries such as damage types are not held here). */
    public synchronized boolean tagContains(ResourceLocation tag, ResourceLocation id) {
        return id != null && tags.getOrDefault(tag, Set.of()).contains(id);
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
