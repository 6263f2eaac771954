// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.List;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D)));
    }

    /**
     * Every state gets id 0 in this stub, unlike Minecraft, which returns the state's index in its
     * block-state registry.
     */
    public static int m_49956_(BlockState state) {
        return 0;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** Placed as its default state unless the block says otherwise. */
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /**
     * Does nothing in this stub, whereas Minecraft spawns the block's break particles here.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public PushReaction getPistonPushReaction(BlockState state) {
        return null;
    }
}
