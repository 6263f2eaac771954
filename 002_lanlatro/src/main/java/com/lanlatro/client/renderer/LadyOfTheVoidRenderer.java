/*
 * Draws the void entity through GeckoLib, scaled by 1.28 and at a fixed light, after a spinning
 * rune on the ground. While a target exists and age is below 73, it then adds four chains from the
 * entity to the target. A single fade curve over visual age 94 to 112 sets the model's colour
 * alpha and also ends the whole render early. Each chain is drawn as an iron chain whose alpha
 * falls with ender progress and retraction. Once ender progress passes a small threshold,
 * EnderChainRenderer also draws a chain over the same anchors and ends.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.LadyOfTheVoidModel;
import com.lanlatro.entity.LadyOfTheVoidEntity;

import io.redspace.ironsspellbooks.entity.spells.ender_chain.EnderChainRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class LadyOfTheVoidRenderer extends GeoEntityRenderer<LadyOfTheVoidEntity> {
    private static final ResourceLocation RUNE_TEXTURE = new ResourceLocation(
            "lanlatro",
            "textures/entity/lady_of_the_void_rune.png"
    );

    public LadyOfTheVoidRenderer(EntityRendererProvider.Context context) {
        super(context, new LadyOfTheVoidModel());
        // The shadow radius is zeroed, so the entity casts no shadow.
        this.f_114477_ = 0.0F;
    }

    @Override
    public RenderType getRenderType(LadyOfTheVoidEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(texture);
    }

    @Override
    protected void applyRotations(LadyOfTheVoidEntity animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Replaces the default rotation with a yaw taken from the entity's own facing, offset by
        // 180 degrees; rotationYaw is not used.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - animatable.getFacing()));
    }

    @Override
    public Color getRenderColor(LadyOfTheVoidEntity animatable, float partialTick, int packedLight) {
        float age = animatable.getVisualAge(partialTick);
        // Stays 0 until age 94, then eases to 1 over 18 age units. Age 103 gives t=0.5,
        // smooth(0.5)=0.5 and alpha 0.5; from age 112 alpha is 0.
        float fade = smooth(Mth.m_14036_((age - 94.0F) / 18.0F, 0.0F, 1.0F));
        return Color.ofRGBA(1.0F, 1.0F, 1.0F, 1.0F - fade);
    }

    @Override
    public void m_7392_(LadyOfTheVoidEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float age = entity.getVisualAge(partialTick);
        // The same curve as getRenderColor. It is recomputed here so the rune, model and chains
        // all stop once the fade is nearly complete.
        float fade = smooth(Mth.m_14036_((age - 94.0F) / 18.0F, 0.0F, 1.0F));
        float visibility = 1.0F - fade;
        if (visibility <= 0.01F) {
            return;
        }

        renderRune(entity, poseStack, buffers, partialTick, age, visibility);
        // The push, scale and pop limit the 1.28 scale to the model, leaving the rune and chains
        // at normal size.
        poseStack.m_85836_();
        poseStack.m_85841_(1.28F, 1.28F, 1.28F);
        // A fixed light value is passed in place of packedLight, so the model ignores world light.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, 15728880);
        poseStack.m_85849_();
        LivingEntity target = entity.getTarget();
        // The cutoff at 73 is where chainRetraction reaches 1 (63+10).
        if (target != null && age < 73.0F) {
            renderChains(entity, target, poseStack, buffers, partialTick, age, visibility);
        }
    }

    private static void renderChains(LadyOfTheVoidEntity entity, LivingEntity target, PoseStack poseStack, MultiBufferSource buffers, float partialTick, float age, float visibility) {
        // Positions are made relative to the interpolated origin, which matches the pose stack's
        // origin at the entity.
        Vec3 origin = entity.m_20318_(partialTick);
        Vec3 targetBase = target.m_20318_(partialTick).m_82546_(origin);
        // From age 61 to 73 the target base slides toward the prison position, and the chain ends
        // follow it.
        float retract = smooth(Mth.m_14036_((age - 61.0F) / 12.0F, 0.0F, 1.0F));
        Vec3 prisonBase = entity.getPrisonPosition(target).m_82546_(origin);
        targetBase = targetBase.m_165921_(prisonBase, retract);
        Vec3 targetCenter = targetBase.m_82520_(0.0D, target.m_20206_() * 0.56D, 0.0D);
        Vec3 forward = entity.getFrontDirection();
        // right is forward turned a quarter turn in the horizontal plane as (z, 0, -x); forward
        // (0,0,1) gives right (1,0,0).
        Vec3 right = new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_);
        // Two upper anchors sit 1.95 up and 0.72 to each side, and two lower anchors 0.55 up and
        // 0.55 to each side. The pairs are pushed slightly forward.
        Vec3[] anchors = new Vec3[]{
                right.m_82490_(-0.72D).m_82549_(forward.m_82490_(0.20D)).m_82520_(0.0D, 1.95D, 0.0D),
                right.m_82490_(0.72D).m_82549_(forward.m_82490_(0.20D)).m_82520_(0.0D, 1.95D, 0.0D),
                right.m_82490_(-0.55D).m_82549_(forward.m_82490_(0.05D)).m_82520_(0.0D, 0.55D, 0.0D),
                right.m_82490_(0.55D).m_82549_(forward.m_82490_(0.05D)).m_82520_(0.0D, 0.55D, 0.0D)
        };
        // Each end matches the anchor at the same index and scales with the target's width and
        // height, so larger targets get wider, higher attachment points.
        Vec3[] ends = new Vec3[]{
                targetCenter.m_82549_(right.m_82490_(-target.m_20205_() * 0.42D)).m_82520_(0.0D, target.m_20206_() * 0.22D, 0.0D),
                targetCenter.m_82549_(right.m_82490_(target.m_20205_() * 0.42D)).m_82520_(0.0D, target.m_20206_() * 0.22D, 0.0D),
                targetBase.m_82549_(right.m_82490_(-target.m_20205_() * 0.32D)).m_82520_(0.0D, target.m_20206_() * 0.30D, 0.0D),
                targetBase.m_82549_(right.m_82490_(target.m_20205_() * 0.32D)).m_82520_(0.0D, target.m_20206_() * 0.30D, 0.0D)
        };
        float ender = entity.getEnderProgress(partialTick);
        float reveal = smooth(Mth.m_14036_((age - 2.0F) / 6.0F, 0.0F, 1.0F));
        float chainRetraction = smooth(Mth.m_14036_((age - 63.0F) / 10.0F, 0.0F, 1.0F));
        // With visibility 1, ender 0.5 and no retraction: 1*(1-0.36)*1*255 = 163 after truncation
        // to int.
        int ironAlpha = (int) (visibility * (1.0F - ender * 0.72F) * (1.0F - chainRetraction) * 255.0F);

        for (int i = 0; i < anchors.length; i++) {
            // Each later chain lags 0.08 behind the one before; at full reveal, chain 3 receives
            // 0.76.
            float stagger = Mth.m_14036_(reveal - i * 0.08F, 0.0F, 1.0F);
            // Ends slide back onto their anchors as chainRetraction rises from age 63 to 73.
            Vec3 retractedEnd = ends[i].m_165921_(anchors[i], chainRetraction);
            LadyVoidChainProjectileRenderer.renderIronChainBetween(
                    anchors[i],
                    retractedEnd,
                    poseStack,
                    buffers,
                    stagger,
                    ironAlpha
            );
        }

        // With ender progress at 0.002 or less, the ender chains are skipped.
        if (ender <= 0.002F) {
            return;
        }

        for (int i = 0; i < anchors.length; i++) {
            // Chain i starts 0.035*i later and reaches 1 when ender reaches 0.86+0.035*i: 0.86 for
            // chain 0 and 0.965 for chain 3.
            float corruptionWave = Mth.m_14036_((ender - i * 0.035F) / 0.86F, 0.0F, 1.0F);
            Vec3 retractedEnd = ends[i].m_165921_(anchors[i], chainRetraction);
            EnderChainRenderer.renderChainBetween(
                    anchors[i],
                    retractedEnd,
                    poseStack,
                    buffers,
                    corruptionWave
            );
        }
    }

    private static void renderRune(LadyOfTheVoidEntity entity, PoseStack poseStack, MultiBufferSource buffers, float partialTick, float age, float visibility) {
        float progress = entity.getRuneProgress(partialTick);
        // A rune progress of 0.002 or less draws no rune.
        if (progress <= 0.002F) {
            return;
        }

        poseStack.m_85836_();
        // Lifts the rune slightly above the entity's base plane.
        poseStack.m_85837_(0.0D, 0.025D, 0.0D);
        // Turns 1.2 degrees per age unit about the vertical axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 1.2F));
        // The quad spans -1 to 1, so at full progress the rune is 6.3 wide.
        float scale = 3.15F * progress;
        poseStack.m_85841_(scale, scale, scale);
        // Alpha peaks at 220 when visibility and progress are both 1.
        horizontalQuad(poseStack, buffers.m_6299_(RenderType.m_234338_(RUNE_TEXTURE)), 255, 255, 255, (int) (visibility * progress * 220.0F));
        poseStack.m_85849_();
    }

    /**
     * Writes a 2x2 square centred on the origin in x/z, with UV covering the whole texture.
     */
    private static void horizontalQuad(PoseStack poseStack, VertexConsumer consumer, int red, int green, int blue, int alpha) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        vertex(consumer, matrix, -1.0F, 0.0F, -1.0F, 0.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, matrix, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, matrix, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, -1.0F, 0.0F, 1.0F, 0.0F, 1.0F, red, green, blue, alpha);
    }

    /**
     * Every vertex gets no overlay, a fixed light value and an upward normal.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, int red, int green, int blue, int alpha) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(net.minecraft.client.renderer.texture.OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Computes 3t²-2t³, which maps 0 to 0, 0.5 to 0.5 and 1 to 1 with zero slope at both ends.
     * Every caller clamps the input to 0..1 first.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }
}
