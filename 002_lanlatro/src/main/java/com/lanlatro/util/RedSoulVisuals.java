/*
 * Plays the server-side particles, sounds and camera shake of the Red Soul effect, and during
 * activation also damages and pushes back nearby entities. Callers run beginActivation once, then
 * tickActivation with a rising tick count. tickAura runs while the effect lasts,
 * spawnSpiritCastPulse marks a cast, and deactivate plays the closing burst. Every particle and
 * sound is looked up by name in the registries under LegendaryMonstersCompat ids, so a missing
 * entry silently skips that piece while the rest still plays.
 */
package com.lanlatro.util;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.List;
import java.util.Optional;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Server-side particles, sounds and camera shake for the Red Soul effect. */
public final class RedSoulVisuals {
    /**
     * Radius in blocks, shared by the converging-soul spawn ring and the repulsion sphere.
     */
    private static final double ACTIVATION_RADIUS = 4.0D;
    private static final float ACTIVATION_DAMAGE = 1.0F;
    private static final double ACTIVATION_KNOCKBACK = 0.85D;

    private RedSoulVisuals() {
    }

    public static void beginActivation(LivingEntity caster) {
        if (!(caster.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        playSound(level, caster, "ominous_windup", 1.0F, 0.90F);
        CameraShakeEntity.cameraShake(level, caster.m_20182_(), 12.0F, 0.04F, 0, 12);
        particle("ghostly_soul_red").ifPresent(soul -> spawnConvergingSouls(level, caster, soul, 18));
    }

    public static void tickActivation(LivingEntity caster, int elapsedTicks) {
        if (!(caster.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Ticks 0 through 8 each add three converging souls. Tick 9 fires the burst and the
        // repulsion exactly once, and later ticks do nothing, so a caller that skips 9 never
        // triggers the burst.
        if (elapsedTicks <= 8) {
            particle("ghostly_soul_red").ifPresent(soul -> spawnConvergingSouls(level, caster, soul, 3));
            return;
        }

        if (elapsedTicks == 9) {
            Vec3 chest = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.55D, 0.0D);
            particle("soul_explosion_red").ifPresent(particle ->
                    level.m_8767_(particle, chest.f_82479_, chest.f_82480_, chest.f_82481_, 5, 0.65D, 0.85D, 0.65D, 0.02D));
            particle("red_soul_flame").ifPresent(particle ->
                    level.m_8767_(particle, chest.f_82479_, chest.f_82480_, chest.f_82481_, 32, 0.70D, 0.95D, 0.70D, 0.045D));
            level.m_8767_(SpiritRingCompat.legendary(0.0F, 1.5707964F, 28,
                            1.0F, 0.02F, 0.02F, 0.90F, 42.0F, 0),
                    caster.m_20185_(), caster.m_20186_() + 0.08D, caster.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            playSound(level, caster, "soul_shield_smash", 1.0F, 0.82F);
            CameraShakeEntity.cameraShake(level, caster.m_20182_(), 16.0F, 0.09F, 0, 12);
            applyActivationRepulsion(level, caster);
        }
    }

    public static void tickAura(LivingEntity caster, int motionSamples) {
        if (!(caster.m_9236_() instanceof ServerLevel level) || caster.m_20145_()) {
            return;
        }

        // Effects are spaced by the caster's f_19797_ value: souls every 5th tick, flame every
        // 10th, and movement and wing trails every 3rd.
        int time = caster.f_19797_;
        Vec3 chest = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.55D, 0.0D);
        if (time % 5 == 0) {
            particle("ghostly_soul_red").ifPresent(soul ->
                    level.m_8767_(soul, chest.f_82479_, chest.f_82480_, chest.f_82481_, 2, 0.38D, 0.52D, 0.38D, 0.012D));
        }
        if (time % 10 == 0) {
            particle("red_soul_flame").ifPresent(flame ->
                    level.m_8767_(flame, chest.f_82479_, chest.f_82480_ + 0.12D, chest.f_82481_, 1, 0.08D, 0.12D, 0.08D, 0.0D));
        }

        double horizontalSpeed = caster.m_20184_().m_165925_();
        // The trail spawns 0.45 blocks behind the horizontal facing, with three souls instead of
        // one when m_20142_ is true.
        if (horizontalSpeed > 0.012D && time % 3 == 0) {
            Vec3 trailBase = caster.m_20182_().m_82546_(horizontalForward(caster).m_82490_(0.45D))
                    .m_82520_(0.0D, 0.25D, 0.0D);
            particle("ghostly_soul_red").ifPresent(soul ->
                    level.m_8767_(soul, trailBase.f_82479_, trailBase.f_82480_, trailBase.f_82481_,
                            caster.m_20142_() ? 3 : 1, 0.22D, 0.18D, 0.22D, 0.015D));
        }

        boolean airborne = !caster.m_20096_() || caster.m_20142_();
        if (airborne && time % 3 == 0) {
            spawnWingTrails(level, caster, 2);
        }

        // Once motionSamples reaches 45, a ground soul appears every 20 ticks and a spirit ring
        // every 40. At tick 40 both spawn, and at tick 60 only the soul does.
        if (motionSamples >= 45 && time % 20 == 0) {
            particle("ground_soul_red").ifPresent(soul ->
                    level.m_8767_(soul, caster.m_20185_(), caster.m_20186_() + 2.0D, caster.m_20189_(),
                            1, 0.30D, 0.02D, 0.30D, 0.0D));
            if (time % 40 == 0) {
                level.m_8767_(SpiritRingCompat.legendary(0.0F, 1.5707964F, 24,
                                0.75F, 0.01F, 0.02F, 0.45F, 24.0F, 0),
                        caster.m_20185_(), caster.m_20186_() + 0.06D, caster.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    public static void spawnSpiritCastPulse(ServerLevel level, LivingEntity caster) {
        // Plays only while RedSoulHelper reports the effect active, so a cast without Red Soul
        // gets no pulse.
        if (!RedSoulHelper.isActive(caster) || caster.m_20145_()) {
            return;
        }
        Vec3 chest = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.62D, 0.0D);
        particle("red_soul_flame").ifPresent(flame ->
                level.m_8767_(flame, chest.f_82479_, chest.f_82480_, chest.f_82481_, 14, 0.42D, 0.55D, 0.42D, 0.025D));
        particle("ghostly_soul_red").ifPresent(soul ->
                level.m_8767_(soul, chest.f_82479_, chest.f_82480_, chest.f_82481_, 10, 0.55D, 0.60D, 0.55D, 0.04D));
        level.m_8767_(SpiritRingCompat.legendary(0.0F, 1.5707964F, 20,
                        1.0F, 0.04F, 0.04F, 0.65F, 20.0F, 0),
                caster.m_20185_(), caster.m_20186_() + 0.08D, caster.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        spawnWingTrails(level, caster, 5);
        playSound(level, caster, "soul_fly", 0.42F, 1.18F);
    }

    /**
     * The closing burst mixes red and plain ghostly souls at chest height with a ring and a
     * lower-pitched soul_fly sound than the cast pulse.
     */
    public static void deactivate(LivingEntity caster) {
        if (!(caster.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Vec3 chest = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.55D, 0.0D);
        particle("ghostly_soul_red").ifPresent(soul ->
                level.m_8767_(soul, chest.f_82479_, chest.f_82480_, chest.f_82481_, 24, 0.75D, 0.85D, 0.75D, 0.055D));
        particle("ghostly_soul").ifPresent(soul ->
                level.m_8767_(soul, chest.f_82479_, chest.f_82480_, chest.f_82481_, 14, 0.55D, 0.70D, 0.55D, 0.035D));
        level.m_8767_(SpiritRingCompat.legendary(0.0F, 1.5707964F, 24,
                        0.75F, 0.02F, 0.03F, 0.65F, 32.0F, 1),
                caster.m_20185_(), caster.m_20186_() + 0.08D, caster.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        playSound(level, caster, "soul_fly", 0.8F, 0.62F);
    }

    private static void spawnConvergingSouls(ServerLevel level, LivingEntity caster, ParticleOptions particle, int count) {
        Vec3 chest = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.58D, 0.0D);
        for (int i = 0; i < count; i++) {
            double angle = caster.m_217043_().m_188500_() * Math.PI * 2.0D;
            // Spawn distance runs from 1.8 to 3.6 blocks (0.45 to 0.9 of the radius) at a random
            // angle, and height from 0.2 to 3.0 blocks above the feet.
            double distance = ACTIVATION_RADIUS * 0.45D + caster.m_217043_().m_188500_() * (ACTIVATION_RADIUS * 0.45D);
            Vec3 spawn = caster.m_20182_().m_82520_(Math.cos(angle) * distance,
                    0.20D + caster.m_217043_().m_188500_() * 2.8D,
                    Math.sin(angle) * distance);
            // Zero count makes the offsets act as the particle's velocity toward the chest.
            Vec3 velocity = chest.m_82546_(spawn).m_82541_().m_82490_(0.18D);
            // Because the direction is normalized and scaled by 0.18, every soul moves toward the
            // chest at the same speed, however far away it spawned.
            level.m_8767_(particle, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0D);
        }
    }

    private static void applyActivationRepulsion(ServerLevel level, LivingEntity caster) {
        // The search box is the bounding box grown by the radius. The filter then keeps only
        // targets whose m_20280_ to the caster is at most 16, the radius squared, which trims the
        // box corners without a square root.
        AABB area = caster.m_20191_().m_82400_(ACTIVATION_RADIUS);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, target ->
                target.m_6084_() && target != caster && !target.m_7307_(caster)
                        && target.m_20280_(caster) <= ACTIVATION_RADIUS * ACTIVATION_RADIUS);
        for (LivingEntity target : targets) {
            // Each target takes 1 damage, credited to the caster through the Spirit Empowerment
            // spell's damage source, before it is pushed.
            DamageSources.applyDamage(target, ACTIVATION_DAMAGE,
                    ModSpells.SPIRIT_EMPOWERMENT.get().getDamageSource(caster));
            Vec3 direction = target.m_20182_().m_82546_(caster.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // A target at the caster's exact x and z has no usable direction, so it is pushed
            // opposite the caster's horizontal facing instead.
            if (direction.m_82556_() < 0.0001D) {
                direction = horizontalForward(caster).m_82490_(-1.0D);
            } else {
                direction = direction.m_82541_();
            }
            // The push is 0.85 horizontally away from the caster plus 0.25 upward.
            target.m_5997_(direction.f_82479_ * ACTIVATION_KNOCKBACK, 0.25D, direction.f_82481_ * ACTIVATION_KNOCKBACK);
            target.f_19864_ = true;
        }
    }

    private static void spawnWingTrails(ServerLevel level, LivingEntity caster, int count) {
        Vec3 forward = horizontalForward(caster);
        // Rotating forward by 90 degrees in the horizontal plane gives the sideways axis. The two
        // flames sit 0.72 blocks to either side of a point 0.35 behind the caster, at 72% of its
        // height.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 shoulder = caster.m_20182_().m_82546_(forward.m_82490_(0.35D))
                .m_82520_(0.0D, caster.m_20206_() * 0.72D, 0.0D);
        particle("red_soul_flame").ifPresent(flame -> {
            for (double sideScale : new double[]{-0.72D, 0.72D}) {
                Vec3 point = shoulder.m_82549_(side.m_82490_(sideScale));
                level.m_8767_(flame, point.f_82479_, point.f_82480_, point.f_82481_, count, 0.12D, 0.28D, 0.12D, 0.02D);
            }
        });
    }

    private static Vec3 horizontalForward(LivingEntity caster) {
        Vec3 look = caster.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal component, so +Z is returned
        // instead of normalizing a near-zero vector.
        return horizontal.m_82556_() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : horizontal.m_82541_();
    }

    private static Optional<ParticleOptions> particle(String path) {
        // Returns empty when the id is not registered; a registered type is cast to
        // ParticleOptions directly.
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path))
                .map(type -> (ParticleOptions) type);
    }

    private static void playSound(ServerLevel level, LivingEntity caster, String path, float volume, float pitch) {
        BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path)).ifPresent(sound ->
                level.m_5594_(null, caster.m_20183_(), sound, SoundSource.PLAYERS, volume, pitch));
    }
}
