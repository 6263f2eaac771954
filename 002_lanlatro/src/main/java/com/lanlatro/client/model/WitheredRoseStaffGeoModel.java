/*
 * Points GeckoLib at one fixed geometry, texture and animation file for the staff item, all in the
 * "lanlatro" namespace. The locations are built once as constants and returned whatever animatable
 * is passed in, so every staff renders with the same assets.
 */
package com.lanlatro.client.model;

import com.lanlatro.item.WitheredRoseStaffItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WitheredRoseStaffGeoModel extends GeoModel<WitheredRoseStaffItem> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("lanlatro", "geo/item/staff/withered_rose_staff.geo.json");
    /**
     * The texture folder is "staffs" while the geometry and animation folders are "staff", so
     * moving assets must keep both spellings.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lanlatro", "textures/item/staffs/withered_rose_staff.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("lanlatro", "animations/item/staff/withered_rose_staff.animation.json");

    @Override
    public ResourceLocation getModelResource(WitheredRoseStaffItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(WitheredRoseStaffItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(WitheredRoseStaffItem animatable) {
        return ANIMATION;
    }
}
