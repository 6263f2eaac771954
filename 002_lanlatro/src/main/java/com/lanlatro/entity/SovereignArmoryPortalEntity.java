/*
 * A portal entity that shows a GeckoLib open-then-idle animation, switches to a close animation,
 * and can launch one delayed SovereignArmoryProjectileEntity. The close delay and phase sit in
 * synced entity data. m_8119_ does its work only on a ServerLevel. There it plays a sound and
 * particles when f_19797_ is 1, fires the second shot once f_19797_ reaches secondShotTick, sets
 * PHASE to closing at the close delay, and calls m_146870_ CLOSE_ANIMATION_TICKS later. The shot
 * only fires after configureSecondShot has run, because secondShotTick starts at -1. The animation
 * predicate reads PHASE to choose which animation plays.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SovereignArmoryPortalEntity extends Entity implements GeoEntity {
    /**
     * Both the smallest close delay setCloseDelay allows and the gap in f_19797_ between entering
     * PHASE_CLOSING and the m_146870_ call.
     */
    private static final int CLOSE_ANIMATION_TICKS = 8;
    private static final int PHASE_OPEN = 0;
    private static final int PHASE_CLOSING = 1;
    /**
     * Starts at 20 from m_8097_ until setCloseDelay stores a clamped value.
     */
    private static final EntityDataAccessor<Integer> CLOSE_DELAY =
            SynchedEntityData.m_135353_(SovereignArmoryPortalEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Only m_8119_ writes this, moving it from PHASE_OPEN to PHASE_CLOSING; animationPredicate
     * reads it to choose the animation.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.m_135353_(SovereignArmoryPortalEntity.class, EntityDataSerializers.f_135028_);
    private static final RawAnimation OPEN_ANIMATION = RawAnimation
            .begin()
            .thenPlay("open")
            .thenLoop("idle");
    /**
     * Holds the last frame of close, so the portal stays shut until it is removed.
     */
    private static final RawAnimation CLOSE_ANIMATION = RawAnimation
            .begin()
            .thenPlayAndHold("close");
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * -1 matches neither phase, so the first predicate call always counts as a change and resets
     * the controller.
     */
    private int previousPhase = -1;
    @Nullable
    private LivingEntity secondShotOwner;
    @Nullable
    private LivingEntity secondShotTarget;
    private Vec3 secondShotAimPoint = Vec3.f_82478_;
    private float secondShotDamage;
    /**
     * -1 leaves the second shot off; configureSecondShot sets it to 1 or more.
     */
    private int secondShotTick = -1;
    private int secondProjectileLaunchDelay = 1;
    private int secondShotVariant;
    /**
     * Set at the top of fireSecondShot, so the shot is tried at most once, even when it is dropped
     * for lack of an owner.
     */
    private boolean secondShotFired;

    public SovereignArmoryPortalEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    public SovereignArmoryPortalEntity(Level level, Vec3 position, float yaw, float pitch, int closeDelay) {
        this(ModEntityTypes.SOVEREIGN_ARMORY_PORTAL.get(), level);
        this.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
        // A closeDelay below CLOSE_ANIMATION_TICKS is raised to 8 here.
        this.setCloseDelay(closeDelay);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(CLOSE_DELAY, 20);
        this.f_19804_.m_135372_(PHASE, PHASE_OPEN);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20256_(Vec3.f_82478_);
        // Sound, particles, the shot and the phase change happen only on a ServerLevel; elsewhere
        // the method returns after the velocity call.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The opening effects run once, on the one tick when f_19797_ equals 1.
        if (this.f_19797_ == 1) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7F,
                    1.45F + this.f_19796_.m_188501_() * 0.15F);
            MagicManager.spawnParticles(serverLevel,
                    new BlastwaveParticleOptions(1.0F, 0.78F, 0.18F, 1.25F),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.CLEANSE_PARTICLE,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 5, 0.45D, 0.45D, 0.45D, 0.04D, false);
        }
        // The secondShotTick >= 0 check keeps a portal with no shot configured from firing, and
        // secondShotFired stops any repeat.
        if (!this.secondShotFired && this.secondShotTick >= 0 && this.f_19797_ >= this.secondShotTick) {
            this.fireSecondShot(serverLevel);
        }
        if (!this.isClosing() && this.f_19797_ >= this.getCloseDelay()) {
            this.f_19804_.m_135381_(PHASE, PHASE_CLOSING);
        }
        // Example: with a close delay of 20, PHASE turns to closing at f_19797_ 20 and m_146870_
        // runs at 28, leaving 8 ticks for CLOSE_ANIMATION.
        if (this.f_19797_ >= this.getCloseDelay() + CLOSE_ANIMATION_TICKS) {
            this.m_146870_();
        }
    }

    public int getCloseDelay() {
        return this.f_19804_.m_135370_(CLOSE_DELAY);
    }

    public void setCloseDelay(int closeDelay) {
        // Example: a requested delay of 3 is stored as 8, while 30 is kept as 30.
        this.f_19804_.m_135381_(CLOSE_DELAY, Math.max(CLOSE_ANIMATION_TICKS, closeDelay));
    }

    public boolean isClosing() {
        return this.f_19804_.m_135370_(PHASE) == PHASE_CLOSING;
    }

    public void configureSecondShot(LivingEntity owner, @Nullable LivingEntity target, Vec3 aimPoint,
                                    float damage, int shotTick, int projectileLaunchDelay, int variant) {
        this.secondShotOwner = owner;
        this.secondShotTarget = target;
        this.secondShotAimPoint = aimPoint;
        this.secondShotDamage = damage;
        // Clamping means a shotTick of 0 or below still fires, at the first f_19797_ of 1 or more,
        // and can never put the -1 "off" value back.
        this.secondShotTick = Math.max(1, shotTick);
        this.secondProjectileLaunchDelay = Math.max(1, projectileLaunchDelay);
        this.secondShotVariant = variant;
    }

    private void fireSecondShot(ServerLevel level) {
        this.secondShotFired = true;
        LivingEntity owner = this.secondShotOwner;
        // A missing, removed or dead owner drops the shot for good, because secondShotFired is
        // already true.
        if (owner == null || owner.m_213877_() || !owner.m_6084_()) {
            return;
        }
        LivingEntity target = this.secondShotTarget;
        // A dead or removed target does not stop the shot; it is cleared, and the projectile gets
        // null plus secondShotAimPoint.
        if (target != null && (!target.m_6084_() || target.m_213877_())) {
            target = null;
        }
        // The projectile starts from this portal's m_20182_ and takes the stored damage, launch
        // delay and variant.
        SovereignArmoryProjectileEntity projectile = new SovereignArmoryProjectileEntity(
                level, owner, this.m_20182_(), this.secondShotAimPoint, target,
                this.secondShotDamage, this.secondProjectileLaunchDelay, this.secondShotVariant);
        level.m_7967_(projectile);
        MagicManager.spawnParticles(level, ParticleHelper.CLEANSE_PARTICLE,
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 8, 0.3D, 0.3D, 0.3D, 0.05D, false);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.55F,
                1.7F + this.f_19796_.m_188501_() * 0.15F);
    }

    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(3.0D);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Any distance argument below 16384 (128 × 128) passes.
        return distance < 16384.0D;
    }

    /**
     * Nothing is read or written, so the close delay, phase and second-shot settings are not kept
     * through these methods.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 makes a phase switch change the animation at once.
        controllers.add(new AnimationController(this, "portal", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<SovereignArmoryPortalEntity> state) {
        int phase = this.f_19804_.m_135370_(PHASE);
        // On a phase change the reset makes the new animation start from its first frame; for
        // example, the switch to 1 starts close at frame 0 instead of blending out of idle.
        if (phase != this.previousPhase) {
            this.previousPhase = phase;
            state.getController().forceAnimationReset();
        }
        return state.setAndContinue(phase == PHASE_CLOSING ? CLOSE_ANIMATION : OPEN_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
