/*
 * Places a spell entity that captures up to a capped number of nearby living entities, lifts them
 * as passengers into a one- or two-rank formation above itself, bobs them in alternating groups,
 * then releases and damages each of them at a fixed tick. Timing comes from a synced start time
 * compared with world game time, so the server tick logic and the client progress curves and
 * animations read the same age. Target ids, UUIDs and start positions share one synced tag that
 * `captureTargets` fills; the constructor does not call it. Breaking the hand, anti-magic and
 * removal all go through `releaseTargets`, which ejects passengers.
 */
package com.lanlatro.entity;

import com.lanlatro.particle.BloodSlashParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.entity.spells.root.PreventDismount;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CrimsonMarionetteControllerEntity extends Projectile implements AntiMagicSusceptible, GeoEntity,
        PreventDismount {
    /**
     * Layout: "Count", then for each index i "Target"+i (entity id), "TargetUUID"+i, and
     * "StartX/StartY/StartZ"+i (position when captured).
     */
    private static final EntityDataAccessor<CompoundTag> DATA_TARGETS = SynchedEntityData
            .m_135353_(CrimsonMarionetteControllerEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData
            .m_135353_(CrimsonMarionetteControllerEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData
            .m_135353_(CrimsonMarionetteControllerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_FORMATION_YAW = SynchedEntityData
            .m_135353_(CrimsonMarionetteControllerEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Game time at creation. `getVisualAge` measures every phase from this value rather than from
     * the tick counter.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData
            .m_135353_(CrimsonMarionetteControllerEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Boolean> DATA_STRUCK = SynchedEntityData
            .m_135353_(CrimsonMarionetteControllerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Health of the hand hitbox, kept within 0 to `MAX_HEALTH` by `setHandHealth`.
     */
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData
            .m_135353_(CrimsonMarionetteControllerEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Also caps the passenger count in `m_7310_` and the stored count in `getTargetCount`.
     */
    public static final int MAX_TARGETS = 8;
    /**
     * Timeline in ticks of age. Engagement starts at 7 and is staggered per target. Lifting runs
     * from 11 to 29, dancing from 38 to 64 and tension from 64 to 70. The cut animation starts at
     * 66, the strike comes at 70, and dissolving runs from 75 until the duration ends.
     */
    public static final int ENGAGE_START_TICK = 7;
    public static final int LIFT_START_TICK = 11;
    public static final int DANCE_START_TICK = 38;
    public static final int ANTICIPATION_TICK = 64;
    public static final int CUT_ANIMATION_TICK = 66;
    public static final int FINISH_TICK = 70;
    public static final int DEFAULT_DURATION = 96;
    /**
     * Height above the entity position where the hand hitbox, its particles and its sounds sit.
     */
    public static final float HAND_HEIGHT = 8.4f;
    public static final float MAX_HEALTH = 24f;

    /**
     * Forming plays once and then idles in a loop; cutting holds its last frame until the entity
     * is removed.
     */
    private static final RawAnimation FORM_ANIMATION = RawAnimation.begin().thenPlay("form").thenLoop("idle");
    private static final RawAnimation CUT_ANIMATION = RawAnimation.begin().thenPlayAndHold("cut");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Server-side only and not synced. It is clamped to 1..8 both at construction and on load.
     */
    private int maxTargets = 4;
    private float damage;
    /**
     * Once set, this is never cleared. It blocks new passengers and allows dismounting.
     */
    private boolean releasingTargets;

    public CrimsonMarionetteControllerEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        // Turns off block collision and gravity, so the entity stays where it was placed.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public CrimsonMarionetteControllerEntity(Level level, LivingEntity caster, Vec3 center, float radius,
            int maxTargets, float damage) {
        this(ModEntityTypes.CRIMSON_MARIONETTE_CONTROLLER.get(), level);
        this.m_5602_(caster);
        this.m_146884_(center);
        this.setRadius(radius);
        this.setDuration(DEFAULT_DURATION);
        // For example, 12 becomes 8 and 0 becomes 1.
        this.maxTargets = Mth.m_14045_(maxTargets, 1, MAX_TARGETS);
        this.damage = Math.max(0f, damage);
        // Yaw is atan2(z, x) of the flat vector from the center to the caster. A caster 5 blocks
        // toward +z gives π/2. The formation's forward axis (cos, sin) is then (0, 1), so the
        // second rank sits toward the caster. A caster standing on the center falls back to 0.
        Vec3 horizontalDirection = caster.m_20182_().m_82546_(center).m_82542_(1, 0, 1);
        this.setFormationYaw(horizontalDirection.m_82556_() > 1.0e-4
                ? (float) Mth.m_14136_(horizontalDirection.f_82481_, horizontalDirection.f_82479_)
                : 0f);
        this.setStartTime(level.m_46467_());
    }

    @Override
    protected void m_8097_() {
        // Defaults before the constructor's setters run. Radius 7 is replaced by the clamped value
        // passed to `setRadius`.
        this.f_19804_.m_135372_(DATA_TARGETS, new CompoundTag());
        this.f_19804_.m_135372_(DATA_RADIUS, 7f);
        this.f_19804_.m_135372_(DATA_DURATION, DEFAULT_DURATION);
        this.f_19804_.m_135372_(DATA_FORMATION_YAW, 0f);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
        this.f_19804_.m_135372_(DATA_STRUCK, false);
        this.f_19804_.m_135372_(DATA_HEALTH, MAX_HEALTH);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        // Clamped to 3..12. This radius sizes both the capture box and the culling box.
        this.f_19804_.m_135381_(DATA_RADIUS, Mth.m_14036_(radius, 3f, 12f));
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DATA_DURATION);
    }

    public void setDuration(int duration) {
        // The minimum is 82 (66 + 16), so the cut animation always has time to play and the
        // dissolve divisor stays positive. A duration of 50 becomes 82.
        this.f_19804_.m_135381_(DATA_DURATION, Math.max(CUT_ANIMATION_TICK + 16, duration));
    }

    public float getFormationYaw() {
        return this.f_19804_.m_135370_(DATA_FORMATION_YAW);
    }

    public void setFormationYaw(float yaw) {
        this.f_19804_.m_135381_(DATA_FORMATION_YAW, yaw);
    }

    public long getStartTime() {
        return this.f_19804_.m_135370_(DATA_START_TIME);
    }

    public void setStartTime(long startTime) {
        this.f_19804_.m_135381_(DATA_START_TIME, startTime);
    }

    /**
     * Whole ticks since the start time, plus the partial tick, clamped to 0..duration. With start
     * 1000, game time 1010 and partial 0.5, the age is 10.5.
     */
    public float getVisualAge(float partialTick) {
        long elapsed = Math.max(0, this.m_9236_().m_46467_() - this.getStartTime());
        return Math.min(this.getDuration(), elapsed + partialTick);
    }

    public float getHandHealth() {
        return this.f_19804_.m_135370_(DATA_HEALTH);
    }

    private void setHandHealth(float health) {
        this.f_19804_.m_135381_(DATA_HEALTH, Mth.m_14036_(health, 0f, MAX_HEALTH));
    }

    /**
     * Searches a box of radius r horizontally and ±4.5 vertically. Valid entities are sorted by
     * squared distance, so the nearest are kept when the list is cut to `maxTargets`. The previous
     * target tag is overwritten, and the method returns false when nothing was caught.
     */
    public boolean captureTargets() {
        LivingEntity caster = this.m_19749_() instanceof LivingEntity owner ? owner : null;
        AABB captureArea = new AABB(this.m_20182_(), this.m_20182_()).m_82377_(this.getRadius(), 4.5, this.getRadius());
        List<LivingEntity> candidates = new ArrayList<>(this.m_9236_().m_6443_(LivingEntity.class, captureArea,
                target -> this.isValidTarget(caster, target)));
        candidates.sort(Comparator.comparingDouble(target -> target.m_20238_(this.m_20182_())));
        if (candidates.size() > this.maxTargets) {
            candidates = candidates.subList(0, this.maxTargets);
        }

        CompoundTag targetTag = new CompoundTag();
        // Start positions are stored per index alongside the id, because the lift interpolation
        // reads them back. The UUID finds the target again once a reload has changed its id.
        targetTag.m_128405_("Count", candidates.size());
        for (int i = 0; i < candidates.size(); i++) {
            LivingEntity target = candidates.get(i);
            targetTag.m_128405_("Target" + i, target.m_19879_());
            targetTag.m_128362_("TargetUUID" + i, target.m_20148_());
            targetTag.m_128347_("StartX" + i, target.m_20185_());
            targetTag.m_128347_("StartY" + i, target.m_20186_());
            targetTag.m_128347_("StartZ" + i, target.m_20189_());
        }
        this.f_19804_.m_135381_(DATA_TARGETS, targetTag);
        return !candidates.isEmpty();
    }

    /**
     * Rejects dead, non-attackable or spectating entities, the caster, creative players and the
     * caster's allies. With no caster, only the first checks apply.
     */
    private boolean isValidTarget(LivingEntity caster, LivingEntity target) {
        if (!target.m_6084_() || !target.m_6097_() || target.m_5833_() || target == caster) {
            return false;
        }
        if (target instanceof Player player && player.m_7500_()) {
            return false;
        }
        return caster == null || !target.m_7307_(caster);
    }

    public int getTargetCount() {
        // Clamped to 0..8, so a malformed tag cannot produce out-of-range slot indices.
        return Mth.m_14045_(this.f_19804_.m_135370_(DATA_TARGETS).m_128451_("Count"), 0, MAX_TARGETS);
    }

    public LivingEntity getTarget(int index) {
        if (index < 0 || index >= this.getTargetCount()) {
            return null;
        }
        // Returns null when the stored target no longer resolves to a living entity. Callers skip
        // such slots.
        CompoundTag tag = this.f_19804_.m_135370_(DATA_TARGETS);
        // The client can only resolve by id, which the server keeps current below.
        Entity target = this.m_9236_().m_6815_(tag.m_128451_("Target" + index));
        // Ids change when the world is reloaded, so the server finds the target by its UUID and
        // stores its current id for the client.
        if (this.m_9236_() instanceof ServerLevel serverLevel && tag.m_128403_("TargetUUID" + index)) {
            target = serverLevel.m_8791_(tag.m_128342_("TargetUUID" + index));
            if (target != null && target.m_19879_() != tag.m_128451_("Target" + index)) {
                // A modified copy is written back rather than editing the stored tag in place.
                CompoundTag updated = tag.m_6426_();
                updated.m_128405_("Target" + index, target.m_19879_());
                this.f_19804_.m_135381_(DATA_TARGETS, updated);
            }
        }
        return target instanceof LivingEntity livingTarget ? livingTarget : null;
    }

    /**
     * Eases from 0 to 1 over the first 14 ticks. At age 7 the input is 0.5, and smoothstep returns
     * 0.5.
     */
    public float getAppearProgress(float partialTick) {
        return smoothstep(Mth.m_14036_(this.getVisualAge(partialTick) / (LIFT_START_TICK + 3f), 0f, 1f));
    }

    /**
     * Runs from age 75 to the duration. With the default 96 the span is 21, so age 85.5 gives 10.5
     * / 21 = 0.5.
     */
    public float getDissolveProgress(float partialTick) {
        return smoothstep(Mth.m_14036_(
                (this.getVisualAge(partialTick) - FINISH_TICK - 5f) / (this.getDuration() - FINISH_TICK - 5f), 0f, 1f));
    }

    /**
     * Ramps over the 6 ticks from 64 to 70, ending exactly at the strike.
     */
    public float getTensionProgress(float partialTick) {
        return smoothstep(Mth.m_14036_((this.getVisualAge(partialTick) - ANTICIPATION_TICK) / 6f, 0f, 1f));
    }

    public float getBreakProgress(float partialTick) {
        // Ramps over the 8 ticks after the strike.
        return smoothstep(Mth.m_14036_((this.getVisualAge(partialTick) - FINISH_TICK) / 8f, 0f, 1f));
    }

    public boolean hasStruck() {
        return this.f_19804_.m_135370_(DATA_STRUCK);
    }

    private void setStruck(boolean struck) {
        this.f_19804_.m_135381_(DATA_STRUCK, struck);
    }

    public float getEngageProgress(int targetIndex, float partialTick) {
        // Each target starts 2 ticks after the previous one in a group of four, and each later
        // group adds 0.75. Index 5 starts at 7 + 2 + 0.75 = 9.75 and is fully engaged 5 ticks
        // later, at 14.75.
        float offset = ENGAGE_START_TICK + (targetIndex % 4) * 2f + (targetIndex / 4) * 0.75f;
        return smoothstep(Mth.m_14036_((this.getVisualAge(partialTick) - offset) / 5f, 0f, 1f));
    }

    /**
     * Cubic ease: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends. Inputs are
     * clamped to 0..1 before the call.
     */
    private static float smoothstep(float value) {
        return value * value * (3f - 2f * value);
    }

    public Vec3 getFormationPosition(int index, int targetCount, float partialTick) {
        // Up to 4 targets stand in one rank. Above that, the front rank takes the larger half.
        // With 7 targets, indices 0–3 stand in front and 4–6 behind. Index 5 has rankIndex 1 of 3,
        // so its lateral offset is (1 − 1) × 1.8 = 0. Index 0 sits at (0 − 1.5) × 1.65 = −2.475.
        boolean secondRank = targetCount > 4 && index >= (targetCount + 1) / 2;
        int frontCount = targetCount > 4 ? (targetCount + 1) / 2 : targetCount;
        int rankIndex = secondRank ? index - frontCount : index;
        int rankCount = secondRank ? targetCount - frontCount : frontCount;
        double rankSpacing = secondRank ? 1.8 : 1.65;
        double lateral = (rankIndex - (rankCount - 1) * 0.5) * rankSpacing;
        double forward = secondRank ? 1.65 : 0.0;

        double age = this.getVisualAge(partialTick);
        double danceOffset = 0.0;
        // During the dance, 6-tick cycles alternate between even and odd indices. Only targets
        // whose parity matches the current cycle rise, by sin² of the cycle phase, peaking at
        // 0.34. At age 41 the cycle is 0, so even indices rise; the phase is 0.5, giving the full
        // 0.34.
        if (age >= DANCE_START_TICK && age < ANTICIPATION_TICK) {
            double cycle = 6.0;
            int group = ((int) ((age - DANCE_START_TICK) / cycle)) & 1;
            if ((index & 1) == group) {
                double local = (age - DANCE_START_TICK) % cycle;
                double posePhase = local / cycle;
                double liftWave = Math.sin(posePhase * Math.PI);
                danceOffset = liftWave * liftWave * 0.34;
            }
        }

        double cos = Math.cos(this.getFormationYaw());
        double sin = Math.sin(this.getFormationYaw());
        // Rotates the lateral and forward offsets into world x and z. Lateral runs along (−sin,
        // cos), perpendicular to the caster direction.
        double x = lateral * -sin + forward * cos;
        double z = lateral * cos + forward * sin;
        // Base height is 4.8 above the entity, and the second rank is raised a further 0.38.
        return this.m_20182_().m_82520_(x, 4.8 + (secondRank ? 0.38 : 0.0) + danceOffset, z);
    }

    /**
     * A wide box spanning the radius plus 3 and reaching past the hand, so the formation still
     * renders when the entity's own point is off-screen.
     */
    public AABB m_6921_() {
        double radius = this.getRadius() + 3.0;
        return new AABB(this.m_20185_() - radius, this.m_20186_() - 1.5, this.m_20189_() - radius,
                this.m_20185_() + radius, this.m_20186_() + HAND_HEIGHT + 3.5, this.m_20189_() + radius);
    }

    /**
     * The hitbox is only the hand: 2.9 blocks wide, from 1.15 below `HAND_HEIGHT` to 1.35 above
     * it.
     */
    protected AABB m_142242_() {
        return new AABB(this.m_20185_() - 1.45, this.m_20186_() + HAND_HEIGHT - 1.15, this.m_20189_() - 1.45,
                this.m_20185_() + 1.45, this.m_20186_() + HAND_HEIGHT + 1.35, this.m_20189_() + 1.45);
    }

    /**
     * Stays hittable only while not removed and the hand has health left.
     */
    public boolean m_6087_() {
        return !this.m_213877_() && this.getHandHealth() > 0f;
    }

    @Override
    public boolean m_6097_() {
        return this.m_6087_();
    }

    /**
     * Ignores non-positive damage and hits from the owner or its friendly-fire partners. The
     * client reports success without changing anything. The server lowers health, plays feedback,
     * and breaks the hand when health reaches 0.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!this.m_6087_() || amount <= 0f) {
            return false;
        }

        Entity owner = this.m_19749_();
        Entity attacker = source.m_7639_();
        if (attacker == owner || (owner != null && attacker != null && DamageSources.isFriendlyFireBetween(owner, attacker))) {
            return false;
        }
        if (this.m_9236_().f_46443_) {
            return true;
        }

        this.setHandHealth(this.getHandHealth() - amount);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 handPosition = this.m_20182_().m_82520_(0, HAND_HEIGHT, 0);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, handPosition.f_82479_, handPosition.f_82480_,
                    handPosition.f_82481_, 8, 0.55, 0.4, 0.55, 0.06, true);
            serverLevel.m_6263_(null, handPosition.f_82479_, handPosition.f_82480_, handPosition.f_82481_,
                    SoundEvents.f_11744_, SoundSource.PLAYERS, 1f, 0.8f);
            if (this.getHandHealth() <= 0f) {
                this.breakHand(serverLevel);
            }
        }
        return true;
    }

    /**
     * Renders up to 160 blocks away; the comparison is against the squared distance.
     */
    public boolean m_6783_(double distance) {
        return distance < 160.0 * 160.0;
    }

    /**
     * All game logic runs on the server; clients only read synced data through the progress
     * methods.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity caster = this.m_19749_() instanceof LivingEntity owner ? owner : null;
        List<LivingEntity> targets = this.activeTargets();
        // One-time opening burst of a blastwave and a sound.
        if (this.f_19797_ == 1) {
            serverLevel.m_8767_(new BlastwaveParticleOptions(0.72f, 0.02f, 0.06f, this.getRadius() * 0.7f),
                    this.m_20185_(), this.m_20186_() + HAND_HEIGHT, this.m_20189_(), 1, 0, 0, 0, 0);
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12524_, SoundSource.PLAYERS,
                    1.4f, 0.45f);
        }

        // The branches are exclusive. Ticks 11–69 hold targets. The strike fires once, at the
        // first tick ≥ 70 without the struck flag, which is saved so it is not repeated after
        // reload. Even ticks after 70 spawn dissolve particles.
        if (this.f_19797_ >= LIFT_START_TICK && this.f_19797_ < FINISH_TICK) {
            this.holdTargets(targets);
        } else if (!this.hasStruck() && this.f_19797_ >= FINISH_TICK) {
            this.setStruck(true);
            this.cutStrings(serverLevel, caster, targets);
        } else if (this.f_19797_ > FINISH_TICK && (this.f_19797_ & 1) == 0) {
            this.spawnBloodDissolve(serverLevel, targets);
        }

        // The entity removes itself once its tick count reaches the duration.
        if (this.f_19797_ >= this.getDuration()) {
            this.m_146870_();
        }
    }

    /**
     * Resolves every slot through `getTarget`, which also refreshes stale ids on the server. Dead
     * or missing targets are dropped.
     */
    private List<LivingEntity> activeTargets() {
        List<LivingEntity> targets = new ArrayList<>();
        for (int i = 0; i < this.getTargetCount(); i++) {
            LivingEntity target = this.getTarget(i);
            if (target != null && target.m_6084_()) {
                targets.add(target);
            }
        }
        return targets;
    }

    /**
     * Remounts any target that is not riding this entity, then zeroes its velocity and fall
     * distance every tick, so it cannot drift or take fall damage later.
     */
    private void holdTargets(List<LivingEntity> targets) {
        int targetCount = this.getTargetCount();
        for (int i = 0; i < targetCount; i++) {
            LivingEntity target = this.getTarget(i);
            if (target == null || !target.m_6084_()) {
                continue;
            }
            if (target.m_20202_() != this) {
                target.m_8127_();
                target.m_7998_(this, true);
            }
            this.m_7332_(target);
            target.m_20256_(Vec3.f_82478_);
            target.f_19789_ = 0f;
        }
    }

    /**
     * Accepts riders only below 8 passengers and before the strike or release.
     */
    protected boolean m_7310_(Entity entity) {
        return this.m_20197_().size() < MAX_TARGETS && !this.hasStruck() && !this.releasingTargets;
    }

    @Override
    public boolean canRiderInteract() {
        return true;
    }

    @Override
    public boolean shouldRiderSit() {
        return false;
    }

    /**
     * Released riders stay where they hang rather than being moved to a ground spot.
     */
    public Vec3 m_7688_(LivingEntity rider) {
        return rider.m_20182_();
    }

    /**
     * Riders are locked in until release, the strike or removal.
     */
    @Override
    public boolean canEntityDismount(Entity rider) {
        return this.releasingTargets || this.hasStruck() || this.m_213877_();
    }

    /**
     * Finds the passenger's slot, then lerps from its stored start position to its formation slot
     * over 18 ticks from age 11. At age 20 the progress is smoothstep(0.5) = 0.5, so the rider is
     * halfway. Partial tick 0 is used because this runs per tick.
     */
    protected void m_19956_(Entity passenger, Entity.MoveFunction positionSetter) {
        if (!this.m_20363_(passenger)) {
            return;
        }

        for (int i = 0; i < this.getTargetCount(); i++) {
            if (this.getTarget(i) != passenger) {
                continue;
            }
            CompoundTag tag = this.f_19804_.m_135370_(DATA_TARGETS);
            Vec3 start = new Vec3(tag.m_128459_("StartX" + i), tag.m_128459_("StartY" + i),
                    tag.m_128459_("StartZ" + i));
            float progress = smoothstep(Mth.m_14036_((this.getVisualAge(0f) - LIFT_START_TICK) / 18f, 0f, 1f));
            Vec3 position = start.m_165921_(this.getFormationPosition(i, this.getTargetCount(), 0f), progress);
            positionSetter.m_20372_(passenger, position.f_82479_, position.f_82480_, position.f_82481_);
            passenger.f_19789_ = 0f;
            return;
        }
    }

    /**
     * Targets are released first because `releaseTargets` zeroes velocities. If the order were
     * reversed, it would cancel the push applied below.
     */
    private void cutStrings(ServerLevel level, LivingEntity caster, List<LivingEntity> targets) {
        this.releaseTargets();
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.8f, 0.55f);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 1f, 1.45f);
        level.m_8767_(new BlastwaveParticleOptions(0.78f, 0.025f, 0.055f, this.getRadius() * 0.62f),
                this.m_20185_(), this.m_20186_() + 1.1, this.m_20189_(), 1, 0, 0, 0, 0);

        for (int i = 0; i < this.getTargetCount(); i++) {
            LivingEntity target = this.getTarget(i);
            if (target == null || !target.m_6084_()) {
                continue;
            }
            Vec3 center = target.m_20191_().m_82399_();
            Vec3 direction = center.m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            // A target directly above the center falls back to the +x direction.
            if (direction.m_82556_() < 1.0e-4) {
                direction = new Vec3(1, 0, 0);
            }
            direction = direction.m_82541_();

            // The slash flips orientation on alternate indices. Its size is 0.62 + min(0.22, width
            // × 0.12); a width of 0.6 gives 0.692.
            level.m_8767_(new BloodSlashParticleOptions((float) direction.f_82479_, 0f, (float) direction.f_82481_,
                            (i & 1) == 0, false,
                            0.62f + Math.min(0.22f, target.m_20205_() * 0.12f)),
                    center.f_82479_, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0);
            MagicManager.spawnParticles(level, ParticleHelper.BLOOD, center.f_82479_, center.f_82480_, center.f_82481_,
                    18, 0.28, 0.45, 0.28, 0.07, true);
            // Damage is credited to the caster when there is one, otherwise to this entity.
            Entity damageSource = caster != null ? caster : this;
            DamageSources.applyDamage(target, this.damage,
                    ModSpells.CRIMSON_MARIONETTE.get().getDamageSource(this, damageSource));
            // Pushes 0.18 outward horizontally and slightly downward. A target on the exact center
            // keeps its near-zero horizontal push.
            Vec3 push = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            if (push.m_82556_() > 1.0e-4) {
                push = push.m_82541_().m_82490_(0.18);
            }
            target.m_20334_(push.f_82479_, -0.08, push.f_82481_);
            target.f_19864_ = true;
        }
    }

    /**
     * Called on even ticks after the strike. Each call adds small bursts of blood at each living
     * target and at the hand.
     */
    private void spawnBloodDissolve(ServerLevel level, List<LivingEntity> targets) {
        for (LivingEntity target : targets) {
            MagicManager.spawnParticles(level, ParticleHelper.BLOOD, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.8, target.m_20189_(), 3, target.m_20205_() * 0.35,
                    0.35, target.m_20205_() * 0.35, 0.035, true);
        }
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, this.m_20185_(),
                this.m_20186_() + HAND_HEIGHT, this.m_20189_(), 3, 0.85, 0.18, 0.85, 0.025, true);
    }

    /**
     * Triggered from damage once health reaches 0. It releases riders before discarding the
     * entity.
     */
    private void breakHand(ServerLevel level) {
        Vec3 handPosition = this.m_20182_().m_82520_(0, HAND_HEIGHT, 0);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, handPosition.f_82479_, handPosition.f_82480_,
                handPosition.f_82481_, 36, 1.0, 0.8, 1.0, 0.12, true);
        level.m_6263_(null, handPosition.f_82479_, handPosition.f_82480_, handPosition.f_82481_,
                SoundEvents.f_11794_, SoundSource.PLAYERS, 1.5f, 0.65f);
        this.releaseTargets();
        this.m_146870_();
    }

    /**
     * The flag is set before ejecting, so `canEntityDismount` already allows it and `m_7310_`
     * refuses remounting.
     */
    private void releaseTargets() {
        this.releasingTargets = true;
        this.m_20153_();
        for (LivingEntity target : this.activeTargets()) {
            target.m_20256_(Vec3.f_82478_);
            target.f_19864_ = true;
            target.f_19789_ = 0f;
        }
    }

    /**
     * On the server, passengers still attached at removal are released.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && !this.m_20197_().isEmpty()) {
            this.releaseTargets();
        }
        super.m_142687_(reason);
    }

    /**
     * Scans downward from 3 blocks above the cast point for up to 15 blocks, stopping above the
     * world's minimum height. It returns the top of the first block with collision plus 0.02. A
     * cast at y 64.5 checks 67 down to 53. If no block is found, the cast point is returned
     * unchanged.
     */
    public static Vec3 groundPosition(Level level, Vec3 castPosition) {
        int x = Mth.m_14107_(castPosition.f_82479_);
        int z = Mth.m_14107_(castPosition.f_82481_);
        int topY = Mth.m_14107_(castPosition.f_82480_) + 3;
        int bottomY = Math.max(level.m_141937_() + 1, topY - 14);
        for (int y = topY; y >= bottomY; y--) {
            BlockPos position = new BlockPos(x, y, z);
            if (!level.m_8055_(position).m_60812_(level, position).m_83281_()) {
                return new Vec3(castPosition.f_82479_, y + 1.02, castPosition.f_82481_);
            }
        }
        return castPosition;
    }

    /**
     * Anti-magic ends the spell at once, releasing targets without the strike.
     */
    public void onAntiMagic(MagicData playerMagicData) {
        this.releaseTargets();
        this.m_146870_();
    }

    /**
     * Duration and start time are restored before the tick counter is recomputed from the visual
     * age, because that age is clamped by the duration. The phases therefore resume where they
     * left off. Hand health defaults to full when the key is absent.
     */
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_TARGETS, tag.m_128469_("Targets"));
        this.setRadius(tag.m_128457_("Radius"));
        this.setDuration(tag.m_128451_("Duration"));
        this.setFormationYaw(tag.m_128457_("FormationYaw"));
        this.setStartTime(tag.m_128454_("StartTime"));
        this.f_19797_ = (int) this.getVisualAge(0f);
        this.maxTargets = Mth.m_14045_(tag.m_128451_("MaxTargets"), 1, MAX_TARGETS);
        this.damage = tag.m_128457_("Damage");
        this.setStruck(tag.m_128471_("Struck"));
        this.setHandHealth(tag.m_128441_("HandHealth") ? tag.m_128457_("HandHealth") : MAX_HEALTH);
    }

    /**
     * Saves a copy of the synced target tag together with the server-only fields.
     */
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Targets", this.f_19804_.m_135370_(DATA_TARGETS).m_6426_());
        tag.m_128350_("Radius", this.getRadius());
        tag.m_128405_("Duration", this.getDuration());
        tag.m_128350_("FormationYaw", this.getFormationYaw());
        tag.m_128356_("StartTime", this.getStartTime());
        tag.m_128405_("MaxTargets", this.maxTargets);
        tag.m_128350_("Damage", this.damage);
        tag.m_128379_("Struck", this.hasStruck());
        tag.m_128350_("HandHealth", this.getHandHealth());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with no transition time; its predicate alone chooses the animation.
        controllers.add(new AnimationController<>(this, "controller", 0, this::animationPredicate));
    }

    /**
     * Switches from forming to cutting at age 66, just before the strike at 70.
     */
    private PlayState animationPredicate(AnimationState<CrimsonMarionetteControllerEntity> state) {
        return state.setAndContinue(this.getVisualAge(0f) >= CUT_ANIMATION_TICK ? CUT_ANIMATION : FORM_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    /**
     * Animations run on the shared visual age, so they stay in step with the server phases.
     */
    @Override
    public double getTick(Object animatable) {
        return this.getVisualAge(0f);
    }
}
