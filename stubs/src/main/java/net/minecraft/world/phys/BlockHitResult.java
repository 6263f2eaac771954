// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    @Override
    public Type m_6662_() {
        return null;
    }

    public BlockPos m_82425_() {
        return null;
    }

    public Direction m_82434_() {
        return null;
    }
}
