/*
 * Renders WaterBallEntity through GeckoLib with a model built from the lanlatro "waterball" id,
 * and fixes the texture to one path.
 */
package com.lanlatro.client.renderer;

import com.lanlatro.entity.WaterBallEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WaterBallRenderer extends GeoEntityRenderer<WaterBallEntity> {
    public WaterBallRenderer(EntityRendererProvider.Context renderManager) {
        // The anonymous DefaultedEntityGeoModel takes its resources from the "waterball" id, with
        // true as its second argument. Only the texture lookup is replaced.
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.m_214293_("lanlatro", "waterball"), true) {
            @Override
            public ResourceLocation getTextureResource(WaterBallEntity animatable) {
                return ResourceLocation.m_214293_("lanlatro", "textures/entity/projectile/waterball/waterball.png");
            }
        });
    }
}
