/*
 * Defines a forge two blocks wide, built as a pair of horizontal neighbours told apart by PART.
 * The RIGHT half is the main one: clicks on either half open the menu at its position, only it
 * renders a model, and only its removal drops slot 0. Placement checks the spot beside the clicked
 * position, then the placement callback writes both halves. Neighbour updates turn a half into
 * water or air once its partner is gone. Collision shapes come from one reference model 32 units
 * wide, which is split into two 16-wide halves and rotated for each facing.
 */
package com.lanlatro.block;

import com.lanlatro.block.entity.UpgradeForgeBlockEntity;
import com.lanlatro.gui.upgrade_forge.UpgradeForgeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeForgeBlock extends HorizontalDirectionalBlock implements SimpleWaterloggedBlock, EntityBlock {
    /**
     * Title passed only to the fallback SimpleMenuProvider in m_7246_, used when no
     * UpgradeForgeBlockEntity is at the position.
     */
    private static final Component CONTAINER_TITLE = Component.m_237115_("block.lanlatro.upgrade_forge");
    /**
     * The chest-type property is reused to tell the halves apart: this class sets RIGHT for the
     * main half and LEFT for its partner.
     */
    public static final EnumProperty<ChestType> PART = BlockStateProperties.f_61392_;

    /**
     * Rows are {minX, minY, minZ, maxX, maxY, maxZ} in 0..16-per-block units, spanning two blocks
     * along X (0..32). They give the orientation from which the SOUTH shapes are cut.
     */
    private static final double[][] HITBOX_REFERENCE_BOXES = {
        {0.0D, 10.0D, 0.0D, 32.0D, 14.0D, 16.0D},
        {2.5D, 14.0D, 13.5D, 29.5D, 28.1D, 14.5D},
        {27.0D, 2.0D, 1.0D, 30.0D, 10.0D, 4.0D},
        {27.0D, 2.0D, 12.0D, 30.0D, 10.0D, 15.0D},
        {2.0D, 2.0D, 12.0D, 5.0D, 10.0D, 15.0D},
        {2.0D, 2.0D, 1.0D, 5.0D, 10.0D, 4.0D},
        {26.7D, 0.0D, 0.7D, 30.3D, 2.0D, 4.3D},
        {26.7D, 8.7D, 0.7D, 30.3D, 10.7D, 4.3D},
        {1.7D, 8.7D, 0.7D, 5.3D, 10.7D, 4.3D},
        {1.7D, 8.7D, 11.7D, 5.3D, 10.7D, 15.3D},
        {26.7D, 8.7D, 11.7D, 30.3D, 10.7D, 15.3D},
        {1.7D, 0.0D, 0.7D, 5.3D, 2.0D, 4.3D},
        {1.7D, 0.0D, 11.7D, 5.3D, 2.0D, 15.3D},
        {26.7D, 0.0D, 11.7D, 30.3D, 2.0D, 15.3D}
    };

    /**
     * LEFT_HALF takes x 0..16 and RIGHT_HALF takes x 16..32. Each later facing is the one before
     * it rotated a quarter turn, so these static initialisers depend on their order (WEST needs
     * SOUTH, NORTH needs WEST, EAST needs NORTH). HITBOX_REFERENCE_BOXES must be declared above
     * them.
     */
    private static final VoxelShape SHAPE_SOUTH_LEFT_HALF = buildHalfShape(0.0D, 16.0D);
    private static final VoxelShape SHAPE_SOUTH_RIGHT_HALF = buildHalfShape(16.0D, 32.0D);
    private static final VoxelShape SHAPE_WEST_LEFT_HALF = rotateClockwise(SHAPE_SOUTH_LEFT_HALF);
    private static final VoxelShape SHAPE_WEST_RIGHT_HALF = rotateClockwise(SHAPE_SOUTH_RIGHT_HALF);
    private static final VoxelShape SHAPE_NORTH_LEFT_HALF = rotateClockwise(SHAPE_WEST_LEFT_HALF);
    private static final VoxelShape SHAPE_NORTH_RIGHT_HALF = rotateClockwise(SHAPE_WEST_RIGHT_HALF);
    private static final VoxelShape SHAPE_EAST_LEFT_HALF = rotateClockwise(SHAPE_NORTH_LEFT_HALF);
    private static final VoxelShape SHAPE_EAST_RIGHT_HALF = rotateClockwise(SHAPE_NORTH_RIGHT_HALF);

    public UpgradeForgeBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50201_).m_60955_().m_60918_(SoundType.f_56725_));
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(PART, ChestType.RIGHT).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @NotNull
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is picked by the direction m_122424_ gives for the stored facing, and a RIGHT
        // part takes the 0..16 half. For example, a RIGHT half whose m_122424_ result is WEST gets
        // SHAPE_WEST_LEFT_HALF. The default branch covers only the two remaining vertical
        // directions.
        Direction facing = state.m_61143_(f_54117_).m_122424_();
        ChestType part = state.m_61143_(PART);
        return switch (facing) {
            case SOUTH -> part == ChestType.RIGHT ? SHAPE_SOUTH_LEFT_HALF : SHAPE_SOUTH_RIGHT_HALF;
            case WEST -> part == ChestType.RIGHT ? SHAPE_WEST_LEFT_HALF : SHAPE_WEST_RIGHT_HALF;
            case NORTH -> part == ChestType.RIGHT ? SHAPE_NORTH_LEFT_HALF : SHAPE_NORTH_RIGHT_HALF;
            case EAST -> part == ChestType.RIGHT ? SHAPE_EAST_LEFT_HALF : SHAPE_EAST_RIGHT_HALF;
            default -> SHAPE_SOUTH_LEFT_HALF;
        };
    }

    /**
     * Each reference box is clipped to [halfStartX, halfEndX] and shifted down by halfStartX, so
     * the half fits into one block. With halfStartX 16, the slab 0..32 becomes 16..32 and then
     * 0..16. The leg at 2..5 gives min 16 and max 5, so it is skipped, and so is any box that only
     * touches the cut.
     */
    private static VoxelShape buildHalfShape(double halfStartX, double halfEndX) {
        VoxelShape shape = Shapes.m_83040_();
        for (double[] box : HITBOX_REFERENCE_BOXES) {
            double clippedMinX = Math.max(box[0], halfStartX);
            double clippedMaxX = Math.min(box[3], halfEndX);
            if (clippedMinX >= clippedMaxX) {
                continue;
            }
            shape = Shapes.m_83110_(shape, Block.m_49796_(clippedMinX - halfStartX, box[1], box[2], clippedMaxX - halfStartX, box[4], box[5]));
        }
        return shape;
    }

    /**
     * Multiplying by 16 brings each box of the shape back to the 0..16 scale passed to m_49796_.
     * Each box then maps (x, z) to (16 - z, x). For example, the box x 2.5..29.5 clipped to 0..16
     * with z 13.5..14.5 becomes x 1.5..2.5 and z 2.5..16.
     */
    private static VoxelShape rotateClockwise(VoxelShape shape) {
        VoxelShape rotated = Shapes.m_83040_();
        for (AABB box : shape.m_83299_()) {
            double minX = box.f_82288_ * 16.0D;
            double minY = box.f_82289_ * 16.0D;
            double minZ = box.f_82290_ * 16.0D;
            double maxX = box.f_82291_ * 16.0D;
            double maxY = box.f_82292_ * 16.0D;
            double maxZ = box.f_82293_ * 16.0D;

            // Rotate 90 degrees clockwise around Y around block center in [0..16] local space.
            rotated = Shapes.m_83110_(rotated, Block.m_49796_(16.0D - maxZ, minY, minX, 16.0D - minZ, maxY, maxX));
        }

        return rotated;
    }

    @Override
    @NotNull
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Each half looks for its partner: LEFT looks along m_122428_ of its facing and RIGHT
        // along m_122427_. This matches m_6402_, which writes the LEFT half at m_122427_ of the
        // RIGHT half's facing.
        ChestType half = state.m_61143_(PART);
        BlockPos requiredNeighborPos = pos.m_121945_(getNeighbourDirection(half, state.m_61143_(f_54117_)));
        boolean waterlogged = state.m_61143_(BlockStateProperties.f_61362_);
        // A waterlogged half calls m_186469_ with Fluids.f_76193_ for both its own position and
        // the partner's, using the m_6718_ delay.
        if (waterlogged) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
            level.m_186469_(requiredNeighborPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }

        // If the partner spot no longer holds this block, this half becomes the default state of
        // Blocks.f_49990_ when waterlogged, otherwise of Blocks.f_50016_. That way one half does
        // not outlive the other once an update reaches it.
        if (!level.m_8055_(requiredNeighborPos).m_60713_(this)) {
            return waterlogged ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_();
        }

        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    private static Direction getNeighbourDirection(ChestType part, Direction facing) {
        return part == ChestType.LEFT ? facing.m_122428_() : facing.m_122427_();
    }

    @Override
    @NotNull
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(BlockStateProperties.f_61362_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The clicked position becomes the RIGHT half, and the spot checked for the partner is at
        // m_122428_ of the context direction. Null refuses the placement unless that spot passes
        // m_60629_ for this context and m_61937_ of the world border. The stored facing is
        // m_122424_ of the context direction, and waterlogging follows the fluid at the clicked
        // position.
        Direction direction = context.m_8125_();
        BlockPos blockPos = context.m_8083_();
        BlockPos neighborPos = blockPos.m_121945_(direction.m_122428_());
        Level level = context.m_43725_();

        return level.m_8055_(neighborPos).m_60629_(context) && level.m_6857_().m_61937_(neighborPos)
            ? this.m_49966_().m_61124_(f_54117_, direction.m_122424_()).m_61124_(PART, ChestType.RIGHT).m_61124_(BlockStateProperties.f_61362_, level.m_6425_(blockPos).m_76152_() == Fluids.f_76193_)
            : null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The LEFT half is written first with its own waterlogged flag, taken from the fluid at
        // its spot. Any neighbour update then reaching the RIGHT half already finds its partner,
        // instead of turning it to air or water in m_7417_.
        if (!level.f_46443_) {
            BlockPos neighborPos = pos.m_121945_(state.m_61143_(f_54117_).m_122427_());
            level.m_7731_(neighborPos, state.m_61124_(PART, ChestType.LEFT).m_61124_(BlockStateProperties.f_61362_, level.m_6425_(neighborPos).m_76152_() == Fluids.f_76193_), 3);
            level.m_7731_(pos, state.m_61124_(PART, ChestType.RIGHT), 3);
            level.m_6289_(pos, Blocks.f_50016_);
            state.m_60701_(level, pos, 3);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here for the constructor's default state and
        // every m_61124_ call in this class to be valid.
        builder.m_61104_(f_54117_, PART, BlockStateProperties.f_61362_);
    }

    @Override
    @NotNull
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    @NotNull
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Any mirror other than NONE also swaps PART through m_61486_, because reflecting the pair
        // changes which side its partner lies on.
        BlockState mirrored = state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
        return mirror == Mirror.NONE ? mirrored : mirrored.m_61124_(PART, mirrored.m_61143_(PART).m_61486_());
    }

    @Override
    @NotNull
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // With f_46443_ true, SUCCESS is returned at once. Otherwise the RIGHT half's position is
        // used, so either half opens the same menu, and CONSUME is returned even when no screen
        // opens.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockPos mainPos = getMainBlockPos(state, pos);
        MenuProvider menuProvider = m_7246_(state, level, mainPos);
        if (player instanceof ServerPlayer serverPlayer && menuProvider != null) {
            NetworkHooks.openScreen(serverPlayer, menuProvider, mainPos);
        }

        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // The UpgradeForgeBlockEntity at pos is the preferred provider. Without one, a plain
        // UpgradeForgeMenu bound to level and pos is used, so this method never actually returns
        // null.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof UpgradeForgeBlockEntity forgeBlockEntity) {
            return forgeBlockEntity;
        }

        return new SimpleMenuProvider((containerId, inventory, player) -> new UpgradeForgeMenu(containerId, inventory, ContainerLevelAccess.m_39289_(level, pos)), CONTAINER_TITLE);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new UpgradeForgeBlockEntity(pos, state);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // With f_46443_ false and m_7500_ true, both halves are removed here instead of through
        // super. m_6211_ is called on the main block entity before its state is replaced, which
        // happens before m_6810_ reads slot 0. Each half still holding this block is replaced by
        // its own fluid state's m_76188_ with flag 35, and event 2001 is sent with that state's
        // id.
        if (!level.f_46443_ && player.m_7500_()) {
            BlockPos mainPos = getMainBlockPos(state, pos);
            // otherPos comes from the facing of the state at mainPos, so it is the LEFT spot of
            // the main half.
            BlockPos otherPos = mainPos.m_121945_((level.m_8055_(mainPos).m_61143_(f_54117_).m_122427_()));

            BlockEntity blockEntity = level.m_7702_(mainPos);
            if (blockEntity instanceof UpgradeForgeBlockEntity forgeBlockEntity) {
                forgeBlockEntity.m_6211_();
            }

            BlockState mainState = level.m_8055_(mainPos);
            if (mainState.m_60713_(this)) {
                level.m_7731_(mainPos, mainState.m_60819_().m_76188_(), 35);
                level.m_5898_(player, 2001, mainPos, Block.m_49956_(mainState));
            }

            // The equality check keeps one position from being processed twice.
            if (!otherPos.equals(mainPos)) {
                BlockState otherState = level.m_8055_(otherPos);
                if (otherState.m_60713_(this)) {
                    level.m_7731_(otherPos, otherState.m_60819_().m_76188_(), 35);
                    level.m_5898_(player, 2001, otherPos, Block.m_49956_(otherState));
                }
            }

            return;
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a RIGHT half that is actually changing to another block acts here. It takes slot 0
        // from its block entity and spawns it at the block's minimum corner, and super then runs
        // for both halves.
        if (state.m_60734_() != newState.m_60734_() && !level.f_46443_ && state.m_61143_(PART) == ChestType.RIGHT) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof UpgradeForgeBlockEntity forgeBlockEntity) {
                ItemStack book = forgeBlockEntity.m_8016_(0);
                if (!book.m_41619_()) {
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), book);
                }
            }
        }

        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons may move neither half, since moving just one would split the pair.
        return PushReaction.BLOCK;
    }

    @Override
    @NotNull
    public RenderShape m_7514_(BlockState state) {
        // Only the RIGHT half renders, so the two-block model is drawn once, from the main
        // position.
        return state.m_61143_(PART) == ChestType.RIGHT ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    private static BlockPos getMainBlockPos(BlockState state, BlockPos pos) {
        // A LEFT half finds the main half at m_122428_ of its facing, the same direction it uses
        // to find its partner in m_7417_.
        return state.m_61143_(PART) == ChestType.RIGHT ? pos : pos.m_121945_(getNeighbourDirection(ChestType.LEFT, state.m_61143_(f_54117_)));
    }
}
