// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

public class EffectiveSide {
    public static LogicalSide get() {
        return LogicalSide.SERVER;
    }
}
