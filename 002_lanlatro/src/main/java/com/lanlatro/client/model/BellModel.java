/*
 * Supplies GeckoLib with the geometry, texture and animation for the bell entity. Each is a fixed
 * lanlatro resource location built once when the class loads, so every bell shares the same three
 * assets and the entity passed in is never consulted.
 */
package com.lanlatro.client.model;

import com.lanlatro.entity.BellEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BellModel extends GeoModel<BellEntity> {
   private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/bell.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/bell.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/bell.animation.json");

   @Override
   public ResourceLocation getModelResource(BellEntity animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(BellEntity animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(BellEntity animatable) {
      return ANIMATION;
   }
}
