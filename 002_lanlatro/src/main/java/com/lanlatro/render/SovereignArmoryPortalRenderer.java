/*
 * Renders the portal with its GeckoLib model, turned to the entity's interpolated yaw and pitch
 * and drawn with a fixed light value instead of the world light at its position. The outer pose
 * push and pop wrap the whole superclass render, so the added rotations do not leak into later
 * renders.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.entity.SovereignArmoryPortalEntity;
import com.lanlatro.entity.model.SovereignArmoryPortalModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SovereignArmoryPortalRenderer extends GeoEntityRenderer<SovereignArmoryPortalEntity> {
    public SovereignArmoryPortalRenderer(EntityRendererProvider.Context context) {
        super(context, new SovereignArmoryPortalModel());
        this.f_114477_ = 0.0F;
    }

    @Override
    public RenderType getRenderType(SovereignArmoryPortalEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Overrides the render type GeckoLib would pick, building one from the texture the model
        // supplies.
        return RenderType.m_110473_(texture);
    }

    @Override
    public void m_7392_(SovereignArmoryPortalEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // Yaw and pitch are blended from the previous tick toward the current one by partialTick;
        // pitch is negated before rotating about X.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_())));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTick, -entity.f_19860_, -entity.m_146909_())));
        // The incoming packedLight is replaced by a fixed value, so the portal's brightness does
        // not follow the light at its position.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, 15728880);
        poseStack.m_85849_();
    }
}
