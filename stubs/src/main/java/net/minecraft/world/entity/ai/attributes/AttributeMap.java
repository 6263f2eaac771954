// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.List;

public class AttributeMap {
    public Collection<AttributeInstance> m_22170_() {
        return List.of();
    }
}
