/*
 * Draws the Pedestal of Fire item by rendering one block entity, created at construction at the
 * origin position with the block's default state, through the game's block entity render
 * dispatcher. This way the item form reuses the block's own renderer.
 */
package com.lanlatro.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.registries.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * BEWLR for Pedestal of Fire.
 *
 * <p>Renders the item form through the block entity renderer of a detached pedestal instance.
 */
public class PedestalOfFireItemRenderer extends BlockEntityWithoutLevelRenderer {
	private final PedestalOfFireBlockEntity pedestal;

	/**
	 * Takes the dispatcher and model set from the running client instance, so the client must
	 * already be set up when this is constructed.
	 */
	public PedestalOfFireItemRenderer() {
		this(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
	}

	public PedestalOfFireItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModelSet) {
		super(blockEntityRenderDispatcher, entityModelSet);
		this.pedestal = new PedestalOfFireBlockEntity(BlockPos.f_121853_, ModBlocks.PEDESTAL_OF_FIRE.get().m_49966_());
	}

	/**
	 * The stack and display context are not used, so every context draws the same pedestal with
	 * the given light and overlay.
	 */
	public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
		Minecraft.m_91087_().m_167982_().m_112272_(this.pedestal, poseStack, buffer, packedLight, packedOverlay);
	}
}
