package com.lanlatro.effect.symmetry;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/**
 * Mob effect granting bonus Symmetry spell power per level.
 */
public class SymmetryEmpowermentEffect extends MagicMobEffect implements ISyncedMobEffect {

    /** Bonus Symmetry spell power granted per effect level. */
    public static final float SYMMETRY_SPELL_POWER_PER_LEVEL = 0.05f;

    /**
     * Carries only the per-level constant. At level 4 it comes to 0.20 Symmetry spell power.
     */
    public SymmetryEmpowermentEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

}
