// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid fluid;
    private final BlockState block;

    /** The given fluid in a cell, which on its own (with the block that held it gone) is the given block state. */
    public FluidState(Fluid fluid, BlockState block) {
        this.fluid = fluid;
        this.block = block;
    }

    public Fluid m_76152_() {
        return fluid;
    }

    public BlockState m_76188_() {
        return block;
    }
}
