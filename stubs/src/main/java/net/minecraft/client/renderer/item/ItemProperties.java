// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.renderer.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = Collections.synchronizedMap(new HashMap<>());

    public static void m_174570_(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(name, function);
    }

    public static Map<ResourceLocation, ClampedItemPropertyFunction> getProperties(Item item) {
        return Collections.unmodifiableMap(new HashMap<>(PROPERTIES.getOrDefault(item, Map.of())));
    }
}
