// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.material;

public class Fluids {
    public static final FlowingFluid f_76193_ = null;
}
