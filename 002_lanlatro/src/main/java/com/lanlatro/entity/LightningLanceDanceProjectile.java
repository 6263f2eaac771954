/*
 * A magic lance entity that moves under its parent class until a countdown set through
 * setWaitTimer takes over. Once that countdown is running, the lance holds still, steers toward
 * the caster's current target, plays a breaking burst and finally calls m_146870_. While the
 * countdown stays at -1, none of that runs. Entity hits deal damage, apply ELECTROCUTED and chain
 * into further entities on the same path, using two per-call fields that the update method resets.
 * Server-side hit handling decides when block or entity contact ends the lance.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Projectile used by Lightning Dance. Once its wait timer runs low it holds
 * still, then homes in on the owner's target, and finally breaks apart.
 * Entities it hits take damage and are electrocuted.
 */
public class LightningLanceDanceProjectile extends AbstractMagicProjectile {
    /**
     * Synced rotation used only while the lance is nearly motionless; both values default to 0 in
     * m_8097_ and are written by setForcedRotation.
     */
    private static final EntityDataAccessor<Float> FORCED_YAW =
            SynchedEntityData.m_135353_(LightningLanceDanceProjectile.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FORCED_PITCH =
            SynchedEntityData.m_135353_(LightningLanceDanceProjectile.class, EntityDataSerializers.f_135029_);

    /**
     * Number of chained entity hits in the current chain; it is reset to 0 after super.m_8119_ on
     * each update and capped by the check in m_5790_.
     */
    private int hitPerTicks;
    /**
     * Entities already struck since the last reset, so the chained search in m_5790_ never picks
     * the same entity twice.
     */
    private final Set<Entity> hitThisTick = new HashSet<>();
    /**
     * Countdown that drives the hold, home and break phases; -1 means not started, and only values
     * above 0 are decremented.
     */
    private int waitTimer = -1;
    /**
     * Cached caster for target lookup; it is null after the type-only constructor, so
     * resolveCurrentTarget refills it from m_19749_.
     */
    private LivingEntity ourCaster;
    /**
     * Last block position that ended the lance, so a second block hit at the same position skips
     * the m_146870_ branch.
     */
    private BlockPos lastTriedHitPos;

    public LightningLanceDanceProjectile(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    public LightningLanceDanceProjectile(Level level, LivingEntity caster) {
        this(ModEntityTypes.LIGHTNING_LANCE_DANCE_PROJECTILE.get(), level);
        // Records the caster both as owner through m_5602_ and in ourCaster.
        m_5602_(caster);
        this.ourCaster = caster;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FORCED_YAW, 0.0F);
        this.f_19804_.m_135372_(FORCED_PITCH, 0.0F);
    }

    public void trailParticles() {
        Vec3 vec31 = m_20182_();
        // The particle spot is the position minus m_20184_, one motion step behind the lance.
        Vec3 vec3 = vec31.m_82546_(m_20184_());
        m_9236_().m_7106_(ParticleTypes.f_175830_, vec3.f_82479_, vec3.f_82480_, vec3.f_82481_, 0, 0, 0);
    }

    public void impactParticles(double x, double y, double z) {
        MagicManager.spawnParticles(m_9236_(), ParticleHelper.ELECTRICITY, x, y, z, 5, .6, .6, .6, .2, true);
        MagicManager.spawnParticles(m_9236_(), ParticleHelper.ELECTRIC_SPARKS, x, y, z, 3, .4, .4, .4, .3, true);
    }

    @Override
    public float getSpeed() {
        return 1.4f;
    }

    public void setForcedRotation(float yaw, float pitch) {
        this.f_19804_.m_135381_(FORCED_YAW, yaw);
        this.f_19804_.m_135381_(FORCED_PITCH, pitch);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Below a squared length of 1.0E-4 (a speed under 0.01) the lance counts as still and
        // takes the synced forced yaw and pitch; otherwise the rotation left by super.m_8119_
        // stays.
        if (this.m_20184_().m_82556_() < 1.0E-4D) {
            this.m_146922_(this.f_19804_.m_135370_(FORCED_YAW));
            this.m_146926_(this.f_19804_.m_135370_(FORCED_PITCH));
        }

        // Reset after super.m_8119_ has run, so the hit cap and the exclusion set cover only the
        // hits found within one update.
        hitPerTicks = 0;
        hitThisTick.clear();

        // Example with setWaitTimer(120): values 119 to 111 change nothing, 110 to 101 hold still,
        // 100 to 11 home in, 10 to 6 and 4 to 1 hold, 5 plays doBreaking, and 0 calls m_146870_. A
        // start value of 5 or less never reads 5 after decrementing, so it skips the break
        // effects.
        if (waitTimer > 0) {
            waitTimer--;
            if (waitTimer <= 110) {
                // Motion is zeroed first on every call in this range; homing then overwrites it
                // only when a live target exists, so without one the lance stays put.
                this.m_20256_(Vec3.f_82478_);
                // Home in on the owner's target.
                if (waitTimer <= 100 && waitTimer > 10) {
                    LivingEntity target = resolveCurrentTarget();
                    if (target != null && !target.m_21224_()) {
                        Vec3 distVec = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
                        // Motion points from the lance to the centre of the target's box with a
                        // length of 2, recomputed on every call so it follows a moving target.
                        this.m_20256_(distVec.m_82541_().m_82490_(2));
                    }
                } else if (waitTimer == 5) {
                    doBreaking();
                } else if (waitTimer == 0) {
                    this.m_146870_();
                }
            }
        }
    }

    private LivingEntity resolveCurrentTarget() {
        // Recovers the caster from the owner when the field was never set.
        if (ourCaster == null && this.m_19749_() instanceof LivingEntity lo) {
            ourCaster = lo;
        }
        return ourCaster != null ? ourCaster.m_21214_() : null;
    }

    public void setWaitTimer(int timerDeath) {
        this.waitTimer = timerDeath;
    }

    @Override
    protected void m_8060_(BlockHitResult blockHitResult) {
        super.m_8060_(blockHitResult);
    }

    /**
     * Particles and sound only; the lance ends five calls later, when waitTimer reaches 0.
     */
    private void doBreaking() {
        Vec3 vec31 = m_20182_();
        MagicManager.spawnParticles(m_9236_(), ParticleHelper.ELECTRICITY, vec31.f_82479_, vec31.f_82480_, vec31.f_82481_, 10, .8, .8, .8, .2, true);
        m_9236_().m_5594_(null, BlockPos.m_274446_(m_20182_()), SoundEvents.f_12018_, SoundSource.NEUTRAL, 2f, .5f);
    }

    @Override
    public void m_5790_(EntityHitResult entityHitResult) {
        Entity entity = entityHitResult.m_82443_();
        // Recorded before damage, so the chained search below excludes this entity.
        hitThisTick.add(entity);
        DamageSources.applyDamage(entity, getDamage(),
                ModSpells.LIGHTNING_DANCE.get().getDamageSource(this, m_19749_()));
        if (entity instanceof LivingEntity livingEntity) {
            // ELECTROCUTED with a duration of 50 and amplifier 0, applied on every hit, including
            // chained ones.
            livingEntity.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 50, 0));
        }

        // Post-increment: counts 0 through 4 each allow one more search, so one chain reaches at
        // most six entities before the next reset.
        if (hitPerTicks++ < 5) {
            Projectile projectile = this;
            // After a hit, another entity along the path not yet hit this tick is looked for,
            // filtered by m_5603_. This lets one pass strike several entities.
            HitResult entityHitResult2 = ProjectileUtil.m_278158_(projectile,
                    e -> !hitThisTick.contains(e) && this.m_5603_(e));
            if (entityHitResult2.m_6662_() != HitResult.Type.MISS) {
                // Sends the extra hit through m_6532_, which plays the hit sound, may call
                // m_146870_ once f_19797_ passes 10, and then passes it on to super.
                this.m_6532_(entityHitResult2);
            }
        }

        // Once f_19797_ passes 10, the struck entity's f_19802_ is set to 0; earlier hits leave it
        // unchanged.
        if (f_19797_ > 10) {
            entity.f_19802_ = 0;
        }
    }

    @Override
    public void m_6532_(HitResult hitResult) {
        // Runs only where f_46443_ is false, while super.m_6532_ below is still called on both
        // sides.
        if (!this.m_9236_().f_46443_) {
            BlockPos blockPos = BlockPos.m_274446_(hitResult.m_82450_());
            // A block hit at a new position records it and calls m_146870_; a repeat at the same
            // position falls through to super only.
            if (hitResult.m_6662_() == HitResult.Type.BLOCK && !blockPos.equals(lastTriedHitPos)) {
                lastTriedHitPos = blockPos;
                this.m_146870_();
            } else if (hitResult.m_6662_() == HitResult.Type.ENTITY) {
                m_9236_().m_5594_(null, BlockPos.m_274446_(m_20182_()), SoundEvents.f_12521_,
                        SoundSource.NEUTRAL, .5f, 2f);
                // Entity contact ends the lance only after f_19797_ exceeds 10, so hits during its
                // first updates let it keep going.
                if (f_19797_ > 10) {
                    this.m_146870_();
                }
            }
        }
        super.m_6532_(hitResult);
    }

    @Override
    public Optional<Supplier<SoundEvent>> getImpactSound() {
        // Returns no impact sound; the entity-hit sound is played directly in m_6532_.
        return Optional.empty();
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic ends the lance at once, whatever its countdown.
        this.m_146870_();
    }

    @Override
    public boolean shouldPierceShields() {
        return false;
    }
}
