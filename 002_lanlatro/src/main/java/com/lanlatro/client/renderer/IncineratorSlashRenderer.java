/*
 * Draws a slash entity as a large sword model that sweeps through its swing during its first 20
 * ticks. The render method stacks transforms from the entity's yaw and pitch, a time-based swing
 * angle, fixed rotations, a threefold scale and an offset. It then draws the model at full
 * brightness with the texture from the texture getter, and restores the pose before calling the
 * base renderer.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.client.model.IncineratorSwordModel;
import com.lanlatro.entity.IncineratorSlashEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class IncineratorSlashRenderer extends EntityRenderer<IncineratorSlashEntity>
{

    private static final ResourceLocation TEXTURE = new ResourceLocation("cataclysm", "textures/item/the_incinerator.png");
    private final IncineratorSwordModel<IncineratorSlashEntity> model;

    public IncineratorSlashRenderer(EntityRendererProvider.Context context)
    {
        super(context);
        // Bakes the model once from its registered layer, and that one instance is shared by every
        // slash this renderer draws.
        this.model = new IncineratorSwordModel<>(context.m_174023_(IncineratorSwordModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(IncineratorSlashEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight)
    {
        // Keeps the transforms below local to this entity, and the matching pop before the base
        // call stops them leaking into later rendering.
        poseStack.m_85836_();

        // 1. 按实体朝向对齐 Y 轴
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));

        // 2. 按实体俯仰旋转 X 轴
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));

        // 3. 控制角度与旋转：根据时间，从 90 度挥到 225 度
        float age = entity.f_19797_ + partialTicks;
        float progress = Math.min(age / 20.0F, 1.0F); // 20 tick 完成挥砍
        // Linear interpolation, so age 10 gives progress 0.5 and zRot 157.5 degrees; from age 20
        // on it stays at 225.
        float zRot = Mth.m_14179_(progress, 90.0F, 225.0F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(zRot)); // 保持扁平，沿水平轴旋转挥砍


        // 4. 应用固定的角度与放大
        poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        // The translate comes after the scale, so its 0.5 offset becomes 1.5 blocks.
        poseStack.m_85841_(3.0F, 3.0F, 3.0F);

        // 沿剑身方向偏移 0.5 单位
        poseStack.m_85837_(0.0D, 0.0D, -0.5D);

        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));

        // 15728880 is full-bright packed light, so the blade ignores packedLight, and a white tint
        // with full alpha leaves texture colors unchanged.
        this.model.m_7695_(poseStack, buffer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(IncineratorSlashEntity entity)
    {
        return TEXTURE;
    }
}
