/*
 * Summons a stationary coffin beside a target that runs a fixed 112-tick sequence: it opens, drags
 * the target into itself, locks them in place, then explodes, damaging and flinging them before it
 * despawns. The server drives every gameplay step from the tick counter and writes the current
 * phase into synced data. Clients compute their own age from the synced start time, and this age
 * drives the animation phase and the ender and rune fade curves. The target is tracked three ways
 * that must stay consistent: a cached reference, a synced entity id and a UUID, which is the only
 * one saved to disk.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.UUID;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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

public class LadyOfTheVoidEntity extends Projectile implements GeoEntity, AntiMagicSusceptible {
    /**
     * Tick timeline for the sequence: 0–23 summon, 24–46 opening, 47–73 open idle while the target
     * is pulled in, 74–93 crush, and 94–111 dissipate. The explosion fires at 82 and the entity is
     * discarded at 112.
     */
    public static final int SUMMON_END_TICK = 24;
    public static final int OPEN_TICK = 24;
    public static final int OPEN_END_TICK = 47;
    public static final int PULL_END_TICK = 68;
    public static final int CRUSH_TICK = 74;
    public static final int EXPLOSION_TICK = 82;
    public static final int DISSIPATE_TICK = 94;
    public static final int DURATION = 112;

    /**
     * Synced to clients so that the renderer and animation controller can read the target, damage,
     * facing, start time and phase without running the server-side logic.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.m_135353_(LadyOfTheVoidEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.m_135353_(LadyOfTheVoidEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_FACING = SynchedEntityData.m_135353_(LadyOfTheVoidEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Holds the level's game time at creation. Age is always measured against this value, not
     * against the entity's own tick counter, so age survives a reload.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.m_135353_(LadyOfTheVoidEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(LadyOfTheVoidEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.summon");
    private static final RawAnimation OPEN = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.open");
    private static final RawAnimation OPEN_IDLE = RawAnimation.begin().thenLoop("animation.lady_of_the_void.open_idle");
    private static final RawAnimation CRUSH = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.crush");
    private static final RawAnimation DISSIPATE = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.dissipate");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The UUID is the persisted handle on the target. The cached reference is a shortcut that is
     * refreshed from the synced id or the UUID whenever it is missing or removed.
     */
    private UUID targetUuid;
    private LivingEntity cachedTarget;
    /**
     * Starts at -1 so the first animation predicate call always counts as a phase change and
     * resets the controller.
     */
    private int previousPhase = -1;
    /**
     * Guards against a second explosion. It is saved so that reloading after tick 82 does not
     * trigger the blast again.
     */
    private boolean exploded;

    public LadyOfTheVoidEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Stores the target three ways and records the start time, then places the coffin behind the
     * target as seen from the caster and turns it to face the target.
     */
    public LadyOfTheVoidEntity(Level level, LivingEntity caster, LivingEntity target, float damage) {
        this(ModEntityTypes.LADY_OF_THE_VOID.get(), level);
        this.m_5602_(caster);
        this.cachedTarget = target;
        this.targetUuid = target.m_20148_();
        this.setTargetId(target.m_19879_());
        this.setDamage(damage);
        this.setStartTime(level.m_46467_());

        Vec3 coffinPosition = findCoffinPosition(level, target, caster);
        // The vertical component is dropped so the facing is a pure yaw. If the target stands
        // almost on the coffin's point, the squared length falls below 1e-4 and the target's own
        // m_146908_ value is used instead.
        Vec3 horizontal = target.m_20182_().m_82546_(coffinPosition).m_82542_(1, 0, 1);
        // Face the coffin toward the target (radians to degrees)
        float facing = horizontal.m_82556_() > 1.0E-4
                ? (float) (Mth.m_14136_(-horizontal.f_82479_, horizontal.f_82481_) * 57.295776F)
                : target.m_146908_();
        this.setFacing(facing);
        this.m_7678_(coffinPosition.f_82479_, coffinPosition.f_82480_, coffinPosition.f_82481_, facing, 0f);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_DAMAGE, 10f);
        this.f_19804_.m_135372_(DATA_FACING, 0f);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
        this.f_19804_.m_135372_(DATA_PHASE, 0);
    }

    public int getTargetId() {
        return this.f_19804_.m_135370_(DATA_TARGET_ID);
    }

    public void setTargetId(int id) {
        this.f_19804_.m_135381_(DATA_TARGET_ID, id);
    }

    /**
     * Returns the cached target while it passes the m_213877_ check. Otherwise it looks the target
     * up by the synced id. If that lookup yields no living entity, it returns whatever the cache
     * still holds, which may be null.
     */
    public LivingEntity getTarget() {
        if (this.cachedTarget != null && !this.cachedTarget.m_213877_()) {
            return this.cachedTarget;
        }
        var entity = this.m_9236_().m_6815_(this.getTargetId());
        if (entity instanceof LivingEntity livingEntity) {
            this.cachedTarget = livingEntity;
        }
        return this.cachedTarget;
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DATA_DAMAGE);
    }

    public void setDamage(float damage) {
        // Negative damage is clamped to 0, so a corrupt or missing save value can never heal the
        // target.
        this.f_19804_.m_135381_(DATA_DAMAGE, Math.max(0f, damage));
    }

    public float getFacing() {
        return this.f_19804_.m_135370_(DATA_FACING);
    }

    /**
     * Writes the synced facing and also sets both the current and previous yaw fields to the same
     * angle, so the model does not interpolate a turn on the first frame.
     */
    public void setFacing(float facing) {
        this.f_19804_.m_135381_(DATA_FACING, facing);
        this.m_146922_(facing);
        this.f_19859_ = facing;
    }

    public void setStartTime(long startTime) {
        this.f_19804_.m_135381_(DATA_START_TIME, startTime);
    }

    /**
     * Measures game time since the start, clamped at 0 if the start lies in the future, plus the
     * partial tick for smooth rendering. For example, a start of 1000, a current time of 1030 and
     * a partial tick of 0.5 give 30.5.
     */
    public float getVisualAge(float partialTick) {
        return Math.max(0L, this.m_9236_().m_46467_() - this.f_19804_.m_135370_(DATA_START_TIME)) + partialTick;
    }

    /**
     * Ramps from 0 at age 6 to 1 at age 30. At age 18 the linear value is 0.5, and smoothstep
     * returns 0.5.
     */
    public float getEnderProgress(float partialTick) {
        float age = this.getVisualAge(partialTick);
        return smooth(Mth.m_14036_((age - 6f) / 24f, 0f, 1f));
    }

    /**
     * Multiplies a fade-in over ages 4–20 by a fade-out over ages 94–110. The result is 1 between
     * 20 and 94 and 0 outside 4–110.
     */
    public float getRuneProgress(float partialTick) {
        float age = this.getVisualAge(partialTick);
        float enter = smooth(Mth.m_14036_((age - 4f) / 16f, 0f, 1f));
        float exit = 1f - smooth(Mth.m_14036_((age - 94f) / 16f, 0f, 1f));
        return enter * exit;
    }

    // Smoothstep easing
    private static float smooth(float value) {
        // Maps the range 0–1 onto an S-curve with flat ends. For example, 0.25 gives 0.25·0.25·2.5
        // = 0.15625.
        return value * value * (3f - 2f * value);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Motion is zeroed every tick, so the coffin never drifts even though it is a projectile.
        this.m_20256_(Vec3.f_82478_);
        // All gameplay effects happen on the server only. Clients rely on the synced data and on
        // their own visual age.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity target = this.resolveTarget(serverLevel);
        LivingEntity caster = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
        // Runs before the tick-exact events so that the phase clients read already matches this
        // tick.
        this.updatePhase();

        // Each one-shot event matches a single exact tick. After a reload, the tick counter is
        // rebuilt from the start time, so events already passed do not replay.
        if (this.f_19797_ == 1) {
            this.begin(serverLevel);
        }
        if (this.f_19797_ == OPEN_TICK) {
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12056_, SoundSource.PLAYERS, 1.5f, 0.62f);
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11859_, SoundSource.PLAYERS, 1f, 1.35f);
        }
        if (this.f_19797_ == CRUSH_TICK) {
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12055_, SoundSource.PLAYERS, 2f, 0.48f);
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.1f, 0.52f);
            this.spawnRifts(serverLevel);
        }
        // CRUSH_TICK + 4 is tick 78, four ticks after the main rifts, when the smaller ring of
        // rifts appears.
        if (this.f_19797_ == CRUSH_TICK + 4) {
            this.spawnSubRifts(serverLevel);
        }

        // Restraint is reapplied on every tick while the target is alive, from tick 0 until the
        // coffin is discarded.
        if (target != null && target.m_6084_()) {
            this.restrain(target);
            // The pull window is ticks 47–73. From tick 68 onward, restrain has already snapped
            // the target onto the prison point and zeroed its motion, so the pull computed
            // afterward comes out as zero.
            if (this.f_19797_ >= OPEN_END_TICK && this.f_19797_ < CRUSH_TICK) {
                this.pullIntoCoffin(target);
            }
        }

        // Uses >= rather than == so that the blast still happens if tick 82 is skipped. The flag
        // ensures it fires only once.
        if (!this.exploded && this.f_19797_ >= EXPLOSION_TICK) {
            this.exploded = true;
            this.explode(serverLevel, caster, target);
        }
        // Discarding at 112 leaves ticks 94–111 for the dissipate animation to play.
        if (this.f_19797_ >= DURATION) {
            this.m_146870_();
        }
    }

    private void updatePhase() {
        int phase = phaseForAge(this.f_19797_);
        // The value is written only when the phase changes, which avoids redundant sync updates on
        // every tick.
        if (phase != this.f_19804_.m_135370_(DATA_PHASE)) {
            this.f_19804_.m_135381_(DATA_PHASE, phase);
        }
    }

    /**
     * Takes a float so the server tick counter and the client's fractional visual age share one
     * mapping. For example, age 73.9 gives phase 2 and age 74 gives phase 3.
     */
    private static int phaseForAge(float age) {
        if (age < SUMMON_END_TICK) return 0;
        if (age < OPEN_END_TICK) return 1;
        if (age < CRUSH_TICK) return 2;
        if (age < DISSIPATE_TICK) return 3;
        return 4;
    }

    private void begin(ServerLevel level) {
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12009_, SoundSource.PLAYERS, 1.4f, 0.45f);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11859_, SoundSource.PLAYERS, 1.2f, 0.65f);
        level.m_8767_(new BlastwaveParticleOptions(0.42f, 0.03f, 0.62f, 3.2f), this.m_20185_(), this.m_20186_() + 0.08, this.m_20189_(), 1, 0, 0, 0, 0);
    }

    private void spawnRifts(ServerLevel level) {
        for (int i = 0; i < 8; i++) {
            double angle = (6.2831855F * i) / 8d;
            // Eight rifts sit 45° apart. The radius alternates between 1.35 and 1.90, and the
            // height cycles through +0.65, +1.10 and +1.55. For example, i = 1 sits at 45° with
            // radius 1.9 and height +1.10.
            float radius = 1.35f + ((i & 1) * 0.55f);
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double y = this.m_20186_() + 0.65d + ((i % 3) * 0.45d);
            double z = this.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(ModParticles.ENDER_RIFT.get(), x, y, z, 1, 0, 0.01, 0, 0);
        }
    }

    private void spawnSubRifts(ServerLevel level) {
        for (int i = 0; i < 4; i++) {
            // The half-step offset places these four rifts at 45°, 135°, 225° and 315°, between
            // the main ring's points. The radius alternates between 1.1 and 1.45, and the height
            // between +0.8 and +1.3.
            double angle = (6.2831855F * (i + 0.5d)) / 4d;
            float radius = 1.1f + ((i & 1) * 0.35f);
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double y = this.m_20186_() + 0.8d + ((i % 2) * 0.5d);
            double z = this.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(ModParticles.ENDER_RIFT.get(), x, y, z, 1, 0, 0.01, 0, 0);
        }
    }

    private void restrain(LivingEntity target) {
        // Both effects last only 8 ticks but are renewed on every tick, so they expire shortly
        // after the coffin stops restraining the target.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8, 6, false, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 8, 1, false, false, false));
        target.m_6858_(false);
        target.f_19789_ = 0f;
        // Hold the target in place between the end of the pull and the explosion
        if (this.f_19797_ >= PULL_END_TICK && this.f_19797_ < EXPLOSION_TICK) {
            Vec3 trap = this.getPrisonPosition(target);
            target.m_6034_(trap.f_82479_, trap.f_82480_, trap.f_82481_);
            target.m_20256_(Vec3.f_82478_);
            target.m_146922_(this.getFacing());
            target.m_5616_(this.getFacing());
            target.f_20883_ = this.getFacing();
            target.f_19864_ = true;
        }
        // Mobs also have their navigation stopped on every tick, so they do not keep walking
        // toward an old path goal.
        if (target instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
    }

    private void pullIntoCoffin(LivingEntity target) {
        Vec3 prison = this.getPrisonPosition(target);
        Vec3 toTrap = prison.m_82546_(target.m_20182_());
        // Progress runs from 0 at tick 47 to 1 at tick 68. Acceleration therefore grows from 0.13
        // to 0.40, and at tick 57.5 it is 0.265.
        double progress = Mth.m_14008_((this.f_19797_ - OPEN_END_TICK) / 21.0, 0.0, 1.0);
        double acceleration = 0.13d + progress * 0.27d;
        // Keeps 22% of the target's current velocity and adds the offset to the prison point
        // scaled by the acceleration. Vertical speed is clamped to the range −0.24 to 0.28 so the
        // target is not launched or slammed.
        Vec3 pull = target.m_20184_().m_82490_(0.22d).m_82549_(toTrap.m_82490_(acceleration));
        target.m_20334_(pull.f_82479_, Mth.m_14008_(pull.f_82480_, -0.24d, 0.28d), pull.f_82481_);
        float facing = this.getFacing();
        // Each tick the target's yaw moves 16–46% of the remaining way toward the coffin's facing.
        // Body and head yaw are then copied from it so the whole model turns together.
        float orientationBlend = (float) (0.16d + progress * 0.30d);
        target.m_146922_(Mth.m_14189_(orientationBlend, target.m_146908_(), facing));
        target.m_5616_(target.m_146908_());
        target.f_20883_ = target.m_146908_();
        target.f_19864_ = true;
    }

    public Vec3 getPrisonPosition(LivingEntity target) {
        Vec3 forward = this.getFrontDirection();
        // Lowers shorter targets further into the coffin. A target whose m_20206_ is 1.8 gets 1.12
        // − 0.9 = 0.22. Anything taller than 2.08 is held at the 0.08 minimum.
        double sink = Math.max(0.08d, 1.12d - target.m_20206_() * 0.5d);
        return this.m_20182_().m_82549_(forward.m_82490_(0.18d)).m_82520_(0, sink, 0);
    }

    public Vec3 getFrontDirection() {
        // Converts the stored degrees back to radians, the inverse of the constructor's
        // conversion. A facing of 0 gives (0, 0, 1).
        double radians = this.getFacing() * 0.017453292F;
        return new Vec3(-Mth.m_14031_((float) radians), 0d, Mth.m_14089_((float) radians));
    }

    private void explode(ServerLevel level, LivingEntity caster, LivingEntity target) {
        // The blast and all of its effects are centred 1.35 above the coffin's base, roughly at
        // chest height inside it.
        Vec3 core = this.m_20182_().m_82520_(0, 1.35d, 0);
        ScreenShake_Entity.ScreenShake(level, core, 18f, 0.16f, 0, 14);
        level.m_6263_(null, core.f_82479_, core.f_82480_, core.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.5f, 0.65f);
        level.m_6263_(null, core.f_82479_, core.f_82480_, core.f_82481_, SoundEvents.f_11860_, SoundSource.PLAYERS, 0.7f, 1.25f);
        level.m_8767_(new BlastwaveParticleOptions(0.62f, 0.06f, 0.84f, 4.4f), core.f_82479_, core.f_82480_, core.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123789_, core.f_82479_, core.f_82480_, core.f_82481_, 72, 1.5, 1.8, 1.5, 0.18);
        level.m_8767_(ParticleTypes.f_123799_, core.f_82479_, core.f_82480_, core.f_82481_, 38, 1.1, 1.5, 1.1, 0.12);
        MagicManager.spawnParticles(level, ParticleHelper.ENDER_SPARKS, core.f_82479_, core.f_82480_, core.f_82481_, 30, 0.8, 1.1, 0.8, 0.2, true);

        if (target != null && target.m_6084_()) {
            // The damage is credited to the caster. If there is no living caster, the coffin
            // itself is used as the attacker.
            var source = ModSpells.LADY_OF_THE_VOID.get().getDamageSource(this, caster != null ? caster : this);
            DamageSources.applyDamage(target, this.getDamage(), source);
            target.m_7292_(new MobEffectInstance(ModMobEffects.ENDER_LOCK.get(), 80, 0, false, false, true));
            // Pushes the target horizontally away from the coffin at speed 0.42 with a 0.12 lift.
            // If the target is almost exactly at the coffin's x and z, the near-zero offset is
            // used unnormalised, so there is essentially only the lift.
            Vec3 launch = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            if (launch.m_82556_() > 1.0E-4) {
                launch = launch.m_82541_().m_82490_(0.42d);
            }
            target.m_20334_(launch.f_82479_, 0.12d, launch.f_82481_);
            target.f_19864_ = true;
        }
    }

    private LivingEntity resolveTarget(ServerLevel level) {
        // Falls back to a UUID lookup when the id lookup fails. This matters after a reload,
        // because entity ids are reassigned while the saved UUID stays the same. The synced id is
        // then updated so clients can find the target again.
        LivingEntity target = this.getTarget();
        if (target == null && this.targetUuid != null) {
            var entity = level.m_8791_(this.targetUuid);
            if (entity instanceof LivingEntity livingEntity) {
                this.cachedTarget = livingEntity;
                this.setTargetId(livingEntity.m_19879_());
                target = livingEntity;
            }
        }
        return target;
    }

    private static Vec3 findCoffinPosition(Level level, LivingEntity target, LivingEntity caster) {
        // With a caster, the direction runs horizontally from the caster to the target. Without
        // one, it is the target's m_20154_ vector with x and z negated and y left unchanged.
        Vec3 awayFromCaster = caster == null
                ? target.m_20154_().m_82542_(-1, 0, -1)
                : target.m_20182_().m_82546_(caster.m_20182_()).m_82542_(1, 0, 1);
        // A caster standing on the target's column gives a near-zero direction, so +z is used to
        // keep the normalisation below valid.
        if (awayFromCaster.m_82556_() < 1.0E-4) {
            awayFromCaster = new Vec3(0, 0, 1);
        }

        // Places the coffin 1.65 blocks beyond the target. For example, a caster at (0, 64, 0) and
        // a target at (4, 64, 0) give a base of (5.65, 64, 0).
        Vec3 base = target.m_20182_().m_82549_(awayFromCaster.m_82541_().m_82490_(1.65d));
        int x = Mth.m_14107_(base.f_82479_);
        int z = Mth.m_14107_(base.f_82481_);
        // Scans down to 7 below the base, starting at most 3 above it, and places the coffin 0.01
        // above the first block with a collision shape.
        int feetY = Mth.m_14107_(base.f_82480_) + 3;
        int startY = Mth.m_14107_(base.f_82480_);
        // Climb only while still inside terrain, so a ceiling above open space is never chosen
        while (startY < feetY && !level.m_8055_(new BlockPos(x, startY, z)).m_60812_(level, new BlockPos(x, startY, z)).m_83281_()) {
            startY++;
        }
        // Scan downward for the first block with a collision shape to stand on
        for (int y = startY; y >= feetY - 10; y--) {
            BlockPos floor = new BlockPos(x, y, z);
            if (!level.m_8055_(floor).m_60812_(level, floor).m_83281_()) {
                return new Vec3(base.f_82479_, y + 1.01d, base.f_82481_);
            }
        }
        // If no solid block exists within the scanned column, the coffin floats at the raw base
        // point.
        return base;
    }

    @Override
    public AABB m_6921_() {
        // Returns the bounding box grown by 8 blocks horizontally and 6 vertically on each side.
        return this.m_20191_().m_82377_(8d, 6d, 8d);
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // Accepts any squared distance under 25,600, which means within 160 blocks.
        return distanceSqr < 160d * 160d;
    }

    @Override
    protected void m_7378_(CompoundTag compoundTag) {
        super.m_7378_(compoundTag);
        if (compoundTag.m_128403_("Target")) {
            this.targetUuid = compoundTag.m_128342_("Target");
        }
        // Older or partial saves without these keys read as 0, so damage becomes 0 and the facing
        // becomes 0°.
        this.setDamage(compoundTag.m_128457_("Damage"));
        this.setFacing(compoundTag.m_128457_("Facing"));
        this.setStartTime(compoundTag.m_128454_("StartTime"));
        // Rebuilds the tick counter from the saved start time, so the tick-exact events and phases
        // resume where the sequence left off.
        this.f_19797_ = (int) this.getVisualAge(0f);
        this.exploded = compoundTag.m_128471_("Exploded");
    }

    @Override
    protected void m_7380_(CompoundTag compoundTag) {
        super.m_7380_(compoundTag);
        if (this.targetUuid != null) {
            compoundTag.m_128362_("Target", this.targetUuid);
        }
        compoundTag.m_128350_("Damage", this.getDamage());
        compoundTag.m_128350_("Facing", this.getFacing());
        // The raw start time is saved rather than an age, so the age continues to be measured
        // against game time.
        compoundTag.m_128356_("StartTime", this.f_19804_.m_135370_(DATA_START_TIME));
        compoundTag.m_128379_("Exploded", this.exploded);
    }

    @Override
    public void onAntiMagic(MagicData magicData) {
        // Anti-magic removes the coffin at once, cancelling any pull, hold or pending explosion.
        this.m_146870_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "coffin", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<LadyOfTheVoidEntity> state) {
        // When f_46443_ is set, the phase is computed from the local visual age. Otherwise the
        // synced phase written by the server is used.
        int phase = this.m_9236_().f_46443_ ? phaseForAge(this.getVisualAge(0f)) : this.f_19804_.m_135370_(DATA_PHASE);
        if (phase != this.previousPhase) {
            this.previousPhase = phase;
            // Resetting on every phase change makes play-and-hold clips start from their first
            // frame instead of staying on the previous clip's held pose.
            state.getController().forceAnimationReset();
        }
        RawAnimation animation = switch (phase) {
            case 0 -> SUMMON;
            case 1 -> OPEN;
            case 2 -> OPEN_IDLE;
            case 3 -> CRUSH;
            default -> DISSIPATE;
        };
        return state.setAndContinue(animation);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public double getTick(Object object) {
        // Ties GeckoLib's animation clock to the same visual age as the phases, so the clips stay
        // aligned with the sequence after a reload.
        return this.getVisualAge(0f);
    }
}
