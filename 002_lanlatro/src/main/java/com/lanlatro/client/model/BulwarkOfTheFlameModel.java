/*
 * Builds and draws the bulwark of the flame shield with the plain entity model system rather than
 * GeckoLib. createBodyLayer defines the part tree on a 256 by 256 texture, the constructor fetches
 * shield_root from the baked tree, and rendering draws that root, which carries the shield and its
 * right and left parts with it. The pose ignores the entity, since the animation hook is empty.
 */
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

public class BulwarkOfTheFlameModel<T extends Entity> extends EntityModel<T> {
   public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      new ResourceLocation("lanlatro", "bulwark_of_the_flame"), "main"
   );
   private final ModelPart shieldRoot;

   /**
    * The root must be baked from createBodyLayer, because the name looked up here has to match the
    * one given there.
    */
   public BulwarkOfTheFlameModel(ModelPart root) {
      this.shieldRoot = root.m_171324_("shield_root");
   }

   public static LayerDefinition createBodyLayer() {
      MeshDefinition meshdefinition = new MeshDefinition();
      PartDefinition partdefinition = meshdefinition.m_171576_();
      // The value -1.5708 radians is about -90 degrees and is applied on both X and Y, with the
      // whole assembly offset -7 on Y.
      PartDefinition shieldRoot = partdefinition.m_171599_(
         "shield_root",
         CubeListBuilder.m_171558_()
            .m_171514_(112, 153)
            .m_171481_(0.0F, -4.0F, -4.0F, 4.0F, 8.0F, 8.0F),
         PartPose.m_171423_(0.0F, -7.0F, 0.0F, -1.5708F, -1.5708F, 0.0F)
      );
      // A 2 by 14 by 42 plate spans Z -15 to 27, and 4 by 16 by 11 blocks cover Z -26 to -15 and Z
      // 25 to 36.
      PartDefinition shield = shieldRoot.m_171599_(
         "shield",
         CubeListBuilder.m_171558_()
            .m_171514_(0, 57)
            .m_171481_(1.0F, -7.0F, -15.0F, 2.0F, 14.0F, 42.0F)
            .m_171514_(90, 72)
            .m_171481_(0.0F, -8.0F, -26.0F, 4.0F, 16.0F, 11.0F)
            .m_171514_(0, 57)
            .m_171481_(0.0F, -8.0F, 25.0F, 4.0F, 16.0F, 11.0F),
         PartPose.m_171419_(0.0F, 0.0F, -3.0F)
      );
      // The right and left parts sit at Y +14 and -14 from the shield, and each has two 4 by 14 by
      // 8 end blocks and a 2 by 14 by 42 plate.
      shield.m_171599_(
         "right",
         CubeListBuilder.m_171558_()
            .m_171514_(27, 151)
            .m_171481_(-2.0F, -6.0F, -29.5F, 4.0F, 14.0F, 8.0F)
            .m_171514_(27, 151)
            .m_171481_(-2.0F, -6.0F, 20.5F, 4.0F, 14.0F, 8.0F)
            .m_171514_(0, 0)
            .m_171481_(-1.0F, -7.0F, -21.5F, 2.0F, 14.0F, 42.0F),
         PartPose.m_171419_(0.0F, 14.0F, 6.5F)
      );
      shield.m_171599_(
         "left",
         CubeListBuilder.m_171558_()
            .m_171514_(27, 151)
            .m_171481_(-2.0F, -8.0F, -29.5F, 4.0F, 14.0F, 8.0F)
            .m_171514_(27, 151)
            .m_171481_(-2.0F, -8.0F, 20.5F, 4.0F, 14.0F, 8.0F)
            .m_171514_(47, 15)
            .m_171481_(-1.0F, -7.0F, -21.5F, 2.0F, 14.0F, 42.0F),
         PartPose.m_171419_(0.0F, -14.0F, 6.5F)
      );
      return LayerDefinition.m_171565_(meshdefinition, 256, 256);
   }

   @Override
   public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
   }

   @Override
   public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
      this.shieldRoot.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
   }
}
