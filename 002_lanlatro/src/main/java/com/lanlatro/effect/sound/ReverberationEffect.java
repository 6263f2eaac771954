package com.lanlatro.effect.sound;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/**
 * Mob effect granting bonus Sound spell power per level.
 */
public class ReverberationEffect extends MagicMobEffect implements ISyncedMobEffect {

    /** Bonus Sound spell power granted per effect level. */
    public static final float SOUND_SPELL_POWER_PER_LEVEL = 0.05f;

    /**
     * Carries only the per-level constant. At level 4 it comes to 0.20 Sound spell power.
     */
    public ReverberationEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
