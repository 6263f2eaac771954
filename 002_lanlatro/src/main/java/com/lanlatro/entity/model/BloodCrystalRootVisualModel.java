/*
 * Tells GeckoLib which geometry, texture and animation files draw the blood crystal root visual
 * entity, and the renderer gets the same three constants back on every call.
 */
package com.lanlatro.entity.model;

import com.lanlatro.entity.BloodCrystalRootVisualEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Returns the same fixed resources for every entity and ignores the animatable argument. The paths
 * must match files under the lanlatro namespace.
 */
public class BloodCrystalRootVisualModel extends GeoModel<BloodCrystalRootVisualEntity> {

    private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/blood_crystal_root.geo.json");
    /**
     * The texture file stem differs from the geometry and animation stems, so renaming those asset
     * files leaves this path unchanged, and it has to be edited on its own.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/crimson_root_crystal.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/blood_crystal_root.animation.json");

    @Override
    public ResourceLocation getModelResource(BloodCrystalRootVisualEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BloodCrystalRootVisualEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BloodCrystalRootVisualEntity animatable) {
        return ANIMATION;
    }
}
