/*
 * Spell projectile that spawns facing an aim point and stays put for a synced delay, then launches
 * once toward the aim point or a live non-allied homing target. While waiting, the tick pins its
 * motion and facing, and hit detection, travel and trail particles are all skipped. Launch flag,
 * delay, aim point, damage and variant live in synced entity data, so both sides of the level read
 * the same launch state for animation and particles. The projectile is removed when its owner is
 * gone, on a block hit, after an entity hit, or 100 counter steps past the delay.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SovereignArmoryProjectileEntity extends AbstractMagicProjectile implements GeoEntity {
    /**
     * Counter value the tick compares against f_19797_; stored with a lower bound of 1 by
     * setLaunchDelay, and 12 until set.
     */
    private static final EntityDataAccessor<Integer> LAUNCH_DELAY =
            SynchedEntityData.m_135353_(SovereignArmoryProjectileEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Flips to true once in launchWeapon; it gates the tick, hit detection, travel, trail
     * particles and the animation choice.
     */
    private static final EntityDataAccessor<Boolean> LAUNCHED =
            SynchedEntityData.m_135353_(SovereignArmoryProjectileEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The aim point is split into three float entries, so the doubles passed in lose precision
     * when stored and read back.
     */
    private static final EntityDataAccessor<Float> AIM_X =
            SynchedEntityData.m_135353_(SovereignArmoryProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AIM_Y =
            SynchedEntityData.m_135353_(SovereignArmoryProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AIM_Z =
            SynchedEntityData.m_135353_(SovereignArmoryProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE =
            SynchedEntityData.m_135353_(SovereignArmoryProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(SovereignArmoryProjectileEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation EMERGE_ANIMATION = RawAnimation.begin().thenPlayAndHold("emerge");
    private static final RawAnimation FLY_ANIMATION = RawAnimation.begin().thenLoop("fly");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last launch state the animation controller saw; together with animationInitialized it makes
     * the controller reset only on the first pass and on each change of state.
     */
    private boolean previousLaunchedState;
    private boolean animationInitialized;

    public SovereignArmoryProjectileEntity(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    /**
     * Order matters: the aim point must be stored before facePoint reads it, and the homing target
     * is only set when one is given.
     */
    public SovereignArmoryProjectileEntity(Level level, LivingEntity owner, Vec3 spawnPosition, Vec3 aimPoint,
                                           @Nullable LivingEntity target, float damage, int launchDelay,
                                           int variant) {
        this(ModEntityTypes.SOVEREIGN_ARMORY_PROJECTILE.get(), level);
        this.m_5602_(owner);
        this.m_6034_(spawnPosition.f_82479_, spawnPosition.f_82480_, spawnPosition.f_82481_);
        this.setAimPoint(aimPoint);
        this.setDamageValue(damage);
        this.setLaunchDelay(launchDelay);
        this.setVariant(variant);
        this.m_20256_(Vec3.f_82478_);

        if (target != null) {
            this.setHomingTarget(target);
        }

        this.facePoint(aimPoint);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(LAUNCH_DELAY, 12);
        this.f_19804_.m_135372_(LAUNCHED, false);
        this.f_19804_.m_135372_(AIM_X, 0f);
        this.f_19804_.m_135372_(AIM_Y, 0f);
        this.f_19804_.m_135372_(AIM_Z, 0f);
        this.f_19804_.m_135372_(DAMAGE, 0f);
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    /**
     * Fixed speed figure the base projectile class reads.
     */
    @Override
    public float getSpeed() {
        return 2.25f;
    }

    @Override
    public void m_8119_() {
        // Motion is zeroed both before and after the parent tick, so the parent tick cannot move
        // an unlaunched projectile.
        if (!this.isLaunched()) {
            this.m_20256_(Vec3.f_82478_);
        }

        super.m_8119_();
        // The parent tick may already have removed the entity; nothing after this point should run
        // on a removed entity.
        if (this.m_213877_()) {
            return;
        }

        // Hold position and orientation until launched, so no interpolation drift shows
        if (!this.isLaunched()) {
            this.m_20256_(Vec3.f_82478_);
            this.facePoint(this.getAimPoint());
            this.f_19854_ = this.m_20185_();
            this.f_19855_ = this.m_20186_();
            this.f_19856_ = this.m_20189_();
            this.f_19790_ = this.m_20185_();
            this.f_19791_ = this.m_20186_();
            this.f_19792_ = this.m_20189_();
        }

        // Owner checks, launch and expiry run only when the f_46443_ flag is clear, so those
        // decisions are made in one place and reach the other side through synced data.
        if (this.m_9236_().f_46443_) {
            return;
        }

        Entity owner = this.m_19749_();
        if (owner == null || owner.m_213877_()) {
            this.m_146870_();
            return;
        }

        // With a delay of 12 the launch happens when the counter reaches 12, and removal comes
        // once it passes 112, so the flight window is 100 steps after launch.
        if (!this.isLaunched() && this.f_19797_ >= this.getLaunchDelay()) {
            this.launchWeapon();
        } else if (this.isLaunched() && this.f_19797_ > this.getLaunchDelay() + 100) {
            this.m_146870_();
        }
    }

    @Override
    public void handleHitDetection() {
        // Before launch the projectile sits in place, so skipping hit detection and travel keeps
        // it from striking anything or drifting.
        if (this.isLaunched()) {
            super.handleHitDetection();
        }
    }

    @Override
    public void travel() {
        if (this.isLaunched()) {
            super.travel();
        }
    }

    /**
     * Picks the final target point, fires along it and plays the launch sound; called once from
     * the tick when the delay has elapsed.
     */
    private void launchWeapon() {
        Entity owner = this.m_19749_();
        if (owner == null) {
            this.m_146870_();
            return;
        }

        Vec3 targetPoint = this.getAimPoint();
        Entity homingTarget = this.getHomingTarget();
        // The homing target is used only if it is a living entity that passes m_6084_ and is not
        // an ally of the owner; otherwise homing is turned off and the stored aim point is used.
        if (homingTarget instanceof LivingEntity livingTarget
                && livingTarget.m_6084_()
                && !DamageSources.isFriendlyFireBetween(owner, livingTarget)) {
            targetPoint = livingTarget.m_20191_().m_82399_();
        } else {
            this.stopEntityHoming();
        }

        Vec3 direction = targetPoint.m_82546_(this.m_20182_());
        // A squared length under 1.0E-6 (a distance below 0.001) gives no usable direction, so the
        // owner's m_20154_ vector is used instead.
        if (direction.m_82556_() < 1.0E-6D) {
            direction = owner.m_20154_();
        }

        // The flag is set before shoot so the gated travel and hit detection are active when the
        // projectile starts moving.
        this.f_19804_.m_135381_(LAUNCHED, true);
        this.shoot(direction.m_82541_());
        this.f_19812_ = true;
        this.facePoint(targetPoint);
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_12520_,
                SoundSource.PLAYERS,
                0.9f,
                1.25f + this.f_19796_.m_188501_() * 0.2f
        );
    }

    /**
     * Rejects any target when there is no owner, the owner itself, anything the parent rejects,
     * and allies of the owner.
     */
    @Override
    protected boolean m_5603_(@NotNull Entity target) {
        Entity owner = this.m_19749_();
        return owner != null && target != owner
                && super.m_5603_(target)
                && !DamageSources.isFriendlyFireBetween(owner, target);
    }

    @Override
    protected void m_5790_(@NotNull EntityHitResult result) {
        super.m_5790_(result);
        // Damage is applied only where the f_46443_ flag is clear and only if the parent handler
        // has not already removed the projectile.
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }

        Entity owner = this.m_19749_();
        Entity target = result.m_82443_();
        // With no owner, or an allied target, the projectile is removed without dealing damage.
        if (owner == null || DamageSources.isFriendlyFireBetween(owner, target)) {
            this.m_146870_();
            return;
        }

        DamageSources.applyDamage(
                target,
                this.getDamageValue(),
                ModSpells.SOVEREIGN_ARMORY.get().getDamageSource(this, owner)
        );
        // Runs after damage, with the result and true, so the impact is handled after the target
        // has taken the hit.
        this.consumeEntityImpact(result, true);
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Any block hit ends the projectile outright where the f_46443_ flag is clear.
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public void trailParticles() {
        if (!this.isLaunched()) {
            return;
        }

        // With motion (2.25, 0, 0), the first particle appears 0.45 behind on x and the second is
        // given velocity -0.03375 on x, so the trail drifts backward.
        Vec3 motion = this.m_20184_();
        this.m_9236_().m_7106_(
                ParticleHelper.CLEANSE_PARTICLE,
                this.m_20185_() - motion.f_82479_ * 0.2D,
                this.m_20186_() - motion.f_82480_ * 0.2D,
                this.m_20189_() - motion.f_82481_ * 0.2D,
                0.0D,
                0.0D,
                0.0D
        );
        this.m_9236_().m_7106_(
                ParticleTypes.f_175828_,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                -motion.f_82479_ * 0.015D,
                -motion.f_82480_ * 0.015D,
                -motion.f_82481_ * 0.015D
        );
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        // Effects are sent only from a ServerLevel, so calls made on the other side do nothing.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.m_8767_(ParticleHelper.CLEANSE_PARTICLE, x, y, z, 12, 0.25D, 0.25D, 0.25D, 0.05D);
        serverLevel.m_8767_(ParticleTypes.f_175828_, x, y, z, 16, 0.3D, 0.3D, 0.3D, 0.08D);
        serverLevel.m_8767_(new BlastwaveParticleOptions(1.0f, 0.78f, 0.18f, 1.1f), x, y, z, 1, 0, 0, 0, 0);
    }

    @Override
    public Optional<Supplier<SoundEvent>> getImpactSound() {
        // No impact sound; the only sound is the one played at launch.
        return Optional.empty();
    }

    public boolean isLaunched() {
        return this.f_19804_.m_135370_(LAUNCHED);
    }

    public int getVariant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    private void setVariant(int variant) {
        // Variant is kept between 0 and 2 by passing those bounds to m_14045_.
        this.f_19804_.m_135381_(VARIANT, Mth.m_14045_(variant, 0, 2));
    }

    private int getLaunchDelay() {
        return this.f_19804_.m_135370_(LAUNCH_DELAY);
    }

    private void setLaunchDelay(int launchDelay) {
        // A delay of 0 or below is stored as 1.
        this.f_19804_.m_135381_(LAUNCH_DELAY, Math.max(1, launchDelay));
    }

    private float getDamageValue() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    private void setDamageValue(float damage) {
        // Negative damage is stored as 0, so a hit never heals.
        this.f_19804_.m_135381_(DAMAGE, Math.max(0.0F, damage));
    }

    private void setAimPoint(Vec3 aimPoint) {
        this.f_19804_.m_135381_(AIM_X, (float) aimPoint.f_82479_);
        this.f_19804_.m_135381_(AIM_Y, (float) aimPoint.f_82480_);
        this.f_19804_.m_135381_(AIM_Z, (float) aimPoint.f_82481_);
    }

    private Vec3 getAimPoint() {
        return new Vec3(
                this.f_19804_.m_135370_(AIM_X),
                this.f_19804_.m_135370_(AIM_Y),
                this.f_19804_.m_135370_(AIM_Z)
        );
    }

    /**
     * Turns the entity toward a point; when the point lies within 0.001 of the entity there is no
     * direction and the rotation is left unchanged.
     */
    private void facePoint(Vec3 point) {
        Vec3 direction = point.m_82546_(this.m_20182_());
        if (direction.m_82556_() < 1.0E-6D) {
            return;
        }

        direction = direction.m_82541_();
        // m_14136_ results are multiplied by 57.2957763671875 to turn radians into degrees; yaw
        // uses the x and z parts, pitch uses y against the horizontal length.
        float yaw = (float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.2957763671875D);
        float pitch = (float) (Mth.m_14136_(direction.f_82480_, direction.m_165924_()) * 57.2957763671875D);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        // The same angles go into f_19859_ and f_19860_ so both sets of rotation fields agree and
        // no turn is blended between them.
        this.f_19859_ = yaw;
        this.f_19860_ = pitch;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 swaps animations at once; forceAnimationReset on each change of
        // state restarts the new clip from its start.
        controllers.add(new AnimationController<>(this, "weapon", 0, state -> {
            boolean launched = this.isLaunched();
            if (!this.animationInitialized || launched != this.previousLaunchedState) {
                this.animationInitialized = true;
                this.previousLaunchedState = launched;
                state.getController().forceAnimationReset();
            }

            // Before launch the emerge clip plays once and holds its last frame; after launch the
            // fly clip loops.
            return state.setAndContinue(launched ? FLY_ANIMATION : EMERGE_ANIMATION);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
