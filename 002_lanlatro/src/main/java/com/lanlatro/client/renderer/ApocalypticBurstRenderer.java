/*
 * Renders the apocalyptic burst entity as a square sigil lying flat, centred on the entity and
 * spanning twice its partial-tick interpolated radius. Each frame it rotates the square by the
 * negated yaw, raises it slightly, emits four vertices through the vertex helper and restores the
 * pose stack. The base renderer is called afterwards in every case, even when a non-positive
 * radius skips the quad.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.ApocalypticBurstEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ApocalypticBurstRenderer extends EntityRenderer<ApocalypticBurstEntity> {
   private static final ResourceLocation TEXTURE = new ResourceLocation("cataclysm", "textures/entity/flame_strike_sigil.png");
   private static final ResourceLocation SOUL_TEXTURE = new ResourceLocation("cataclysm", "textures/entity/soul_flame_strike_sigil.png");
   private static final ResourceLocation INFERNAL_TEXTURE = new ResourceLocation("lanlatro", "textures/entity/infernal_flame_strike_sigil.png");

   public ApocalypticBurstRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   public void m_7392_(ApocalypticBurstEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
      float radius = entity.getLerpedRadius(partialTicks);
      if (radius > 0.0F) {
         poseStack.m_85836_();
         // Rotation uses the negated yaw; passing entityYaw unnegated would turn the sigil the
         // opposite way.
         poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
         poseStack.m_85837_(0.0D, 0.02D, 0.0D);
         VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
         PoseStack.Pose pose = poseStack.m_85850_();
         // Radius 2.0 gives size 4.0 and halfSize 2.0, so corners sit at ±2.0 and the square is 4
         // blocks across.
         float size = radius * 2.0F;
         float halfSize = size / 2.0F;
         // Corners go in a fixed winding with UVs (0,0), (0,1), (1,1), (1,0), mapping the whole
         // texture once onto the square.
         vertex(consumer, pose, light, -halfSize, 0.0F, -halfSize, 0.0F, 0.0F);
         vertex(consumer, pose, light, -halfSize, 0.0F, halfSize, 0.0F, 1.0F);
         vertex(consumer, pose, light, halfSize, 0.0F, halfSize, 1.0F, 1.0F);
         vertex(consumer, pose, light, halfSize, 0.0F, -halfSize, 1.0F, 0.0F);
         poseStack.m_85849_();
      }

      super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
   }

   /**
    * Every vertex is opaque white with the constant overlay and an upward normal, so only the
    * texture and the passed light change its look.
    */
   private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int light, float x, float y, float z, float u, float v) {
      consumer.m_252986_(pose.m_252922_(), x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
   }

   /**
    * Soul fire is checked before infernal fire, so soul wins when both are set.
    */
   public ResourceLocation m_5478_(ApocalypticBurstEntity entity) {
      if (entity.isSoulFire()) {
         return SOUL_TEXTURE;
      }
      return entity.isInfernalFire() ? INFERNAL_TEXTURE : TEXTURE;
   }
}
