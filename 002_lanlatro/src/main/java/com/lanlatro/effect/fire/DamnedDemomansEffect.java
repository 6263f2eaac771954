/*
 * A synced MagicMobEffect that only forwards category and color and exposes a per-level 5F
 * constant and a 0.3F ratio. This class reads neither value.
 */
package com.lanlatro.effect.fire;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class DamnedDemomansEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float DAMAGE_PER_LEVEL = 5F; // +5 damage per level
    public static final float HEALTH_THRESHOLD = 0.3F; // 30% of max health

    public DamnedDemomansEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
