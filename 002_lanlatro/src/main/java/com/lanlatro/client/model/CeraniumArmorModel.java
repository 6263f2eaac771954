/*
 * Maps ceranium armor to its GeckoLib geometry, texture and animation under fixed lanlatro paths.
 * It ignores the item passed and builds a fresh location on each call rather than caching one.
 */
package com.lanlatro.client.model;

import com.lanlatro.item.armor.CeraniumArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CeraniumArmorModel extends GeoModel<CeraniumArmorItem> {
   @Override
   public ResourceLocation getModelResource(CeraniumArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "geo/armor/ceranium_armor.geo.json");
   }

   @Override
   public ResourceLocation getTextureResource(CeraniumArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "textures/entity/ceranium_armor.png");
   }

   @Override
   public ResourceLocation getAnimationResource(CeraniumArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "animations/armor/ceranium_armor.animation.json");
   }
}
