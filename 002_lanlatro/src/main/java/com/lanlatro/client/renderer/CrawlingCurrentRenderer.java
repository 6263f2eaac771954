/*
 * Draws a spreading electric pattern with no shadow. It hands the entity's level, position,
 * direction, current spread radius and fading strength to
 * ElectricMatrixRenderUtil.renderRadialMatrix.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.entity.CrawlingCurrentEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class CrawlingCurrentRenderer extends EntityRenderer<CrawlingCurrentEntity> {
    public CrawlingCurrentRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(CrawlingCurrentEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Fade progress is inverted, so strength starts at 1 and falls to 0 as progress reaches 1;
        // progress 0.25 gives 0.75.
        float fade = 1.0F - entity.getFadeProgress(partialTick);
        // The long constant is multiplied by the entity id, so each entity passes its own fixed
        // value on every frame.
        ElectricMatrixRenderUtil.renderRadialMatrix(entity.m_9236_(), entity.m_20182_(), poseStack, buffers,
                entity.getForwardDirection(), entity.getSpreadRadius(partialTick), entity.m_19879_() * -7046029254386353131L,
                fade, 2678783);
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public boolean m_5523_(CrawlingCurrentEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Ignores the frustum and draws whenever the camera is within 96 blocks, since 96 squared
        // is 9216.
        return entity.m_20275_(cameraX, cameraY, cameraZ) < 9216.0D;
    }

    @Override
    public ResourceLocation m_5478_(CrawlingCurrentEntity entity) {
        return new ResourceLocation("lanlatro", "textures/particle/stable_zap.png");
    }
}
