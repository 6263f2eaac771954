/*
 * Spins a player's model one full eased turn about a vertical axis, 1 unit above the model origin,
 * during a short window of the SPECTRAL_RONDO effect. The Pre handler pushes and transforms the
 * pose stack. The Post handler pops it only when Pre did, and a thread-local flag pairs the two
 * calls.
 */
package com.lanlatro.client;

import com.mojang.math.Axis;
import com.lanlatro.registries.ModMobEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro", value = Dist.CLIENT)
public final class SpectralRondoPlayerRenderHandler {
    private static final ThreadLocal<Boolean> TRANSFORMED = ThreadLocal.withInitial(() -> false);

    private SpectralRondoPlayerRenderHandler() {
    }

    @SubscribeEvent
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        if (ModMobEffects.SPECTRAL_RONDO == null) {
            return;
        }

        Player player = event.getEntity();
        MobEffectInstance effect = player.m_21124_(ModMobEffects.SPECTRAL_RONDO.get());
        if (effect == null) {
            return;
        }

        // The window is set by 22 minus the effect's value, plus the partial tick. For example, a
        // value of 12 at partial 0 gives elapsed 10, progress 0.45, and a rotation of about 153.09
        // degrees.
        float elapsed = 22 - effect.m_19557_() + event.getPartialTick();
        if (elapsed < 1.0F || elapsed > 21.0F) {
            return;
        }

        // Smoothstep-eased full turn around the player's vertical axis
        float progress = Math.min(1.0F, (elapsed - 1.0F) / 20.0F);
        float rotation = 360.0F * progress * progress * (3.0F - 2.0F * progress);
        // The push comes before the transforms so that the Post handler's pop restores the stack
        // exactly.
        event.getPoseStack().m_85836_();
        // Translating up, rotating, then translating back puts the pivot 1 unit up instead of at
        // the origin.
        event.getPoseStack().m_85837_(0.0D, 1.0D, 0.0D);
        event.getPoseStack().m_252781_(Axis.f_252436_.m_252977_(rotation));
        event.getPoseStack().m_85837_(0.0D, -1.0D, 0.0D);
        TRANSFORMED.set(true);
    }

    @SubscribeEvent
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        // Popping only when Pre pushed keeps the pose stack balanced when the effect is absent or
        // outside its window.
        if (TRANSFORMED.get()) {
            event.getPoseStack().m_85849_();
            TRANSFORMED.set(false);
        }
    }
}
