package com.lanlatro.client.model;

import com.lanlatro.entity.CrimsonMarionetteControllerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The puppeteer's hand drawn above a Crimson Marionette. The geometry must contain the five
 * thread_tip_* bones the renderer reads the strings' origins from, and the animation file the
 * form, idle and cut animations.
 */
public class CrimsonMarionetteHandModel extends GeoModel<CrimsonMarionetteControllerEntity> {
   private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/crimson_marionette_hand.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/crimson_marionette_hand.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/crimson_marionette_hand.animation.json");

   @Override
   public ResourceLocation getModelResource(CrimsonMarionetteControllerEntity animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(CrimsonMarionetteControllerEntity animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(CrimsonMarionetteControllerEntity animatable) {
      return ANIMATION;
   }
}
