/*
 * A synced MagicMobEffect that only forwards category and color to its parent and exposes two
 * public per-level constants, which nothing in this class applies.
 */
package com.lanlatro.effect.blood;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class BloodRushEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float BLOOD_SPELL_POWER_PER_LEVEL = 0.05F; // +5% Blood spellpower per level
    public static final float LIFE_STEAL_PER_LEVEL = 0.025F; // +2.5% Life Steal per level

    public BloodRushEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
