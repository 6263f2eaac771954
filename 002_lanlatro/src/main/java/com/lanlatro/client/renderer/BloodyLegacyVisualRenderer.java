/*
 * Draws the entity's animated GeckoLib model with no shadow, turned about the vertical axis by its
 * yaw, stretched on X by the entity's length scale and on Y by a fixed 2.45, and lit at full
 * brightness.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.client.model.BloodyLegacyVisualModel;
import com.lanlatro.entity.BloodyLegacyVisualEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BloodyLegacyVisualRenderer extends GeoEntityRenderer<BloodyLegacyVisualEntity> {
    private static final float HEIGHT_SCALE = 2.45F;

    public BloodyLegacyVisualRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new BloodyLegacyVisualModel());
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(BloodyLegacyVisualEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Push and pop keep the rotation and stretch from reaching whatever is drawn after this
        // entity.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F - entity.m_146908_()));
        poseStack.m_85841_(entity.getLengthScale(), HEIGHT_SCALE, 1.0F);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, 15728880);
        poseStack.m_85849_();
    }
}
