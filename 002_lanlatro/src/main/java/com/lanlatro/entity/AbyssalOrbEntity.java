/*
 * Implements a magic projectile that flies at speed 1.5, leaves two kinds of trail particles on
 * the client and bursts into particles on impact. When it hits anything, the server spawns a
 * blastwave and damages each living entity within 3.5 blocks other than the owner, then discards
 * the projectile. Damage comes from the parent's getDamage value. When the owner is a living
 * entity, damage goes through DamageSources.applyDamage with a source built from that owner;
 * otherwise a source without it is used.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AbyssalOrbEntity extends AbstractMagicProjectile {
    public AbyssalOrbEntity(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public AbyssalOrbEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.ABYSSAL_ORB.get(), level);
        this.m_5602_(owner);
    }

    @Override
    public void trailParticles() {
        // Trail particles are spawned only on the client, 0.5 above the position, and move at half
        // the projectile's velocity in the opposite direction.
        if (this.m_9236_().f_46443_) {
            Vec3 vec3 = this.m_20184_();
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123799_,
                    this.m_20185_(),
                    this.m_20186_() + 0.5D,
                    this.m_20189_(),
                    -vec3.f_82479_ * 0.5D,
                    -vec3.f_82480_ * 0.5D,
                    -vec3.f_82481_ * 0.5D
            );
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123789_,
                    this.m_20185_(),
                    this.m_20186_() + 0.5D,
                    this.m_20189_(),
                    -vec3.f_82479_ * 0.5D,
                    -vec3.f_82480_ * 0.5D,
                    -vec3.f_82481_ * 0.5D
            );
        }
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        // Two bursts, 60 and 40 particles, spread 1.5 blocks on each axis around the impact point.
        MagicManager.spawnParticles(
                this.m_9236_(),
                ParticleTypes.f_123799_,
                x,
                y,
                z,
                60,
                1.5D,
                1.5D,
                1.5D,
                0.2,
                true
        );

        MagicManager.spawnParticles(
                this.m_9236_(),
                ParticleTypes.f_123789_,
                x,
                y,
                z,
                40,
                1.5D,
                1.5D,
                1.5D,
                0.2,
                true
        );
    }

    @Override
    public float getSpeed() {
        return 1.5F;
    }

    @Override
    public Optional<Supplier<SoundEvent>> getImpactSound() {
        return Optional.of(() -> SoundEvents.f_11913_);
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        // The blast runs only on the server, after the parent's hit handling.
        if (!this.m_9236_().f_46443_) {
            float explosionRadius = 3.5F;
            MagicManager.spawnParticles(
                    this.m_9236_(),
                    new BlastwaveParticleOptions(0.6F, 0.0F, 0.8F, explosionRadius),
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D,
                    true
            );

            // The query box is the entity's own box grown by the radius, which is only a coarse
            // filter before the exact distance test below.
            this.m_9236_().m_45976_(
                    LivingEntity.class,
                    this.m_20191_().m_82400_(explosionRadius)
            ).forEach(entity -> {
                // The value is compared with the radius squared, 12.25, so a target 3 blocks away
                // (9) is hit and one 3.6 blocks away (12.96) is not.
                if (entity != this.m_19749_() && entity.m_20280_(this) < explosionRadius * explosionRadius) {
                    // Reset invulnerability frames so the blast always lands
                    entity.f_19802_ = 0;
                    Entity source = this.m_19749_();
                    // The owner is looked up again for each target, so a missing or non-living
                    // owner falls back to the ownerless source.
                    if (source instanceof LivingEntity owner) {
                        DamageSources.applyDamage(entity, this.getDamage(), this.m_269291_().m_269333_(owner));
                    } else {
                        entity.m_6469_(this.m_269291_().m_269425_(), this.getDamage());
                    }
                }
            });

            // Discarded right after the blast so it cannot hit a second time.
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
    }
}
