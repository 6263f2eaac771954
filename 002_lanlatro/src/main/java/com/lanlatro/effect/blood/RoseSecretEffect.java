/*
 * Scatters withered rose petals around the affected entity. m_6584_ returns true for any duration
 * and amplifier. m_6742_ runs only when the level's f_46443_ flag is set. Each call places
 * PETALS_PER_TICK particles on a random ring around the entity's position, each with a small
 * random drift.
 */
package com.lanlatro.effect.blood;

import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class RoseSecretEffect extends MagicMobEffect implements ISyncedMobEffect {
    /**
     * Each m_6742_ call spawns this many petals, one per loop pass.
     */
    private static final int PETALS_PER_TICK = 2;

    public RoseSecretEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // Callers on a level without f_46443_ set get no particles at all.
        if (!livingEntity.m_9236_().f_46443_) {
            return;
        }

        for (int i = 0; i < PETALS_PER_TICK; i++) {
            double angle = livingEntity.m_217043_().m_188500_() * (float) (Math.PI * 2.0);
            // The random reach is widened for wide entities: a width of 0.6 gives 0.21, so the
            // 0.25 floor is used, while a width of 2 gives 0.7.
            double radius = 0.15 + livingEntity.m_217043_().m_188500_() * Math.max(0.25, livingEntity.m_20205_() * 0.35);
            double x = livingEntity.m_20185_() + Math.cos(angle) * radius;
            // Height works the same way: 1.8 gives 0.81, just over the 0.8 floor, added above a
            // base 0.6 up from the entity's position.
            double y = livingEntity.m_20186_() + 0.6 + livingEntity.m_217043_().m_188500_() * Math.max(0.8, livingEntity.m_20206_() * 0.45);
            double z = livingEntity.m_20189_() + Math.sin(angle) * radius;

            // Horizontal drift is centred by subtracting 0.5 before scaling by 0.02. Vertical
            // drift starts at -0.02 and only grows more negative, so petals always sink.
            Vec3 drift = new Vec3(
                (livingEntity.m_217043_().m_188500_() - 0.5) * 0.02,
                -0.02 - livingEntity.m_217043_().m_188500_() * 0.015,
                (livingEntity.m_217043_().m_188500_() - 0.5) * 0.02
            );

            livingEntity.m_9236_().m_7106_(
                ModParticles.WITHERED_ROSE_PETAL.get(),
                x,
                y,
                z,
                drift.f_82479_,
                drift.f_82480_,
                drift.f_82481_
            );
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
