// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelAccessor;

public abstract class Fluid {
    public int m_6718_(LevelAccessor level) {
        return 0;
    }
}
