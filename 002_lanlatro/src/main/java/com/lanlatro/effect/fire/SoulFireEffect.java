/*
 * Runs server-side every tick while the effect is active, spawning one soul flame above the
 * entity. Its countdown key is separate from the infernal one, so both effects pulse
 * independently. Every 41 ticks, unless the entity has the vanilla effect f_19607_, it deals the
 * same health-tiered damage and shows soul surge particles with a sound.
 */
package com.lanlatro.effect.fire;

import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class SoulFireEffect extends MagicMobEffect implements ISyncedMobEffect {

    public SoulFireEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }

    /**
     * Returns true so the tick method runs on every tick.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // The client returns early, which makes the ServerLevel cast safe to reach.
        if (entity.m_9236_().f_46443_) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();
        serverLevel.m_8767_(ModParticles.SOUL_FLAME_ANIM_FIRE.get(), x, y + 1, z, 1, 0.3, 0.3, 0.3, 0.1d);

        // A missing key reads as 0, so the first tick sets 40 and the pulse lands on the 41st
        // tick, then every 41 ticks after.
        if (entity.getPersistentData().m_128459_("soul_fire_timer") == 0) {
            entity.getPersistentData().m_128347_("soul_fire_timer", 40);
        } else {
            entity.getPersistentData().m_128347_("soul_fire_timer", entity.getPersistentData().m_128459_("soul_fire_timer") - 1);
        }
        if (entity.getPersistentData().m_128459_("soul_fire_timer") != 0) {
            return;
        }

        if (!entity.m_21023_(MobEffects.f_19607_)) {
            float health = entity.m_21223_();
            float damage = 1;
            // Health 30 or more takes 5, above 6 takes 3, above 3 takes 2, otherwise 1.
            if (health >= 30) {
                damage = 5;
            } else if (health > 6) {
                damage = 3;
            } else if (health > 3) {
                damage = 2;
            }
            entity.m_6469_(entity.m_269291_().m_269387_(), damage);

            serverLevel.m_8767_(ModParticles.SOUL_SURGE.get(), x, y + 1, z, 3, 0.3, 0.3, 0.3, 0.1d);
            serverLevel.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12273_, SoundSource.NEUTRAL, 0.9f, 0.8f);
        }

    }
}
