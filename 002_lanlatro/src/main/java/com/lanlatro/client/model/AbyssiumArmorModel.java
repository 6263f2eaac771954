package com.lanlatro.client.model;

import com.lanlatro.item.armor.AbyssiumArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for abyssium armor. Geometry, texture and animation come from fixed paths in the
 * lanlatro namespace, and the item argument is ignored.
 */
public class AbyssiumArmorModel extends GeoModel<AbyssiumArmorItem> {
   @Override
   public ResourceLocation getModelResource(AbyssiumArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "geo/armor/abyssium_armor.geo.json");
   }

   @Override
   public ResourceLocation getTextureResource(AbyssiumArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "textures/entity/abyssium_armor.png");
   }

   @Override
   public ResourceLocation getAnimationResource(AbyssiumArmorItem object) {
      return ResourceLocation.m_214293_("lanlatro", "animations/armor/abyssium_armor.animation.json");
   }
}
