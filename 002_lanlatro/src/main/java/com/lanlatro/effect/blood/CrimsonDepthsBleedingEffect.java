/*
 * A synced MagicMobEffect whose no-argument constructor fixes it as HARMFUL with color 0x920D26,
 * so callers supply neither.
 */
package com.lanlatro.effect.blood;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class CrimsonDepthsBleedingEffect extends MagicMobEffect implements ISyncedMobEffect {
    public CrimsonDepthsBleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x920D26);
    }
}
