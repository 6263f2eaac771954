// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block f_50016_ = new Block(new BlockBehaviour.Properties());
    /** Water standing in a cell: a block that is nothing but its fluid. */
    public static final Block f_49990_ = new Block(new BlockBehaviour.Properties()) {
        @Override
        public FluidState m_5888_(BlockState state) {
            return Fluids.f_76193_.m_76068_(false);
        }
    };
    public static final Block f_50080_ = null;
    public static final Block f_50201_ = null;
}
