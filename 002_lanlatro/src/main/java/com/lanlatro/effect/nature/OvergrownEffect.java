package com.lanlatro.effect.nature;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/**
 * Mob effect whose per-level values scale arrow velocity, arrow damage
 * and Nature spell power.
 */
public class OvergrownEffect extends MagicMobEffect implements ISyncedMobEffect {

    /** Arrow velocity modifier per effect level (0.1 = 10%). */
    public static final float ARROW_VELOCITY_PER_LEVEL = 0.1f;

    /** Arrow damage modifier per effect level (0.3 = 30%). */
    public static final float ARROW_DAMAGE_PER_LEVEL = 0.3f;

    /** Nature spell power modifier per effect level (0.05 = 5%). */
    public static final float NATURE_SPELL_POWER_PER_LEVEL = 0.05f;

    /**
     * Carries only per-level constants. At level 2 they come to 20% arrow velocity, 60% arrow
     * damage and 10% Nature spell power.
     */
    public OvergrownEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
