/*
 * Relies on GeckoLib's defaulted entity model to derive its geometry and animation locations from
 * the "water_splash" id, and overrides only the texture with an explicit path.
 */
package com.lanlatro.client.model;

import com.lanlatro.entity.WaterSplashEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class WaterSplashModel extends DefaultedEntityGeoModel<WaterSplashEntity> {
    public WaterSplashModel() {
        super(ResourceLocation.m_214293_("lanlatro", "water_splash"));
    }

    @Override
    public ResourceLocation getTextureResource(WaterSplashEntity animatable) {
        return ResourceLocation.m_214293_("lanlatro", "textures/entity/water_splash.png");
    }
}
