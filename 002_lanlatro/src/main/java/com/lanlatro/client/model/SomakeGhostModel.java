/*
 * Gives GeckoLib one fixed ghost geometry and one animation file from the "lanlatro" namespace,
 * while the texture varies per entity with its element. Ghosts of different elements therefore
 * share a single rig and animation set and differ only in their skin.
 */
package com.lanlatro.client.model;

import com.lanlatro.entity.SomakeGhostEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SomakeGhostModel extends GeoModel<SomakeGhostEntity> {
    @Override
    public ResourceLocation getModelResource(SomakeGhostEntity object) {
        return ResourceLocation.m_214293_("lanlatro", "geo/entity/ghost.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SomakeGhostEntity object) {
        // The element supplies a path relative to the "lanlatro" namespace, so each element's
        // texturePath must exist there.
        return ResourceLocation.m_214293_("lanlatro", object.getElement().texturePath());
    }

    @Override
    public ResourceLocation getAnimationResource(SomakeGhostEntity animatable) {
        return ResourceLocation.m_214293_("lanlatro", "animations/entity/ghost.animation.json");
    }
}
