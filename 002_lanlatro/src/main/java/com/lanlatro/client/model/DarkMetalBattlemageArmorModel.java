/*
 * Points GeckoLib at the dark_metal_battlemage geometry, texture and animation in the lanlatro
 * namespace for dark metal battlemage armor. Every call rebuilds the same location whatever the
 * item, so all pieces and instances render from one shared asset set.
 */
package com.lanlatro.client.model;

import com.lanlatro.item.armor.DarkMetalBattlemageArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DarkMetalBattlemageArmorModel extends GeoModel<DarkMetalBattlemageArmorItem> {
   @Override
   public ResourceLocation getModelResource(DarkMetalBattlemageArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "geo/armor/dark_metal_battlemage.geo.json");
   }

   @Override
   public ResourceLocation getTextureResource(DarkMetalBattlemageArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "textures/entity/dark_metal_battlemage.png");
   }

   @Override
   public ResourceLocation getAnimationResource(DarkMetalBattlemageArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "animations/armor/dark_metal_battlemage.animation.json");
   }
}
