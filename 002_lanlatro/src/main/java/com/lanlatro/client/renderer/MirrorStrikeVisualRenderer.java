/*
 * Renders MirrorStrikeVisualEntity with a GeckoLib model that is stretched on two axes by the
 * entity's radius. It passes LightTexture.f_109886_ instead of the packedLight it receives.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.client.model.MirrorStrikeVisualModel;
import com.lanlatro.entity.MirrorStrikeVisualEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MirrorStrikeVisualRenderer extends GeoEntityRenderer<MirrorStrikeVisualEntity> {
    public MirrorStrikeVisualRenderer(EntityRendererProvider.Context context) {
        super(context, new MirrorStrikeVisualModel());
    }

    @Override
    public void m_7392_(MirrorStrikeVisualEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // The factor is the radius minus 1.5, floored at 0, and it is applied to the first and
        // third axes while the second stays 1. Radius 4 gives 2.5. Any radius of 1.5 or less gives
        // 0, which flattens the model to nothing.
        float density = Math.max(0.0F, entity.getRadius() - 1.5F);
        poseStack.m_85841_(density, 1.0F, density);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, LightTexture.f_109886_);
        poseStack.m_85849_();
    }
}
