/*
 * Runs server-side every tick while the effect is active, spawning one infernal flame above the
 * entity. A per-entity countdown in persistent data triggers a damage pulse each time it reaches
 * zero. A pulse is skipped if the entity has the vanilla effect f_19607_; otherwise it deals
 * health-tiered damage, spawns surge particles and plays a burning hurt sound. The surge particle
 * is taken from another mod's registry when present, with this mod's flame jet as the fallback.
 */
package com.lanlatro.effect.fire;

import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class InfernalFireEffect extends MagicMobEffect implements ISyncedMobEffect {
    /**
     * Looked up in the particle registry at runtime; absent entries fall back.
     */
    private static final String INFERNAL_SURGE_PARTICLE_ID = "born_in_chaos_v1:infernal_surge";

    public InfernalFireEffect(MobEffectCategory mobEffectCategory, int color) {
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
        // The client returns early, which is why the cast to ServerLevel below holds.
        if (entity.m_9236_().f_46443_) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();
        serverLevel.m_8767_(ModParticles.INFERNAL_FIRE_FLAME.get(), x, y + 1, z, 1, 0.3, 0.3, 0.3, 0.1d);

        // A missing key reads as 0, so the first tick sets 40 and the next 40 ticks count 39 down
        // to 0, firing a pulse every 41 ticks. The key stays in persistent data after the effect
        // ends and resumes from its stored value next time.
        if (entity.getPersistentData().m_128459_("infernal_fire_timer") == 0) {
            entity.getPersistentData().m_128347_("infernal_fire_timer", 40);
        } else {
            entity.getPersistentData().m_128347_("infernal_fire_timer", entity.getPersistentData().m_128459_("infernal_fire_timer") - 1);
        }
        if (entity.getPersistentData().m_128459_("infernal_fire_timer") != 0) {
            return;
        }

        if (!entity.m_21023_(MobEffects.f_19607_)) {
            float health = entity.m_21223_();
            float damage = 1;
            // Tiers: health 30 or more takes 5, above 6 takes 3, above 3 takes 2, and 3 or less
            // takes 1; for example 20 health takes 3.
            if (health >= 30) {
                damage = 5;
            } else if (health > 6) {
                damage = 3;
            } else if (health > 3) {
                damage = 2;
            }
            entity.m_6469_(entity.m_269291_().m_269387_(), damage);

            serverLevel.m_8767_(getInfernalSurgeParticle(), x, y + 1, z, 3, 0.3, 0.3, 0.3, 0.1d);
            // The sound is resolved by id, and a null result only skips the sound.
            SoundEvent fireSound = BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("entity.player.hurt_on_fire"));
            if (fireSound != null) {
                serverLevel.m_5594_(null, BlockPos.m_274561_(x, y, z), fireSound, SoundSource.NEUTRAL, 0.9f, 0.8f);
            }
        }

    }

    /**
     * The filter keeps only a registered SimpleParticleType; any other type under that id also
     * falls back to this mod's jet.
     */
    private static ParticleOptions getInfernalSurgeParticle() {
        return BuiltInRegistries.f_257034_.m_6612_(new ResourceLocation(INFERNAL_SURGE_PARTICLE_ID))
                .filter(SimpleParticleType.class::isInstance)
                .map(SimpleParticleType.class::cast)
                .orElse(ModParticles.INFERNAL_FIRE_FLAME_JET.get());
    }
}
