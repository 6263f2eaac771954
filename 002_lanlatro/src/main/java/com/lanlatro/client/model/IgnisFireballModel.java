package com.lanlatro.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Fireball made of a core cube inside a slightly larger shell. Both spin with the entity's age, the
 * shell against the core, so the orb churns while it flies. The renderers supply the texture.
 */
public class IgnisFireballModel<T extends Entity> extends EntityModel<T> {
   public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
      new ResourceLocation("lanlatro", "ignis_fireball"), "main"
   );
   private final ModelPart root;
   private final ModelPart core;
   private final ModelPart shell;

   public IgnisFireballModel(ModelPart root) {
      // The names must match the parts defined in createBodyLayer, since children are looked up by
      // those strings.
      this.root = root.m_171324_("root");
      this.core = this.root.m_171324_("core");
      this.shell = this.root.m_171324_("shell");
   }

   public static LayerDefinition createBodyLayer() {
      MeshDefinition meshdefinition = new MeshDefinition();
      PartDefinition partdefinition = meshdefinition.m_171576_();
      // The root pivots at the orb's centre, 4 units up from the entity origin, so the spin turns
      // the orb in place.
      PartDefinition root = partdefinition.m_171599_(
         "root",
         CubeListBuilder.m_171558_(),
         PartPose.m_171419_(0.0F, -4.0F, 0.0F)
      );
      // An 8-unit core centred on the pivot.
      root.m_171599_(
         "core",
         CubeListBuilder.m_171558_()
            .m_171514_(0, 0)
            .m_171481_(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F),
         PartPose.f_171404_
      );
      // The shell is the same box grown by 1.5 units on every side, so it wraps the core.
      root.m_171599_(
         "shell",
         CubeListBuilder.m_171558_()
            .m_171514_(0, 16)
            .m_171488_(-4.0F, -4.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(1.5F)),
         PartPose.f_171404_
      );
      // Texture is 64x64; the core uses the top half and the shell the bottom half.
      return LayerDefinition.m_171565_(meshdefinition, 64, 64);
   }

   /**
    * Only ageInTicks is used. The core turns 0.1 rad per tick about Y and X; the shell turns
    * faster and the other way.
    */
   @Override
   public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
      this.core.f_104204_ = ageInTicks * 0.1F;
      this.core.f_104203_ = ageInTicks * 0.1F;
      this.shell.f_104204_ = -ageInTicks * 0.15F;
      this.shell.f_104205_ = ageInTicks * 0.15F;
   }

   @Override
   public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
      // Rendering the root also draws the core and the shell.
      this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
   }
}
