/*
 * Draws a small bar near the bottom-right of the screen while the local player has the RED_SOUL
 * effect. The bar's fill is proportional to a value read from that effect instance. Drawing is
 * skipped when the client flags checked here are set, when there is no player, or when the effect
 * is not registered.
 */
package com.lanlatro.client;

import com.lanlatro.registries.ModMobEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class RedSoulHudOverlay {
    public static final IGuiOverlay INSTANCE = RedSoulHudOverlay::render;

    private static final int BAR_WIDTH = 122;
    private static final int BAR_HEIGHT = 7;

    private RedSoulHudOverlay() {
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null || minecraft.f_91074_.m_5833_() || ModMobEffects.RED_SOUL == null) {
            return;
        }

        MobEffectInstance effect = minecraft.f_91074_.m_21124_(ModMobEffects.RED_SOUL.get());
        if (effect == null) {
            return;
        }

        // The effect's value is divided by 7200 and clamped to 0..1. For example, a value of 3600
        // gives 0.5, and anything above 7200 shows a full bar.
        float progress = Mth.m_14036_(effect.m_19557_() / 7200.0F, 0.0F, 1.0F);
        // The bar's right edge sits 12 pixels in from the screen edge and its top 25 pixels above
        // the bottom.
        int x = screenWidth - BAR_WIDTH - 12;
        int y = screenHeight - 25;
        // The fill uses the 120-pixel inner width. A progress of 0.5 rounds to 60 pixels.
        int fill = Math.round((BAR_WIDTH - 2) * progress);

        // This translucent frame extends one pixel beyond the bar on every side.
        graphics.m_280509_(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xA0000000);
        graphics.m_280509_(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xD02A0509);
        if (fill > 0) {
            // The fill is inset one pixel on each side, so a full 120-pixel fill stays inside the
            // background.
            graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + BAR_HEIGHT - 1, 0xFFE52235);
            // This paints a one-pixel lighter strip along the top of the fill.
            graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + 2, 0xFFFF7883);
        }
    }
}
