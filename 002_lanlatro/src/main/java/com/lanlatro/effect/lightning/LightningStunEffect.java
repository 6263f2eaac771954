/*
 * Stun effect whose m_6584_ accepts every duration, so m_6742_ reapplies the hold on each call:
 * zeroed motion, sprint flag false, and for a Mob a stopped navigation and null target.
 */
package com.lanlatro.effect.lightning;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Freezes the target in place, stops sprinting, and for mobs clears
 * navigation and the current target.
 */
public class LightningStunEffect extends MobEffect {

    public LightningStunEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        livingEntity.m_20334_(0, 0, 0);
        livingEntity.m_6858_(false);
        // Only Mob instances reach these calls; other holders, such as players, get just the first
        // two steps.
        if (livingEntity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
        }
    }
}
