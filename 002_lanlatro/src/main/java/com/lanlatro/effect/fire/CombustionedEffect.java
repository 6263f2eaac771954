/*
 * A synced MagicMobEffect that only forwards category and color and exposes two public per-level
 * constants, 0.05F and 5F; none are applied in this class.
 */
package com.lanlatro.effect.fire;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class CombustionedEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float FIRE_SPELL_POWER_PER_LEVEL = 0.05F; // +5% Fire spellpower per level
    public static final float FIRE_DAMAGE_PER_LEVEL = 5F; // +5 damage per level

    public CombustionedEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
