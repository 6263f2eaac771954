/*
 * Static helpers draw electric-field effects: ground rings as flat textured squares, and a
 * conductor from baked block models. renderGroundField layers two counter-rotating rings and
 * renderPulseRing draws one fixed ring above them; both go through renderGroundQuad, which pushes
 * and pops the pose and emits the vertices. renderConductor places, turns and scales a model, then
 * draws it plus an optional emissive overlay at a fixed light value.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Matrix4f;

public final class ElectricFieldRenderUtil {
    public static final ResourceLocation FIELD_RING_TEXTURE = new ResourceLocation("lanlatro", "textures/entity/electric/electric_field_ring.png");
    public static final ResourceLocation CONDUCTOR_MODEL = new ResourceLocation("lanlatro", "entity/electric_conductor");
    public static final ResourceLocation CONDUCTOR_EMISSIVE_MODEL = new ResourceLocation("lanlatro", "entity/electric_conductor_emissive");

    private ElectricFieldRenderUtil() {
    }

    public static void renderGroundField(PoseStack poseStack, MultiBufferSource buffers, float radius, float age,
                                         float visibility, float pulse) {
        // The outer ring at full radius turns slowly with age; its alpha is
        // visibility*(0.52+0.20*pulse), e.g. 0.72 at full visibility and pulse 1.
        renderGroundQuad(poseStack, buffers, FIELD_RING_TEXTURE, radius, age * 0.38F, 0.018D,
                visibility * (0.52F + pulse * 0.20F), 0x48CCFF);
        // The inner ring at 72% radius turns the other way, faster, and sits higher so it does not
        // share a plane with the outer ring.
        renderGroundQuad(poseStack, buffers, FIELD_RING_TEXTURE, radius * 0.72F, -age * 0.65F, 0.029D,
                visibility * (0.22F + pulse * 0.28F), 0xE8FCFF);
    }

    public static void renderPulseRing(PoseStack poseStack, MultiBufferSource buffers, float radius, float alpha, int color) {
        // The pulse ring is unrotated and at the highest lift, 0.041, so it draws above both field
        // rings.
        renderGroundQuad(poseStack, buffers, FIELD_RING_TEXTURE, radius, 0F, 0.041D, alpha, color);
    }

    public static void renderConductor(BakedModel model, BakedModel emissiveModel, PoseStack poseStack,
                                       MultiBufferSource buffers, Vec3 position, float rotation,
                                       float scale, float alpha, int color, int packedLight) {
        // Without a base model nothing is drawn, even when an emissive model is given.
        if (model == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_85841_(scale, scale, scale);
        // Shifting by half a block after scaling centres a model that spans 0..1 in x and z on
        // position, so it turns about its middle.
        poseStack.m_85837_(-0.5D, 0.0D, -0.5D);

        ModelBlockRenderer modelRenderer = Minecraft.m_91087_().m_91289_().m_110937_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(net.minecraft.world.inventory.InventoryMenu.f_39692_));
        modelRenderer.renderModel(poseStack.m_85850_(), consumer, null, model, 1f, 1f, 1f, packedLight, OverlayTexture.f_118083_, ModelData.EMPTY, null);
        if (emissiveModel != null) {
            // The emissive pass reuses the same pose with a fixed light value and a blue-white
            // tint, and runs only when that model exists.
            VertexConsumer emissiveConsumer = buffers.m_6299_(RenderType.m_234338_(net.minecraft.world.inventory.InventoryMenu.f_39692_));
            modelRenderer.renderModel(poseStack.m_85850_(), emissiveConsumer, null, emissiveModel, 0.76F, 0.96F, 1.0F, 0xF000F0, OverlayTexture.f_118083_, ModelData.EMPTY, null);
        }
        poseStack.m_85849_();
    }

    private static void renderGroundQuad(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture,
                                         float radius, float rotation, double yOffset, float alpha, int color) {
        // A near-zero radius or alpha skips the quad entirely.
        if (radius <= 0.01F || alpha <= 0.01F) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, yOffset, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(texture));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Alpha in 0..1 is mapped to 0..255 and clamped, e.g. 0.72 gives 183; only the red, green
        // and blue bytes of color are read.
        int a = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
        int r = net.minecraft.util.FastColor.ARGB32.m_13665_(color);
        int g = net.minecraft.util.FastColor.ARGB32.m_13667_(color);
        int b = net.minecraft.util.FastColor.ARGB32.m_13669_(color);

        // The square has side 2*radius with UVs 0..1 and lies flat after the lift and the turn
        // about y.
        vertex(consumer, matrix, -radius, 0F, -radius, 0F, 0F, r, g, b, a);
        vertex(consumer, matrix, -radius, 0F, radius, 0F, 1F, r, g, b, a);
        vertex(consumer, matrix, radius, 0F, radius, 1F, 1F, r, g, b, a);
        vertex(consumer, matrix, radius, 0F, -radius, 1F, 0F, r, g, b, a);

        poseStack.m_85849_();
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z,
                               float u, float v, int r, int g, int b, int a) {
        // Each vertex gets a fixed light value and an untransformed up normal.
        consumer.m_252986_(pose, x, y, z).m_6122_(r, g, b, a).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0F, 1F, 0F).m_5752_();
    }
}
