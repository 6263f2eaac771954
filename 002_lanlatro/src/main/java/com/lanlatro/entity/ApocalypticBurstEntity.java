/*
 * Drives an expanding ring blast that grows from nothing to its maximum radius over a few ticks
 * and then removes itself. On the server, each tick damages and knocks back living entities in the
 * band between the previous and the current radius, so a target that stays still falls inside only
 * one tick's band. On the client, each tick scatters flame and explosion particles along the ring.
 * Radius, max radius and the two fire-variant flags are synced entity data, which lets the client
 * size its particles and pick the matching variant, while age, damage and max radius are saved and
 * restored.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ApocalypticBurstEntity extends Projectile {

    /**
     * Written with the current radius at the end of every tick on both sides, so it always trails
     * the geometry used for hits by nothing.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.m_135353_(ApocalypticBurstEntity.class, EntityDataSerializers.f_135029_);
    /**
     * The client copies this into its own maxRadius field at the start of every tick, so it must
     * be set through setMaxRadius for the client to see a non-default size.
     */
    private static final EntityDataAccessor<Float> DATA_MAX_RADIUS =
            SynchedEntityData.m_135353_(ApocalypticBurstEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE =
            SynchedEntityData.m_135353_(ApocalypticBurstEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE =
            SynchedEntityData.m_135353_(ApocalypticBurstEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Tick counter compared against expandDuration; with the default of 5 the burst expands over
     * five ticks and is removed on the sixth call.
     */
    private int age;
    private int expandDuration = 5;
    /**
     * Server-side size of the ring, also used for the client's geometry once it has been refreshed
     * from DATA_MAX_RADIUS.
     */
    private float maxRadius = 5.0f;
    private float damage;

    public ApocalypticBurstEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Starts at the owner's position with the default max radius of 5 unless setMaxRadius is
     * called afterwards.
     */
    public ApocalypticBurstEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntityTypes.APOCALYPTIC_BURST.get(), level);
        this.m_5602_(owner);
        this.damage = damage;
        this.m_146884_(owner.m_20182_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RADIUS, 0.0f);
        this.f_19804_.m_135372_(DATA_MAX_RADIUS, 5.0f);
        this.f_19804_.m_135372_(DATA_IS_SOUL_FIRE, false);
        this.f_19804_.m_135372_(DATA_IS_INFERNAL_FIRE, false);
    }

    public void setRadius(float radius) {
        this.f_19804_.m_135381_(DATA_RADIUS, radius);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    /**
     * Updates both the local field used for the math and the synced copy the client reads, keeping
     * the two sides in step.
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.f_19804_.m_135381_(DATA_MAX_RADIUS, maxRadius);
    }

    public float getMaxRadius() {
        return this.f_19804_.m_135370_(DATA_MAX_RADIUS);
    }

    public void setIsSoulFire(boolean isSoulFire) {
        this.f_19804_.m_135381_(DATA_IS_SOUL_FIRE, isSoulFire);
    }

    public boolean isSoulFire() {
        return this.f_19804_.m_135370_(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.f_19804_.m_135381_(DATA_IS_INFERNAL_FIRE, isInfernalFire);
    }

    public boolean isInfernalFire() {
        return this.f_19804_.m_135370_(DATA_IS_INFERNAL_FIRE);
    }

    /**
     * Interpolates between ticks for smooth rendering; for example age 2, partialTicks 0.5,
     * duration 5 and max 5 give progress 0.5 and radius 2.5, and progress is clamped at 1 so the
     * radius never passes the maximum.
     */
    public float getLerpedRadius(float partialTicks) {
        float smoothAge = this.age + partialTicks;
        float progress = smoothAge / expandDuration;
        if (progress > 1.0f) progress = 1.0f;
        return maxRadius * progress;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            maxRadius = this.getMaxRadius();
        }

        // Post-increment compares the old age, so ticks with old age 0 to 4 run with age 1 to 5,
        // giving radii 1, 2, 3, 4, 5 for a max of 5, and the call that finds age 5 discards the
        // entity.
        if (this.age++ >= this.expandDuration) {
            this.m_146870_();
            return;
        }

        float progress = (float) this.age / expandDuration;
        float currentRadius = maxRadius * progress;

        if (this.m_9236_().f_46443_) {
            // Dense particles along the expanding ring
            int particleCount = (int)(currentRadius * 10);
            for (int i = 0; i < particleCount; i++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                // Spreads each particle between 80 and 100 percent of the radius, so the ring has
                // some thickness.
                double r = currentRadius * (0.8 + 0.2 * this.f_19796_.m_188500_());
                double px = this.m_20185_() + Math.cos(angle) * r;
                double pz = this.m_20189_() + Math.sin(angle) * r;

                // Soul fire wins if both flags are set; the infernal variant applies only when
                // soul fire is off.
                if (isSoulFire()) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123745_, px, this.m_20186_(), pz, 0, 0.1, 0);
                } else if (isInfernalFire()) {
                    this.m_9236_().m_7106_(ModParticles.INFERNAL_FIRE_FLAME.get(), px, this.m_20186_(), pz, 0, 0.1, 0);
                } else {
                    this.m_9236_().m_7106_(ParticleTypes.f_123744_, px, this.m_20186_(), pz, 0, 0.1, 0);
                }
                
                // Roughly one in five ring particles also gets an explosion particle of the same
                // variant.
                if (this.f_19796_.m_188501_() < 0.2f) {
                    if (isSoulFire()) {
                        this.m_9236_().m_7106_(ModParticle.IGNIS_SOUL_EXPLODE.get(), px, this.m_20186_(), pz, 0, 0.1, 0);
                    } else if (isInfernalFire()) {
                        this.m_9236_().m_7106_(ModParticles.INFERNAL_FIRE_EXPLODE.get(), px, this.m_20186_(), pz, 0, 0.1, 0);
                    } else {
                        this.m_9236_().m_7106_(ModParticle.IGNIS_EXPLODE.get(), px, this.m_20186_(), pz, 0, 0.1, 0);
                    }
                }
            }
            
            // Central burst
            if (this.age == 1) {
                if (isSoulFire()) {
                    this.m_9236_().m_7106_(ModParticle.IGNIS_SOUL_EXPLODE.get(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 1.0, 0, 0);
                } else if (isInfernalFire()) {
                    this.m_9236_().m_7106_(ModParticles.INFERNAL_FIRE_EXPLODE.get(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 1.0, 0, 0);
                } else {
                    this.m_9236_().m_7106_(ModParticle.IGNIS_EXPLODE.get(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 1.0, 0, 0);
                }
            }
            
        } else {
            // Server side: damage and knockback
            if (this.age == 1) {
                // The blastwave is spawned once, sized to the full max radius rather than the
                // current one, with parameters chosen by the same variant order.
                if (isSoulFire()) {
                    MagicManager.spawnParticles(this.m_9236_(), new BlastwaveParticleOptions(0.0f, 0.8f, 1.0f, maxRadius), this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            1, 0, 0, 0, 0, true);
                } else if (isInfernalFire()) {
                    MagicManager.spawnParticles(this.m_9236_(), new BlastwaveParticleOptions(0.47f, 0.7f, 0.14f, maxRadius), this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            1, 0, 0, 0, 0, true);
                } else {
                    MagicManager.spawnParticles(this.m_9236_(), new BlastwaveParticleOptions(1.0f, 0.4f, 0.0f, maxRadius), this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            1, 0, 0, 0, 0, true);
                }
            }

            // Radius reached on the previous tick, 0 on the first tick; for max 5, duration 5 and
            // age 3 this is 2 while currentRadius is 3, so only targets from 2 up to but not
            // including 3 blocks away are hit.
            float prevRadius = maxRadius * Math.max(0, (float) (this.age - 1) / expandDuration);
            // Box around the bounding box inflated by the current radius is only a coarse filter;
            // the exact distance test below decides hits.
            AABB aoe = this.m_20191_().m_82400_(currentRadius);
            List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, aoe);
            Entity owner = this.m_19749_();

            for (LivingEntity target : targets) {
                // Skip the owner and its allies
                if (target == owner || (owner != null && target.m_7307_(owner))) {
                    continue;
                }

                // Only hit targets inside the ring band reached this tick
                double distSq = target.m_20280_(this);
                if (distSq < currentRadius * currentRadius && distSq >= prevRadius * prevRadius) {
                    // Falls back to the burst itself as the damage source's entity when the owner
                    // can no longer be resolved.
                    target.m_6469_(ModSpells.APOCALYPTIC_BURST.get().getDamageSource(this, owner != null ? owner : this), this.damage);
                    
                    // Knockback away from the center
                    double dx = target.m_20185_() - this.m_20185_();
                    double dz = target.m_20189_() - this.m_20189_();
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    // A target exactly above or below the centre has zero horizontal distance and
                    // gets damage but no push, avoiding division by zero.
                    if (dist > 0) {
                        target.m_5997_((dx / dist) * 2.0, 0.8, (dz / dist) * 2.0);
                    }
                }
            }
        }
        
        this.setRadius(currentRadius);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Restores age so a reloaded burst resumes its expansion; a missing or non-positive
        // MaxRadius reads as 0 and falls back to 5, which setMaxRadius then syncs.
        this.age = compound.m_128451_("Age");
        this.damage = compound.m_128457_("Damage");
        this.maxRadius = compound.m_128457_("MaxRadius");
        if (this.maxRadius <= 0) this.maxRadius = 5.0f;
        this.setMaxRadius(this.maxRadius);
        this.setIsSoulFire(compound.m_128471_("IsSoulFire"));
        this.setIsInfernalFire(compound.m_128471_("IsInfernalFire"));
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        // Saves the local maxRadius field, which on the server is the value the ring geometry
        // used.
        compound.m_128405_("Age", this.age);
        compound.m_128350_("Damage", this.damage);
        compound.m_128350_("MaxRadius", this.maxRadius);
        compound.m_128379_("IsSoulFire", this.isSoulFire());
        compound.m_128379_("IsInfernalFire", this.isInfernalFire());
    }
}
