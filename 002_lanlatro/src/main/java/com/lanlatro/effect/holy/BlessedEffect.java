/*
 * Declares a synced magic mob effect with no behavior of its own, exposing two per-level amounts,
 * 0.05 and 0.15, as public constants.
 */
package com.lanlatro.effect.holy;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class BlessedEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float HOLY_SPELL_POWER_PER_LEVEL = 0.05f;
    public static final float HEALING_RECEIVED_PER_LEVEL = 0.15f;

    public BlessedEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
