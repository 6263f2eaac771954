/*
 * A synced MagicMobEffect that forwards category and color to its parent and exposes two public
 * per-level constants, 0.05F and 50F. This class applies neither of them.
 */
package com.lanlatro.effect.ender;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class EnderCorruptionEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float ENDER_SPELL_POWER_PER_LEVEL = 0.05F; // +5% Ender spellpower per level
    public static final float MAX_MANA_PER_LEVEL = 50F; // +50 Max mana per level

    public EnderCorruptionEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
