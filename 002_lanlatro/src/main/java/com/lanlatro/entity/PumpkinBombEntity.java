/*
 * Describes a thrown bomb that trails element-coloured flames on the client and bursts on the
 * server when it hits something. On impact it damages nearby living entities inside a sphere,
 * sends an explosion packet, spawns particles, screen shake and sounds, and leaves a
 * PumpkinZoneEntity that applies lingering damage. Two synced flags choose the soul or infernal
 * element, and their setters keep at most one of them true. Damage, radius and effect duration
 * must be set before launch because the hit code reads them. All of these values are saved and
 * loaded with the entity.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanlatro.network.ElementalFieryExplosionPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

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
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class PumpkinBombEntity extends ThrowableItemProjectile {
    /**
     * Both element flags are synced to clients because the client-side trail picks its flame
     * particle from them.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE =
        SynchedEntityData.m_135353_(PumpkinBombEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE =
        SynchedEntityData.m_135353_(PumpkinBombEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Both damage values stay 0 until setDamage is called, so an unconfigured bomb deals no
     * damage.
     */
    private float initialDamage = 0;
    private float aoeDamage = 0;
    private float radius = 3.0f;
    /**
     * Handed to the spawned zone via setAppliedEffectDuration; 200 ticks unless setEffectDuration
     * changes it.
     */
    private int effectDuration = 200; // Ticks

    public void setEffectDuration(int duration) {
        this.effectDuration = duration;
    }

    public PumpkinBombEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super((EntityType) entityType, level);
    }

    public PumpkinBombEntity(Level level, LivingEntity shooter) {
        super((EntityType) ModEntityTypes.PUMPKIN_BOMB.get(), shooter, level);
    }

    public void setDamage(float initialDamage, float aoeDamage) {
        this.initialDamage = initialDamage;
        this.aoeDamage = aoeDamage;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The trail is drawn only on the client and only while m_213877_ is false.
        if (this.m_9236_().f_46443_ && !this.m_213877_()) {
            this.spawnFlightTrail();
        }
    }

    private void spawnFlightTrail() {
        ParticleOptions flame = this.getTrailFlame();
        Vec3 motion = this.m_20184_();
        // The trail starts 0.32 blocks behind the bomb along its direction of travel, with
        // particles drifting backward at 6% of its speed.
        Vec3 trail = this.m_20182_().m_82546_(motion.m_82541_().m_82490_(0.32d));
        double spread = 0.045;

        this.m_9236_().m_7106_(flame,
            trail.f_82479_ + (this.f_19796_.m_188500_() - 0.5d) * spread,
            trail.f_82480_ + (this.f_19796_.m_188500_() - 0.5d) * spread,
            trail.f_82481_ + (this.f_19796_.m_188500_() - 0.5d) * spread,
            -motion.f_82479_ * 0.06d, 0.01d, -motion.f_82481_ * 0.06d);

        // The extra particle is spawned only on even values of f_19797_, which halves how often it
        // appears.
        if ((this.f_19797_ & 1) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                trail.f_82479_, trail.f_82480_, trail.f_82481_,
                -motion.f_82479_ * 0.025d, 0.015d, -motion.f_82481_ * 0.025d);
        }
    }

    /**
     * Soul is checked before infernal, though the setters never leave both flags true.
     */
    private ParticleOptions getTrailFlame() {
        if (this.isSoulFire()) {
            return (ParticleOptions) ModParticles.SOUL_FLAME_ANIM_FIRE.get();
        }
        if (this.isInfernalFire()) {
            return (ParticleOptions) ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
        }
        return (ParticleOptions) ModParticles.FLAME_ANIM_FIRE.get();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_SOUL_FIRE, false);
        this.f_19804_.m_135372_(DATA_IS_INFERNAL_FIRE, false);
    }

    /**
     * Turning soul fire on clears the infernal flag; turning it off leaves the infernal flag
     * unchanged.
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

    /**
     * Mirrors setIsSoulFire: turning infernal fire on clears the soul flag.
     */
    public void setIsInfernalFire(boolean isInfernalFire) {
        this.f_19804_.m_135381_(DATA_IS_INFERNAL_FIRE, isInfernalFire);
        if (isInfernalFire) {
            this.f_19804_.m_135381_(DATA_IS_SOUL_FIRE, false);
        }
    }

    public boolean isInfernalFire() {
        return this.f_19804_.m_135370_(DATA_IS_INFERNAL_FIRE);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42046_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Work after super runs only on the server; the bomb is moved to the hit point so
        // everything spawned afterward is placed there.
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            Vec3 impact = result.m_82450_();
            this.m_6034_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
            this.explode(impact);
            this.spawnCloud(impact);
            // Removal comes last because explode and spawnCloud still read this entity's owner,
            // flags and tracking players.
            this.m_146870_();
        }
    }

    private void explode(Vec3 impact) {
        // The inflated box is a cube, so the later squared-distance check against radius squared
        // trims targets to a sphere; with radius 3, a target counts only when its squared distance
        // is at most 9.
        AABB area = new AABB(impact, impact).m_82400_(this.radius);
        List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, area);
        Entity owner = this.m_19749_();
        
        for (LivingEntity target : targets) {
            // When there is no owner, the ally check is skipped and the bomb itself becomes the
            // damage source's attacker.
            if (target != owner && (owner == null || !target.m_7307_(owner)) && target.m_20238_(impact) <= this.radius * this.radius) {
                 // Initial AOE Damage
                 target.m_6469_(ModSpells.PUMPKIN_BOMB.get().getDamageSource(this, owner != null ? owner : this), initialDamage);
            }
        }

        // Initial explosion visuals
        ParticleOptions particle = ParticleTypes.f_123813_;
        if (this.isSoulFire()) {
            particle = (ParticleOptions) ModParticle.IGNIS_SOUL_EXPLODE.get();
        } else if (this.isInfernalFire()) {
            particle = (ParticleOptions) ModParticles.INFERNAL_FIRE_EXPLODE.get();
        } else {
            particle = (ParticleOptions) ModParticle.IGNIS_EXPLODE.get();
        }
        MagicManager.spawnParticles(this.m_9236_(), particle, impact.f_82479_, impact.f_82480_, impact.f_82481_, 1, 0.0d, 0.0d, 0.0d, 0.0d, true);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // The visual size is clamped to 2.5 through 4 whatever the real radius is: 3 stays 3,
            // 6 becomes 4, and 1.5 becomes 2.5.
            float visualRadius = Mth.m_14036_(this.radius, 2.5f, 4.0f);
            float[] color = this.getElementColor();
            // Element codes sent to clients are 0 for normal, 1 for soul and 2 for infernal, using
            // the same priority as getTrailFlame.
            int elementMode = this.isSoulFire() ? 1 : this.isInfernalFire() ? 2 : 0;
            PacketHandler.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                new ElementalFieryExplosionPacket(impact, visualRadius, elementMode)
            );
            // The blastwave ring is drawn 0.65 wider than the clamped visual radius.
            MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(color[0], color[1], color[2], visualRadius + 0.65f), impact.f_82479_, impact.f_82480_ + 0.06d, impact.f_82481_, 1, 0.0d, 0.0d, 0.0d, 0.0d, true);
            serverLevel.m_8767_(ParticleTypes.f_123755_, impact.f_82479_, impact.f_82480_ + 0.18d, impact.f_82481_, 14, visualRadius * 0.16d, visualRadius * 0.10d, visualRadius * 0.16d, 0.055d);
            serverLevel.m_8767_(this.getTrailFlame(), impact.f_82479_, impact.f_82480_ + 0.12d, impact.f_82481_, 24, visualRadius * 0.18d, visualRadius * 0.12d, visualRadius * 0.18d, 0.14d);
            ScreenShake_Entity.ScreenShake(serverLevel, impact, 18.0f, 0.14f, 0, 12);
            serverLevel.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.8f, 0.72f + this.f_19796_.m_188501_() * 0.12f);
            serverLevel.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11874_, SoundSource.PLAYERS, 1.15f, 0.65f + this.f_19796_.m_188501_() * 0.18f);
        }
    }

    /**
     * Returns RGB values for the blastwave, chosen with the same soul-then-infernal priority as
     * the flame particles.
     */
    private float[] getElementColor() {
        if (this.isSoulFire()) {
            return new float[] {0.08f, 0.78f, 1.0f};
        }
        if (this.isInfernalFire()) {
            return new float[] {0.47f, 0.70f, 0.14f};
        }
        return new float[] {1.0f, 0.42f, 0.04f};
    }

    private void spawnCloud(Vec3 impact) {
        // The zone receives the bomb's owner only when that owner is a LivingEntity; otherwise it
        // gets null.
        PumpkinZoneEntity zone = new PumpkinZoneEntity(this.m_9236_(), this.m_19749_() instanceof LivingEntity living ? living : null);
        zone.m_6034_(impact.f_82479_, impact.f_82480_ + 0.02d, impact.f_82481_);
        zone.setDamage(this.aoeDamage);
        // The zone reuses the blast radius, so the lingering area matches the area of the first
        // burst.
        zone.setRadius(this.radius);
        zone.setAppliedEffectDuration(this.effectDuration);
        zone.setIsSoulFire(this.isSoulFire());
        zone.setIsInfernalFire(this.isInfernalFire());
        this.m_9236_().m_7967_(zone);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        // The flags are applied through the setters, soul first; if both were stored as true,
        // infernal would win.
        super.m_7378_(compound);
        this.setIsSoulFire(compound.m_128471_("IsSoulFire"));
        this.setIsInfernalFire(compound.m_128471_("IsInfernalFire"));
        // Numeric keys that are missing keep their field defaults, which are zero damage, radius 3
        // and 200 ticks.
        if (compound.m_128441_("EffectDuration")) this.effectDuration = compound.m_128451_("EffectDuration");
        if (compound.m_128441_("InitialDamage")) this.initialDamage = compound.m_128457_("InitialDamage");
        if (compound.m_128441_("AoeDamage")) this.aoeDamage = compound.m_128457_("AoeDamage");
        if (compound.m_128441_("Radius")) this.radius = compound.m_128457_("Radius");
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("IsSoulFire", this.isSoulFire());
        compound.m_128379_("IsInfernalFire", this.isInfernalFire());
        compound.m_128405_("EffectDuration", this.effectDuration);
        compound.m_128350_("InitialDamage", this.initialDamage);
        compound.m_128350_("AoeDamage", this.aoeDamage);
        compound.m_128350_("Radius", this.radius);
    }
}
