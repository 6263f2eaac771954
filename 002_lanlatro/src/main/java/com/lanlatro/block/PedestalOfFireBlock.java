/*
 * Defines a pedestal block that draws no model, keeps one fixed outline, refuses piston pushes and
 * keeps its items in a PedestalOfFireBlockEntity. Interacting with it either puts one item from
 * the held stack onto the pedestal or hands back the last item, and both are refused while a
 * ritual is active. Ticking goes through the entity's static commonTick. When the block is
 * replaced by a different block, the stored items are dropped, and if an empowered ritual was
 * running, the soul fire network around its altar is reset first.
 */
package com.lanlatro.block;

import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.event.PedestalRitualHandler;
import com.lanlatro.registries.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class PedestalOfFireBlock extends BaseEntityBlock {
    /**
     * Two stacked boxes in 0..16 block coordinates, joined by m_83110_. The lower one is a centred
     * column 5.2 wide (5.4 to 10.6) from y 0 to 8, and the upper one is 8 wide (4 to 12) from y 8
     * to 13. Every state returns this same shape.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(5.4D, 0.0D, 5.4D, 10.6D, 8.0D, 10.6D),
            Block.m_49796_(4.0D, 8.0D, 4.0D, 12.0D, 13.0D, 12.0D));

    public PedestalOfFireBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_).m_60955_().m_60913_(4.0F, 1200.0F));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Every state reports RenderShape.INVISIBLE, so no block model is drawn for the pedestal.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // PushReaction.BLOCK stops pistons from moving the pedestal, so its block entity and item
        // list stay at one position.
        return PushReaction.BLOCK;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                 BlockHitResult hit) {
        // Nothing happens unless a PedestalOfFireBlockEntity sits at pos; any other case returns
        // PASS.
        if (level.m_7702_(pos) instanceof PedestalOfFireBlockEntity pedestal) {
            if (pedestal.isRitualActive()) {
                // While a ritual is active, the items are locked: neither branch below runs, and
                // the result depends only on f_46443_.
                return InteractionResult.m_19078_(level.f_46443_);
            }

            ItemStack heldItem = player.m_21120_(hand);
            // Adding takes this branch, which needs m_6144_ false for the player and m_41619_
            // false for the held stack; otherwise the else branch takes an item back.
            if (!player.m_6144_() && !heldItem.m_41619_()) {
                if (!level.f_46443_) {
                    // Only a one-count copy is offered. A held stack of 16 drops to 15 only if
                    // addItem returns true and the player's f_35937_ flag is off; if addItem
                    // refuses, the held stack is untouched.
                    ItemStack copy = heldItem.m_41777_();
                    copy.m_41764_(1);
                    if (pedestal.addItem(copy) && !player.m_150110_().f_35937_) {
                        heldItem.m_41774_(1);
                    }
                }
                return InteractionResult.m_19078_(level.f_46443_);
            } else {
                if (!level.f_46443_) {
                    // Items come back from the end of the pedestal's list, so the last one placed
                    // is returned first. It is spawned at the block's horizontal centre, one block
                    // above its base.
                    ItemStack removed = pedestal.removeLastItem();
                    if (!removed.m_41619_()) {
                        Containers.m_18992_(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, removed);
                    }
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PedestalOfFireBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // m_152132_ is given the requested type together with PEDESTAL_OF_FIRE and a lambda that
        // forwards every tick to the static commonTick.
        return m_152132_(blockEntityType, ModBlockEntities.PEDESTAL_OF_FIRE.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> PedestalOfFireBlockEntity.commonTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real block change counts here, not a state change of the same block, and only
        // with f_46443_ false and a pedestal entity still present.
        if (state.m_60734_() != newState.m_60734_() && !level.f_46443_ && level.m_7702_(pos) instanceof PedestalOfFireBlockEntity pedestal) {
            // The reset reads the ritual state and altar position from the pedestal, so it runs
            // before dropAll; super is called afterwards in every case.
            if (level instanceof ServerLevel serverLevel && pedestal.isEmpoweredRitualActive() && pedestal.getRitualAltarPos() != null) {
                PedestalRitualHandler.resetSoulFireNetwork(serverLevel, pedestal.getRitualAltarPos());
            }
            pedestal.dropAll(level, pos);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
