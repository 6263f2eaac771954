// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;
import java.util.Map;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    Multimap<String, AttributeModifier> getModifiers();

    void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    void addPermanentSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers);
}
