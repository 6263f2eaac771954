/*
 * Draws a FuneralBloomImpactEntity as a flat crown texture on the ground that grows and fades in
 * as the entity opens. The per-frame open progress sets both size and opacity, and
 * FuneralBloomRenderUtil.groundQuad draws the quad.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.entity.FuneralBloomImpactEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class FuneralBloomImpactRenderer extends EntityRenderer<FuneralBloomImpactEntity> {
    private static final ResourceLocation CROWN = new ResourceLocation("lanlatro", "textures/entity/withered_rose_vortex_crown.png");

    public FuneralBloomImpactRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(FuneralBloomImpactEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float open = entity.getOpenProgress(partialTick);
        // Size runs from 0.35 times the entity scale at progress 0 up to 1.7 times at progress 1.
        // For example, scale 2 at progress 0.5 gives 2 * (0.35 + 0.675) = 2.05.
        float scale = entity.getScale() * (0.35F + open * 1.35F);
        // Full progress gives 235, so the crown never reaches full opacity.
        int alpha = Mth.m_14045_((int) (open * 235.0F), 0, 255);
        // Any progress below about 0.0043 truncates to alpha 0, so nothing is drawn, not even the
        // base renderer.
        if (alpha <= 0) {
            return;
        }
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, CROWN, scale, 0.035D, 255, 255, 255, alpha, true);
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public boolean m_5523_(FuneralBloomImpactEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Returns true whatever frustum and camera position are passed in.
        return true;
    }

    @Override
    public ResourceLocation m_5478_(FuneralBloomImpactEntity entity) {
        return CROWN;
    }
}
