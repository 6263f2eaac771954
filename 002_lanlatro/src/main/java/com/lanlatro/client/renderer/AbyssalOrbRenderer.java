/*
 * Draws the abyssal orb entity with IgnisFireballModel and a texture from the cataclysm namespace.
 * The model is baked once in the constructor from the context's layer; each frame the pose stack
 * is turned to the entity's rotation, the model is animated by its age and drawn, and the stack is
 * restored before the base renderer runs.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.IgnisFireballModel;
import com.lanlatro.entity.AbyssalOrbEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class AbyssalOrbRenderer extends EntityRenderer<AbyssalOrbEntity> {
   private static final ResourceLocation TEXTURE = new ResourceLocation("cataclysm", "textures/entity/ignis_fireball_abyss.png");
   private final IgnisFireballModel<AbyssalOrbEntity> model;

   public AbyssalOrbRenderer(EntityRendererProvider.Context context) {
      super(context);
      this.model = new IgnisFireballModel<>(context.m_174023_(IgnisFireballModel.LAYER_LOCATION));
   }

   public void m_7392_(AbyssalOrbEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
      poseStack.m_85836_();
      // Yaw and pitch keep their sign, so an angle and its negative turn the orb opposite ways.
      poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_() - 180.0F));
      // Pitch is applied after yaw, so it tilts the orb about its already-turned frame; swapping
      // the two calls changes the result.
      poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
      // Age adds the partial tick to the tick count so animation moves smoothly between ticks,
      // e.g. tick 10 at partial 0.5 gives 10.5.
      float age = (float)entity.f_19797_ + partialTicks;
      this.model.m_6973_(entity, 0.0F, 0.0F, age, entityYaw, entity.m_146909_());
      VertexConsumer vertexConsumer = bufferSource.m_6299_(this.model.m_103119_(this.m_5478_(entity)));
      // The fixed light value 15728880 is used instead of the light argument, and all four colour
      // multipliers are 1.0.
      this.model.m_7695_(poseStack, vertexConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
      // Popping before calling super keeps these rotations from applying to anything the base
      // renderer draws.
      poseStack.m_85849_();
      super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
   }

   public ResourceLocation m_5478_(AbyssalOrbEntity entity) {
      return TEXTURE;
   }
}
