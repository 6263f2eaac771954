// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42046_ = null;
    public static final Item f_42055_ = null;
    public static final Item f_42418_ = null;
}
