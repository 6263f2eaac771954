// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api.client;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;

public class CuriosRendererRegistry {
    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
    }
}
