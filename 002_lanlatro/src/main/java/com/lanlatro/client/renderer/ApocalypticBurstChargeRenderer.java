/*
 * Draws the apocalyptic burst charge entity as a flat horizontal square sigil whose size follows
 * the radius interpolated for the current partial tick. The square is turned by the rendered yaw,
 * lifted slightly and drawn with one of three sigil textures chosen per entity. No quad is emitted
 * while the radius is zero or negative, but the base renderer is always called.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.ApocalypticBurstChargeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ApocalypticBurstChargeRenderer extends EntityRenderer<ApocalypticBurstChargeEntity> {
   private static final ResourceLocation TEXTURE = new ResourceLocation("cataclysm", "textures/entity/flame_strike_sigil.png");
   private static final ResourceLocation SOUL_TEXTURE = new ResourceLocation("cataclysm", "textures/entity/soul_flame_strike_sigil.png");
   private static final ResourceLocation INFERNAL_TEXTURE = new ResourceLocation("lanlatro", "textures/entity/infernal_flame_strike_sigil.png");

   public ApocalypticBurstChargeRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   public void m_7392_(ApocalypticBurstChargeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
      // Using the interpolated radius lets the sigil grow or shrink smoothly between ticks instead
      // of stepping once per tick.
      float radius = entity.getLerpedRadius(partialTicks);
      if (radius > 0.0F) {
         poseStack.m_85836_();
         poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
         // The 0.02 lift is applied with no scaling on the stack, so it stays 0.02 blocks whatever
         // the radius.
         poseStack.m_85837_(0.0D, 0.02D, 0.0D);
         VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
         PoseStack.Pose pose = poseStack.m_85850_();
         float size = radius * 2.0F;
         // halfSize always equals the radius: radius 1.5 gives size 3.0 and corners at ±1.5, a 3 ×
         // 3 block square.
         float halfSize = size / 2.0F;
         vertex(consumer, pose, light, -halfSize, 0.0F, -halfSize, 0.0F, 0.0F);
         vertex(consumer, pose, light, -halfSize, 0.0F, halfSize, 0.0F, 1.0F);
         vertex(consumer, pose, light, halfSize, 0.0F, halfSize, 1.0F, 1.0F);
         vertex(consumer, pose, light, halfSize, 0.0F, -halfSize, 1.0F, 0.0F);
         poseStack.m_85849_();
      }

      super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
   }

   private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int light, float x, float y, float z, float u, float v) {
      consumer.m_252986_(pose.m_252922_(), x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
   }

   /**
    * Soul fire wins over infernal when both flags are set; otherwise the plain sigil is used.
    */
   public ResourceLocation m_5478_(ApocalypticBurstChargeEntity entity) {
      if (entity.isSoulFire()) {
         return SOUL_TEXTURE;
      }
      return entity.isInfernalFire() ? INFERNAL_TEXTURE : TEXTURE;
   }
}
