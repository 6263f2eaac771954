/*
 * Draws the void-chain projectile as three nested square rings of chain texture that turn with the
 * entity's age. The per-frame method loops over three layers; each layer adds a turn, then a
 * layer-specific scale and tilt, then calls renderIronChainRing. That method splits a square into
 * four edges and hands each edge to renderIronChainBetween. renderIronChainBetween aligns a local
 * frame with the edge and emits two quads through SpellRenderingHelper.drawQuad. Every m_85836_ in
 * these methods is matched by an m_85849_ before control returns to the caller.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.LadyVoidChainProjectileEntity;

import io.redspace.ironsspellbooks.render.RenderHelper;
import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class LadyVoidChainProjectileRenderer extends EntityRenderer<LadyVoidChainProjectileEntity> {
    static final ResourceLocation IRON_CHAIN_TEXTURE = new ResourceLocation("irons_spellbooks", "textures/entity/entity_chain.png");

    public LadyVoidChainProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(LadyVoidChainProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();

        // The three layers get scale (1 + layer * 0.4) * 0.5, which is 0.5, 0.7 and 0.9, and a
        // tilt of 40 * (layer - 1), which is -40, 0 and 40.
        for (int layer = 0; layer < 3; layer++) {
            // This turn sits outside the inner m_85836_/m_85849_ pair, so it builds up across
            // iterations. Layer n ends up turned by (n + 1) times (tickCount + partialTick) * 8,
            // which makes the outer rings spin faster.
            poseStack.m_252781_(Axis.f_252436_.m_252977_((entity.f_19797_ + partialTick) * 8.0f));
            poseStack.m_85836_();
            float scale = (1.0f + layer * 0.4f) * 0.5f;
            poseStack.m_85841_(scale, scale, scale);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(40.0f * (layer - 1)));
            // Radius 0.5 together with the ±1 corners gives edges one unit long before the layer
            // scale is applied.
            renderIronChainRing(poseStack, buffers, 0.5f, 255);
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /**
     * Scales the four corners (±1, 0, ±1) by radius. Index (i + 1) % 4 wraps the last edge back to
     * corner 0, so the square is closed.
     */
    static void renderIronChainRing(PoseStack poseStack, MultiBufferSource buffers, float radius, int alpha) {
        Vec3[] corners = new Vec3[]{
                new Vec3(1.0, 0.0, 1.0),
                new Vec3(-1.0, 0.0, 1.0),
                new Vec3(-1.0, 0.0, -1.0),
                new Vec3(1.0, 0.0, -1.0)
        };

        for (int i = 0; i < corners.length; i++) {
            Vec3 from = corners[i].m_82490_(radius);
            Vec3 to = corners[(i + 1) % corners.length].m_82490_(radius);
            renderIronChainBetween(from, to, poseStack, buffers, 1.0f, alpha);
        }
    }

    /**
     * Returns before touching the pose stack when the edge is shorter than 1.0E-4 or alpha is zero
     * or less, so there is nothing to undo in that case.
     */
    static void renderIronChainBetween(Vec3 start, Vec3 end, PoseStack poseStack, MultiBufferSource buffers, float warmup, int alpha) {
        Vec3 delta = end.m_82546_(start);
        float length = (float) delta.m_82553_();
        if (length < 1.0E-4f || alpha <= 0) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);
        Vec3 normalizedDelta = delta.m_82541_();
        // Rotates local +z onto the edge direction. After this turn, a segment from the origin to
        // (0, 0, length) lies exactly along start-to-end.
        poseStack.m_252781_(new Quaternionf().rotationTo(
                new Vector3f(0.0f, 0.0f, 1.0f),
                new Vector3f((float) normalizedDelta.f_82479_, (float) normalizedDelta.f_82480_, (float) normalizedDelta.f_82481_)
        ));

        Vec3 from = Vec3.f_82478_;
        Vec3 to = new Vec3(0.0, 0.0, length);
        // When warmup is below 1, the visible start slides toward the end. For example, warmup
        // 0.25 with length 1 puts the start at z 0.75, so only the last quarter is drawn. The ring
        // passes 1.0, so it draws full edges.
        if (warmup < 1.0f) {
            from = to.m_82490_(1.0f - warmup);
        }

        VertexConsumer buffer = buffers.m_6299_(RenderHelper.CustomerRenderType.magicNoCull(IRON_CHAIN_TEXTURE));
        // The two calls differ only in the swapped third and fourth arguments, which gives two
        // quads per edge with the same colour (205, 211, 222) and alpha.
        SpellRenderingHelper.drawQuad(from, to, 1.0f, 0.0f, poseStack.m_85850_(), buffer, 205, 211, 222, alpha, 0.0f, length);
        SpellRenderingHelper.drawQuad(from, to, 0.0f, 1.0f, poseStack.m_85850_(), buffer, 205, 211, 222, alpha, 0.0f, length);
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(LadyVoidChainProjectileEntity entity) {
        return IRON_CHAIN_TEXTURE;
    }
}
