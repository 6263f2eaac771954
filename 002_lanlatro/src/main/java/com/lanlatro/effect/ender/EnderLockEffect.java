/*
 * A MagicMobEffect that adds no behavior and does not implement ISyncedMobEffect.
 */
package com.lanlatro.effect.ender;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class EnderLockEffect extends MagicMobEffect {
    public EnderLockEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
