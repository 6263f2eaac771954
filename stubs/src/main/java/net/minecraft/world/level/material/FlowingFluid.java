// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;

public abstract class FlowingFluid extends Fluid {
    private final Supplier<Block> block;

    /** A fluid that, standing alone in a cell, is the given block. */
    protected FlowingFluid(Supplier<Block> block) {
        this.block = block;
    }

    /** The fluid's source state (a stand-in fluid has no levels, so falling or not it is the same). */
    public FluidState m_76068_(boolean falling) {
        return new FluidState(this, block.get().m_49966_());
    }
}
