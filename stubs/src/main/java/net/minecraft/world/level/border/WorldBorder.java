// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    public boolean m_61937_(BlockPos pos) {
        return false;
    }

    public boolean m_61935_(AABB box) {
        return false;
    }
}
