// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api.type.inventory;

import java.util.Set;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    NonNullList<Boolean> getRenders();

    Set<AttributeModifier> getPermanentModifiers();
}
