package com.lanlatro.effect.holy;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/**
 * Adds nothing beyond its parent except the ISyncedMobEffect marker; it has no modifiers or
 * values.
 */
public class GuardianConnectionEffect extends MagicMobEffect implements ISyncedMobEffect {
    public GuardianConnectionEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
