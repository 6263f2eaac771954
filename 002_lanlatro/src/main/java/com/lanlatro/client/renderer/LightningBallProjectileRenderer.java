/*
 * Renders LightningBallProjectile by forwarding both the per-frame draw and the texture query to
 * an Iron's Spellbooks BallLightningRenderer built from the same context.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.entity.LightningBallProjectile;

import io.redspace.ironsspellbooks.entity.spells.ball_lightning.BallLightningRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class LightningBallProjectileRenderer extends EntityRenderer<LightningBallProjectile> {
    private final BallLightningRenderer delegate;

    public LightningBallProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The delegate is created once per renderer instance. Both overrides pass their arguments
        // through unchanged, so all drawing and texture choice come from the delegate.
        this.delegate = new BallLightningRenderer(context);
    }

    @Override
    public void m_7392_(LightningBallProjectile entity, float yaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        this.delegate.m_7392_(entity, yaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(LightningBallProjectile entity) {
        return this.delegate.m_5478_(entity);
    }
}
