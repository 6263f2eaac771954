// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api.type.util;

import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosHelper {
    Optional<SlotResult> findFirstCurio(LivingEntity livingEntity, Item item);
}
