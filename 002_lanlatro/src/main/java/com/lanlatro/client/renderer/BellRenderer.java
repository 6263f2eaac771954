/*
 * Renders the bell entity through GeckoLib using BellModel, and sets the inherited field f_114477_
 * to 0.45 in the constructor.
 */
package com.lanlatro.client.renderer;

import com.lanlatro.client.model.BellModel;
import com.lanlatro.entity.BellEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BellRenderer extends GeoEntityRenderer<BellEntity> {
   public BellRenderer(EntityRendererProvider.Context renderManager) {
      super(renderManager, new BellModel());
      this.f_114477_ = 0.45F;
   }
}
