/*
 * Runs a timed sword-strike spell effect. On creation it stores the owner's yaw, the damage, the
 * element mode, the start game time and a target point taken from the owner's line of sight, all
 * in synced entity data. Every sword pose is computed on demand from the age, which is the level's
 * game time minus the stored start time, so both sides follow one timeline without a per-tick
 * counter. Each server tick plays one-shot sounds at fixed ages and sweeps each falling blade from
 * last tick's pose to this tick's pose to damage living entities. It also spawns one impact burst
 * per sword when that sword's plunge ends, while the client side only spawns flames along visible
 * blades. The effect is removed when its owner is missing, dead or in another level, when
 * anti-magic hits it, or at the lifetime tick.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanlatro.network.ElementalFieryExplosionPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * The effect entity summoned by Incinerator Judgment.
 * Five swords materialize one after another behind the caster, rise above the marked target,
 * and then plunge with staggered timing, the main sword last.
 */
public class IncineratorJudgmentEntity extends Projectile implements AntiMagicSusceptible {

    /**
     * Index 0 is the main sword and indices 1 to 4 are the secondaries; every per-sword array
     * below is indexed this way, so each must keep SWORD_COUNT entries.
     */
    public static final int SWORD_COUNT = 5;
    public static final int MAIN_SWORD = 0;

    // Tick-based visual timeline.
    public static final int MATERIALIZE_END_TICK = 7;
    public static final int CROWN_READY_TICK = 25;
    /**
     * The main sword falls over ages 41 to 49 and stays embedded until 58. The next 5 ticks fade
     * it out, and age 63 is both the removal tick and the cap getVisualAge clamps to.
     */
    public static final int MAIN_PLUNGE_START_TICK = 41;
    public static final int MAIN_PLUNGE_END_TICK = 49;
    public static final int MAIN_IMPALED_END_TICK = 58;
    public static final int LIFETIME = 63;

    /**
     * The secondary blade length 3.708 used in getBladeLength equals this times SECONDARY_SCALE
     * (5.15 × 0.72).
     */
    public static final double BLADE_LENGTH = 5.15D;

    /**
     * Ascents begin one tick before materialization ends. With the delays below, sword 1 rises
     * over ticks 6–16, sword 2 over 8–18, sword 0 over 10–20, sword 3 over 12–22 and sword 4 over
     * 14–24.
     */
    private static final int ASCENT_BASE_START_TICK = MATERIALIZE_END_TICK - 1;
    private static final int ASCENT_DURATION = 10;
    private static final int SECONDARY_PLUNGE_DURATION = 6;
    private static final int[] ASCENT_DELAYS = {4, 0, 2, 6, 8};
    /**
     * Each secondary plunge lasts 6 ticks, so swords 1–4 fall over 25–31, 28–34, 31–37 and 34–40;
     * the main sword takes its timing from the MAIN_PLUNGE constants.
     */
    private static final int[] SECONDARY_PLUNGE_STARTS = {41, 25, 28, 31, 34};
    /**
     * The main sword starts centered and lowest, and the secondaries flank it at ±1.18 and ±2.35
     * along the sideways axis. These heights are added on top of 0.82 of each blade length.
     */
    private static final double[] START_LATERAL_OFFSETS = {0.00D, -2.35D, -1.18D, 1.18D, 2.35D};
    private static final double[] START_HEIGHT_OFFSETS = {0.20D, 0.65D, 1.00D, 1.00D, 0.65D};

    /**
     * Caps the look ray used to choose the target point.
     */
    private static final double EXECUTION_RANGE = 18.0D;
    private static final double TARGET_SEARCH_RADIUS = 2.75D;
    private static final double SECONDARY_SCALE = 0.72D;
    /**
     * The secondary half width 0.648 used in damageAlongSegment equals this times SECONDARY_SCALE
     * (0.90 × 0.72).
     */
    private static final double BLADE_HALF_WIDTH = 0.90D;
    private static final double VERTICAL_TOLERANCE = 0.90D;

    /**
     * Everything needed to rebuild the timeline is synced. The target coordinates are stored as
     * floats, so the target point is rounded to float precision.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.m_135353_(IncineratorJudgmentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FACING = SynchedEntityData.m_135353_(IncineratorJudgmentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE = SynchedEntityData.m_135353_(IncineratorJudgmentEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.m_135353_(IncineratorJudgmentEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> DATA_TARGET_X = SynchedEntityData.m_135353_(IncineratorJudgmentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TARGET_Y = SynchedEntityData.m_135353_(IncineratorJudgmentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TARGET_Z = SynchedEntityData.m_135353_(IncineratorJudgmentEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Ids already struck by each sword, indexed by sword. Each sword therefore damages a given
     * entity at most once per cast.
     */
    private final List<Set<UUID>> swordHits = List.of(new HashSet<>(), new HashSet<>(), new HashSet<>(), new HashSet<>(), new HashSet<>());
    /**
     * Counts hits per entity across all four secondaries combined. Once the count reaches 2,
     * secondaries skip that entity, so one entity takes at most two secondary hits.
     */
    private final Map<UUID, Integer> secondaryHitCounts = new HashMap<>();
    /**
     * Keeps each sword's impact burst to a single spawn, because on every later tick the age stays
     * at or past that sword's plunge end.
     */
    private final boolean[] impactTriggered = new boolean[SWORD_COUNT];

    /**
     * Server-side flags, so each sound plays only on the first tick whose age reaches its
     * threshold.
     */
    private boolean ascentSoundPlayed;
    private boolean crownSoundPlayed;
    private boolean mainPlungeSoundPlayed;

    public IncineratorJudgmentEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The start time is the current game time, so the age is 0 on this tick. The spawn point comes
     * from the owner's current yaw and height. The target is resolved once here, and nothing in
     * this class moves it afterward, so the impact points do not follow a moving target.
     */
    public IncineratorJudgmentEntity(Level level, LivingEntity owner, float damage, int elementMode) {
        this(ModEntityTypes.INCINERATOR_JUDGMENT.get(), level);
        this.m_5602_(owner);
        this.setDamage(damage);
        this.setFacing(owner.m_146908_());
        this.setElementMode(elementMode);
        this.setStartTime(level.m_46467_());
        this.m_146884_(getCastOrigin(owner));
        this.setTargetPosition(resolveTarget(level, owner));
    }

    @Override
    protected void m_8097_() {
        // These defaults hold until the casting constructor overwrites them; damage defaults to
        // 10.
        this.f_19804_.m_135372_(DATA_DAMAGE, 10.0F);
        this.f_19804_.m_135372_(DATA_FACING, 0.0F);
        this.f_19804_.m_135372_(DATA_ELEMENT_MODE, 0);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
        this.f_19804_.m_135372_(DATA_TARGET_X, 0.0F);
        this.f_19804_.m_135372_(DATA_TARGET_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_TARGET_Z, 0.0F);
    }

    /**
     * Negative damage is clamped to 0.
     */
    public void setDamage(float damage) { this.f_19804_.m_135381_(DATA_DAMAGE, Math.max(0.0F, damage)); }
    public float getDamage() { return this.f_19804_.m_135370_(DATA_DAMAGE); }
    public void setFacing(float yRot) { this.f_19804_.m_135381_(DATA_FACING, yRot); this.m_146922_(yRot); }
    public float getFacing() { return this.f_19804_.m_135370_(DATA_FACING); }
    /**
     * The mode is clamped into 0..2, matching the three branches of each element switch below; 0
     * falls into the default branch.
     */
    public void setElementMode(int elementMode) { this.f_19804_.m_135381_(DATA_ELEMENT_MODE, Mth.m_14045_(elementMode, 0, 2)); }
    public int getElementMode() { return this.f_19804_.m_135370_(DATA_ELEMENT_MODE); }
    public void setStartTime(long gameTime) { this.f_19804_.m_135381_(DATA_START_TIME, gameTime); }

    public void setTargetPosition(Vec3 target) {
        this.f_19804_.m_135381_(DATA_TARGET_X, (float) target.f_82479_);
        this.f_19804_.m_135381_(DATA_TARGET_Y, (float) target.f_82480_);
        this.f_19804_.m_135381_(DATA_TARGET_Z, (float) target.f_82481_);
    }

    public Vec3 getTargetPosition() {
        return new Vec3(this.f_19804_.m_135370_(DATA_TARGET_X), this.f_19804_.m_135370_(DATA_TARGET_Y), this.f_19804_.m_135370_(DATA_TARGET_Z));
    }

    /**
     * Ticks since the start time plus the partial tick, clamped to [0, LIFETIME]. For example,
     * start 1000, game time 1010 and partial 0.5 give 10.5.
     */
    public float getVisualAge(float partialTick) {
        long elapsed = Math.max(0L, this.m_9236_().m_46467_() - this.f_19804_.m_135370_(DATA_START_TIME));
        return Math.min(LIFETIME, elapsed + partialTick);
    }

    /**
     * Each sword fades in over 7 ticks with a 0.45-tick delay per index, so sword 4 begins at age
     * 1.8 and is fully shown at 8.8. The main sword fades out over 58–63. A secondary fades over
     * 2.5 ticks after landing, so sword 1 lands at 31 and is gone by 33.5.
     */
    public float getSwordVisibility(int swordIndex, float partialTick) {
        float age = getVisualAge(partialTick);
        float appear = smooth(Mth.m_14036_((age - swordIndex * 0.45F) / MATERIALIZE_END_TICK, 0.0F, 1.0F));
        if (swordIndex == MAIN_SWORD) {
            float fade = 1.0F - smooth(Mth.m_14036_((age - MAIN_IMPALED_END_TICK) / 5.0F, 0.0F, 1.0F));
            return appear * fade;
        }
        int impactTick = getPlungeEndTick(swordIndex);
        float fade = 1.0F - smooth(Mth.m_14036_((age - impactTick) / 2.5F, 0.0F, 1.0F));
        return appear * fade;
    }

    /**
     * Uses the same staggered 7-tick window as the fade-in, smoothed.
     */
    public float getSwordChargeProgress(int swordIndex, float partialTick) {
        return phaseProgress(getVisualAge(partialTick) - swordIndex * 0.45F, 0, MATERIALIZE_END_TICK);
    }

    public float getSwordAscentProgress(int swordIndex, float partialTick) {
        return phaseProgress(getVisualAge(partialTick), getAscentStartTick(swordIndex), getAscentEndTick(swordIndex));
    }

    /**
     * Runs from the end of the last ascent (sword 4 at 24) to CROWN_READY_TICK at 25, so it goes
     * from 0 to 1 within one tick.
     */
    public float getSwordAimProgress(float partialTick) {
        return phaseProgress(getVisualAge(partialTick), getAscentEndTick(4), CROWN_READY_TICK);
    }

    public float getSwordPlungeProgress(int swordIndex, float partialTick) {
        return phaseProgress(getVisualAge(partialTick), getPlungeStartTick(swordIndex), getPlungeEndTick(swordIndex));
    }

    /**
     * 0 at the main landing (49), 1 at 58, and smoothstepped in between.
     */
    public float getMainImpaledProgress(float partialTick) {
        return phaseProgress(getVisualAge(partialTick), MAIN_PLUNGE_END_TICK, MAIN_IMPALED_END_TICK);
    }

    /** The swords always point straight down, so no flip is applied. */
    public float getSwordFlipDegrees(float partialTick) { return 0.0F; }

    /**
     * The main sword is drawn at 1.15, while its hit length stays BLADE_LENGTH; secondaries use
     * the same 0.72 ratio as their blade length.
     */
    public float getSwordRenderScale(int swordIndex) { return swordIndex == MAIN_SWORD ? 1.15F : (float) SECONDARY_SCALE; }

    public Vec3 getSwordHiltPosition(int swordIndex, float partialTick) {
        return poseAtAge(swordIndex, getVisualAge(partialTick)).hilt();
    }

    public Vec3 getSwordDirection(int swordIndex, float partialTick) {
        return poseAtAge(swordIndex, getVisualAge(partialTick)).direction();
    }

    /**
     * The tip is the hilt plus direction times blade length. Since the direction is always
     * straight down, the tip sits one blade length below the hilt.
     */
    public Vec3 getSwordTipPosition(int swordIndex, float partialTick) {
        SwordPose pose = poseAtAge(swordIndex, getVisualAge(partialTick));
        return pose.hilt().m_82549_(pose.direction().m_82490_(getBladeLength(swordIndex)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The owner must be a living entity that is alive and in this level. Otherwise the server
        // removes the effect, and the client returns without spawning flames.
        Entity rawOwner = this.m_19749_();
        if (!(rawOwner instanceof LivingEntity owner) || !owner.m_6084_() || owner.m_9236_() != this.m_9236_()) {
            if (!this.m_9236_().f_46443_) {
                this.m_146870_();
            }
            return;
        }

        // Both times are longs, so a partial tick of 0 gives a whole-tick age, and the thresholds
        // below such as 41 and 49 are hit exactly.
        float age = getVisualAge(0.0F);
        if (this.m_9236_().f_46443_) {
            spawnBladeFlames(age);
            return;
        }

        // The ascent sound plays at the entity's own position; the crown and plunge sounds below
        // play at the target point.
        if (!ascentSoundPlayed && age >= ASCENT_BASE_START_TICK && this.m_9236_() instanceof ServerLevel server) {
            ascentSoundPlayed = true;
            server.m_5594_(null, this.m_20183_(), SoundEvents.f_12518_, SoundSource.PLAYERS, 1.2F, 1.12F);
        }
        if (!crownSoundPlayed && age >= CROWN_READY_TICK && this.m_9236_() instanceof ServerLevel server) {
            crownSoundPlayed = true;
            server.m_6263_(null, getTargetPosition().f_82479_, getTargetPosition().f_82480_, getTargetPosition().f_82481_, SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 0.72F);
        }
        if (!mainPlungeSoundPlayed && age >= MAIN_PLUNGE_START_TICK && this.m_9236_() instanceof ServerLevel server) {
            mainPlungeSoundPlayed = true;
            server.m_6263_(null, getTargetPosition().f_82479_, getTargetPosition().f_82480_, getTargetPosition().f_82481_,
                    SoundEvents.f_12520_, SoundSource.PLAYERS, 1.45F, 0.52F);
        }

        for (int swordIndex = 0; swordIndex < SWORD_COUNT; swordIndex++) {
            int plungeStart = getPlungeStartTick(swordIndex);
            int plungeEnd = getPlungeEndTick(swordIndex);
            // Sweeps run for ages strictly after the plunge start up to its end; for the main
            // sword that is 42..49. Each sweep covers the previous tick's pose to this tick's
            // pose, so eight sweeps cover the whole fall from 41 to 49.
            if (age > plungeStart && age <= plungeEnd) {
                damageSweptBlade(swordIndex, age - 1.0F, age);
            }
            // Fires on the landing tick whether or not anything was hit.
            if (!impactTriggered[swordIndex] && age >= plungeEnd) {
                impactTriggered[swordIndex] = true;
                spawnSwordImpact((ServerLevel) this.m_9236_(), swordIndex);
            }
        }

        // Only the server reaches this point, so removal at age 63 happens server-side.
        if (age >= LIFETIME) {
            this.m_146870_();
        }
    }

    /**
     * A point 1.45 blocks behind the owner along its yaw, with pitch 0 so the offset is
     * horizontal, raised to 58% of the owner's height.
     */
    private static Vec3 getCastOrigin(LivingEntity owner) {
        Vec3 forward = Vec3.m_82498_(0.0F, owner.m_146908_()).m_82541_();
        return owner.m_20182_().m_82546_(forward.m_82490_(1.45D)).m_82520_(0.0D, owner.m_20206_() * 0.58D, 0.0D);
    }

    /**
     * The block ray runs first, so neither the entity search nor the ground fallback reaches past
     * the first wall. An entity hit gives that entity's box center; otherwise the aimed point is
     * dropped onto the ground.
     */
    private static Vec3 resolveTarget(Level level, LivingEntity owner) {
        Vec3 eye = owner.m_146892_();
        Vec3 look = owner.m_20154_().m_82541_();
        Vec3 end = eye.m_82549_(look.m_82490_(EXECUTION_RANGE));
        BlockHitResult sight = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        // When nothing blocks the first 18 blocks, the aimed point is the ray end, possibly in
        // midair.
        Vec3 aimed = sight.m_6662_() == HitResult.Type.MISS ? end : sight.m_82450_();
        // The search box is the swept body box inflated by 2.75, so living entities near the look
        // ray are caught. The search stops at the first block on the look line.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(owner, eye, aimed,
                owner.m_20191_().m_82369_(aimed.m_82546_(eye)).m_82400_(TARGET_SEARCH_RADIUS),
                entity -> entity instanceof LivingEntity living && living.m_6084_() && entity != owner,
                eye.m_82557_(aimed));
        // The target's box center becomes the main impact point even if the target is airborne.
        if (entityHit != null) {
            LivingEntity target = (LivingEntity) entityHit.m_82443_();
            return target.m_20191_().m_82399_();
        }

        // Probes from 6 blocks above to 12 below the aimed point. A hit gives a point 0.1 above
        // the surface; a miss, for example over a deep drop, keeps the aimed point.
        BlockHitResult ground = level.m_45547_(new ClipContext(aimed.m_82520_(0.0D, 6.0D, 0.0D), aimed.m_82520_(0.0D, -12.0D, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        return ground.m_6662_() == HitResult.Type.MISS ? aimed : ground.m_82450_().m_82520_(0.0D, 0.1D, 0.0D);
    }

    /**
     * The pose is piecewise by age: wait at the start, rise to the apex with a cubic ease-out,
     * hover, fall to the embedded point with a quadratic ease-in, then stay. The direction is
     * straight down in every phase.
     */
    private SwordPose poseAtAge(int swordIndex, float age) {
        Vec3 down = new Vec3(0.0D, -1.0D, 0.0D);
        Vec3 startHilt = getStartHilt(swordIndex);
        Vec3 impact = getImpactPosition(swordIndex);
        double bladeLength = getBladeLength(swordIndex);
        // The main apex hilt is 5.15 + 8.25 = 13.4 above its impact point, and a secondary's is
        // 3.708 + 7.25 = 10.958. Embedded at 0.78 of the blade, the main hilt is 4.017 above with
        // its tip 1.133 below; a secondary hilt is 2.892 above with its tip 0.816 below.
        Vec3 apexHilt = impact.m_82520_(0.0D, bladeLength + (swordIndex == MAIN_SWORD ? 8.25D : 7.25D), 0.0D);
        Vec3 embeddedHilt = impact.m_82520_(0.0D, bladeLength * 0.78D, 0.0D);
        int ascentStart = getAscentStartTick(swordIndex);
        int ascentEnd = getAscentEndTick(swordIndex);
        int plungeStart = getPlungeStartTick(swordIndex);
        int plungeEnd = getPlungeEndTick(swordIndex);

        if (age <= ascentStart) return new SwordPose(startHilt, down);
        if (age <= ascentEnd) {
            float linear = rawPhaseProgress(age, ascentStart, ascentEnd);
            // A cubic ease-out: a linear 0.5 maps to 0.875, so most of the rise happens early.
            float progress = 1.0F - (float) Math.pow(1.0F - linear, 3.0D);
            return new SwordPose(startHilt.m_165921_(apexHilt, progress), down);
        }
        if (age <= plungeStart) return new SwordPose(apexHilt, down);
        if (age <= plungeEnd) {
            float progress = rawPhaseProgress(age, plungeStart, plungeEnd);
            // A quadratic ease-in: halfway through the time, only 25% of the drop is covered, so
            // the sword speeds up into the ground.
            float accelerated = progress * progress;
            return new SwordPose(apexHilt.m_165921_(embeddedHilt, accelerated), down);
        }
        return new SwordPose(embeddedHilt, down);
    }

    /**
     * Starts from the entity position. For the main sword this adds 5.15 × 0.82 + 0.20 = 4.423
     * vertically.
     */
    private Vec3 getStartHilt(int swordIndex) {
        return this.m_20182_()
                .m_82549_(getRight().m_82490_(START_LATERAL_OFFSETS[swordIndex]))
                .m_82520_(0.0D, getBladeLength(swordIndex) * 0.82D + START_HEIGHT_OFFSETS[swordIndex], 0.0D);
    }

    /**
     * Secondaries land on the four diagonal corners, 1.55 along forward and 1.55 sideways from the
     * center. Swords 1 and 3 land ahead, 2 and 4 behind; swords 1 and 4 land on the negative
     * sideways side.
     */
    private Vec3 getImpactPosition(int swordIndex) {
        Vec3 center = getTargetPosition();
        Vec3 forward = getCastForward();
        Vec3 right = getRight();
        double spread = 1.55D;
        return switch (swordIndex) {
            case 1 -> center.m_82549_(forward.m_82490_(spread)).m_82546_(right.m_82490_(spread));
            case 2 -> center.m_82546_(forward.m_82490_(spread)).m_82549_(right.m_82490_(spread));
            case 3 -> center.m_82549_(forward.m_82490_(spread)).m_82549_(right.m_82490_(spread));
            case 4 -> center.m_82546_(forward.m_82490_(spread)).m_82546_(right.m_82490_(spread));
            default -> center;
        };
    }

    private Vec3 getCastForward() { return Vec3.m_82498_(0.0F, getFacing()).m_82541_(); }
    /**
     * Rotates forward a quarter turn in the horizontal plane: (x, 0, z) becomes (−z, 0, x).
     */
    private Vec3 getRight() {
        Vec3 forward = getCastForward();
        return new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
    }
    private double getBladeLength(int swordIndex) { return swordIndex == MAIN_SWORD ? BLADE_LENGTH : 3.708D; }
    private static int getAscentStartTick(int swordIndex) { return ASCENT_BASE_START_TICK + ASCENT_DELAYS[swordIndex]; }
    private static int getAscentEndTick(int swordIndex) { return getAscentStartTick(swordIndex) + ASCENT_DURATION; }
    private static int getPlungeStartTick(int swordIndex) { return swordIndex == MAIN_SWORD ? MAIN_PLUNGE_START_TICK : SECONDARY_PLUNGE_STARTS[swordIndex]; }
    /**
     * The main sword lands at 49 after 8 ticks; a secondary lands 6 ticks after its start.
     */
    private static int getPlungeEndTick(int swordIndex) { return swordIndex == MAIN_SWORD ? MAIN_PLUNGE_END_TICK : getPlungeStartTick(swordIndex) + SECONDARY_PLUNGE_DURATION; }

    /**
     * Samples intermediate poses so a fast blade cannot pass over a thin target between ticks. The
     * step count is travel / 0.40 rounded up and clamped to 1..14, and the loop tests steps + 1
     * segments including both ends. On the main sword's last tick the hilt moves 9.383 × (1 −
     * 0.875²) ≈ 2.2 blocks, giving 6 steps and 7 segments.
     */
    private void damageSweptBlade(int swordIndex, float previousAge, float currentAge) {
        SwordPose previous = poseAtAge(swordIndex, previousAge);
        SwordPose current = poseAtAge(swordIndex, currentAge);
        double bladeLength = getBladeLength(swordIndex);
        Vec3 previousTip = previous.hilt().m_82549_(previous.direction().m_82490_(bladeLength));
        Vec3 currentTip = current.hilt().m_82549_(current.direction().m_82490_(bladeLength));
        double travel = Math.max(previous.hilt().m_82554_(current.hilt()), previousTip.m_82554_(currentTip));
        int steps = Mth.m_14045_(Mth.m_14165_(travel / 0.40D), 1, 14);
        for (int step = 0; step <= steps; step++) {
            double alpha = step / (double) steps;
            Vec3 hilt = previous.hilt().m_165921_(current.hilt(), alpha);
            Vec3 direction = blendDirection(previous.direction(), current.direction(), (float) alpha);
            Vec3 tip = hilt.m_82549_(direction.m_82490_(bladeLength));
            damageAlongSegment(swordIndex, hilt, tip);
        }
    }

    private void damageAlongSegment(int swordIndex, Vec3 hilt, Vec3 tip) {
        double width = swordIndex == MAIN_SWORD ? BLADE_HALF_WIDTH : 0.648D;
        // A coarse box around the blade, padded sideways by the half width and vertically by the
        // tolerance, limits the candidate entities.
        AABB broadphase = new AABB(hilt, tip).m_82377_(width, VERTICAL_TOLERANCE, width);
        List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, broadphase);
        Entity owner = this.m_19749_();
        for (LivingEntity target : targets) {
            UUID targetId = target.m_20148_();
            // Skips dead targets, the owner, and anything this sword already hit; friendly fire
            // and the secondary cap are checked next.
            if (!target.m_6084_() || target == owner || swordHits.get(swordIndex).contains(targetId)) continue;
            if (owner != null && DamageSources.isFriendlyFireBetween(owner, target)) continue;
            if (swordIndex != MAIN_SWORD && secondaryHitCounts.getOrDefault(targetId, 0) >= 2) continue;

            // Inflates the target's box by the same margins, so the hit test treats the blade as a
            // thick segment. The test passes if either end lies inside or the hilt-to-tip line
            // crosses the box.
            AABB targetBox = target.m_20191_().m_82377_(width, VERTICAL_TOLERANCE, width);
            boolean strike = targetBox.m_82390_(hilt) || targetBox.m_82390_(tip)
                    || targetBox.m_82371_(hilt, tip).isPresent();
            // Blocks between the hilt and the target's center stop the hit.
            if (!strike || !hasLineOfSight(hilt, target.m_20191_().m_82399_())) continue;

            // With the default damage of 10, the main sword deals 7 and each secondary deals 2. At
            // most two secondaries count, so one target takes at most 11 per cast.
            float multiplier = swordIndex == MAIN_SWORD ? 0.70F : 0.20F;
            if (DamageSources.applyDamage(target, getDamage() * multiplier,
                    ModSpells.INCINERATOR_JUDGMENT.get().getDamageSource(this, owner != null ? owner : this))) {
                // A hit is recorded only when applyDamage reports success, so a failed hit can
                // still land on a later sample or tick of the same plunge.
                swordHits.get(swordIndex).add(targetId);
                if (swordIndex != MAIN_SWORD) secondaryHitCounts.merge(targetId, 1, Integer::sum);
                spawnHitFeedback(target, swordIndex == MAIN_SWORD);
            }
        }
    }

    private boolean hasLineOfSight(Vec3 start, Vec3 end) {
        // A miss means no block collision lies between the two points.
        return this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    private void spawnHitFeedback(LivingEntity target, boolean mainSword) {
        if (this.m_9236_() instanceof ServerLevel server) {
            // The burst is placed at 55% of the target's height: 16 particles for the main sword
            // and 7 for a secondary.
            server.m_8767_(getFlameParticle(), target.m_20185_(), target.m_20227_(0.55D), target.m_20189_(), mainSword ? 16 : 7, 0.28D, 0.38D, 0.28D, mainSword ? 0.10D : 0.05D);
        }
    }

    private void spawnSwordImpact(ServerLevel server, int swordIndex) {
        // The ring is centered on this sword's impact point and colored by element, with radius
        // 3.35 for the main sword and 1.75 for secondaries. The radial flames and debris follow.
        // Only the main sword also sends the explosion packet to players tracking this entity and
        // uses the stronger screen shake.
        Vec3 impact = getImpactPosition(swordIndex);
        float[] color = getElementColor();
        boolean mainSword = swordIndex == MAIN_SWORD;
        float ringRadius = mainSword ? 3.35F : 1.75F;
        MagicManager.spawnParticles(server, new BlastwaveParticleOptions(color[0], color[1], color[2], ringRadius),
                impact.f_82479_, impact.f_82480_ + 0.06D, impact.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        spawnRadialImpact(server, impact, mainSword);
        spawnGroundDebris(server, impact, mainSword);

        if (mainSword) {
            server.m_8767_(getFlameJetParticle(), impact.f_82479_, impact.f_82480_ + 2.0D, impact.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            server.m_8767_(getExplosionParticle(), impact.f_82479_, impact.f_82480_ + 0.35D, impact.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            PacketHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                    new ElementalFieryExplosionPacket(impact.m_82520_(0.0D, 0.25D, 0.0D), 3.0F, getElementMode()));
            ScreenShake_Entity.ScreenShake(server, impact, 22.0F, 0.24F, 0, 16);
            server.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.75F, 0.52F);
            server.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, ModSounds.IGNIS_HURT.get(), SoundSource.PLAYERS, 1.25F, 0.72F);
        } else {
            server.m_8767_(getFlameJetParticle(), impact.f_82479_, impact.f_82480_ + 2.0D, impact.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            server.m_8767_(getFlameParticle(), impact.f_82479_, impact.f_82480_ + 0.25D, impact.f_82481_, 14, 0.32D, 0.18D, 0.32D, 0.08D);
            server.m_8767_(ParticleTypes.f_123762_, impact.f_82479_, impact.f_82480_ + 0.28D, impact.f_82481_, 7, 0.24D, 0.16D, 0.24D, 0.025D);
            ScreenShake_Entity.ScreenShake(server, impact, 10.0F, 0.07F, 0, 6);
            // The pitch rises with the sword index, from 0.86 for sword 1 to 0.98 for sword 4.
            server.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11874_, SoundSource.PLAYERS, 0.8F, 0.82F + swordIndex * 0.04F);
            server.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, ModSounds.IGNIS_HURT.get(), SoundSource.PLAYERS, 0.72F, 0.96F);
        }
    }

    /**
     * The particles are sent with count 0, which in vanilla turns the offset values into a
     * velocity at speed 1. Each flame therefore flies outward along its own ray.
     */
    private void spawnRadialImpact(ServerLevel server, Vec3 impact, boolean mainSword) {
        ParticleOptions flame = getFlameParticle();
        int rays = mainSword ? 20 : 12;
        double horizontalSpeed = mainSword ? 0.78D : 0.46D;
        for (int i = 0; i < rays; i++) {
            // The rays are spaced evenly, 18° apart for 20 rays, with up to 0.14 rad of random
            // jitter each.
            double angle = Math.PI * 2.0D * i / rays + this.f_19796_.m_188500_() * 0.14D;
            double speed = horizontalSpeed * (0.78D + this.f_19796_.m_188500_() * 0.35D);
            double vx = Math.cos(angle) * speed;
            double vz = Math.sin(angle) * speed;
            double vy = 0.055D + this.f_19796_.m_188500_() * (mainSword ? 0.13D : 0.08D);
            server.m_8767_(flame, impact.f_82479_, impact.f_82480_ + 0.16D, impact.f_82481_, 0, vx, vy, vz, 1.0D);
            // Only even rays, half of them, also spawn a slower particle at 38% of the horizontal
            // and 50% of the vertical velocity.
            if ((i & 1) == 0) {
                server.m_8767_(ParticleTypes.f_123755_, impact.f_82479_, impact.f_82480_ + 0.20D, impact.f_82481_,
                        0, vx * 0.38D, vy * 0.50D, vz * 0.38D, 1.0D);
            }
        }
        // The extra flames are given mostly upward velocity with a small random horizontal drift.
        int upwardBursts = mainSword ? 14 : 7;
        for (int i = 0; i < upwardBursts; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            double spread = mainSword ? 0.42D : 0.24D;
            server.m_8767_(flame, impact.f_82479_, impact.f_82480_ + 0.10D, impact.f_82481_, 0,
                    Math.cos(angle) * spread * this.f_19796_.m_188500_(),
                    (mainSword ? 0.42D : 0.24D) + this.f_19796_.m_188500_() * 0.28D,
                    Math.sin(angle) * spread * this.f_19796_.m_188500_(), 1.0D);
        }
    }

    private void spawnGroundDebris(ServerLevel server, Vec3 impact, boolean mainSword) {
        // Samples the block 0.12 below the impact point and steps down once if that block is air.
        // If it is still air, the block particles are skipped and only the second puff spawns.
        BlockPos groundPos = BlockPos.m_274561_(impact.f_82479_, impact.f_82480_ - 0.12D, impact.f_82481_);
        if (server.m_8055_(groundPos).m_60795_()) groundPos = groundPos.m_7495_();
        if (!server.m_8055_(groundPos).m_60795_()) {
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, server.m_8055_(groundPos)),
                    impact.f_82479_, impact.f_82480_ + 0.06D, impact.f_82481_, mainSword ? 34 : 16,
                    mainSword ? 0.72D : 0.42D, mainSword ? 0.16D : 0.09D, mainSword ? 0.72D : 0.42D,
                    mainSword ? 0.15D : 0.09D);
        }
        server.m_8767_(ParticleTypes.f_123777_, impact.f_82479_, impact.f_82480_ + 0.18D, impact.f_82481_,
                mainSword ? 10 : 4, mainSword ? 0.48D : 0.25D, 0.12D, mainSword ? 0.48D : 0.25D, mainSword ? 0.045D : 0.025D);
    }

    private float[] getElementColor() {
        // RGB components in 0..1 for the blastwave ring, chosen by element mode like the particle
        // pickers below.
        return switch (getElementMode()) {
            case 1 -> new float[]{0.08F, 0.78F, 1.0F};
            case 2 -> new float[]{0.47F, 0.70F, 0.14F};
            default -> new float[]{1.0F, 0.42F, 0.04F};
        };
    }

    /**
     * Client only. A sword is skipped when it is nearly invisible (≤ 0.04) or has already landed.
     * While falling it emits every tick with more particles; otherwise it emits on every second
     * tick.
     */
    private void spawnBladeFlames(float age) {
        for (int swordIndex = 0; swordIndex < SWORD_COUNT; swordIndex++) {
            if (getSwordVisibility(swordIndex, 0.0F) <= 0.04F || age >= getPlungeEndTick(swordIndex)) continue;
            boolean falling = age >= getPlungeStartTick(swordIndex);
            int interval = falling ? 1 : 2;
            if (this.f_19797_ % interval != 0) continue;
            SwordPose pose = poseAtAge(swordIndex, age);
            Vec3 tip = pose.hilt().m_82549_(pose.direction().m_82490_(getBladeLength(swordIndex)));
            int count = swordIndex == MAIN_SWORD ? (falling ? 6 : 4) : (falling ? 3 : 2);
            for (int i = 0; i < count; i++) {
                // The positions spread along the hilt-to-tip line from 0.10 to about 0.91 of the
                // blade for count 6, since 0.10 + 5.3 / 6.55 ≈ 0.91.
                double t = 0.10D + (i + 0.30D * this.f_19796_.m_188500_()) / (count + 0.55D);
                Vec3 point = pose.hilt().m_165921_(tip, t);
                // Flames on a falling blade drift down; the others drift up.
                this.m_9236_().m_7106_(getFlameParticle(), point.f_82479_, point.f_82480_, point.f_82481_, 0.0D, falling ? -0.035D : 0.025D, 0.0D);
            }
        }
    }

    private ParticleOptions getFlameParticle() {
        return switch (getElementMode()) {
            case 1 -> ModParticles.SOUL_FLAME_ANIM_FIRE.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FLAME_ANIM_FIRE.get();
        };
    }

    private ParticleOptions getFlameJetParticle() {
        return switch (getElementMode()) {
            case 1 -> ModParticles.SOUL_FIRE_FLAME_JET.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME_JET.get();
            default -> ModParticle.FLAME_JET.get();
        };
    }

    private ParticleOptions getExplosionParticle() {
        return switch (getElementMode()) {
            case 1 -> ModParticle.IGNIS_SOUL_EXPLODE.get();
            case 2 -> ModParticles.INFERNAL_FIRE_EXPLODE.get();
            default -> ModParticle.IGNIS_EXPLODE.get();
        };
    }

    /**
     * Smoothstep of the linear phase fraction.
     */
    private static float phaseProgress(float age, int start, int end) {
        return smooth(rawPhaseProgress(age, start, end));
    }

    private static float rawPhaseProgress(float age, int start, int end) {
        // A linear fraction clamped to [0, 1]; for example age 45 in the window 41..49 gives 0.5.
        return Mth.m_14036_((age - start) / ((float) end - start), 0.0F, 1.0F);
    }

    /**
     * Lerps with smoothing, then normalizes. If the blend nearly cancels out, as with opposite
     * inputs, it falls back to the target direction. Every pose here points straight down, so the
     * result is down.
     */
    private static Vec3 blendDirection(Vec3 from, Vec3 to, float progress) {
        Vec3 blended = from.m_165921_(to, smooth(progress));
        return blended.m_82556_() < 1.0E-6D ? to.m_82541_() : blended.m_82541_();
    }

    /**
     * Smoothstep 3x² − 2x³ on the clamped value: 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float smooth(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    @Override
    public AABB m_6921_() {
        Vec3 target = getTargetPosition();
        double radius = 10.15D;
        return new AABB(Math.min(this.m_20185_(), target.f_82479_) - radius, Math.min(this.m_20186_(), target.f_82480_) - 2.0D,
                Math.min(this.m_20189_(), target.f_82481_) - radius, Math.max(this.m_20185_(), target.f_82479_) + radius,
                Math.max(this.m_20186_(), target.f_82480_) + 11.0D, Math.max(this.m_20189_(), target.f_82481_) + radius);
    }

    @Override public void onAntiMagic(MagicData playerMagicData) { this.m_146870_(); }
    /**
     * Save and load store nothing; the timeline state lives in the synced data and in-memory
     * fields.
     */
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}

    /**
     * The hilt position plus a unit blade direction; the tip is the hilt plus direction times
     * blade length.
     */
    private record SwordPose(Vec3 hilt, Vec3 direction) {}
}
