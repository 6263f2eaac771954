// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    public Fluid m_76152_() {
        return null;
    }

    public BlockState m_76188_() {
        return null;
    }
}
