/*
 * Declares a synced magic mob effect with no behavior of its own, exposing two per-level amounts,
 * 0.05 and 2.0, as public constants.
 */
package com.lanlatro.effect.geo;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class EarthboundEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float GEO_SPELL_POWER_PER_LEVEL = 0.05f;
    public static final float ARMOR_PER_LEVEL = 2.0f;

    public EarthboundEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
