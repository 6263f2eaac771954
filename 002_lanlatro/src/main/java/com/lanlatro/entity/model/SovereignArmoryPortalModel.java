/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for the sovereign armory
 * portal entity, returning the same three constants whatever instance is passed.
 */
package com.lanlatro.entity.model;

import com.lanlatro.entity.SovereignArmoryPortalEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SovereignArmoryPortalModel extends GeoModel<SovereignArmoryPortalEntity> {
    /**
     * All three paths share one file stem under the lanlatro namespace, so renaming the asset
     * files means changing each of these strings together.
     */
    private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/sovereign_armory_portal.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/sovereign_armory_portal.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/sovereign_armory_portal.animation.json");

    @Override
    public ResourceLocation getModelResource(SovereignArmoryPortalEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SovereignArmoryPortalEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(SovereignArmoryPortalEntity animatable) {
        return ANIMATION;
    }
}
