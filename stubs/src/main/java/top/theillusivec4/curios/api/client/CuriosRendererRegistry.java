// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.world.item.Item;

public class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> RENDERERS = Collections.synchronizedMap(new LinkedHashMap<>());

    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
        RENDERERS.put(item, renderer);
    }

    public static Map<Item, Supplier<ICurioRenderer>> getRenderers() {
        synchronized (RENDERERS) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(RENDERERS));
        }
    }
}
