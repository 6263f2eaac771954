/*
 * Retextures the altar of fire per altar by redirecting the renderer's RenderType lookups through
 * AltarOfFireRenderHelper, with the methods named as m_6922_, m_110458_ and m_234335_. m_6922_
 * records its altar at its head and clears it at its tail. The flame redirect in renderFlamePart
 * receives no block entity, so it reads that field. The base texture redirect gets the altar
 * straight from the captured m_6922_ arguments. Flame paths are matched against the 331 prefix.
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
public abstract class RendererAltarOfFireMixin331<T extends AltarOfFire_Block_Entity> {
    /**
     * Non-null only between the HEAD and TAIL injections of m_6922_. The flame redirect treats
     * null as having no altar.
     */
    @Unique
    private T somake$currentAltar;

    @Inject(method = "m_6922_", at = @At("HEAD"), remap = false)
    private void somake$captureCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn,
            MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        this.somake$currentAltar = tileEntityIn;
    }

    /**
     * Clearing at the end of m_6922_ keeps the field from holding the last rendered altar once
     * rendering finishes.
     */
    @Inject(method = "m_6922_", at = @At("TAIL"), remap = false)
    private void somake$clearCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn,
            MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        this.somake$currentAltar = null;
    }

    /**
     * The parameters after the texture are the captured arguments of m_6922_. They supply the
     * altar whose mode picks the base texture.
     */
    @Redirect(
            method = "m_6922_",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/RenderType;m_110458_(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;",
                    remap = false
            ),
            remap = false
    )
    private RenderType somake$swapBaseTexture(ResourceLocation originalTexture, T tileEntityIn, float partialTicks,
            PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn) {
        return RenderType.m_110458_(AltarOfFireRenderHelper.resolveBaseTexture(originalTexture, tileEntityIn));
    }

    @Redirect(
            method = "renderFlamePart",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/RenderType;m_234335_(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;",
                    remap = false
            ),
            remap = false
    )
    private RenderType somake$swapFlameTexture(ResourceLocation originalTexture, boolean affectsOutline, float animationTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // With no captured altar, for example when renderFlamePart runs outside m_6922_, the flame
        // keeps its original texture.
        if (this.somake$currentAltar == null) {
            return RenderType.m_234335_(originalTexture, affectsOutline);
        }

        // Only the texture is replaced. The affectsOutline flag passes through unchanged.
        return RenderType.m_234335_(
                AltarOfFireRenderHelper.resolveFlameTexture(originalTexture, this.somake$currentAltar, AltarOfFireRenderHelper.CATACLYSM_331_ALTAR_FIRE_PREFIX),
                affectsOutline
        );
    }
}
