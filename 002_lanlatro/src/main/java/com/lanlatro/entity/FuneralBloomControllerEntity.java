/*
 * Runs a timed area effect hovering SKY_HEIGHT above where it was placed, stepping through phases
 * by comparing f_19797_ with WARMUP_TICKS, getDuration() and COLLAPSE_TICKS: formation particles,
 * then an active phase that launches waves, then retreat particles, then a final step that calls
 * beginRetreat on its buds and calls m_146870_. Each wave picks the nearest valid living entities
 * inside the radius and spawns one FuneralBloomBudEntity per target, aimed at a predicted ground
 * point. activeTargetIds is shared by launchWave, which adds to it, and pruneTargets, which runs
 * first on every server tick and drops UUIDs whose bud can no longer be found. That lets a target
 * be chosen again once its bud is gone. Radius, duration and wave interval are synced data, and
 * the public progress getters turn f_19797_ plus partialTick into smoothstep curves.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class FuneralBloomControllerEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * These three values are synced entity data. m_8097_ sets their defaults to 10, 200 and 16,
     * and each setter clamps the value before storing it.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.m_135353_(FuneralBloomControllerEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.m_135353_(FuneralBloomControllerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WAVE_INTERVAL =
            SynchedEntityData.m_135353_(FuneralBloomControllerEntity.class, EntityDataSerializers.f_135028_);

    /**
     * With the default duration of 200, warmup covers f_19797_ up to 24, waves run from 25 to 177,
     * retreat runs from 178 to 199, and the final step runs at 200.
     */
    public static final int WARMUP_TICKS = 24;
    public static final int COLLAPSE_TICKS = 22;
    public static final float SKY_HEIGHT = 10.5f;

    /**
     * These fields are not synced. Each bud receives the damage and wither values, and waveIndex
     * rotates the ring of bud spawn points from one wave to the next.
     */
    private float impactDamage;
    private int witherDuration = 80;
    private int witherAmplifier;
    private int telegraphTicks = 12;
    private int maxTargets = 8;
    private int waveIndex;

    /**
     * UUIDs of targets that currently have a live bud from this controller, so a later wave will
     * not aim a second bud at the same target.
     */
    private final Set<UUID> activeTargetIds = new HashSet<>();

    public FuneralBloomControllerEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Radius, duration and interval are clamped by their setters, and the other values are floored
     * here: telegraph at 8, targets at 1, wither duration at 30 and amplifier at 0. The controller
     * takes the owner's coordinates.
     */
    public FuneralBloomControllerEntity(Level level, LivingEntity owner, float radius, int duration, int waveInterval,
                                        int telegraphTicks, int maxTargets, float impactDamage, int witherDuration,
                                        int witherAmplifier) {
        this(ModEntityTypes.FUNERAL_BLOOM_CONTROLLER.get(), level);
        m_5602_(owner);
        setRadius(radius);
        setDuration(duration);
        setWaveInterval(waveInterval);
        this.telegraphTicks = Math.max(8, telegraphTicks);
        this.maxTargets = Math.max(1, maxTargets);
        this.impactDamage = impactDamage;
        this.witherDuration = Math.max(30, witherDuration);
        this.witherAmplifier = Math.max(0, witherAmplifier);
        this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RADIUS, 10.0f);
        this.f_19804_.m_135372_(DATA_DURATION, 200);
        this.f_19804_.m_135372_(DATA_WAVE_INTERVAL, 16);
    }

    public float getRadius() { return this.f_19804_.m_135370_(DATA_RADIUS); }

    /**
     * Clamped to 6..18, so a requested 20 is stored as 18.
     */
    public void setRadius(float radius) { this.f_19804_.m_135381_(DATA_RADIUS, Mth.m_14036_(radius, 6.0f, 18.0f)); }

    public int getDuration() { return this.f_19804_.m_135370_(DATA_DURATION); }

    /**
     * The floor is 24 + 22 + 20 = 66, which keeps at least 20 ticks between warmup and collapse; a
     * request of 40 becomes 66.
     */
    public void setDuration(int duration) { this.f_19804_.m_135381_(DATA_DURATION, Math.max(WARMUP_TICKS + COLLAPSE_TICKS + 20, duration)); }

    public int getWaveInterval() { return this.f_19804_.m_135370_(DATA_WAVE_INTERVAL); }

    public void setWaveInterval(int waveInterval) { this.f_19804_.m_135381_(DATA_WAVE_INTERVAL, Math.max(10, waveInterval)); }

    /**
     * Age divided by 24, clamped, then smoothed. At age 12 this gives 0.5, which smoothstep leaves
     * at 0.5.
     */
    public float getWarmupProgress(float partialTick) {
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick) / (float) WARMUP_TICKS, 0.0f, 1.0f));
    }

    /**
     * Stays 0 until duration minus 22. With duration 200 the collapse starts at 178, and age 189
     * gives 11/22 = 0.5, which smoothstep keeps at 0.5.
     */
    public float getCollapseProgress(float partialTick) {
        float collapseStart = this.getDuration() - COLLAPSE_TICKS;
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick - collapseStart) / (float) COLLAPSE_TICKS, 0.0f, 1.0f));
    }

    /**
     * Returns 0 before warmup ends and once collapse has begun. Otherwise the pulse falls from 1
     * to 0 over the first 55% of each interval and is then squared. With interval 16 and active
     * 4.4, normalized is 0.275, 0.275/0.55 gives 0.5, and 1 - 0.5 squared gives 0.25. The pulse
     * peaks at multiples of the interval, while launchWave fires one tick later.
     */
    public float getWavePulse(float partialTick) {
        float active = this.f_19797_ + partialTick - WARMUP_TICKS;
        if (active < 0.0f || getCollapseProgress(partialTick) > 0.0f) {
            return 0.0f;
        }
        float normalized = positiveModulo(active, this.getWaveInterval()) / this.getWaveInterval();
        float pulse = 1.0f - Mth.m_14036_(normalized / 0.55f, 0.0f, 1.0f);
        return pulse * pulse;
    }

    /**
     * Computes 3v² - 2v³, which maps 0, 0.5 and 1 to themselves and flattens the curve at both
     * ends.
     */
    private static float smoothstep(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Java % keeps the sign of the dividend, so adding the divisor keeps the result in [0,
     * divisor); for example -3 with 16 gives 13.
     */
    private static float positiveModulo(float value, float divisor) {
        return (value % divisor + divisor) % divisor;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All wave, particle and target logic runs only on a ServerLevel.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        // Pruning first means a target whose bud vanished is eligible again in this same tick.
        pruneTargets(level);

        // Runs a single time, at f_19797_ == 1, to play the opening sound and blastwave at canopy
        // height.
        if (this.f_19797_ == 1) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_() + SKY_HEIGHT, this.m_20189_(),
                    SoundEvents.f_12563_, SoundSource.PLAYERS, 0.85f, 1.55f);
            level.m_8767_(new BlastwaveParticleOptions(0.38f, 0.025f, 0.07f, this.getRadius() * 0.82f),
                    this.m_20185_(), this.m_20186_() + SKY_HEIGHT, this.m_20189_(), 1, 0, 0, 0, 0);
        }

        if (this.f_19797_ <= WARMUP_TICKS) {
            spawnFormationParticles(level);
        } else if (this.f_19797_ < this.getDuration() - COLLAPSE_TICKS) {
            int liveTick = this.f_19797_ - WARMUP_TICKS;
            // With duration 200 and telegraphTicks 12 this is 200 - 22 - 12 - 4 - 11 = 151, so
            // every wave starts at least telegraphTicks + 15 ticks before collapse.
            int finalWaveTick = this.getDuration() - COLLAPSE_TICKS - telegraphTicks - 4 - 11;
            // Waves fire when liveTick is 1 more than a multiple of the interval. With the
            // defaults that is f_19797_ 25, 41 and onward up to 137, eight waves in all.
            if (this.f_19797_ <= finalWaveTick && (liveTick - 1) % this.getWaveInterval() == 0) {
                launchWave(level);
            }
            // Ambient petals spawn only on even liveTick values, which halves their rate.
            if ((liveTick & 1) == 0) {
                spawnAmbientPetals(level);
            }
        } else if (this.f_19797_ < this.getDuration()) {
            spawnRetreatParticles(level);
        } else {
            // Only reached once f_19797_ is at least the duration. Buds are sent into retreat
            // before the final blastwave and the m_146870_ call.
            cancelOwnedBuds(level);
            level.m_8767_(new BlastwaveParticleOptions(0.16f, 0.01f, 0.035f, this.getRadius() * 0.52f),
                    this.m_20185_(), this.m_20186_() + SKY_HEIGHT * 0.62f, this.m_20189_(), 1, 0, 0, 0, 0);
            this.m_146870_();
        }
    }

    private void launchWave(ServerLevel level) {
        // The owner is null when m_19749_ is not a LivingEntity. In that case only the
        // owner-exclusion check in isValidTarget applies.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
        // The box extends the radius sideways and SKY_HEIGHT up and down. isValidTarget then trims
        // it to a vertical cylinder.
        AABB box = this.m_20191_().m_82377_(this.getRadius(), SKY_HEIGHT, this.getRadius());

        List<LivingEntity> candidates = new ArrayList<>(level.m_6443_(LivingEntity.class, box,
                entity -> isValidTarget(owner, entity) && !this.activeTargetIds.contains(entity.m_20148_())));

        // Candidates are sorted ascending by m_20280_ against the controller, so the cap of
        // maxTargets keeps the nearest ones.
        candidates.sort(Comparator.comparingDouble(entity -> entity.m_20280_(this)));
        if (candidates.size() > this.maxTargets) {
            candidates = candidates.subList(0, this.maxTargets);
        }

        int indexInWave = 0;
        for (LivingEntity target : candidates) {
            Vec3 predictedPos = predictedImpact(level, target);

            // Landings within a wave are staggered in a repeating cycle of three.
            float delay = telegraphTicks + (indexInWave % 3) * 2.0f;
            // With telegraphTicks 12, the delays for indexes 0, 1, 2, 3 are 12, 14, 16 and 12,
            // rounded up by m_14167_.
            FuneralBloomBudEntity bud = new FuneralBloomBudEntity(
                    level, this, target, predictedPos, Mth.m_14167_(delay), impactDamage,
                    witherDuration, witherAmplifier);

            // Buds are spaced evenly around a ring, shifted by 0.62 of a slot per wave. With 4
            // candidates and waveIndex 1, index 0 sits at 2π·0.62/4 ≈ 0.97 rad.
            double angle = (6.2831854820251465 * (indexInWave + waveIndex * 0.62))
                    / Math.max(1, candidates.size());
            // The ring grows by 0.34 per bud from 2.8 but never exceeds 55% of the radius; with
            // radius 10 the cap is 5.5. The bud's height wobbles by up to 0.35 around SKY_HEIGHT +
            // 0.35.
            double distance = Math.min(this.getRadius() * 0.55, 2.8 + indexInWave * 0.34);
            bud.m_6034_(this.m_20185_() + Math.cos(angle) * distance,
                    this.m_20186_() + SKY_HEIGHT + 0.35 + Math.sin(angle * 2.0) * 0.35,
                    this.m_20189_() + Math.sin(angle) * distance);
            level.m_7967_(bud);

            // The target stays excluded from later waves until pruneTargets no longer finds its
            // bud.
            this.activeTargetIds.add(target.m_20148_());
            indexInWave++;
        }

        // waveIndex advances even when no target was found, but the sound plays only if at least
        // one bud spawned.
        this.waveIndex++;
        if (indexInWave > 0) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_() + SKY_HEIGHT, this.m_20189_(),
                    SoundEvents.f_11756_, SoundSource.PLAYERS, 0.75f,
                    0.62f + level.f_46441_.m_188501_() * 0.08f);
        }
    }

    /**
     * Rejects entities failing m_6084_, entities passing m_5833_, the owner itself, and anything
     * m_7307_ reports as allied with a non-null owner.
     */
    private boolean isValidTarget(LivingEntity owner, LivingEntity entity) {
        if (!entity.m_6084_() || entity.m_5833_() || entity == owner) {
            return false;
        }
        if (owner != null && entity.m_7307_(owner)) {
            return false;
        }
        // Passing the entity's own Y makes this a horizontal distance check, compared in squared
        // form. With radius 10, the limit is 100.
        double horizontal = entity.m_20275_(this.m_20185_(), entity.m_20186_(), this.m_20189_());
        return horizontal <= this.getRadius() * this.getRadius();
    }

    private Vec3 predictedImpact(ServerLevel level, LivingEntity target) {
        Vec3 velocity = target.m_20184_();
        // Leads the target by five ticks of horizontal velocity with Y unchanged. For example, vx
        // 0.2 places the point one block ahead, and groundPosition then drops it to the floor.
        Vec3 future = target.m_20182_().m_82520_(velocity.f_82479_ * 5.0, 0.0, velocity.f_82481_ * 5.0);
        return groundPosition(level, future);
    }

    /**
     * Scans down from 3 above the floored Y for up to 15 positions, but never below m_141937_() +
     * 1. For example, y 64.7 starts at 67 and stops at 53. If the shape at 63 is found non-empty,
     * the result Y is 64.02. If nothing is found, the input is returned unchanged.
     */
    public static Vec3 groundPosition(Level level, Vec3 airPosition) {
        int x = Mth.m_14107_(airPosition.f_82479_);
        int z = Mth.m_14107_(airPosition.f_82481_);
        int startY = Mth.m_14107_(airPosition.f_82480_) + 3;
        int minY = Math.max(level.m_141937_() + 1, startY - 14);

        for (int y = startY; y >= minY; y--) {
            BlockPos feet = new BlockPos(x, y, z);
            if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) {
                return new Vec3(airPosition.f_82479_, y + 1.02, airPosition.f_82481_);
            }
        }
        return airPosition;
    }

    private void spawnFormationParticles(ServerLevel level) {
        float progress = getWarmupProgress(0);
        // The count grows from 8 to 22 with progress. The ring widens from 0.25 to 0.77 of the
        // radius, rises to SKY_HEIGHT, and spins 0.12 rad per tick.
        int visibleParticles = Math.max(8, Mth.m_14167_(22 * progress));
        for (int i = 0; i < visibleParticles; i++) {
            double angle = 6.2831855f * i / visibleParticles + this.f_19797_ * 0.12;
            double distance = this.getRadius() * (0.25 + progress * 0.52);
            double x = this.m_20185_() + Math.cos(angle) * distance;
            double z = this.m_20189_() + Math.sin(angle) * distance;
            double y = this.m_20186_() + progress * SKY_HEIGHT;
            level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(), x, y, z, 1,
                    -Math.cos(angle) * 0.025, 0.065, -Math.sin(angle) * 0.025, 0.0);
        }
    }

    private void spawnAmbientPetals(ServerLevel level) {
        // With radius 10 this gives ceil(4.2) = 5 petals; the minimum is 3.
        int particleCount = Math.max(3, Mth.m_14167_(this.getRadius() * 0.42f));
        for (int i = 0; i < particleCount; i++) {
            double angle = level.f_46441_.m_188500_() * 6.2831854820251465;
            // Taking the square root of the random value spreads petals evenly over the disc area
            // instead of bunching them near the centre.
            double distance = Math.sqrt(level.f_46441_.m_188500_()) * this.getRadius() * 0.78;
            double x = this.m_20185_() + Math.cos(angle) * distance;
            double z = this.m_20189_() + Math.sin(angle) * distance;
            double y = this.m_20186_() + SKY_HEIGHT - 0.2 + level.f_46441_.m_188500_() * 0.6;
            level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(), x, y, z, 1,
                    Math.cos(angle) * 0.02, -0.055, Math.sin(angle) * 0.02, 0.0);
        }
    }

    private void spawnRetreatParticles(ServerLevel level) {
        float collapse = getCollapseProgress(0);
        // The count drops from 7 toward 1, and both the ring radius and the height shrink as
        // collapse approaches 1.
        int count = Math.max(1, Mth.m_14167_((1.0f - collapse) * 7.0f));
        for (int i = 0; i < count; i++) {
            double angle = level.f_46441_.m_188500_() * 6.2831854820251465 + this.f_19797_ * 0.18;
            double distance = this.getRadius() * (1.0 - collapse) * (0.25 + level.f_46441_.m_188500_() * 0.45);
            level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(),
                    this.m_20185_() + Math.cos(angle) * distance, this.m_20186_() + SKY_HEIGHT * (1.0 - collapse),
                    this.m_20189_() + Math.sin(angle) * distance, 1,
                    -Math.cos(angle) * 0.03, 0.025, -Math.sin(angle) * 0.03, 0.0);
        }
    }

    private void pruneTargets(ServerLevel level) {
        Set<UUID> live = new HashSet<>();
        // Only buds whose controller ID matches this entity and that fail m_213877_ count as live.
        // Buds outside a box 8 blocks wider than the effect are treated as gone.
        for (FuneralBloomBudEntity bud : level.m_142425_(
                ModEntityTypes.FUNERAL_BLOOM_BUD.get(),
                this.m_20191_().m_82377_(this.getRadius() + 8.0, SKY_HEIGHT + 8.0, this.getRadius() + 8.0),
                candidate -> candidate.getControllerId().equals(this.m_20148_()) && !candidate.m_213877_())) {
            live.add(bud.getTargetUuid());
        }
        // Keeps only UUIDs that still have a matching bud, so finished or vanished buds free their
        // targets.
        this.activeTargetIds.retainAll(live);
    }

    private void cancelOwnedBuds(ServerLevel level) {
        // Uses a wider margin of 10 and no m_213877_ filter, so every matching bud in range
        // receives beginRetreat.
        level.m_142425_(
                ModEntityTypes.FUNERAL_BLOOM_BUD.get(),
                this.m_20191_().m_82377_(this.getRadius() + 10.0, SKY_HEIGHT + 10.0, this.getRadius() + 10.0),
                candidate -> candidate.getControllerId().equals(this.m_20148_()))
                .forEach(FuneralBloomBudEntity::beginRetreat);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Buds are recalled only on the server, while m_146870_ runs on either side.
        if (this.m_9236_() instanceof ServerLevel level) {
            cancelOwnedBuds(level);
        }
        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag compoundTag) {
        // Every value goes back through the same clamps, so a stored 0 comes back as radius 6,
        // duration 66, interval 10, telegraph 8, targets 1 and wither duration 30.
        this.setRadius(compoundTag.m_128457_("Radius"));
        this.setDuration(compoundTag.m_128451_("Duration"));
        this.setWaveInterval(compoundTag.m_128451_("WaveInterval"));
        this.telegraphTicks = Math.max(8, compoundTag.m_128451_("TelegraphTicks"));
        this.maxTargets = Math.max(1, compoundTag.m_128451_("MaxTargets"));
        this.impactDamage = compoundTag.m_128457_("ImpactDamage");
        this.witherDuration = Math.max(30, compoundTag.m_128451_("WitherDuration"));
        this.witherAmplifier = Math.max(0, compoundTag.m_128451_("WitherAmplifier"));
        this.waveIndex = Math.max(0, compoundTag.m_128451_("WaveIndex"));
    }

    @Override
    protected void m_7380_(CompoundTag compoundTag) {
        // activeTargetIds is not written, so after a load it starts empty.
        compoundTag.m_128350_("Radius", this.getRadius());
        compoundTag.m_128405_("Duration", this.getDuration());
        compoundTag.m_128405_("WaveInterval", this.getWaveInterval());
        compoundTag.m_128405_("TelegraphTicks", this.telegraphTicks);
        compoundTag.m_128405_("MaxTargets", this.maxTargets);
        compoundTag.m_128350_("ImpactDamage", this.impactDamage);
        compoundTag.m_128405_("WitherDuration", this.witherDuration);
        compoundTag.m_128405_("WitherAmplifier", this.witherAmplifier);
        compoundTag.m_128405_("WaveIndex", this.waveIndex);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so clients can create this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
