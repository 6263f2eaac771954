/*
 * Draws the pedestal's stored items after GeckoLib renders its model, spaced evenly on a circle
 * above the block that turns with time while each item spins. The block entity supplies the tick
 * count, the items, and the ritual and preview state. Preview makes the circle pulse, and an
 * active ritual moves the items through four phases by progress: contraction (0 to 0.35), charge
 * (0.35 to 0.7), descent (0.7 to 0.9) and fade (0.9 to 1).
 */
package com.lanlatro.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.client.model.PedestalOfFireModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * GeckoLib block renderer for Pedestal of Fire that orbits items around the block.
 * <p>
 * This renderer draws all stored items in a circular orbit while preserving their own self-rotation.
 * </p>
 */
public class PedestalOfFireRenderer extends GeoBlockRenderer<PedestalOfFireBlockEntity> {
	private static final float ITEM_ORBIT_RADIUS = 0.55F;
	private static final float ITEM_HEIGHT = 1.15F;
	private static final float ITEM_SCALE = 0.45F;
	private static final float ITEM_SELF_SPIN_SPEED = 3.0F;
	private static final float ITEM_ORBIT_SPEED = 2.5F;

	private final ItemRenderer itemRenderer;

	/**
	 * Creates the renderer and binds the model.
	 *
	 * @param context block entity renderer context.
	 */
	public PedestalOfFireRenderer(BlockEntityRendererProvider.Context context) {
		super(new PedestalOfFireModel());
		this.itemRenderer = context.m_234447_();
	}

	@Override
	public void renderFinal(PoseStack poseStack, PedestalOfFireBlockEntity animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		renderOrbitingItems(animatable, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
	}

	private void renderOrbitingItems(PedestalOfFireBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
		// Only non-empty stacks are kept, so spacing depends on the filled count: two items sit
		// 180 degrees apart however many slots exist.
		List<ItemStack> stacks = new ArrayList<>();
		for (ItemStack stack : blockEntity.getItems()) {
			if (!stack.m_41619_()) {
				stacks.add(stack);
			}
		}

		if (stacks.isEmpty()) {
			return;
		}

		// Adding partialTick to the tick count keeps motion smooth between ticks; at 2.5 degrees
		// per tick the circle makes a full turn every 144 ticks.
		float time = blockEntity.tickCount + partialTick;
		float orbitRotation = time * ITEM_ORBIT_SPEED;

		float ritualProgress = blockEntity.getRitualProgress(partialTick);
		boolean ritualActive = blockEntity.isRitualActive();
		boolean previewActive = blockEntity.isPreviewActive();
		// while the ritual preview is active, the orbit pulses gently
		float previewPulse = previewActive ? (Mth.m_14031_(time * 0.35F) + 1.0F) * 0.5F : 0.0F;
		// Each phase maps its slice of ritualProgress onto 0..1. For example, progress 0.5 gives
		// contraction 1 (0.5/0.35 capped), charge (0.5-0.35)/0.35 ≈ 0.43, and descent and fade 0.
		float contractionProgress = ritualActive ? easeInOut(Mth.m_14036_(ritualProgress / 0.35F, 0.0F, 1.0F)) : 0.0F;
		float chargeProgress = ritualActive ? Mth.m_14036_((ritualProgress - 0.35F) / 0.35F, 0.0F, 1.0F) : 0.0F;
		float descentProgress = ritualActive ? easeIn(Mth.m_14036_((ritualProgress - 0.7F) / 0.2F, 0.0F, 1.0F)) : 0.0F;
		float fadeProgress = ritualActive ? Mth.m_14036_((ritualProgress - 0.9F) / 0.1F, 0.0F, 1.0F) : 0.0F;

		float orbitRadius = ITEM_ORBIT_RADIUS;
		float itemHeight = ITEM_HEIGHT;
		float itemScale = ITEM_SCALE;

		if (previewActive) {
			// subtle hover + slight zoom
			orbitRadius = Mth.m_14179_(previewPulse, ITEM_ORBIT_RADIUS, 0.495F);
			itemScale = Mth.m_14179_(previewPulse, ITEM_SCALE, 0.46799996F);
			itemHeight += previewPulse * 0.03F;
		}

		if (ritualActive) {
			// Contraction shrinks the radius toward 0.02 and raises and enlarges the items,
			// starting from the preview values if preview is also on.
			orbitRadius = Mth.m_14179_(contractionProgress, orbitRadius, 0.02F);
			itemHeight = Mth.m_14179_(contractionProgress, itemHeight, 1.2099999F);
			itemScale = Mth.m_14179_(contractionProgress, itemScale, 0.486F);

			if (chargeProgress > 0.0F) {
				float chargePulse = (Mth.m_14031_(time * 0.7F) + 1.0F) * 0.5F * chargeProgress;
				// Charge finishes collapsing the radius to 0, while a pulse scaled by
				// chargeProgress grows and lifts the items.
				orbitRadius = Mth.m_14179_(chargeProgress, orbitRadius, 0.0F);
				itemScale = Mth.m_14179_(chargePulse, itemScale, 0.51299995F);
				itemHeight += chargePulse * 0.03F;
			}

			// Descent sinks items toward height 0.22 and shrinks them toward scale 0.081; easeIn
			// makes halfway through the phase apply only a quarter of the change.
			itemHeight = Mth.m_14179_(descentProgress, itemHeight, 0.22F);
			itemScale = Mth.m_14179_(descentProgress, itemScale, 0.081F);
		}

		// Items stop being drawn once fade reaches 0.95, that is, once ritualProgress is 0.995 or
		// more.
		if (ritualActive && fadeProgress >= 0.95F) {
			return;
		}

		for (int i = 0; i < stacks.size(); i++) {
			// Slots are 360/n degrees apart from the shared rotation; three items sit at offsets
			// 0, 120 and 240.
			float angleDeg = orbitRotation + (360.0F / stacks.size()) * i;
			float angleRad = angleDeg * ((float) Math.PI / 180.0F);
			float x = Mth.m_14089_(angleRad) * orbitRadius;
			float z = Mth.m_14031_(angleRad) * orbitRadius;

			poseStack.m_85836_();
			poseStack.m_252880_(0.5F + x, itemHeight, 0.5F + z);
			// Subtracting the orbit angle cancels the orbit's turning, so each item's net spin is
			// 3 - 2.5 = 0.5 degrees per tick, shifted by its slot offset.
			poseStack.m_252781_(Axis.f_252436_.m_252977_(-angleDeg + (time * ITEM_SELF_SPIN_SPEED)));
			poseStack.m_85841_(itemScale, itemScale, itemScale);

			ItemStack stack = stacks.get(i);
			this.itemRenderer.m_115143_(
				stack,
				ItemDisplayContext.GROUND,
				false,
				poseStack,
				buffer,
				packedLight,
				OverlayTexture.f_118083_,
				Minecraft.m_91087_().m_91291_().m_174264_(stack,
					blockEntity.m_58904_(), (LivingEntity) null, 0)
			);
			poseStack.m_85849_();
		}
	}

	/**
	 * S-curve 3v²-2v³: 0 and 1 stay fixed, 0.25 becomes 0.15625, and 0.5 stays 0.5.
	 */
	private static float easeInOut(float value) {
		return value * value * (3.0F - 2.0F * value);
	}

	private static float easeIn(float value) {
		return value * value;
	}
}
