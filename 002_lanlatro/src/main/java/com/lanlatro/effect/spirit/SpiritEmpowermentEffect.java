package com.lanlatro.effect.spirit;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/**
 * Mob effect granting bonus Spirit spell power per level.
 */
public class SpiritEmpowermentEffect extends MagicMobEffect implements ISyncedMobEffect {

    /** Bonus Spirit spell power granted per effect level. */
    public static final float SPIRIT_SPELL_POWER_PER_LEVEL = 0.05f;

    /**
     * Carries only the per-level constant. At level 4 it comes to 0.20 Spirit spell power.
     */
    public SpiritEmpowermentEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
