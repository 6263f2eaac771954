/*
 * Draws the judgment entity as five copies of a sword model. Each copy sits at its own hilt
 * position relative to the entity and is shaped by the entity's per-sword progress values. Each
 * visible sword is drawn twice in the same pose. The first pass uses the given light with the
 * sword's visibility as alpha. The second uses a second render type at a fixed light, tinted by
 * the element colour, with a pulsing alpha. Sword 0 is drawn last and glows more strongly than
 * swords 1 to 4.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.IncineratorSwordModel;
import com.lanlatro.entity.IncineratorJudgmentEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class IncineratorJudgmentRenderer extends EntityRenderer<IncineratorJudgmentEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("cataclysm", "textures/item/the_incinerator.png");
    /**
     * Base size multiplier, applied together with the per-sword scale and the materialise growth.
     */
    private static final float MODEL_SCALE = 1.48F;

    private final IncineratorSwordModel<IncineratorJudgmentEntity> model;

    public IncineratorJudgmentRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new IncineratorSwordModel<>(context.m_174023_(IncineratorSwordModel.LAYER_LOCATION));
        // The shadow radius is zeroed, so no shadow is drawn under the entity.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(IncineratorJudgmentEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Swords 1 to 4 come first and sword 0 last, so the main sword's layers are written after
        // the others.
        for (int swordIndex = 1; swordIndex < 5; swordIndex++) {
            renderSword(entity, swordIndex, partialTick, poseStack, buffers, packedLight);
        }
        renderSword(entity, 0, partialTick, poseStack, buffers, packedLight);

        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    private void renderSword(
            IncineratorJudgmentEntity entity,
            int swordIndex,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight
    ) {
        // A visibility of 0.01 or less skips both passes for this sword.
        float visibility = entity.getSwordVisibility(swordIndex, partialTick);
        if (visibility <= 0.01F) {
            return;
        }

        float age = entity.getVisualAge(partialTick);
        Vec3 hilt = entity.getSwordHiltPosition(swordIndex, partialTick);
        // The pose stack is already at the entity's position, so the hilt is made relative by
        // subtracting it.
        Vec3 relativeHilt = hilt.m_82546_(entity.m_20182_());
        float charge = entity.getSwordChargeProgress(swordIndex, partialTick);
        float ascent = entity.getSwordAscentProgress(swordIndex, partialTick);
        float aim = entity.getSwordAimProgress(partialTick);
        float plunge = entity.getSwordPlungeProgress(swordIndex, partialTick);
        // Only sword 0 has an impaled phase; the other swords use 0, which keeps impactCompression
        // at 1.
        float impaled = swordIndex == 0 ? entity.getMainImpaledProgress(partialTick) : 0.0F;
        float swordScale = entity.getSwordRenderScale(swordIndex);
        // Grows the sword from 68% size at charge 0 to full size at charge 1.
        float materializeScale = 0.68F + charge * 0.32F;
        // sin(impaled*pi) peaks at impaled 0.5, which squashes height by a factor of 0.965; the
        // factor is back to 1 at 0 and at 1.
        float impactCompression = 1.0F - Mth.m_14031_(impaled * (float) Math.PI) * 0.035F;

        poseStack.m_85836_();
        poseStack.m_85837_(relativeHilt.f_82479_, relativeHilt.f_82480_, relativeHilt.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.getFacing()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-entity.getSwordFlipDegrees(partialTick)));
        float scale = MODEL_SCALE * swordScale * materializeScale;
        poseStack.m_85841_(scale, scale * impactCompression, scale);
        // The shift comes after scaling, so it moves 0.80*scale along the sword's flipped vertical
        // axis.
        poseStack.m_85837_(0.0D, -0.80D, 0.0D);

        VertexConsumer base = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
        this.model.m_7695_(poseStack, base, packedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, visibility);

        float mainEmphasis = swordIndex == 0 ? 1.0F : 0.62F;
        float motionEnergy = Math.max(ascent, plunge);
        // For sword 0 at charge 1, with motion, aim, impaled and the sine term all at 0, pulse is
        // 0.15+0.10=0.25. A side sword in the same state gets 0.25*0.62=0.155.
        float pulse = (0.15F + charge * 0.10F + motionEnergy * 0.32F + aim * 0.12F + impaled * 0.22F
                + Mth.m_14031_(age * 0.78F + swordIndex * 0.65F) * 0.04F) * mainEmphasis;
        int[] color = getElementColor(entity.getElementMode());
        VertexConsumer glow = buffers.m_6299_(RenderType.m_234338_(TEXTURE));
        // Capped at 0.80, so the tint pass never becomes fully opaque.
        float glowAlpha = Mth.m_14036_(pulse * visibility, 0.0F, 0.80F);
        // A fixed light value, so the glow does not follow world lighting.
        this.model.m_7695_(poseStack, glow, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, color[0] / 255.0F, color[1] / 255.0F, color[2] / 255.0F, glowAlpha);

        poseStack.m_85849_();
    }

    /**
     * Modes 1 and 2 each have their own RGB. Any other value, including 0 and negatives, falls
     * back to the third colour.
     */
    private static int[] getElementColor(int elementMode) {
        return switch (elementMode) {
            case 1 -> new int[]{45, 226, 255};
            case 2 -> new int[]{128, 232, 49};
            default -> new int[]{255, 112, 22};
        };
    }

    @Override
    public ResourceLocation m_5478_(IncineratorJudgmentEntity entity) {
        return TEXTURE;
    }
}
