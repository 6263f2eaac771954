/*
 * Pulsed area effect: on each duration that is a multiple of 10, it gathers other living entities
 * within a 6-block sphere of the holder. Each takes (amplifier + 1) * 2 damage and a 20-tick
 * Lightning Stun, and on a ServerLevel a seven-point spark line is drawn between the two box
 * centers.
 */
package com.lanlatro.effect.lightning;

import com.lanlatro.registries.ModMobEffects;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Entities near a field holder have Lightning Stun applied and take periodic
 * damage. A line of spark particles is drawn between the holder and each
 * affected entity.
 */
public class LightningFieldEffect extends MobEffect {

    public static final float RADIUS = 6.0f;

    public LightningFieldEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 10 == 0;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // The box grown by RADIUS is only a coarse query. The squared-distance test against 36
        // trims it to a sphere without a square root, and the filter excludes the holder and any
        // entity for which m_5833_ is true.
        List<LivingEntity> targets = livingEntity.m_9236_().m_6443_(LivingEntity.class,
                livingEntity.m_20191_().m_82400_(RADIUS),
                e -> e != livingEntity
                        && e.m_20280_(livingEntity) < RADIUS * RADIUS
                        && !e.m_5833_());

        float damage = (amplifier + 1) * 2.0f;
        for (LivingEntity target : targets) {
            target.m_6469_(target.m_269291_().m_269548_(), damage);
            target.m_7292_(new MobEffectInstance(ModMobEffects.LIGHTNING_STUN.get(), 20, 0));

            // Spark particle line between holder and target
            if (livingEntity.m_9236_() instanceof ServerLevel sl) {
                Vec3 from = livingEntity.m_20191_().m_82399_();
                Vec3 to = target.m_20191_().m_82399_();
                Vec3 dir = to.m_82546_(from).m_82541_();
                int steps = 6;
                for (int i = 0; i <= steps; i++) {
                    // Each step moves distance / 6 along the unit direction, so i = 0..6 yields 7
                    // points that include both centers; at 4.2 blocks apart they fall every 0.7
                    // blocks.
                    Vec3 p = from.m_82549_(dir.m_82490_(to.m_82554_(from) / steps * i));
                    sl.m_8767_(ParticleTypes.f_175830_,
                            p.f_82479_, p.f_82480_, p.f_82481_,
                            1, 0.02, 0.02, 0.02, 0.01);
                }
            }
        }
    }
}
