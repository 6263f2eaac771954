/*
 * Runs a stationary bell that, after a startup period, rings at a fixed interval, each ring
 * damaging and lightly pushing nearby living non-allies, then plays a finale shortly before its
 * lifetime ends and removes itself. All game logic runs on the server; the client learns about
 * rings and the finale only through four synced values, which the animation predicate compares
 * with the last values it saw to restart the ring or finale animation. The owner is kept as a UUID
 * and looked up again on each pulse. Settings, owner, age and the finale flag are saved and
 * restored.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.SoundCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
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
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BellEntity extends Entity implements GeoEntity {
    /**
     * Ticks before the first ring can fire; with the default 28-tick interval and 180-tick
     * lifetime, rings fall on ticks 43, 71, 99, 127 and 155, and the finale starts at 170.
     */
    private static final int STARTUP_TICKS = 15;
    private static final int DEFAULT_LIFETIME = 180;
    private static final int DEFAULT_PULSE_INTERVAL = 28;
    /** Ticks the ring animation state stays active after a ring. */
    private static final int RING_ANIMATION_TICKS = 16;
    /**
     * Used both as the offset before the end of life at which the finale triggers and as the
     * length of the synced finale countdown.
     */
    private static final int FINALE_ANIMATION_TICKS = 10;

    /**
     * Countdown the server sets to RING_ANIMATION_TICKS on each ring and lowers by one each tick;
     * the predicate holds the ring animation while it is positive.
     */
    private static final EntityDataAccessor<Integer> DATA_RING_TICKS =
        SynchedEntityData.m_135353_(BellEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Incremented on every ring so the client can tell a new ring apart from an ongoing one, even
     * when rings come close together.
     */
    private static final EntityDataAccessor<Integer> DATA_RING_ID =
        SynchedEntityData.m_135353_(BellEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FINALE_TICKS =
        SynchedEntityData.m_135353_(BellEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Same scheme as the ring pair, but the finale fires once, so its ID goes from 0 to 1.
     */
    private static final EntityDataAccessor<Integer> DATA_FINALE_ID =
        SynchedEntityData.m_135353_(BellEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation START_ANIMATION = RawAnimation.begin().thenPlay("start");
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation RING_ANIMATION = RawAnimation.begin().thenPlay("ring");
    private static final RawAnimation FINALE_ANIMATION = RawAnimation.begin().thenPlay("finale");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Null when spawned without an owner, in which case no entity is excluded from damage.
     */
    private UUID ownerUuid;
    private float radius = 4.0F;
    private float damagePerPulse = 4.0F;
    private int lifetime = DEFAULT_LIFETIME;
    private int pulseInterval = DEFAULT_PULSE_INTERVAL;
    /**
     * Client-side memory of the last IDs seen by the predicate; starting at -1 makes the first
     * check consume the initial 0 without playing anything, because only IDs above 0 trigger.
     */
    private int lastSeenRingId = -1;
    private int lastSeenFinaleId = -1;
    private boolean finaleTriggered;

    public BellEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    /**
     * Clamps lifetime to at least 25 and interval to at least 8, so lifetime 10 becomes 25; values
     * read from NBT are used as saved.
     */
    public BellEntity(Level level, LivingEntity owner, double x, double y, double z, float radius, float damagePerPulse, int lifetime, int pulseInterval) {
        this(ModEntityTypes.BELL.get(), level);
        this.ownerUuid = owner != null ? owner.m_20148_() : null;
        this.radius = radius;
        this.damagePerPulse = damagePerPulse;
        this.lifetime = Math.max(25, lifetime);
        this.pulseInterval = Math.max(8, pulseInterval);
        this.m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RING_TICKS, 0);
        this.f_19804_.m_135372_(DATA_RING_ID, 0);
        this.f_19804_.m_135372_(DATA_FINALE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_FINALE_ID, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client only animates; countdowns, sounds, damage and removal all run here on the
        // server.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Countdowns are lowered before ring or finale may reset them later in the same tick, so a
        // freshly set value starts at its full length.
        if (this.f_19804_.m_135370_(DATA_RING_TICKS) > 0) {
            this.f_19804_.m_135381_(DATA_RING_TICKS, this.f_19804_.m_135370_(DATA_RING_TICKS) - 1);
        }
        if (this.f_19804_.m_135370_(DATA_FINALE_TICKS) > 0) {
            this.f_19804_.m_135381_(DATA_FINALE_TICKS, this.f_19804_.m_135370_(DATA_FINALE_TICKS) - 1);
        }

        if (this.f_19797_ == 1) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11699_, SoundSource.PLAYERS, 1.8f, 0.9f);
            spawnStartupParticles(serverLevel);
        }

        // Checked before the ring so that once the finale fires, finaleTriggered blocks every
        // later ring, including one that would fall on the same tick.
        if (!finaleTriggered && this.f_19797_ >= this.lifetime - FINALE_ANIMATION_TICKS) {
            triggerFinale(serverLevel);
        }

        if (!finaleTriggered && this.f_19797_ > STARTUP_TICKS && (this.f_19797_ - STARTUP_TICKS) % this.pulseInterval == 0) {
            ring(serverLevel);
        }

        // Removal comes FINALE_ANIMATION_TICKS after the finale, for example tick 180 for the
        // default lifetime.
        if (this.f_19797_ >= this.lifetime) {
            this.m_146870_();
        }
    }

    /**
     * Startup effects on tick 1: a blastwave at half the radius just above the base plus a small
     * puff of cleanse particles.
     */
    private void spawnStartupParticles(ServerLevel serverLevel) {
        MagicManager.spawnParticles(
            serverLevel,
            new BlastwaveParticleOptions(0.94F, 0.84F, 0.36F, this.radius * 0.5F),
            this.m_20185_(),
            this.m_20186_() + 0.15,
            this.m_20189_(),
            1,
            0,
            0,
            0,
            0,
            true
        );
        MagicManager.spawnParticles(
            serverLevel,
            ParticleHelper.CLEANSE_PARTICLE,
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            5,
            0.2,
            1.25,
            0.2,
            0.08,
            false
        );
    }

    /**
     * Sets the countdown and bumps the ID before sound and particles, and applies damage last.
     */
    private void ring(ServerLevel serverLevel) {
        this.f_19804_.m_135381_(DATA_RING_TICKS, RING_ANIMATION_TICKS);
        this.f_19804_.m_135381_(DATA_RING_ID, this.f_19804_.m_135370_(DATA_RING_ID) + 1);
        serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11699_, SoundSource.PLAYERS, 2.2f, 1.0f);

        MagicManager.spawnParticles(
            serverLevel,
            new BlastwaveParticleOptions(0.98F, 0.92F, 0.48F, this.radius),
            this.m_20185_(),
            this.m_20186_() + 0.12,
            this.m_20189_(),
            1,
            0,
            0,
            0,
            0,
            true
        );
        MagicManager.spawnParticles(
            serverLevel,
            ParticleHelper.CLEANSE_PARTICLE,
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            5,
            0.2,
            1.25,
            0.2,
            0.08,
            false
        );

        // Circle outline uses ten points per block of radius with a floor of 18, for example
        // radius 4 gives 40 points and radius 1.5 gives 18.
        int points = Math.max(18, (int)(this.radius * 10.0F));
        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0 * i) / points;
            double x = this.m_20185_() + Math.cos(angle) * this.radius;
            double z = this.m_20189_() + Math.sin(angle) * this.radius;
            serverLevel.m_8767_(ParticleHelper.CLEANSE_PARTICLE, x, this.m_20186_() + 0.35, z, 1, 0.04, 0.1, 0.04, 0.0);
        }
        MagicManager.spawnParticles(
            serverLevel,
            ParticleHelper.CLEANSE_PARTICLE,
            this.m_20185_(),
            this.m_20186_() + 0.2,
            this.m_20189_(),
            12,
            0.25,
            0.55,
            0.25,
            0.08,
            false
        );

        pulseDamage(serverLevel);
    }

    private void triggerFinale(ServerLevel serverLevel) {
        // The flag stops further rings and keeps the finale from firing twice; clearing the ring
        // countdown lets the predicate leave the ring animation.
        this.finaleTriggered = true;
        this.f_19804_.m_135381_(DATA_FINALE_TICKS, FINALE_ANIMATION_TICKS);
        this.f_19804_.m_135381_(DATA_FINALE_ID, this.f_19804_.m_135370_(DATA_FINALE_ID) + 1);
        this.f_19804_.m_135381_(DATA_RING_TICKS, 0);

        // Sound is played only if SoundCompat supplies one; the particle always comes from
        // SoundCompat and is placed 6 blocks above the bell.
        SoundCompat.getHopeBurstSound().ifPresent(sound ->
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.PLAYERS, 1.7f, 1.0f)
        );

        serverLevel.m_8767_(
            SoundCompat.getHarpExplosionParticle(),
            this.m_20185_(),
            this.m_20186_() + 6.0,
            this.m_20189_(),
            1, 0.1, 0.0, 0.1, 0.0001
        );
        MagicManager.spawnParticles(
            serverLevel,
            ParticleHelper.CLEANSE_PARTICLE,
            this.m_20185_(),
            this.m_20186_() + 0.2,
            this.m_20189_(),
            12,
            0.25,
            0.55,
            0.25,
            0.08,
            false
        );
    }

    /**
     * Box extends by the radius horizontally and 2.5 vertically around the bell's bounding box,
     * and the filter keeps only live entities that are neither the owner nor its allies.
     */
    private void pulseDamage(ServerLevel serverLevel) {
        LivingEntity owner = getOwnerEntity(serverLevel);
        AABB area = this.m_20191_().m_82377_(this.radius, 2.5, this.radius);
        List<LivingEntity> targets = serverLevel.m_6443_(
            LivingEntity.class,
            area,
            entity -> entity.m_6084_() && entity != owner && (owner == null || !entity.m_7307_(owner))
        );

        for (LivingEntity target : targets) {
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // Exact test is a horizontal circle, so a box corner is excluded; with radius 4 a
            // target at dx 3, dz 3 gives 18, which exceeds 16 and is skipped.
            if (dx * dx + dz * dz > this.radius * this.radius) continue;

            boolean damaged = DamageSources.applyDamage(
                target,
                this.damagePerPulse,
                ModSpells.JINGLE_BELL.get().getDamageSource(this, owner != null ? owner : this)
            );
            // Only targets that applyDamage reports as damaged get knocked back.
            if (!damaged) continue;

            Vec3 knockback = target.m_20182_().m_82546_(this.m_20182_());
            // Skips a target almost exactly at the bell's position, where the direction cannot be
            // normalised; otherwise x and z come from the normalised 3D offset scaled to 0.35,
            // with a fixed 0.12 upward.
            if (knockback.m_82556_() > 1.0E-4) {
                knockback = knockback.m_82541_().m_82490_(0.35);
                target.m_5997_(knockback.f_82479_, 0.12, knockback.f_82481_);
                target.f_19864_ = true;
            }
        }
    }

    /**
     * Returns null when the UUID is unset, the entity is not found in this level, or it is not
     * living; the damage source then falls back to the bell itself.
     */
    private LivingEntity getOwnerEntity(ServerLevel serverLevel) {
        if (ownerUuid == null) return null;
        Entity owner = serverLevel.m_8791_(ownerUuid);
        return owner instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Owner is read only if the tag exists, so an ownerless bell stays ownerless after reload.
        if (compound.m_128403_("Owner")) {
            this.ownerUuid = compound.m_128342_("Owner");
        }
        this.radius = compound.m_128457_("Radius");
        this.damagePerPulse = compound.m_128457_("DamagePerPulse");
        this.lifetime = compound.m_128451_("Lifetime");
        this.pulseInterval = compound.m_128451_("PulseInterval");
        // Restores the tick counter so the ring and finale schedule resumes where it stopped.
        this.f_19797_ = compound.m_128451_("Age");
        this.finaleTriggered = compound.m_128471_("FinaleTriggered");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        if (this.ownerUuid != null) {
            compound.m_128362_("Owner", this.ownerUuid);
        }
        compound.m_128350_("Radius", this.radius);
        compound.m_128350_("DamagePerPulse", this.damagePerPulse);
        compound.m_128405_("Lifetime", this.lifetime);
        compound.m_128405_("PulseInterval", this.pulseInterval);
        compound.m_128405_("Age", this.f_19797_);
        compound.m_128379_("FinaleTriggered", this.finaleTriggered);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * Checks in priority order: startup, a new finale, an ongoing finale, a new ring, an ongoing
     * ring, then idle; the startup check uses the client's own tick counter.
     */
    private PlayState predicate(AnimationState<BellEntity> event) {
        if (this.f_19797_ < STARTUP_TICKS) {
            return event.setAndContinue(START_ANIMATION);
        }

        int finaleId = this.f_19804_.m_135370_(DATA_FINALE_ID);
        if (finaleId != this.lastSeenFinaleId) {
            this.lastSeenFinaleId = finaleId;
            if (finaleId > 0) {
                // Reset restarts the animation even if the same one is already playing, so each
                // new ID replays it from the start.
                event.getController().forceAnimationReset();
                return event.setAndContinue(FINALE_ANIMATION);
            }
        }
        if (this.f_19804_.m_135370_(DATA_FINALE_TICKS) > 0) {
            return event.setAndContinue(FINALE_ANIMATION);
        }

        int ringId = this.f_19804_.m_135370_(DATA_RING_ID);
        if (ringId != this.lastSeenRingId) {
            this.lastSeenRingId = ringId;
            if (ringId > 0) {
                event.getController().forceAnimationReset();
                return event.setAndContinue(RING_ANIMATION);
            }
        }
        if (this.f_19804_.m_135370_(DATA_RING_TICKS) > 0) {
            return event.setAndContinue(RING_ANIMATION);
        }
        return event.setAndContinue(IDLE_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
