// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = null;
    public static final Block f_49990_ = null;
    public static final Block f_50080_ = null;
    public static final Block f_50201_ = null;
}
