/*
 * Renders SomakeGhostEntity through GeckoLib with SomakeGhostModel, sets f_114477_ to 0.35F, and
 * replaces the render type with RenderType.m_110473_ of the model's texture.
 */
package com.lanlatro.client.renderer;

import com.lanlatro.client.model.SomakeGhostModel;
import com.lanlatro.entity.SomakeGhostEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SomakeGhostRenderer extends GeoEntityRenderer<SomakeGhostEntity> {
    public SomakeGhostRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SomakeGhostModel());
        this.f_114477_ = 0.35F;
    }

    @Override
    public RenderType getRenderType(SomakeGhostEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(texture);
    }
}
