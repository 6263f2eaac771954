/*
 * Runs a timed water spell as a stationary controller entity that steps through gather, ocean,
 * fold and implosion phases keyed to its tick counter. On the server, each tick fires one-shot
 * sounds and blastwaves at phase boundaries and applies slowing effects and lifting or pulling
 * velocity to living targets in a box around the entity. At the implosion tick it damages and
 * flings those targets once, guarded by the imploded flag. The client skips all of that and spawns
 * particles, picking the phase from the synced start time, while the progress getters give
 * smoothed 0..1 curves for rendering. Radius, seed, duration and start time are synced; damage and
 * the imploded flag exist only on the server, and all six are saved.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanlatro.compat.AquaCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class InvertedSeaControllerEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Synced so client particles and the culling box use the server's radius; the default is 11
     * and setRadius clamps it to 7..16.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(InvertedSeaControllerEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_SEED = SynchedEntityData.m_135353_(InvertedSeaControllerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.m_135353_(InvertedSeaControllerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * World game time when the spell was cast; clients derive the visual age from it instead of
     * their own tick counter.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.m_135353_(InvertedSeaControllerEntity.class, EntityDataSerializers.f_244073_);

    /**
     * Phase timeline in ticks: gather 0-30, ocean 30-100, fold 100-136, implosion at 140, removal
     * at the duration (166 by default).
     */
    public static final int GATHER_END_TICK = 30;
    public static final int OCEAN_END_TICK = 100;
    public static final int FOLD_END_TICK = 136;
    public static final int IMPLOSION_TICK = 140;
    public static final int ACTIVE_DURATION = 166;
    /**
     * Height of the ocean surface particles above the entity, and also the vertical half-height of
     * the target search box.
     */
    public static final float OCEAN_HEIGHT = 11.5F;
    public static final float FOLD_CENTER_HEIGHT = 5.52F;
    /**
     * Height above the controller's Y below which targets are lifted; at or above it they are held
     * down instead.
     */
    private static final double MAX_CONTROL_HEIGHT = 3.25D;

    /**
     * Not synced and only read on the server; the casting constructor floors it at 0.
     */
    private float damage;
    /**
     * Saved so implode runs only once, even after a reload restores the tick counter past
     * IMPLOSION_TICK.
     */
    private boolean imploded;

    public InvertedSeaControllerEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        // Turns off block collision and gravity so the controller stays where it was placed.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The caster becomes the owner, the seed is drawn from the entity's random, and the start time
     * is the current game time.
     */
    public InvertedSeaControllerEntity(Level level, LivingEntity caster, Vec3 pos, float radius, float damage) {
        this(ModEntityTypes.INVERTED_SEA_CONTROLLER.get(), level);
        this.m_5602_(caster);
        this.m_146884_(pos);
        this.setRadius(radius);
        this.setDuration(ACTIVE_DURATION);
        this.setSeed(this.f_19796_.m_188502_());
        this.setStartTime(level.m_46467_());
        this.damage = Math.max(0, damage);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RADIUS, 11F);
        this.f_19804_.m_135372_(DATA_SEED, 0);
        this.f_19804_.m_135372_(DATA_DURATION, ACTIVE_DURATION);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.f_19804_.m_135381_(DATA_RADIUS, Mth.m_14036_(radius, 7F, 16F));
    }

    public int getSeed() {
        return this.f_19804_.m_135370_(DATA_SEED);
    }

    public void setSeed(int seed) {
        this.f_19804_.m_135381_(DATA_SEED, seed);
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DATA_DURATION);
    }

    public long getStartTime() {
        return this.f_19804_.m_135370_(DATA_START_TIME);
    }

    public void setStartTime(long startTime) {
        this.f_19804_.m_135381_(DATA_START_TIME, startTime);
    }

    /**
     * Elapsed game ticks since the start time plus the partial tick, clamped to [0, duration].
     * Example: start 1000, game time 1050, partial 0.5 gives 50.5; a game time earlier than the
     * start gives 0.
     */
    public float getVisualAge(float partialTick) {
        long gameTime = this.m_9236_().m_46467_();
        long elapsed = Math.max(0L, gameTime - this.getStartTime());
        return Math.min(this.getDuration(), elapsed + partialTick);
    }

    /**
     * Durations below 152 (IMPLOSION_TICK + 12) are raised to 152, so setDuration(100) stores 152.
     */
    public void setDuration(int ticks) {
        // Always leave room for the implosion fade after the implosion tick
        this.f_19804_.m_135381_(DATA_DURATION, Math.max(IMPLOSION_TICK + 12, ticks));
    }

    /**
     * Rises from 0 at age 0 to 1 at age 30, eased by smoothstep.
     */
    public float getGatherProgress(float partialTick) {
        return smoothstep(Mth.m_14036_(getVisualAge(partialTick) / (float) GATHER_END_TICK, 0F, 1F));
    }

    /**
     * Opens over ages 14..38 (GATHER_END_TICK - 16, plus 24) and closes over ages 140..152.
     * Example: at age 26, (26-30+16)/24 = 0.5, and smoothstep gives 0.5; beforeCollapse is still
     * 1, so the result is 0.5.
     */
    public float getOceanProgress(float partialTick) {
        float age = getVisualAge(partialTick);
        float open = smoothstep(Mth.m_14036_((age - GATHER_END_TICK + 16F) / 24F, 0F, 1F));
        float beforeCollapse = 1F - smoothstep(Mth.m_14036_((age - IMPLOSION_TICK) / 12F, 0F, 1F));
        return open * beforeCollapse;
    }

    /**
     * Goes from 0 at age 100 to 1 at age 136, matching the fold phase.
     */
    public float getFoldProgress(float partialTick) {
        return smoothstep(Mth.m_14036_((getVisualAge(partialTick) - OCEAN_END_TICK) / 36F, 0F, 1F));
    }

    /**
     * Ramps over the 4 ticks from 136 to 140, so it is complete at IMPLOSION_TICK.
     */
    public float getImplosionProgress(float partialTick) {
        return smoothstep(Mth.m_14036_((getVisualAge(partialTick) - FOLD_END_TICK) / 4F, 0F, 1F));
    }

    @Override
    public AABB m_6921_() {
        // The culling box covers 1.2 × radius horizontally and spans both the ocean top and the
        // fold sphere vertically. Example: radius 11 gives a vertical radius of 5.72; lowest =
        // min(y-1, y+5.52-5.72-0.5 = y-0.7) = y-1, and highest = max(y+13.5, y+11.74) = y+13.5.
        double horizontalReach = getRadius() * 1.2D;
        double verticalRadius = getRadius() * 0.52D;
        double lowestEffect = Math.min(this.m_20186_() - 1.0D, this.m_20186_() + FOLD_CENTER_HEIGHT - verticalRadius - 0.5D);
        double highestEffect = Math.max(this.m_20186_() + OCEAN_HEIGHT + 2.0D, this.m_20186_() + FOLD_CENTER_HEIGHT + verticalRadius + 0.5D);
        return new AABB(this.m_20185_() - horizontalReach, lowestEffect, this.m_20189_() - horizontalReach,
                this.m_20185_() + horizontalReach, highestEffect, this.m_20189_() + horizontalReach);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The distance passed in is squared, so this keeps the entity rendered within 192 blocks.
        return distance < 192D * 192D;
    }

    /**
     * Eases a value in [0,1] so that 0→0, 0.5→0.5 and 1→1, with flat slopes at both ends; callers
     * clamp the input first.
     */
    private static float smoothstep(float value) {
        return value * value * (3F - 2F * value);
    }

    @Override
    public void m_8119_() {
        // Client instances only spawn particles and return; everything below runs on the server
        // and compares the tick counter against the phase constants, using equality for one-shot
        // events.
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            spawnClientWater();
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // When the owner is missing or not living, targeting excludes no owner or allies and
        // implode attributes the damage to the controller itself.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        if (this.f_19797_ == 1) {
            beginRising(level);
        }

        if (this.f_19797_ == GATHER_END_TICK) {
            openOcean(level);
        }

        if (this.f_19797_ >= GATHER_END_TICK && this.f_19797_ < OCEAN_END_TICK) {
            applyPressure(owner);
        }

        if (this.f_19797_ == OCEAN_END_TICK) {
            beginFold(level);
        }

        // Pulls on even ticks only, from 100 through 138.
        if (this.f_19797_ >= OCEAN_END_TICK && this.f_19797_ < IMPLOSION_TICK && (this.f_19797_ & 1) == 0) {
            pullTargets(owner, 0.045D);
        }

        // Uses >= rather than == so a counter restored past 140 by a reload still implodes, and
        // the flag stops it from repeating.
        if (!this.imploded && this.f_19797_ >= IMPLOSION_TICK) {
            this.imploded = true;
            implode(level, owner);
        }

        // With the default duration this removes the entity at tick 166, leaving 26 ticks after
        // the implosion for the fade and particles.
        if (this.f_19797_ >= this.getDuration()) {
            this.m_146870_();
        }
    }

    private void spawnClientWater() {
        // Uses the synced visual age, floored, so a client that loads the entity mid-spell shows
        // the same phase as the server.
        int age = Mth.m_14143_(getVisualAge(0));
        if (age < GATHER_END_TICK) {
            // Three droplets per tick for the first 12 ticks, then two until the gather ends.
            int droplets = age < 12 ? 3 : 2;
            for (int i = 0; i < droplets; i++) {
                double angle = this.f_19796_.m_188500_() * 6.2831854820251465D;
                // Taking the square root of a uniform value spreads points evenly over the disc
                // area instead of bunching them at the centre.
                double radius = Math.sqrt(this.f_19796_.m_188500_()) * getRadius();
                double x = this.m_20185_() + Math.cos(angle) * radius;
                double z = this.m_20189_() + Math.sin(angle) * radius;
                double yVelocity = 0.27D + this.f_19796_.m_188500_() * 0.09D;
                this.m_9236_().m_7106_(ModParticles.INVERTED_WATER_DROPLET.get(), x, this.m_20186_() + 0.05D, z,
                        (this.f_19796_.m_188500_() - 0.5D) * 0.018D, yVelocity, (this.f_19796_.m_188500_() - 0.5D) * 0.018D);

                // Adds one extra particle per tick, on even ticks only, at the first droplet's
                // spot.
                if (i == 0 && (age & 1) == 0) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123769_, x, this.m_20186_() + 0.08D, z, 0, 0.06D + this.f_19796_.m_188500_() * 0.05D, 0);
                }
            }
        } else if (age < OCEAN_END_TICK && (age & 1) == 0) {
            // On even ticks of the ocean phase, one particle falls from just under the ocean
            // surface, within 90% of the radius.
            double angle = this.f_19796_.m_188500_() * 6.2831854820251465D;
            double radius = Math.sqrt(this.f_19796_.m_188500_()) * getRadius() * 0.9D;
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double z = this.m_20189_() + Math.sin(angle) * radius;
            this.m_9236_().m_7106_(ParticleTypes.f_123772_, x, this.m_20186_() + OCEAN_HEIGHT - 0.08D, z, 0, -0.035D, 0);

            // Every sixth tick a rim particle appears at 0.94..1.01 × radius and drifts outward
            // and down.
            if (age % 6 == 0) {
                double rimAngle = this.f_19796_.m_188500_() * 6.2831854820251465D;
                double rimRadius = getRadius() * (0.94D + this.f_19796_.m_188500_() * 0.07D);
                this.m_9236_().m_7106_(ParticleTypes.f_123769_, this.m_20185_() + Math.cos(rimAngle) * rimRadius,
                        this.m_20186_() + OCEAN_HEIGHT, this.m_20189_() + Math.sin(rimAngle) * rimRadius,
                        Math.cos(rimAngle) * 0.035D, -0.025D, Math.sin(rimAngle) * 0.035D);
            }
        } else if (age >= OCEAN_END_TICK && age < FOLD_END_TICK && (age & 1) == 0) {
            // Folding goes from 0 to 1 across the fold phase, shrinking the ring to 75%. Example:
            // radius 11 gives 5.72 at the start and 4.29 at the end; particle velocity points
            // inward.
            double folding = (age - OCEAN_END_TICK) / 36D;
            double fieldRadius = getRadius() * 0.52D * (1.0D - folding * 0.25D);
            double angle = this.f_19796_.m_188500_() * 6.2831854820251465D;
            double y = this.m_20186_() + FOLD_CENTER_HEIGHT;
            this.m_9236_().m_7106_(ParticleTypes.f_123772_,
                    this.m_20185_() + Math.cos(angle) * fieldRadius, y + (this.f_19796_.m_188500_() - 0.5D) * getRadius() * 0.45D,
                    this.m_20189_() + Math.sin(angle) * fieldRadius,
                    -Math.cos(angle) * 0.045D, (this.f_19796_.m_188500_() - 0.5D) * 0.035D, -Math.sin(angle) * 0.045D);
        } else if (age >= FOLD_END_TICK && age <= IMPLOSION_TICK + 3) {
            // A 32-particle burst at exactly tick 140, and 6 per tick on the other ticks from 136
            // to 143.
            int count = age == IMPLOSION_TICK ? 32 : 6;
            double y = this.m_20186_() + FOLD_CENTER_HEIGHT;
            for (int i = 0; i < count; i++) {
                Vec3 direction = new Vec3(this.f_19796_.m_188500_() - 0.5D, this.f_19796_.m_188500_() - 0.35D, this.f_19796_.m_188500_() - 0.5D);
                // Swaps a near-zero vector for straight up so the normalisation below has a
                // direction.
                if (direction.m_82556_() < 0.0001D) {
                    direction = new Vec3(0, 1, 0);
                }
                // Normalises the direction and scales it to a speed between 0.15 and 0.45.
                direction = direction.m_82541_().m_82490_(0.15D + this.f_19796_.m_188500_() * 0.3D);
                this.m_9236_().m_7106_((i & 1) == 0 ? ParticleTypes.f_123769_ : ParticleTypes.f_123772_,
                        this.m_20185_(), y, this.m_20189_(), direction.f_82479_, direction.f_82480_, direction.f_82481_);
            }
        }
    }

    /**
     * Server-side cue at tick 1: a sound and a ground-level blastwave at 65% of the radius.
     */
    private void beginRising(ServerLevel level) {
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11775_, SoundSource.PLAYERS, 1.7F, 0.55F);
        level.m_8767_(new BlastwaveParticleOptions(0.08F, 0.55F, 0.85F, getRadius() * 0.65F),
                this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), 1, 0, 0, 0, 0);
    }

    /**
     * At tick 30, two sounds and a full-radius blastwave at ocean height.
     */
    private void openOcean(ServerLevel level) {
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11880_, SoundSource.PLAYERS, 1.25F, 0.55F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11767_, SoundSource.PLAYERS, 1.8F, 0.72F);
        level.m_8767_(new BlastwaveParticleOptions(0.15F, 0.85F, 1F, getRadius()),
                this.m_20185_(), this.m_20186_() + OCEAN_HEIGHT, this.m_20189_(), 1, 0, 0, 0, 0);
    }

    private void beginFold(ServerLevel level) {
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11823_, SoundSource.PLAYERS, 2.2F, 0.45F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.4F, 0.6F);
    }

    /**
     * The effects are reapplied every fourth tick, and each lasts longer than that gap, so they
     * stay active throughout the ocean phase.
     */
    private void applyPressure(LivingEntity owner) {
        for (LivingEntity target : targets(owner)) {
            if ((this.f_19797_ & 3) == 0) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 1, false, false, false));
                target.m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 40, 0, false, false, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 10, 0, false, false, false));
            }

            if (target instanceof Player player) {
                // Players are lifted by effects near the floor and held down once above the control height
                double height = player.m_20186_() - this.m_20186_();
                if (height < MAX_CONTROL_HEIGHT) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 6, 0, false, false, false));
                } else {
                    player.m_21195_(MobEffects.f_19620_);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 12, 0, false, false, false));
                    // Above the control height, upward speed over 0.03 is cut to 0.01, and the
                    // flag is set just as implode sets it after changing velocity.
                    if (player.m_20184_().f_82480_ > 0.03D) {
                        player.m_20334_(player.m_20184_().f_82479_, 0.01D, player.m_20184_().f_82481_);
                        player.f_19812_ = true;
                    }
                }
                player.m_183634_();
            } else {
                Vec3 velocity = target.m_20184_();
                double height = target.m_20186_() - this.m_20186_();
                double targetY;
                if (height < MAX_CONTROL_HEIGHT) {
                    // Here Mth.lerp runs the minimum rise from 0.075 at the controller's Y to
                    // 0.025 at 3.25 above it. Example: height 1.625 gives t 0.5 and rise 0.05;
                    // with a current vy of -0.1, max(-0.045, 0.05) = 0.05, which is within [0.02,
                    // 0.09].
                    double t = Mth.m_14008_(height / MAX_CONTROL_HEIGHT, 0D, 1D);
                    double rise = Mth.m_14139_(t, 0.075D, 0.025D);
                    targetY = Math.max(velocity.f_82480_ + 0.055D, rise);
                    targetY = Mth.m_14008_(targetY, 0.02D, 0.09D);
                } else {
                    // Above the control height, vy keeps 55% minus 0.012, clamped to [-0.04,
                    // 0.02]. Example: vy 0.1 gives 0.043, clamped to 0.02.
                    targetY = Mth.m_14008_(velocity.f_82480_ * 0.55D - 0.012D, -0.04D, 0.02D);
                }

                // Horizontal speed loses 20% each tick while in the ocean.
                target.m_20334_(velocity.f_82479_ * 0.8D, targetY, velocity.f_82481_ * 0.8D);
                target.f_19864_ = true;
                target.f_19789_ = 0F;
            }
        }
    }

    /**
     * heavyEntityPull only scales non-players; players get a fixed push of 0.065 horizontally and
     * at least 0.035 upward, added to their motion.
     */
    private void pullTargets(LivingEntity owner, double heavyEntityPull) {
        Vec3 center = this.m_20182_().m_82520_(0, FOLD_CENTER_HEIGHT, 0);
        for (LivingEntity target : targets(owner)) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 1, false, false, false));
            target.m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 40, 0, false, false, true));

            Vec3 direction = center.m_82546_(target.m_20182_());
            // Targets within 0.2 blocks of the fold centre (0.04 squared) are skipped, so a
            // near-zero vector is never normalised.
            if (direction.m_82556_() <= 0.04D) {
                continue;
            }

            if (target instanceof Player player) {
                player.m_21195_(MobEffects.f_19620_);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 12, 0, false, false, false));
                Vec3 unit = direction.m_82541_();
                player.m_5997_(unit.f_82479_ * 0.065D, Math.max(unit.f_82480_ * 0.075D, 0.035D), unit.f_82481_ * 0.065D);
                player.m_183634_();
            } else {
                // Non-players keep 72% of their velocity and gain a 0.045-long step toward the
                // centre.
                Vec3 next = target.m_20184_().m_82490_(0.72D).m_82549_(direction.m_82541_().m_82490_(heavyEntityPull));
                target.m_20256_(next);
                target.f_19864_ = true;
                target.f_19789_ = 0F;
            }
        }
    }

    private void implode(ServerLevel level, LivingEntity owner) {
        double y = this.m_20186_() + FOLD_CENTER_HEIGHT;
        Vec3 center = new Vec3(this.m_20185_(), y, this.m_20189_());
        // Shakes the screen within 1.7 × radius of the fold centre, then plays sounds and spawns
        // the blastwave and particle bursts before hitting any targets.
        ScreenShake_Entity.ScreenShake(level, center, getRadius() * 1.7F, 0.22F, 0, 18);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 2.0F, 0.55F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11824_, SoundSource.PLAYERS, 1.8F, 0.7F);
        level.m_8767_(new BlastwaveParticleOptions(0.05F, 0.78F, 1F, getRadius() * 1.15F),
                this.m_20185_(), y, this.m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), y, this.m_20189_(), 42,
                0.65D, 0.55D, 0.65D, 0.38D);
        level.m_8767_(ParticleTypes.f_123772_, this.m_20185_(), y, this.m_20189_(), 24,
                0.45D, 0.4D, 0.45D, 0.24D);

        // Damage is attributed to the owner when present, otherwise to the controller itself.
        Entity attacker = owner != null ? owner : this;
        for (LivingEntity target : targets(owner)) {
            target.m_21195_(MobEffects.f_19620_);
            target.m_21195_(MobEffects.f_19591_);
            DamageSources.applyDamage(target, damage, ModSpells.INVERTED_SEA.get().getDamageSource(this, attacker));
            target.m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 600, 0, false, false, true));

            // Push targets outward horizontally; pick a random direction when standing at the center
            Vec3 release = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (release.m_82556_() < 0.04D) {
                double angle = this.f_19796_.m_188500_() * 6.2831854820251465D;
                release = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            } else {
                release = release.m_82541_();
            }

            // Closeness is 1 at the controller and 0 at or beyond the radius, measured as 3D
            // distance from the controller's position, so height counts too. Example: radius 11 at
            // distance 5.5 gives 0.5, so horizontal 0.96 and vertical 0.40.
            double closeness = 1.0D - Mth.m_14008_(target.m_20270_(this) / getRadius(), 0D, 1D);
            double horizontal = 0.72D + closeness * 0.48D;
            target.m_20334_(release.f_82479_ * horizontal, 0.32D + closeness * 0.16D, release.f_82481_ * horizontal);
            target.f_19864_ = true;
            target.f_19812_ = true;
            target.f_19789_ = 0F;
        }
    }

    private List<LivingEntity> targets(LivingEntity owner) {
        // The box extends the radius horizontally and OCEAN_HEIGHT both above and below the
        // controller, and the query keeps only entities passing isValidTarget.
        AABB box = new AABB(this.m_20182_(), this.m_20182_()).m_82377_(getRadius(), OCEAN_HEIGHT, getRadius());
        return this.m_9236_().m_6443_(LivingEntity.class, box, target -> isValidTarget(owner, target));
    }

    private static boolean isValidTarget(LivingEntity owner, LivingEntity target) {
        // Rejects entities that fail the alive, pickable or spectator checks, and the owner
        // itself.
        if (!target.m_6084_() || !target.m_6097_() || target.m_5833_() || target == owner) {
            return false;
        }
        if (target instanceof Player player && player.m_7500_()) {
            return false;
        }
        // With no owner, no target is treated as an ally.
        return owner == null || !target.m_7307_(owner);
    }

    /**
     * Scans from 3 blocks above the position down as far as 18 blocks lower, but never below world
     * minimum + 1. It returns a point 0.02 above the first block with a non-empty collision shape,
     * keeping x and z. Example: y 64.7 gives startY 67 and minY 49; a solid block at 63 returns y
     * 64.02. If nothing is found, the position comes back unchanged.
     */
    public static Vec3 groundPosition(Level level, Vec3 position) {
        int x = Mth.m_14107_(position.f_82479_);
        int z = Mth.m_14107_(position.f_82481_);
        int startY = Mth.m_14107_(position.f_82480_) + 3;
        int minY = Math.max(level.m_141937_() + 1, startY - 18);
        // Scan downward for the first block with a collision shape
        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
                return new Vec3(position.f_82479_, y + 1.02D, position.f_82481_);
            }
        }
        return position;
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Removes the entity at once, so no implosion or damage happens.
        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Loading goes through the setters, so the radius is clamped to 7..16 and the duration
        // floored at 152; a missing key reads as 0 and becomes 7 and 152.
        this.setRadius(tag.m_128457_("Radius"));
        this.setSeed(tag.m_128451_("Seed"));
        this.setDuration(tag.m_128451_("Duration"));
        this.setStartTime(tag.m_128454_("StartTime"));
        // Resume the tick counter from the stored start time so phases line up with client visuals.
        this.f_19797_ = (int) Math.min(Math.max(0L, this.m_9236_().m_46467_() - this.getStartTime()), (long) this.getDuration());
        // Read directly, so the caster constructor's floor at 0 does not apply to saved values.
        this.damage = tag.m_128457_("Damage");
        this.imploded = tag.m_128471_("Imploded");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Keys match the ones read back when loading.
        tag.m_128350_("Radius", getRadius());
        tag.m_128405_("Seed", getSeed());
        tag.m_128405_("Duration", getDuration());
        tag.m_128356_("StartTime", getStartTime());
        tag.m_128350_("Damage", damage);
        tag.m_128379_("Imploded", imploded);
    }
}
