/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for the sovereign armory
 * projectile entity; each getter ignores its argument, so every projectile renders with the same
 * assets.
 */
package com.lanlatro.entity.model;

import com.lanlatro.entity.SovereignArmoryProjectileEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SovereignArmoryProjectileModel extends GeoModel<SovereignArmoryProjectileEntity> {
    /**
     * Built once when the class loads and shared by all calls; each string must match its asset's
     * relative path, including the .geo.json and .animation.json suffixes.
     */
    private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/sovereign_armory_projectile.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/sovereign_armory_projectile.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/sovereign_armory_projectile.animation.json");

    @Override
    public ResourceLocation getModelResource(SovereignArmoryProjectileEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SovereignArmoryProjectileEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(SovereignArmoryProjectileEntity animatable) {
        return ANIMATION;
    }
}
