/*
 * A synced MagicMobEffect holding only its parent's constructor and a public per-level constant of
 * 0.05F; nothing in this class reads the constant.
 */
package com.lanlatro.effect.eldritch;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class EldritchGambitEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float ELDRITCH_SPELL_POWER_PER_LEVEL = 0.05F;

    public EldritchGambitEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
