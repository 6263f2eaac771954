package com.lanlatro.effect.ice;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/** Mob effect granting bonus Ice spell power and cold damage. */
public class PermafrostEffect extends MagicMobEffect implements ISyncedMobEffect {

    /** Bonus Ice spell power granted per effect level. */
    public static final float ICE_SPELL_POWER_PER_LEVEL = 0.05f;

    /** Bonus cold damage dealt per effect level. */
    public static final float COLD_DAMAGE_PER_LEVEL = 5.0f;

    /**
     * Adds no modifiers or tick logic. At level 3 the constants above come to 0.15 Ice spell power
     * and 15.0 cold damage.
     */
    public PermafrostEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

}
