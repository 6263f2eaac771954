/*
 * Declares a synced magic mob effect that only forwards its category and color to the parent and
 * adds no behavior.
 */
package com.lanlatro.effect.holy;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class BlessedConnectionEffect extends MagicMobEffect implements ISyncedMobEffect {
    public BlessedConnectionEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
