/*
 * Gives GeckoLib the shared book staff geometry and animation for every animated grimoire item,
 * while the texture comes from the item itself, so one model serves grimoires that differ only in
 * skin.
 */
package com.lanlatro.client.model;

import com.lanlatro.item.AbstractAnimatedGrimoireItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BookStaffGeoModel extends GeoModel<AbstractAnimatedGrimoireItem> {
   private static final ResourceLocation MODEL = new ResourceLocation("lanlatro", "geo/item/staff/book_staff.geo.json");
   private static final ResourceLocation ANIMATION = new ResourceLocation("lanlatro", "animations/item/staff/book_staff.animation.json");

   @Override
   public ResourceLocation getModelResource(AbstractAnimatedGrimoireItem animatable) {
      return MODEL;
   }

   @Override
   public ResourceLocation getTextureResource(AbstractAnimatedGrimoireItem animatable) {
      // The texture is looked up on each call rather than cached, so the result follows whatever
      // the item returns at that moment.
      return animatable.getGrimoireTexture();
   }

   @Override
   public ResourceLocation getAnimationResource(AbstractAnimatedGrimoireItem animatable) {
      return ANIMATION;
   }
}
