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
 * Hand-built greatsword with no animation. The blade runs down the Y axis from the guard; the grip
 * sits 0.8 blocks (12.8 units) above the origin, which is where the judgment renderer's -0.80 shift
 * puts the hilt.
 */
public class IncineratorSwordModel<T extends Entity> extends EntityModel<T> {
   public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      new ResourceLocation("lanlatro", "incinerator_sword"), "main"
   );
   private final ModelPart sword;

   public IncineratorSwordModel(ModelPart root) {
      // The name must match the part defined in createBodyLayer, since the child is looked up by
      // that string.
      this.sword = root.m_171324_("sword");
   }

   public static LayerDefinition createBodyLayer() {
      MeshDefinition meshdefinition = new MeshDefinition();
      PartDefinition partdefinition = meshdefinition.m_171576_();
      PartDefinition sword = partdefinition.m_171599_(
         "sword",
         CubeListBuilder.m_171558_(),
         PartPose.f_171404_
      );
      // Blade: 6 wide, 2 thick, 30 long, from y -20 up to the guard at y 10, with a 2-wide point
      // below it.
      sword.m_171599_(
         "blade",
         CubeListBuilder.m_171558_()
            .m_171514_(0, 0)
            .m_171481_(-3.0F, -20.0F, -1.0F, 6.0F, 30.0F, 2.0F)
            .m_171514_(16, 0)
            .m_171481_(-1.0F, -22.0F, -0.5F, 2.0F, 2.0F, 1.0F),
         PartPose.f_171404_
      );
      // Guard: a 14-wide crossbar 2 high, just above the blade.
      sword.m_171599_(
         "guard",
         CubeListBuilder.m_171558_()
            .m_171514_(0, 34)
            .m_171481_(-7.0F, 10.0F, -1.5F, 14.0F, 2.0F, 3.0F),
         PartPose.f_171404_
      );
      // Grip from y 12 to 18 and a pommel on top, so the grip's middle is near y 12.8 to 15.
      sword.m_171599_(
         "grip",
         CubeListBuilder.m_171558_()
            .m_171514_(32, 0)
            .m_171481_(-1.0F, 12.0F, -1.0F, 2.0F, 6.0F, 2.0F)
            .m_171514_(32, 10)
            .m_171481_(-1.5F, 18.0F, -1.5F, 3.0F, 2.0F, 3.0F),
         PartPose.f_171404_
      );
      // Texture is 64x64. Every texture offset used above must fall inside it.
      return LayerDefinition.m_171565_(meshdefinition, 64, 64);
   }

   /**
    * Left empty; the renderers place and turn the sword themselves.
    */
   @Override
   public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
   }

   @Override
   public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
      // Rendering the sword part also draws the blade, guard and grip.
      this.sword.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
   }
}
