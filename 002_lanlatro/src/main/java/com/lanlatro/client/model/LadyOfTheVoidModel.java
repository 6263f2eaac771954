package com.lanlatro.client.model;

import com.lanlatro.entity.LadyOfTheVoidEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The coffin summoned by Lady of the Void. One set of assets serves every instance; the summon,
 * open, open_idle, crush and dissipate animations must all be in the animation file.
 */
public class LadyOfTheVoidModel extends GeoModel<LadyOfTheVoidEntity> {
   private static final ResourceLocation MODEL = ResourceLocation.m_214293_("lanlatro", "geo/entity/lady_of_the_void.geo.json");
   private static final ResourceLocation TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/entity/lady_of_the_void.png");
   private static final ResourceLocation ANIMATION = ResourceLocation.m_214293_("lanlatro", "animations/entity/lady_of_the_void.animation.json");

   @Override
   public ResourceLocation getModelResource(LadyOfTheVoidEntity animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(LadyOfTheVoidEntity animatable) {
      return TEXTURE;
   }

   @Override
   public ResourceLocation getAnimationResource(LadyOfTheVoidEntity animatable) {
      return ANIMATION;
   }
}
