/*
 * Supplies GeckoLib with the pedestal block entity's geometry and texture, choosing the texture
 * from the entity's current ritual mode so that one model serves three fire variants. The geometry
 * is fixed, and the animation lookup returns null, so no animation file is named for this block.
 */
package com.lanlatro.client.model;

import com.lanlatro.block.entity.PedestalOfFireBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PedestalOfFireModel extends GeoModel<PedestalOfFireBlockEntity> {
    /**
     * The plain fire texture comes from the "cataclysm" namespace, so that namespace's assets must
     * be loaded for this path to resolve; the other two textures live in "lanlatro".
     */
    private static final ResourceLocation FIRE_TEXTURE =
            ResourceLocation.m_214293_("cataclysm", "textures/block/altar_of_fire/altar_of_fire.png");
    private static final ResourceLocation SOUL_FIRE_TEXTURE =
            ResourceLocation.m_214293_("lanlatro", "textures/block/altar_of_soulfire.png");
    private static final ResourceLocation INFERNAL_FIRE_TEXTURE =
            ResourceLocation.m_214293_("lanlatro", "textures/block/altar_of_infernalfire.png");

    @Override
    public ResourceLocation getModelResource(PedestalOfFireBlockEntity animatable) {
        return ResourceLocation.m_214293_("lanlatro", "geo/altar/pedestal_of_fire.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PedestalOfFireBlockEntity animatable) {
        return switch (animatable.getRitualMode()) {
            case SOUL_FIRE -> SOUL_FIRE_TEXTURE;
            case INFERNAL_FIRE -> INFERNAL_FIRE_TEXTURE;
            // Every ritual mode other than SOUL_FIRE and INFERNAL_FIRE falls back to the plain
            // fire texture.
            default -> FIRE_TEXTURE;
        };
    }

    @Override
    public ResourceLocation getAnimationResource(PedestalOfFireBlockEntity animatable) {
        return null;
    }
}
