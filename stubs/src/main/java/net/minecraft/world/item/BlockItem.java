// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    /**
     * Places the block where the use lands, if that cell gives way: the block chooses its placement state (none: nothing
     * is placed), the level takes it, the block is told who placed it, and one item is spent unless the player builds
     * instantly.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.m_43725_();
        BlockPos pos = place.m_8083_();
        if (!level.m_8055_(pos).m_60629_(place)) {
            return InteractionResult.PASS;
        }
        BlockState state = block.m_5573_(place);
        if (state == null) {
            return InteractionResult.PASS;
        }
        level.m_7731_(pos, state, 11);
        Player player = place.m_43723_();
        ItemStack stack = place.m_43722_();
        block.m_6402_(level, pos, level.m_8055_(pos), player, stack);
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
