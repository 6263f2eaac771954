/*
 * Resolves the bloody legacy visual entity to its GeckoLib geometry, texture and animation, all
 * stored under the bloody_legacy name in the lanlatro namespace.
 */
package com.lanlatro.client.model;

import com.lanlatro.entity.BloodyLegacyVisualEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BloodyLegacyVisualModel extends GeoModel<BloodyLegacyVisualEntity> {
   /**
    * These are built once at class load and the same instances are returned on every call, so the
    * animatable argument never changes which assets render.
    */
   private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/bloody_legacy.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/bloody_legacy.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/bloody_legacy.animation.json");

   @Override
   public ResourceLocation getModelResource(BloodyLegacyVisualEntity animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(BloodyLegacyVisualEntity animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(BloodyLegacyVisualEntity animatable) {
      return ANIMATION;
   }
}
