// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        return null;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        return this;
    }

    public boolean m_61138_(Property<?> property) {
        return false;
    }

    public Block m_60734_() {
        return null;
    }

    public boolean m_60713_(Block block) {
        return false;
    }

    public boolean m_60795_() {
        return false;
    }

    public RenderShape m_60799_() {
        return null;
    }

    public FluidState m_60819_() {
        return null;
    }

    public BlockState m_60717_(Rotation rotation) {
        return this;
    }

    public boolean m_60629_(BlockPlaceContext context) {
        return false;
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return false;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return null;
    }

    public void m_60701_(LevelAccessor level, BlockPos pos, int flags) {
    }
}
