/*
 * Electrocution effect type: the constructor adds a -0.05 ADDITION modifier to the aqua magic
 * resist attribute from AquaCompat. m_6584_ accepts only durations that are multiples of 20.
 * m_6742_ damages the holder by (amplifier + 1) * 2 and, on a ServerLevel, scatters three spark
 * particles inside its body.
 */
package com.lanlatro.effect.lightning;

import com.lanlatro.compat.AquaCompat;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Electrocution: lowers aqua magic resistance and, once per second, deals
 * damage scaled by the effect level and emits spark particles around the body.
 */
public class ElectrocutedEffect extends MagicMobEffect implements ISyncedMobEffect {

    public ElectrocutedEffect(MobEffectCategory category, int color) {
        super(category, color);
        this.m_19472_(
                AquaCompat.aquaMagicResistAttribute().get(),
                "7b5d5718-8f12-4f45-8e75-241c98310038",
                -0.05, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // True for 40 or 20 but false for 39, so at 20 ticks per second this gives the
        // once-per-second pacing described above.
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // Amplifier 0 gives 2 damage, and amplifier 2 gives 6.
        float damage = (amplifier + 1) * 2.0f;
        livingEntity.m_6469_(livingEntity.m_269291_().m_269548_(), damage);

        // Spark particles at random points within the body
        if (livingEntity.m_9236_() instanceof ServerLevel serverLevel) {
            double radius = livingEntity.m_20205_() * 0.5;
            double height = livingEntity.m_20206_();
            for (int i = 0; i < 3; i++) {
                // For a random r, (r - 0.5) * radius * 2 shifts x and z up to half the width
                // either side of the position, while y adds r * height above the base.
                double x = livingEntity.m_20185_() + (livingEntity.m_217043_().m_188500_() - 0.5) * radius * 2;
                double y = livingEntity.m_20186_() + livingEntity.m_217043_().m_188500_() * height;
                double z = livingEntity.m_20189_() + (livingEntity.m_217043_().m_188500_() - 0.5) * radius * 2;
                serverLevel.m_8767_(ParticleTypes.f_175830_,
                        x, y, z,
                        1, 0.05, 0.05, 0.05, 0.01);
            }
        }
    }
}
