/*
 * Redirects the fire altar renderer's texture lookups so that an altar in a soul-fire or
 * infernal-fire ritual mode draws themed textures. The head of the main render method stores the
 * altar being drawn in a field on the renderer, and the tail clears it. renderFlamePart receives
 * no altar argument, so its flame redirect reads that field instead. The body-texture redirect
 * gets the altar directly as a captured argument. Both redirects hand the choice to
 * AltarOfFireRenderHelper and pass it the 331 flame prefix.
 */
package com.lanlatro.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lanlatro.client.renderer.AltarOfFireRenderHelper;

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
     * Holds the altar of the render call in progress. It is only set between the head and the tail
     * of one call, and the flame redirect depends on that window.
     */
    @Unique
    private T somake$currentAltar;

    @Inject(method = "m_6922_", at = @At("HEAD"), remap = false)
    private void somake$captureCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        somake$currentAltar = tileEntityIn;
    }

    @Inject(method = "m_6922_", at = @At("TAIL"), remap = false)
    private void somake$clearCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        // Clearing the field here means a later renderFlamePart call made outside render sees null
        // and keeps its original frame.
        somake$currentAltar = null;
    }

    /**
     * The trailing parameters are the render method's own arguments, which the redirect captures.
     * This is how the altar reaches the helper without going through the shared field.
     */
    @Redirect(
            method = "m_6922_",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;m_110458_(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;", remap = false),
            remap = false
    )
    private RenderType somake$swapBaseTexture(
            ResourceLocation originalTexture,
            T tileEntityIn,
            float partialTicks,
            PoseStack matrixStackIn,
            MultiBufferSource bufferIn,
            int combinedLightIn,
            int combinedOverlayIn) {
        return RenderType.m_110458_(AltarOfFireRenderHelper.resolveBaseTexture(originalTexture, tileEntityIn));
    }

    @Redirect(
            method = "renderFlamePart",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;m_234335_(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;", remap = false),
            remap = false
    )
    private RenderType somake$swapFlameTexture(ResourceLocation originalTexture, boolean affectsOutline, float animationTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A null field means no render call is in progress on this renderer, so the frame is
        // passed through as given.
        if (somake$currentAltar == null) {
            return RenderType.m_234335_(originalTexture, affectsOutline);
        }
        return RenderType.m_234335_(
                AltarOfFireRenderHelper.resolveFlameTexture(
                        originalTexture,
                        somake$currentAltar,
                        AltarOfFireRenderHelper.CATACLYSM_331_ALTAR_FIRE_PREFIX),
                affectsOutline);
    }
}
