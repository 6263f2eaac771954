// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public FluidState m_76068_(boolean falling) {
        return null;
    }
}
