// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.util.thread;

public final class SidedThreadGroups {
    public static final ThreadGroup SERVER = new ThreadGroup("SERVER");

    private SidedThreadGroups() {
    }
}
