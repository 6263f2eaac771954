// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

public class EffectiveSide {
    /** The server side is whatever runs in the server thread group; every other thread is the client. */
    public static LogicalSide get() {
        return Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }
}
