package com.lanlatro.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Hand-built tower shield with no animation. It follows the usual entity model layout: y grows
 * downward and the ground is at y 24, which the renderer's flip and -1.5 shift rely on.
 */
public class SoulBastionShieldModel<T extends Entity> extends EntityModel<T> {
   public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      new ResourceLocation("lanlatro", "soul_bastion_shield"), "main"
   );
   private final ModelPart shield;

   public SoulBastionShieldModel(ModelPart root) {
      // The name must match the part defined in createBodyLayer, since the child is looked up by
      // that string.
      this.shield = root.m_171324_("shield");
   }

   public static LayerDefinition createBodyLayer() {
      MeshDefinition meshdefinition = new MeshDefinition();
      PartDefinition partdefinition = meshdefinition.m_171576_();
      // The shield part pivots on the ground (y 24), 6 units in front of the entity.
      PartDefinition shield = partdefinition.m_171599_(
         "shield",
         CubeListBuilder.m_171558_(),
         PartPose.m_171419_(0.0F, 24.0F, -6.0F)
      );
      // Main plate: 20 wide, 30 tall, 2 thick, standing up from the ground.
      shield.m_171599_(
         "plate",
         CubeListBuilder.m_171558_()
            .m_171514_(0, 0)
            .m_171481_(-10.0F, -30.0F, -1.0F, 20.0F, 30.0F, 2.0F),
         PartPose.f_171404_
      );
      // A raised boss in the middle of the plate's front and a rim along its top edge.
      shield.m_171599_(
         "trim",
         CubeListBuilder.m_171558_()
            .m_171514_(44, 0)
            .m_171481_(-3.0F, -19.0F, -3.0F, 6.0F, 6.0F, 2.0F)
            .m_171514_(0, 32)
            .m_171481_(-11.0F, -32.0F, -1.5F, 22.0F, 2.0F, 3.0F),
         PartPose.f_171404_
      );
      // Texture is 64x64. Every texture offset used above must fall inside it.
      return LayerDefinition.m_171565_(meshdefinition, 64, 64);
   }

   /**
    * Left empty; the renderer turns and fades the shield itself.
    */
   @Override
   public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
   }

   @Override
   public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
      // Rendering the shield part also draws the plate and its trim.
      this.shield.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
   }
}
