/*
 * Renders the projectile with its GeckoLib model, turned to the entity's interpolated yaw and
 * pitch and enlarged by 1.2 on every axis. The rotations and scale are pushed before, and popped
 * after, the superclass render, so they apply only to this model. The model is lit with a fixed
 * value rather than the world light.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanlatro.entity.SovereignArmoryProjectileEntity;
import com.lanlatro.entity.model.SovereignArmoryProjectileModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SovereignArmoryProjectileRenderer extends GeoEntityRenderer<SovereignArmoryProjectileEntity> {
    public SovereignArmoryProjectileRenderer(EntityRendererProvider.Context context) {
        super(context, new SovereignArmoryProjectileModel());
        this.f_114477_ = 0.0F;
    }

    @Override
    public RenderType getRenderType(SovereignArmoryProjectileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Uses a different RenderType factory from the portal renderer, with the texture the model
        // supplies.
        return RenderType.m_110458_(texture);
    }

    @Override
    public void m_7392_(SovereignArmoryProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // As in the portal renderer, the previous-tick rotation is blended toward the current one
        // by partialTick, with pitch negated.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_())));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTick, -entity.f_19860_, -entity.m_146909_())));
        // The scale is uniform and applied after the rotations; with equal factors on every axis,
        // the order does not change the result.
        poseStack.m_85841_(1.2F, 1.2F, 1.2F);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, 15728880);
        poseStack.m_85849_();
    }
}
