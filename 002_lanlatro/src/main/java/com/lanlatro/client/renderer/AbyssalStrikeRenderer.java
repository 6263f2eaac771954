/*
 * Draws the abyssal strike entity as a flat square sigil lying in the horizontal plane, sized by
 * the entity's radius and spinning over time. The texture is chosen per entity from three sigil
 * images, and the quad is emitted through the static vertex helper with an upward normal. When the
 * radius is zero or negative nothing is drawn, but the base renderer still runs.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.AbyssalStrikeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class AbyssalStrikeRenderer extends EntityRenderer<AbyssalStrikeEntity> {
   private static final ResourceLocation TEXTURE = new ResourceLocation("cataclysm", "textures/entity/flame_strike_sigil.png");
   private static final ResourceLocation SOUL_TEXTURE = new ResourceLocation("cataclysm", "textures/entity/soul_flame_strike_sigil.png");
   private static final ResourceLocation INFERNAL_TEXTURE = new ResourceLocation("lanlatro", "textures/entity/infernal_flame_strike_sigil.png");

   public AbyssalStrikeRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   public void m_7392_(AbyssalStrikeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
      float radius = entity.getRadius();
      if (radius > 0.0F) {
         poseStack.m_85836_();
         float age = (float)entity.f_19797_ + partialTicks;
         // Scaling by the radius turns the unit corners at ±1 into a square 2 × radius wide, so
         // radius 3 covers 6 × 6 blocks.
         poseStack.m_85841_(radius, radius, radius);
         // This lift comes after the scale, so it is multiplied by the radius too: radius 3 raises
         // the quad 0.003 blocks, keeping it just above the surface beneath.
         poseStack.m_85837_(0.0D, 0.001D, 0.0D);
         // Soul and infernal sigils spin by age alone, one degree per tick; the plain sigil also
         // starts from 90 degrees minus the entity's yaw, so its orientation follows the facing.
         if (entity.isSoulFire() || entity.isInfernalFire()) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(age));
         } else {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F - entity.m_146908_() + age));
         }
         VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(this.m_5478_(entity)));
         PoseStack.Pose pose = poseStack.m_85850_();
         vertex(consumer, pose, light, -1.0F, 0.0F, -1.0F, 0.0F, 0.0F);
         vertex(consumer, pose, light, -1.0F, 0.0F, 1.0F, 0.0F, 1.0F);
         vertex(consumer, pose, light, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F);
         vertex(consumer, pose, light, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F);
         poseStack.m_85849_();
      }

      super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
   }

   /**
    * Writes one vertex with opaque white colour, the given UV, the constant overlay, the supplied
    * light and an upward normal transformed by the pose; the four calls above pass corners in
    * order so UV (0,0) to (1,1) spans the whole quad.
    */
   private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int light, float x, float y, float z, float u, float v) {
      consumer.m_252986_(pose.m_252922_(), x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
   }

   /**
    * Soul fire is tested first, so an entity flagged both soul and infernal shows the soul
    * texture.
    */
   public ResourceLocation m_5478_(AbyssalStrikeEntity entity) {
      if (entity.isSoulFire()) {
         return SOUL_TEXTURE;
      }
      return entity.isInfernalFire() ? INFERNAL_TEXTURE : TEXTURE;
   }
}
