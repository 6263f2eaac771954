/*
 * Makes fire altars in a soul-fire or infernal-fire ritual mode draw themed textures by hooking
 * the altar renderer's methods under their readable names, render and renderFlamePart. The head of
 * render records the altar in a field on the renderer and the tail resets it. This lets the flame
 * lookup inside renderFlamePart, whose arguments include no altar, find out which altar it is
 * drawing. The body-texture lookup receives the altar as a captured render argument. The
 * replacement textures come from AltarOfFireRenderHelper, with the 331 flame prefix.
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
public abstract class RendererAltarOfFireMixinDev331<T extends AltarOfFire_Block_Entity> {
    /**
     * The altar currently being rendered, or null outside a render call. It is written only by the
     * head and tail hooks below and read by the flame redirect.
     */
    @Unique
    private T somake$currentAltar;

    @Inject(method = "render", at = @At("HEAD"), remap = false)
    private void somake$captureCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        somake$currentAltar = tileEntityIn;
    }

    @Inject(method = "render", at = @At("TAIL"), remap = false)
    private void somake$clearCurrentAltar(T tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn, CallbackInfo ci) {
        // Without this reset, a flame drawn outside render would be themed by a stale altar from
        // an earlier call.
        somake$currentAltar = null;
    }

    /**
     * The altar comes straight from the captured render arguments, so this redirect does not
     * depend on the shared field.
     */
    @Redirect(
            method = "render",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;entityCutoutNoCull(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;"),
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
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;entityTranslucentEmissive(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;"),
            remap = false
    )
    private RenderType somake$swapFlameTexture(ResourceLocation originalTexture, boolean affectsOutline, float animationTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // No altar has been captured, so the original flame texture is wrapped exactly as
        // renderFlamePart asked.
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
