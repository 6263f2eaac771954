package com.lanlatro.client.model;

import com.lanlatro.entity.MirrorStrikeVisualEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Loads the geometry and texture from the "iss_magicfromtheeast" namespace but the animation from
 * "lanlatro", so bone names in the animation must match that external geo file.
 */
public class MirrorStrikeVisualModel extends GeoModel<MirrorStrikeVisualEntity> {
    @Override
    public ResourceLocation getModelResource(MirrorStrikeVisualEntity object) {
        return new ResourceLocation("iss_magicfromtheeast", "geo/bagua_circle.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MirrorStrikeVisualEntity object) {
        return new ResourceLocation("iss_magicfromtheeast", "textures/entity/bagua_circle.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MirrorStrikeVisualEntity animatable) {
        return new ResourceLocation("lanlatro", "animations/entity/mirror_strike.animation.json");
    }
}
