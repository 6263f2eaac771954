/*
 * Periodically damages the affected entity unless it has MobEffects.f_19607_. The constructor adds
 * a flat 0.05 modifier to the attribute from AquaCompat. m_6584_ returns true for any duration and
 * amplifier. m_6742_ acts only when f_46443_ is unset and f_19797_ is a multiple of 40. It then
 * deals damage from m_269291_().m_269387_() and emits particles on the server level.
 */
package com.lanlatro.effect.fire;

import com.lanlatro.compat.AquaCompat;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BurningEffect extends MagicMobEffect implements ISyncedMobEffect {
    public BurningEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        // The cast assumes AquaCompat supplies an Attribute; the UUID string names this flat 0.05
        // addition.
        this.m_19472_(AquaCompat.aquaMagicResistAttribute().get(), "7b5d5718-8f12-4f45-8e75-241c98310032", 0.05, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // All three checks must fail to proceed: a set f_46443_, having f_19607_, or f_19797_ not
        // divisible by 40 each end the call, so f_19797_ values 0, 40 and 80 act but 41 does not.
        if (livingEntity.m_9236_().f_46443_ || livingEntity.m_21023_(MobEffects.f_19607_) || livingEntity.f_19797_ % 40 != 0) {
            return;
        }

        // Amplifier 0 deals 2 and amplifier 3 deals 5. The max keeps the floor at 1, so amplifier
        // -4 deals 1 rather than -2.
        livingEntity.m_6469_(livingEntity.m_269291_().m_269387_(), Math.max(1.0F, 2.0F + amplifier));
        // The pattern match narrows the level to ServerLevel so m_8767_ can spawn 5 particles one
        // block up, with a 0.25 spread and a speed of 0.05.
        if (livingEntity.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    livingEntity.m_20185_(),
                    livingEntity.m_20186_() + 1.0D,
                    livingEntity.m_20189_(),
                    5,
                    0.25D,
                    0.25D,
                    0.25D,
                    0.05D);
        }
    }
}
