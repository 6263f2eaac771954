// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty f_61362_ = new BooleanProperty("waterlogged");
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing");
    public static final EnumProperty<ChestType> f_61392_ = new EnumProperty<>("type");
}
