// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    /** No fluid: the fluid state of every block that holds none. */
    public static final Fluid f_76191_ = new Fluid() {
    };
    public static final FlowingFluid f_76193_ = new FlowingFluid(() -> Blocks.f_49990_) {
        /** Water spreads every 5 ticks. */
        @Override
        public int m_6718_(LevelAccessor level) {
            return 5;
        }
    };
}
