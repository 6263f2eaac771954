// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

/** Minecraft's items that the mod names (ForgeMod registers them under their ids at the start). */
public class Items {
    public static final Item f_42046_ = new Item(new Item.Properties());
    public static final Item f_42055_ = new Item(new Item.Properties());
    public static final Item f_42418_ = new Item(new Item.Properties());
}
