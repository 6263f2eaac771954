/*
 * Draws a GeckoLib water ball model at 0.3 of its size and at full brightness. Model and animation
 * come from the defaults for the waterball name, and the texture comes from an explicit path.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.entity.ControlledWaterEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ControlledWaterRenderer extends GeoEntityRenderer<ControlledWaterEntity> {
    public ControlledWaterRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DefaultedEntityGeoModel<ControlledWaterEntity>(
                new ResourceLocation("lanlatro", "waterball"), true) {
            // Only the texture is overridden; every other resource still comes from the defaulted
            // model.
            @Override
            public ResourceLocation getTextureResource(ControlledWaterEntity animatable) {
                return new ResourceLocation("lanlatro",
                        "textures/entity/projectile/waterball/waterball.png");
            }
        });
    }

    @Override
    public void m_7392_(ControlledWaterEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The scale is pushed and popped around the GeckoLib render so it does not shrink anything
        // drawn afterward.
        poseStack.m_85836_();
        poseStack.m_85841_(0.3F, 0.3F, 0.3F);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, 15728880);
        poseStack.m_85849_();
    }
}
