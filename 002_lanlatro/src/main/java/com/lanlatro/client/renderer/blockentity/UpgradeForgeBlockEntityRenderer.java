/*
 * Draws the item in slot 0 of an Upgrade Forge above the block, only from the half whose
 * chest-type property is RIGHT. The pose is built in two layers: first a turn about the block
 * centre by the facing direction, then the book's own offset, rotation and scale. As a result the
 * book keeps the same place on the block whichever way the block faces.
 */
package com.lanlatro.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.block.entity.UpgradeForgeBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Renders the book stored on the right side of a double Upgrade Forge.
 * <p>
 * Only slot 0 of the forge is considered. The renderer uses the forge's facing
 * direction so the book follows the block's orientation.
 * </p>
 */
public class UpgradeForgeBlockEntityRenderer implements BlockEntityRenderer<UpgradeForgeBlockEntity> {
	private static final float DEFAULT_BOOK_TRANSLATE_X = 0.79F;
	private static final float DEFAULT_BOOK_TRANSLATE_Y = 1.2F;
	private static final float DEFAULT_BOOK_TRANSLATE_Z = 0.28F;
	private static final float DEFAULT_BOOK_ROTATION_X = 0.0F;
	private static final float DEFAULT_BOOK_ROTATION_Y = 180.0F;
	private static final float DEFAULT_BOOK_SCALE = 0.6F;
	private static final float BOOK_CENTER_X = 0.5F;
	private static final float BOOK_CENTER_Z = 0.5F;

	/**
	 * These are static, so every renderer instance shares one set; they start at the DEFAULT_
	 * values, and the render path reads these instead of the constants.
	 */
	private static float bookTranslateX = DEFAULT_BOOK_TRANSLATE_X;
	private static float bookTranslateY = DEFAULT_BOOK_TRANSLATE_Y;
	private static float bookTranslateZ = DEFAULT_BOOK_TRANSLATE_Z;
	private static float bookRotationX = DEFAULT_BOOK_ROTATION_X;
	private static float bookRotationY = DEFAULT_BOOK_ROTATION_Y;
	private static float bookScale = DEFAULT_BOOK_SCALE;

	private final ItemRenderer itemRenderer;

	/**
	 * Creates the renderer.
	 *
	 * @param context block entity renderer context.
	 */
	public UpgradeForgeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
		this.itemRenderer = context.m_234447_();
	}

	@Override
	public void m_6922_(UpgradeForgeBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
		BlockState state = blockEntity.m_58900_();
		// Returning for blocks without the property, or for any other half, means a double forge
		// draws the book only once.
		if (!state.m_61138_(BlockStateProperties.f_61392_) || state.m_61143_(BlockStateProperties.f_61392_) != ChestType.RIGHT) {
			return;
		}

		ItemStack book = blockEntity.m_8020_(0);
		if (book.m_41619_()) {
			return;
		}

		poseStack.m_85836_();
		// Moving to the centre before rotating, then subtracting the centre from the offset, makes
		// the turn pivot on the block middle; the default offset becomes (0.29, 1.2, -0.22) from
		// the centre.
		poseStack.m_252880_(BOOK_CENTER_X, 0.0F, BOOK_CENTER_Z);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(facingRotation(state)));
		poseStack.m_252880_(bookTranslateX - BOOK_CENTER_X, bookTranslateY, bookTranslateZ - BOOK_CENTER_Z);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(bookRotationY));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(bookRotationX));
		poseStack.m_85841_(bookScale, bookScale, bookScale);
		this.itemRenderer.m_269128_(book, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, buffer, blockEntity.m_58904_(), 0);
		poseStack.m_85849_();
	}

	private static float facingRotation(BlockState state) {
		// Maps facing to degrees: NORTH 0, WEST 90, SOUTH 180, EAST 270; any other value falls
		// back to 0.
		return switch (state.m_61143_(BlockStateProperties.f_61374_)) {
			case SOUTH -> 180.0F;
			case WEST -> 90.0F;
			case NORTH -> 0.0F;
			case EAST -> 270.0F;
			default -> 0.0F;
		};
	}
}
