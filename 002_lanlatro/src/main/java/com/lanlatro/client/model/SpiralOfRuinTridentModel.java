package com.lanlatro.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Hand-built trident with no animation, lying along the Z axis with its prongs toward +Z, the way
 * the projectile renderer's yaw and pitch turn point it. Drawn translucent, since the renderer
 * gives it half alpha.
 */
public class SpiralOfRuinTridentModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.m_214293_("lanlatro", "spiral_of_ruin_trident"), "main");

    private final ModelPart trident;

    public SpiralOfRuinTridentModel(ModelPart root) {
        super(RenderType::m_110473_);
        this.trident = root.m_171324_("trident");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();
        PartDefinition trident = partdefinition.m_171599_("trident",
                CubeListBuilder.m_171558_(),
                PartPose.f_171404_);

        // Shaft: 1 by 1, 30 long, centred on the origin so the model turns about its middle.
        trident.m_171599_("shaft",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-0.5F, -0.5F, -15.0F, 1.0F, 1.0F, 30.0F),
                PartPose.f_171404_);

        // Head at the +Z end: a 7-wide crossbar, a long middle prong and two shorter side prongs.
        trident.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171481_(-3.5F, -0.5F, 15.0F, 7.0F, 1.0F, 1.0F)
                        .m_171514_(18, 32)
                        .m_171481_(-0.5F, -0.5F, 16.0F, 1.0F, 1.0F, 6.0F)
                        .m_171514_(34, 32)
                        .m_171481_(-3.5F, -0.5F, 16.0F, 1.0F, 1.0F, 4.0F)
                        .m_171514_(34, 32)
                        .m_171481_(2.5F, -0.5F, 16.0F, 1.0F, 1.0F, 4.0F),
                PartPose.f_171404_);

        // The texture is 64 by 64. Shaft UVs start at row 0 and head UVs at row 32.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Rendering the trident part also draws the shaft and the head.
        this.trident.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
