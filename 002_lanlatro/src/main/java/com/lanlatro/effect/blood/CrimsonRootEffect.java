/*
 * Pins an entity in place while the effect lasts. The constructor attaches a -1 MULTIPLY_TOTAL
 * modifier to Attributes.f_22279_. m_6584_ returns true for any duration and amplifier. m_6742_
 * overwrites the entity's motion and flags and, for a Mob, calls m_26573_ on its m_21573_.
 */
package com.lanlatro.effect.blood;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class CrimsonRootEffect extends MagicMobEffect {
    public CrimsonRootEffect(MobEffectCategory category, int color) {
        super(category, color);
        // MULTIPLY_TOTAL scales by (1 + amount), so -1 makes the attribute's final value 0, e.g.
        // 0.1 × 0 = 0.
        m_19472_(Attributes.f_22279_, "53c1cfc7-23b8-4074-a7f2-286d9ad29732", -1, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true; // Check every tick
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // Complete movement lock
        Vec3 currentMotion = livingEntity.m_20184_();
        // The middle component is capped at 0: 0.4 becomes 0, while -0.3 is kept.
        livingEntity.m_20334_(0, Math.min(currentMotion.f_82480_, 0), 0); // Stop horizontal movement, allow falling

        // Prevent jumping and sprinting
        livingEntity.m_6862_(false);
        livingEntity.m_6858_(false);

        // Prevent AI movement for mobs
        if (livingEntity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
    }
}
