// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56725_ = null;
}
