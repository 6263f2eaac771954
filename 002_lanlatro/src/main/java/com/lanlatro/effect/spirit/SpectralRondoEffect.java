/*
 * Declares no overrides, so it behaves exactly as a MobEffect with the caller's category and
 * color.
 */
package com.lanlatro.effect.spirit;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marker effect for Spectral Rondo.
 */
public class SpectralRondoEffect extends MobEffect {

    public SpectralRondoEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
