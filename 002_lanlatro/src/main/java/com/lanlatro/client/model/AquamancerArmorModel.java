package com.lanlatro.client.model;

import com.lanlatro.item.armor.AquamancerArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for aquamancer armor. All three assets resolve to fixed lanlatro paths
 * whatever item is passed, and each call builds a new ResourceLocation.
 */
public class AquamancerArmorModel extends GeoModel<AquamancerArmorItem> {
   @Override
   public ResourceLocation getModelResource(AquamancerArmorItem object) {
      return new ResourceLocation("lanlatro", "geo/armor/aquamancer_armor.geo.json");
   }

   @Override
   public ResourceLocation getTextureResource(AquamancerArmorItem object) {
      return new ResourceLocation("lanlatro", "textures/entity/aquamancer_armor.png");
   }

   @Override
   public ResourceLocation getAnimationResource(AquamancerArmorItem object) {
      return new ResourceLocation("lanlatro", "animations/armor/aquamancer_armor.animation.json");
   }
}
