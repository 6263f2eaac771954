/*
 * Sheds withered rose petals from the affected entity at random. m_6584_ returns true for any
 * duration and amplifier. m_6742_ runs only when the level's f_46443_ flag is set, and spawns at
 * most one petal per call.
 */
package com.lanlatro.effect.blood;

import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class WitheredHeartEffect extends MagicMobEffect implements ISyncedMobEffect {
    public WitheredHeartEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        if (!livingEntity.m_9236_().f_46443_) {
            return;
        }

        // A petal is spawned only when the random float is below 0.28F; otherwise the call does
        // nothing.
        if (livingEntity.m_217043_().m_188501_() < 0.28F) {
            // X and z offsets are centred and scaled by width × 0.55; a width of 0.6 gives a
            // factor of 0.33. Y sits between 0.42 and 0.72 of the entity's height. Vertical drift
            // starts at -0.018 and only decreases.
            livingEntity.m_9236_().m_7106_(
                    ModParticles.WITHERED_ROSE_PETAL.get(),
                    livingEntity.m_20185_() + (livingEntity.m_217043_().m_188500_() - 0.5) * livingEntity.m_20205_() * 0.55,
                    livingEntity.m_20186_() + livingEntity.m_20206_() * (0.42 + livingEntity.m_217043_().m_188500_() * 0.30),
                    livingEntity.m_20189_() + (livingEntity.m_217043_().m_188500_() - 0.5) * livingEntity.m_20205_() * 0.55,
                    (livingEntity.m_217043_().m_188500_() - 0.5) * 0.015,
                    -0.018 - livingEntity.m_217043_().m_188500_() * 0.012,
                    (livingEntity.m_217043_().m_188500_() - 0.5) * 0.015
            );
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
