// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class UseOnContext {
    public BlockPos m_8083_() {
        return null;
    }

    public Direction m_8125_() {
        return null;
    }

    public Level m_43725_() {
        return null;
    }
}
