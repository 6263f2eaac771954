/*
 * A synced MagicMobEffect that only forwards category and color and exposes one public per-level
 * constant, 0.05F, which this class never reads.
 */
package com.lanlatro.effect.evocation;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class EvocationFortitudeEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float EVOCATION_SPELL_POWER_PER_LEVEL = 0.05F; // +5% Evocation spellpower per level

    public EvocationFortitudeEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
