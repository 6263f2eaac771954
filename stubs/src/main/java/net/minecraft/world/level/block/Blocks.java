// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block f_50016_ = new Block(new BlockBehaviour.Properties());
    public static final Block f_49990_ = new Block(new BlockBehaviour.Properties());
    public static final Block f_50080_ = null;
    public static final Block f_50201_ = null;
}
