/*
 * Retextures the altar of fire per altar, like the m_6922_ variant, but its injections name the
 * renderer's render method and the RenderType methods entityCutoutNoCull and
 * entityTranslucentEmissive directly. render stores its altar at its head and clears it at its
 * tail, and the flame redirect in renderFlamePart reads that stored altar. The replacement
 * RenderTypes are built with m_110458_ and m_234335_, and flame paths are matched against the 331
 * prefix.
 */
package com.lanlatro.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.github.L_Ender.cataclysm.client.render.blockentity.RendererAltar_of_Fire")
public abstract class RendererAltarOfFireMixinDev331<T extends AltarOfFire_Block_Entity> {
    /**
     * Holds an altar only between the HEAD and TAIL injections of render. Outside that window it
     * is null.
     */
    @Unique
    private T somake$currentAltar;

    /**
     * Runs before render's body, so any renderFlamePart call made during this render sees this
     * altar.
     */
    @Inject(method = "render", at = @At("HEAD"), remap = false)
    private void somake$captureCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn,
            MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        this.somake$currentAltar = tileEntityIn;
    }

    @Inject(method = "render", at = @At("TAIL"), remap = false)
    private void somake$clearCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn,
            MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        this.somake$currentAltar = null;
    }

    /**
     * The parameters after the texture are render's own arguments, and the altar whose mode
     * decides the base texture comes from them.
     */
    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/RenderType;entityCutoutNoCull(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;"
            ),
            remap = false
    )
    private RenderType somake$swapBaseTexture(ResourceLocation originalTexture, T tileEntityIn, float partialTicks,
            PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn) {
        return RenderType.m_110458_(AltarOfFireRenderHelper.resolveBaseTexture(originalTexture, tileEntityIn));
    }

    /**
     * renderFlamePart's parameters carry no block entity, which is why this redirect depends on
     * the field captured in render.
     */
    @Redirect(
            method = "renderFlamePart",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/RenderType;entityTranslucentEmissive(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;"
            ),
            remap = false
    )
    private RenderType somake$swapFlameTexture(ResourceLocation originalTexture, boolean affectsOutline, float animationTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Without a captured altar, the flame is drawn with its original texture.
        if (this.somake$currentAltar == null) {
            return RenderType.m_234335_(originalTexture, affectsOutline);
        }

        // For an altar in empowered INFERNAL_FIRE mode,
        // "textures/block/altar_of_fire/altar_fire_7.png" becomes
        // "lanlatro:textures/block/altarfire_infernalfire_7.png". A path without that prefix gets
        // the whole infernal altar texture instead.
        return RenderType.m_234335_(
                AltarOfFireRenderHelper.resolveFlameTexture(originalTexture, this.somake$currentAltar, AltarOfFireRenderHelper.CATACLYSM_331_ALTAR_FIRE_PREFIX),
                affectsOutline
        );
    }
}
