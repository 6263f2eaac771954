// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty f_61362_ = null;
    public static final DirectionProperty f_61374_ = null;
    public static final EnumProperty<ChestType> f_61392_ = null;
}
