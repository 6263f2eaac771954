// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block) {
        this(block, Map.of());
    }

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /**
     * A missing property gives null in this stub, unlike Minecraft, which throws.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        return (T) values.get(property);
    }

    /**
     * Accepts any property; Minecraft throws for one the block lacks.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block block) {
        return block != null && this.block == block;
    }

    public boolean m_60795_() {
        return block != null && block == Blocks.f_50016_;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(block), values);
    }

    /** Air and a lone fluid draw no model; any other block as it says. */
    public RenderShape m_60799_() {
        return block == null || onlyFluidOrAir() ? RenderShape.INVISIBLE : block.m_7514_(this);
    }

    public FluidState m_60819_() {
        return block == null ? Blocks.f_50016_.m_49966_().m_60819_() : block.m_5888_(this);
    }

    /**
     * Returns this unchanged; Minecraft asks the block to rotate the state.
     */
    public BlockState m_60717_(Rotation rotation) {
        return this;
    }

    /** Air, and a cell that holds nothing but a fluid, give way to a block placed there. */
    public boolean m_60629_(BlockPlaceContext context) {
        return onlyFluidOrAir();
    }

    private boolean onlyFluidOrAir() {
        return m_60795_() || m_60819_().m_76188_().m_60734_() == block;
    }

    /**
     * Any non-air face counts here; Minecraft checks the block's shape.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return !m_60795_();
    }

    /** Every block is a full cube to collide with, but air and a lone fluid are nothing. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return onlyFluidOrAir() ? Shapes.m_83040_() : new VoxelShape(List.of(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)));
    }

    /**
     * Empty here; Minecraft updates the shapes of neighbouring blocks.
     */
    public void m_60701_(LevelAccessor level, BlockPos pos, int flags) {
    }
}
