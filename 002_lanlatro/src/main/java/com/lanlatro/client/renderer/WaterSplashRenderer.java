/*
 * Renders WaterSplashEntity through GeckoLib and leaves resource lookups to a WaterSplashModel
 * that the constructor creates once per renderer.
 */
package com.lanlatro.client.renderer;

import com.lanlatro.client.model.WaterSplashModel;
import com.lanlatro.entity.WaterSplashEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WaterSplashRenderer extends GeoEntityRenderer<WaterSplashEntity> {
    public WaterSplashRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new WaterSplashModel());
    }
}
