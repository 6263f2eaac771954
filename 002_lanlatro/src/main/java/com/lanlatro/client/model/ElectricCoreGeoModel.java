package com.lanlatro.client.model;

import com.lanlatro.entity.LightningFieldEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The core that floats above a lightning field. Every field uses the same geometry, texture and
 * animation; its "idle" loop must exist in the animation file. The texture sits with the field's
 * other textures in the "electric" folder.
 */
public class ElectricCoreGeoModel extends GeoModel<LightningFieldEntity> {
   private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/electric_core.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/electric/electric_core.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/electric_core.animation.json");

   @Override
   public ResourceLocation getModelResource(LightningFieldEntity animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(LightningFieldEntity animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(LightningFieldEntity animatable) {
      return ANIMATION;
   }
}
