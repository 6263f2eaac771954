/*
 * Implements a fire vortex spell entity. After a 12-tick warmup that draws ground rings, it pulses
 * area damage every 8 ticks until its lifetime runs out. Element (plain, soul, infernal), radius
 * and visual variant are stored in synced entity data. Damage per pulse and lifetime are plain
 * fields, kept only on the server and in saved data. On each server tick the entity picks a
 * telegraph or active particle routine by variant, and every routine asks the shared element
 * getters which particle to use, so the element changes every effect at once; an anti-magic hit
 * ends it early.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.particle.FireVortexParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class FirestormVortexEntity extends Projectile implements AntiMagicSusceptible {

    /**
     * Four synced values are registered against this class: two element flags, the radius and the
     * variant. Their defaults are set in m_8097_, and the setters below are the only writers
     * shown.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE = SynchedEntityData.m_135353_(FirestormVortexEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE = SynchedEntityData.m_135353_(FirestormVortexEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(FirestormVortexEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.m_135353_(FirestormVortexEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Age threshold that splits each tick: ages 1 to 12 draw only the telegraph ring, and later
     * ages draw the vortex and pulse damage.
     */
    private static final int WARMUP_TICKS = 12;
    private static final int DEFAULT_TOTAL_LIFETIME = 140;
    /**
     * This floor is applied both in the owner constructor and on load, so a lifetime of 20 becomes
     * 32. With the pulse schedule in m_8119_ that still leaves pulses at ages 20 and 28.
     */
    private static final int MIN_TOTAL_LIFETIME = 32;
    /**
     * Variant ids. setVariant clamps to the range VARIANT_VOLUME to VARIANT_PREMIUM, and both
     * particle switches send any other value to the silhouette routines.
     */
    public static final int VARIANT_VOLUME = 0;
    public static final int VARIANT_SILHOUETTE = 1;
    public static final int VARIANT_AGGRESSIVE = 2;
    public static final int VARIANT_PREMIUM = 3;

    /**
     * Not synced; this field is only written and read back by the NBT methods.
     */
    private float damagePerPulse;
    private int totalLifetime = DEFAULT_TOTAL_LIFETIME;

    public FirestormVortexEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    /**
     * Spawns at the owner's position with the given stats. The radius goes into synced data, while
     * damage and lifetime stay local.
     */
    public FirestormVortexEntity(Level level, LivingEntity owner, float damagePerPulse, float radius, int totalLifetime) {
        this(ModEntityTypes.FIRESTORM_VORTEX.get(), level);
        this.m_5602_(owner);
        this.damagePerPulse = damagePerPulse;
        this.setRadius(radius);
        this.totalLifetime = Math.max(MIN_TOTAL_LIFETIME, totalLifetime);
        this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        // Defaults for a vortex built by the type-and-level constructor: plain fire, radius 3.5,
        // silhouette variant.
        this.f_19804_.m_135372_(DATA_IS_SOUL_FIRE, false);
        this.f_19804_.m_135372_(DATA_IS_INFERNAL_FIRE, false);
        this.f_19804_.m_135372_(DATA_RADIUS, 3.5F);
        this.f_19804_.m_135372_(DATA_VARIANT, VARIANT_SILHOUETTE);
    }

    /**
     * The soul and infernal flags are kept mutually exclusive: turning one on clears the other,
     * while turning one off leaves the other as it was.
     */
    public void setIsSoulFire(boolean isSoulFire) {
        this.f_19804_.m_135381_(DATA_IS_SOUL_FIRE, isSoulFire);
        if (isSoulFire) {
            this.f_19804_.m_135381_(DATA_IS_INFERNAL_FIRE, false);
        }
    }

    public boolean isSoulFire() {
        return this.f_19804_.m_135370_(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.f_19804_.m_135381_(DATA_IS_INFERNAL_FIRE, isInfernalFire);
        if (isInfernalFire) {
            this.f_19804_.m_135381_(DATA_IS_SOUL_FIRE, false);
        }
    }

    public boolean isInfernalFire() {
        return this.f_19804_.m_135370_(DATA_IS_INFERNAL_FIRE);
    }

    public void setRadius(float radius) {
        this.f_19804_.m_135381_(DATA_RADIUS, radius);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setVariant(int variant) {
        // Clamped so the stored value is always one of the four ids: 7 is stored as 3, and -1 as
        // 0.
        this.f_19804_.m_135381_(DATA_VARIANT, Mth.m_14045_(variant, VARIANT_VOLUME, VARIANT_PREMIUM));
    }

    public int getVariant() {
        return this.f_19804_.m_135370_(DATA_VARIANT);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Sound, particles and damage run on the server only; a client does nothing here beyond
        // super.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Ignition sound, played once at age 1.
        if (this.f_19797_ == 1) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.15F, 0.7F);
        }

        if (this.f_19797_ <= WARMUP_TICKS) {
            spawnTelegraphParticles(serverLevel);
        } else {
            spawnActiveParticles(serverLevel);

            // Active ticks start at age 13, and the first age where (age - 12) is a multiple of 8
            // is 20. With the default 140-tick lifetime, pulses land at 20, 28, ... up to 140,
            // sixteen in all.
            if ((this.f_19797_ - WARMUP_TICKS) % 8 == 0) {
                pulseDamage();
            }
        }

        // Checked after damage, so a pulse due on the final tick still happens.
        if (this.f_19797_ >= this.totalLifetime) {
            this.m_146870_();
        }
    }

    private void spawnTelegraphParticles(ServerLevel serverLevel) {
        switch (this.getVariant()) {
            case VARIANT_VOLUME -> spawnVolumeTelegraph(serverLevel);
            case VARIANT_AGGRESSIVE -> spawnAggressiveTelegraph(serverLevel);
            case VARIANT_PREMIUM -> spawnPremiumTelegraph(serverLevel);
            case VARIANT_SILHOUETTE -> spawnSilhouetteTelegraph(serverLevel);
            default -> spawnSilhouetteTelegraph(serverLevel);
        }
    }

    /**
     * Ring of animated flames at ground level that rotates by 0.11 radians per tick. The point
     * count scales with radius with a floor of 14, so radius 3.5 gives 42 points. Sparks go on
     * every third point, shifted by age so they travel around the ring.
     */
    private void spawnSilhouetteTelegraph(ServerLevel serverLevel) {
        float radius = this.getRadius();
        int ringPoints = Math.max(14, Mth.m_14167_(radius * 12.0F));
        double spin = this.f_19797_ * 0.11D;
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();

        for (int i = 0; i < ringPoints; i++) {
            double angle = spin + ((Math.PI * 2D) * i / ringPoints);
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double z = this.m_20189_() + Math.sin(angle) * radius;
            serverLevel.m_8767_(animParticle, x, this.m_20186_() + 0.08D, z, 1, 0.01D, 0.02D, 0.01D, 0.0D);

            if ((i + this.f_19797_) % 3 == 0) {
                serverLevel.m_8767_(sparkParticle, x, this.m_20186_() + 0.10D, z, 1, 0.015D, 0.025D, 0.015D, 0.0D);
            }
        }

        serverLevel.m_8767_(getSurgeParticle(), this.m_20185_(), this.m_20186_() + 0.12D, this.m_20189_(), 3, radius * 0.18D, 0.03D, radius * 0.18D, 0.0D);
    }

    /**
     * Slightly inset ring at 0.95 of the radius with at least 16 points (46 at radius 3.5), plus
     * denser centre surge and spark bursts.
     */
    private void spawnVolumeTelegraph(ServerLevel serverLevel) {
        float radius = this.getRadius();
        int ringPoints = Math.max(16, Mth.m_14167_(radius * 13.0F));
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();

        for (int i = 0; i < ringPoints; i++) {
            double angle = ((Math.PI * 2D) * i / ringPoints) + this.f_19797_ * 0.09D;
            double x = this.m_20185_() + Math.cos(angle) * radius * 0.95F;
            double z = this.m_20189_() + Math.sin(angle) * radius * 0.95F;
            serverLevel.m_8767_(animParticle, x, this.m_20186_() + 0.08D, z, 1, 0.015D, 0.02D, 0.015D, 0.0D);
        }

        serverLevel.m_8767_(getSurgeParticle(), this.m_20185_(), this.m_20186_() + 0.14D, this.m_20189_(), 5, radius * 0.20D, 0.08D, radius * 0.20D, 0.0D);
        serverLevel.m_8767_(sparkParticle, this.m_20185_(), this.m_20186_() + 0.18D, this.m_20189_(), 6, radius * 0.16D, 0.05D, radius * 0.16D, 0.0D);
    }

    /**
     * Faster spark ring turning 0.18 radians per tick, with at least 18 points (49 at radius 3.5).
     * Surge particles sit on alternating points, and the pattern shifts each tick.
     */
    private void spawnAggressiveTelegraph(ServerLevel serverLevel) {
        float radius = this.getRadius();
        int ringPoints = Math.max(18, Mth.m_14167_(radius * 14.0F));
        ParticleOptions sparkParticle = getSparkParticle();
        ParticleOptions surgeParticle = getSurgeParticle();

        for (int i = 0; i < ringPoints; i++) {
            double angle = ((Math.PI * 2D) * i / ringPoints) + this.f_19797_ * 0.18D;
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double z = this.m_20189_() + Math.sin(angle) * radius;
            serverLevel.m_8767_(sparkParticle, x, this.m_20186_() + 0.10D, z, 1, 0.02D, 0.03D, 0.02D, 0.0D);

            if ((i + this.f_19797_) % 2 == 0) {
                serverLevel.m_8767_(surgeParticle, x, this.m_20186_() + 0.08D, z, 1, 0.02D, 0.04D, 0.02D, 0.0D);
            }
        }

        serverLevel.m_8767_(surgeParticle, this.m_20185_(), this.m_20186_() + 0.18D, this.m_20189_(), 7, radius * 0.24D, 0.10D, radius * 0.24D, 0.01D);
    }

    /**
     * Two rings turning in opposite directions. The outer flame ring sits at 1.05 of the radius
     * (56 points at radius 3.5), and the inner spark ring sits at 0.58 (39 points), with an angle
     * that decreases with age.
     */
    private void spawnPremiumTelegraph(ServerLevel serverLevel) {
        float radius = this.getRadius();
        int outerPoints = Math.max(20, Mth.m_14167_(radius * 16.0F));
        int innerPoints = Math.max(14, Mth.m_14167_(radius * 11.0F));
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();

        for (int i = 0; i < outerPoints; i++) {
            double angle = ((Math.PI * 2D) * i / outerPoints) + this.f_19797_ * 0.10D;
            double x = this.m_20185_() + Math.cos(angle) * radius * 1.05F;
            double z = this.m_20189_() + Math.sin(angle) * radius * 1.05F;
            serverLevel.m_8767_(animParticle, x, this.m_20186_() + 0.08D, z, 1, 0.01D, 0.02D, 0.01D, 0.0D);
        }

        for (int i = 0; i < innerPoints; i++) {
            double angle = ((Math.PI * 2D) * i / innerPoints) - this.f_19797_ * 0.08D;
            double x = this.m_20185_() + Math.cos(angle) * radius * 0.58F;
            double z = this.m_20189_() + Math.sin(angle) * radius * 0.58F;
            serverLevel.m_8767_(sparkParticle, x, this.m_20186_() + 0.14D, z, 1, 0.01D, 0.02D, 0.01D, 0.0D);
        }

        serverLevel.m_8767_(getSurgeParticle(), this.m_20185_(), this.m_20186_() + 0.16D, this.m_20189_(), 6, radius * 0.16D, 0.06D, radius * 0.16D, 0.0D);
    }

    private void spawnActiveParticles(ServerLevel serverLevel) {
        switch (this.getVariant()) {
            case VARIANT_VOLUME -> spawnVolumeActive(serverLevel);
            case VARIANT_AGGRESSIVE -> spawnAggressiveActive(serverLevel);
            case VARIANT_PREMIUM -> spawnPremiumActive(serverLevel);
            case VARIANT_SILHOUETTE -> spawnSilhouetteActive(serverLevel);
            default -> spawnSilhouetteActive(serverLevel);
        }
    }

    /**
     * Builds the vortex up over time: each of the seven bands gets a progress value that ramps
     * from 0 to 1, staggered so lower bands appear first. At active age 1 the base band is at 0.5
     * and the rest are at or below 0. The base is full at active age 3, the lower band at 7, the
     * neck bands at 12 and 15, the upper band at 18 and the top at 21, so the full shape exists
     * from age 33.
     */
    private void spawnSilhouetteActive(ServerLevel serverLevel) {
        float radius = this.getRadius();
        // Active age is 1 on the first non-warmup tick (age 13).
        int activeAge = Math.max(0, this.f_19797_ - WARMUP_TICKS);
        float baseProgress = Mth.m_14036_((activeAge + 1) / 4.0F, 0.0F, 1.0F);
        float lowerProgress = Mth.m_14036_((activeAge - 2) / 5.0F, 0.0F, 1.0F);
        float neckStartProgress = Mth.m_14036_((activeAge - 7) / 5.0F, 0.0F, 1.0F);
        float neckMidProgress = Mth.m_14036_((activeAge - 10) / 5.0F, 0.0F, 1.0F);
        float upperProgress = Mth.m_14036_((activeAge - 13) / 5.0F, 0.0F, 1.0F);
        float topProgress = Mth.m_14036_((activeAge - 16) / 5.0F, 0.0F, 1.0F);
        ParticleOptions lavaParticle = getLavaParticle();

        // Bands alternate spin direction and narrow toward a neck around height 2.85, then widen
        // again at the top. The last band reuses the top progress scaled by 0.9, so its progress
        // never exceeds 0.9.
        emitProgressiveVortexBand(serverLevel, radius * 1.22F, 0.10F, 12.0F, 0.058F, 0.88F, 4, 0.55F, 1.12F, baseProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.90F, 0.62F, -10.0F, 0.054F, 0.78F, 4, 0.42F, 1.10F, lowerProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.58F, 1.55F, 15.0F, 0.070F, 0.70F, 5, 0.28F, 1.08F, neckStartProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.48F, 2.85F, -13.0F, 0.078F, 0.64F, 5, 0.24F, 1.08F, neckMidProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.54F, 3.90F, 14.0F, 0.084F, 0.60F, 4, 0.26F, 1.04F, upperProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.84F, 5.10F, -11.0F, 0.080F, 0.55F, 5, 0.34F, 1.0F, topProgress);
        emitProgressiveVortexBand(serverLevel, radius * 1.06F, 6.10F, 10.0F, 0.074F, 0.50F, 4, 0.40F, 0.96F, topProgress * 0.9F);

        // The central column grows over 8 ticks. At active age 1 the progress is 0.25 and the
        // count is ceil(0.75) = 1; from active age 7 onward it is 3 particles, placed higher and
        // spread wider.
        float coreProgress = Mth.m_14036_((activeAge + 1) / 8.0F, 0.0F, 1.0F);
        serverLevel.m_8767_(getSurgeParticle(), this.m_20185_(), this.m_20186_() + 0.60D + coreProgress * 1.15F, this.m_20189_(),
                Math.max(1, Mth.m_14167_(3.0F * coreProgress)), radius * (0.03D + coreProgress * 0.06D), 0.24D + coreProgress * 0.30D,
                radius * (0.03D + coreProgress * 0.06D), 0.0D);
        serverLevel.m_8767_(lavaParticle, this.m_20185_(), this.m_20186_() + 0.28D, this.m_20189_(), 1, radius * 0.12D, 0.05D, radius * 0.12D, 0.0D);
    }

    /**
     * Full-size vortex from the first active tick: four bands with shrinking radius, rising height
     * and alternating spin, plus fixed central bursts scaled by radius.
     */
    private void spawnVolumeActive(ServerLevel serverLevel) {
        float radius = this.getRadius();
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();
        ParticleOptions surgeParticle = getSurgeParticle();
        ParticleOptions lavaParticle = getLavaParticle();

        emitVortexBand(serverLevel, radius * 1.00F, 0.18F, 12.0F, 0.070F, 1.06F, 5, 0.75F, 1.05F);
        emitVortexBand(serverLevel, radius * 0.84F, 0.78F, -10.0F, 0.066F, 0.94F, 5, 0.70F, 1.00F);
        emitVortexBand(serverLevel, radius * 0.68F, 1.45F, 16.0F, 0.080F, 0.86F, 6, 0.62F, 1.00F);
        emitVortexBand(serverLevel, radius * 0.48F, 2.08F, -13.5F, 0.090F, 0.76F, 4, 0.58F, 0.95F);

        serverLevel.m_8767_(animParticle, this.m_20185_(), this.m_20186_() + 1.15D, this.m_20189_(), 10, radius * 0.22D, 0.90D, radius * 0.22D, 0.0D);
        serverLevel.m_8767_(sparkParticle, this.m_20185_(), this.m_20186_() + 1.25D, this.m_20189_(), 7, radius * 0.18D, 0.75D, radius * 0.18D, 0.0D);
        serverLevel.m_8767_(surgeParticle, this.m_20185_(), this.m_20186_() + 1.55D, this.m_20189_(), 4, radius * 0.12D, 0.55D, radius * 0.12D, 0.0D);
        serverLevel.m_8767_(lavaParticle, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(), 2, radius * 0.20D, 0.08D, radius * 0.20D, 0.0D);
    }

    /**
     * Same layout as the volume variant but with about twice the angular velocity, higher jitter,
     * a shorter life scale, and wider, faster central bursts.
     */
    private void spawnAggressiveActive(ServerLevel serverLevel) {
        float radius = this.getRadius();
        ParticleOptions sparkParticle = getSparkParticle();
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions surgeParticle = getSurgeParticle();
        ParticleOptions lavaParticle = getLavaParticle();

        emitVortexBand(serverLevel, radius * 1.04F, 0.20F, 24.0F, 0.078F, 1.00F, 5, 1.15F, 0.90F);
        emitVortexBand(serverLevel, radius * 0.86F, 0.82F, -19.0F, 0.072F, 0.92F, 5, 1.10F, 0.90F);
        emitVortexBand(serverLevel, radius * 0.66F, 1.45F, 30.0F, 0.095F, 0.84F, 6, 1.20F, 0.88F);
        emitVortexBand(serverLevel, radius * 0.46F, 2.10F, -26.0F, 0.108F, 0.72F, 4, 1.25F, 0.85F);

        serverLevel.m_8767_(sparkParticle, this.m_20185_(), this.m_20186_() + 1.20D, this.m_20189_(), 12, radius * 0.36D, 1.05D, radius * 0.36D, 0.05D);
        serverLevel.m_8767_(animParticle, this.m_20185_(), this.m_20186_() + 1.00D, this.m_20189_(), 10, radius * 0.24D, 0.85D, radius * 0.24D, 0.02D);
        serverLevel.m_8767_(surgeParticle, this.m_20185_(), this.m_20186_() + 1.45D, this.m_20189_(), 6, radius * 0.18D, 0.65D, radius * 0.18D, 0.03D);
        serverLevel.m_8767_(lavaParticle, this.m_20185_(), this.m_20186_() + 0.45D, this.m_20189_(), 6, radius * 0.40D, 0.14D, radius * 0.40D, 0.04D);
    }

    /**
     * Six tightly stacked bands with small height steps, more particles per band and a longer life
     * scale, topped by a narrow central core.
     */
    private void spawnPremiumActive(ServerLevel serverLevel) {
        float radius = this.getRadius();
        ParticleOptions surgeParticle = getSurgeParticle();
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions lavaParticle = getLavaParticle();

        emitVortexBand(serverLevel, radius * 1.12F, 0.12F, 11.0F, 0.062F, 1.18F, 7, 0.28F, 1.35F);
        emitVortexBand(serverLevel, radius * 0.99F, 0.46F, -11.0F, 0.064F, 1.08F, 7, 0.26F, 1.35F);
        emitVortexBand(serverLevel, radius * 0.87F, 0.90F, 13.0F, 0.068F, 0.96F, 7, 0.24F, 1.32F);
        emitVortexBand(serverLevel, radius * 0.76F, 1.38F, -13.0F, 0.072F, 0.88F, 7, 0.24F, 1.30F);
        emitVortexBand(serverLevel, radius * 0.65F, 1.92F, 15.0F, 0.078F, 0.80F, 7, 0.22F, 1.26F);
        emitVortexBand(serverLevel, radius * 0.54F, 2.50F, -15.0F, 0.083F, 0.72F, 6, 0.22F, 1.22F);

        serverLevel.m_8767_(surgeParticle, this.m_20185_(), this.m_20186_() + 1.25D, this.m_20189_(), 4, radius * 0.10D, 0.55D, radius * 0.10D, 0.0D);
        serverLevel.m_8767_(animParticle, this.m_20185_(), this.m_20186_() + 1.55D, this.m_20189_(), 5, radius * 0.08D, 0.45D, radius * 0.08D, 0.0D);
        serverLevel.m_8767_(lavaParticle, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(), 1, radius * 0.12D, 0.06D, radius * 0.12D, 0.0D);
    }

    /**
     * Sends one batch of vortex particles from the entity centre. Shape and motion come from the
     * option values, which include this entity's m_19879_ value and the element mode, so the
     * offsets and speed passed to m_8767_ are zero.
     */
    private void emitVortexBand(ServerLevel serverLevel, float radius, float height, float angularVelocity, float ascent, float scale, int count, float jitter, float lifeScale) {
        serverLevel.m_8767_(new FireVortexParticleOptions(radius, height, this.m_19879_(), angularVelocity, ascent, scale, jitter, lifeScale, this.getElementalVisualMode()),
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                count, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Scales a band by progress, clamped to 0..1, and draws nothing at 0.03 or below. For count 4
     * at progress 0.5: count ceil(2) = 2, radius times 0.675, height times 0.61, ascent times
     * 0.86, scale times 0.79. At progress 1 every factor is 1, and spin, jitter and life scale are
     * never scaled.
     */
    private void emitProgressiveVortexBand(ServerLevel serverLevel, float radius, float height, float angularVelocity, float ascent, float scale, int count, float jitter, float lifeScale, float progress) {
        progress = Mth.m_14036_(progress, 0.0F, 1.0F);

        if (progress <= 0.03F) {
            return;
        }

        // At least one particle once the band is visible: progress 0.2 with count 4 gives
        // ceil(0.8) = 1.
        int scaledCount = Math.max(1, Mth.m_14167_(count * progress));
        float scaledRadius = radius * (0.35F + 0.65F * progress);
        float scaledHeight = height * (0.22F + 0.78F * progress);
        float scaledAscent = ascent * (0.72F + 0.28F * progress);
        float scaledScale = scale * (0.58F + 0.42F * progress);

        emitVortexBand(serverLevel, scaledRadius, scaledHeight, angularVelocity, scaledAscent, scaledScale, scaledCount, jitter, lifeScale);
    }

    /**
     * Hits living entities in a cylinder around the vortex. The box query grows the entity bounds
     * by the radius sideways and by 3 vertically, and a horizontal distance check then trims the
     * corners.
     */
    private void pulseDamage() {
        Entity owner = this.m_19749_();
        float radius = this.getRadius();
        AABB area = this.m_20191_().m_82377_(radius, 3.0D, radius);
        List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, area);

        for (LivingEntity target : targets) {
            // Skips the owner and any entity for which m_7307_(owner) is true; with no owner,
            // nobody is skipped by this check.
            if (target == owner || (owner != null && target.m_7307_(owner))) {
                continue;
            }

            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // Allows 1.15 times the squared radius, so the reach is about 1.07 times the radius.
            // At radius 3.5 the limit is 14.09, a reach of roughly 3.75.
            if ((dx * dx) + (dz * dz) > radius * radius * 1.15F) {
                continue;
            }

            // Without an owner, the vortex itself is passed as the source entity.
            target.m_6469_(ModSpells.FIRESTORM_VORTEX.get().getDamageSource(this, owner != null ? owner : this), this.damagePerPulse);
            // Takes the larger of the target's current m_20094_ value and 80, so an existing
            // longer burn is not shortened.
            target.m_7311_(Math.max(target.m_20094_(), 80));

            // Horizontal pull toward the centre with a fixed strength of 0.18 and a lift of 0.28,
            // the same at every distance.
            Vec3 pull = new Vec3(this.m_20185_() - target.m_20185_(), 0.0D, this.m_20189_() - target.m_20189_());
            // A target standing on the centre has no horizontal direction to normalise, so it
            // takes damage but gets no pull.
            if (pull.m_82556_() > 0.0001D) {
                pull = pull.m_82541_().m_82490_(0.18D);
                target.m_5997_(pull.f_82479_, 0.28D, pull.f_82481_);
                target.f_19864_ = true;
            }
        }
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        this.m_146870_();
    }

    /**
     * Element getters shared by every particle routine. Soul is checked first, so it wins if both
     * flags are set. Infernal looks up an external particle id with a local fallback, and
     * otherwise plain fire is used.
     */
    private ParticleOptions getAnimatedFlameParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FLAME_ANIM_FIRE.get();
        }
        if (this.isInfernalFire()) {
            return getExternalSimpleParticle("born_in_chaos_v1:anim_fire", ModParticles.FLAME_ANIM_FIRE.get());
        }
        return ModParticles.FLAME_ANIM_FIRE.get();
    }

    private ParticleOptions getSparkParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE.get();
        }
        if (this.isInfernalFire()) {
            // When the external id yields nothing usable, infernal sparks fall back to the soul
            // fire particle, not the plain one.
            return getExternalSimpleParticle("born_in_chaos_v1:soul_fire", ModParticles.SOUL_FIRE.get());
        }
        return ModParticles.FIRE.get();
    }

    private ParticleOptions getSurgeParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_SURGE.get();
        }
        if (this.isInfernalFire()) {
            return getExternalSimpleParticle("born_in_chaos_v1:infernal_surge", ModParticles.FLAME_SURGE.get());
        }
        return ModParticles.FLAME_SURGE.get();
    }

    private ParticleOptions getLavaParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE_LAVA.get();
        }
        if (this.isInfernalFire()) {
            // Uses the compat check rather than a registry lookup; without the compat mod,
            // infernal lava uses the soul lava particle.
            return BornInChaosCompat.isLoaded() ? ModParticles.INFERNAL_FIRE_LAVA.get() : ModParticles.SOUL_FIRE_LAVA.get();
        }
        return ParticleTypes.f_123756_;
    }

    /**
     * Element code handed to every FireVortexParticleOptions: 0 for plain, 1 for soul, 2 for
     * infernal, with the same soul-first order as the particle getters.
     */
    private int getElementalVisualMode() {
        if (this.isSoulFire()) {
            return 1;
        }
        if (this.isInfernalFire()) {
            return 2;
        }
        return 0;
    }

    /**
     * Resolves a particle type by id and uses it only if the type itself is a ParticleOptions; any
     * other result gives the fallback.
     */
    private ParticleOptions getExternalSimpleParticle(String id, ParticleOptions fallback) {
        ParticleType<?> type = BuiltInRegistries.f_257034_.m_7745_(ResourceLocation.m_135820_(id));
        if (type instanceof ParticleOptions options) {
            return options;
        }
        return fallback;
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Soul is applied before infernal, so a tag with both true ends up infernal only. A tag
        // with soul true and infernal false stays soul, because clearing infernal does not touch
        // soul.
        this.damagePerPulse = compound.m_128457_("DamagePerPulse");
        this.setIsSoulFire(compound.m_128471_("IsSoulFire"));
        this.setIsInfernalFire(compound.m_128471_("IsInfernalFire"));

        // These keys are optional: when one is absent, the lifetime stays at its field value and
        // the radius and variant keep their synced defaults. Loaded values go through the same
        // floor and clamp as the constructor and setter.
        if (compound.m_128441_("TotalLifetime")) {
            this.totalLifetime = Math.max(MIN_TOTAL_LIFETIME, compound.m_128451_("TotalLifetime"));
        }
        if (compound.m_128441_("Radius")) {
            this.setRadius(compound.m_128457_("Radius"));
        }
        if (compound.m_128441_("Variant")) {
            this.setVariant(compound.m_128451_("Variant"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        // Writes every key the reader looks for, so a reloaded vortex keeps the same element,
        // damage, lifetime, radius and variant.
        compound.m_128350_("DamagePerPulse", this.damagePerPulse);
        compound.m_128379_("IsSoulFire", this.isSoulFire());
        compound.m_128379_("IsInfernalFire", this.isInfernalFire());
        compound.m_128405_("TotalLifetime", this.totalLifetime);
        compound.m_128350_("Radius", this.getRadius());
        compound.m_128405_("Variant", this.getVariant());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
