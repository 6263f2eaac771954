// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends BlockGetter {
    boolean m_5776_();

    Difficulty m_46791_();

    void m_186469_(BlockPos pos, Fluid fluid, int delay);

    void m_6289_(BlockPos pos, Block block);
}
