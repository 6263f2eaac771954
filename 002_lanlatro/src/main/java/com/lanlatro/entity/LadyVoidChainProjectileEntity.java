/*
 * Flies a chain-like magic bolt that trails particles and discards itself once it is farther from
 * its owner than its range. On any hit it plays a sound and removes itself. If the hit is on a
 * living, alive entity other than the owner, it also spawns a LadyOfTheVoidEntity on that entity,
 * passing on the owner and this bolt's damage. All of the hit handling happens on the server only.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LadyVoidChainProjectileEntity extends AbstractMagicProjectile {
    /**
     * The range is synced and defaults to 28. It is measured from the owner, not from the launch
     * point.
     */
    private static final EntityDataAccessor<Float> DATA_RANGE = SynchedEntityData.m_135353_(LadyVoidChainProjectileEntity.class, EntityDataSerializers.f_135029_);

    public LadyVoidChainProjectileEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    public LadyVoidChainProjectileEntity(Level level, LivingEntity owner, float damage, float range) {
        this(ModEntityTypes.LADY_VOID_CHAIN_PROJECTILE.get(), level);
        this.m_5602_(owner);
        this.setDamage(damage);
        this.setRange(range);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_RANGE, 28f);
    }

    public float getRange() {
        return this.f_19804_.m_135370_(DATA_RANGE);
    }

    public void setRange(float range) {
        // Any range under 8 is raised to 8, including zero or negative values.
        this.f_19804_.m_135381_(DATA_RANGE, Math.max(8f, range));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Discard once the projectile travels beyond its range from the owner
        if (this.m_19749_() != null && this.m_20280_(this.m_19749_()) > this.getRange() * this.getRange()) {
            this.m_146870_();
        }
    }

    @Override
    public void trailParticles() {
        Vec3 motion = this.m_20184_();
        for (int i = 0; i < 2; i++) {
            // Two particles are placed behind the bolt along its motion, each at a random 0–0.8
            // fraction of one tick's travel.
            double length = this.f_19796_.m_188500_() * 0.8d;
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123762_,
                    this.m_20185_() - motion.f_82479_ * length,
                    this.m_20186_() - motion.f_82480_ * length,
                    this.m_20189_() - motion.f_82481_ * length,
                    0, 0, 0);
        }
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123797_, x, y, z, 14, 0.24, 0.24, 0.24, 0.12);
            serverLevel.m_8767_(ParticleTypes.f_123762_, x, y, z, 8, 0.2, 0.2, 0.2, 0.035);
        }
    }

    @Override
    public float getSpeed() {
        // A fixed speed of 1.45 per tick means that a 28-block range is covered in roughly 20
        // ticks.
        return 1.45f;
    }

    @Override
    public Optional<Supplier<SoundEvent>> getImpactSound() {
        // No impact sound is supplied through this hook. The hit handler plays its own sound after
        // the base hit logic.
        return Optional.empty();
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The sound plays for both block and entity hits, at the bolt's position.
        serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 1.25f, 0.82f);
        // The owner and dead entities are excluded, so hitting the caster only consumes the bolt
        // and no coffin is spawned.
        if (hitResult instanceof EntityHitResult entityHitResult
                && entityHitResult.m_82443_() instanceof LivingEntity target
                && target != this.m_19749_()
                && target.m_6084_()) {
            // A non-living or missing owner becomes a null caster. The coffin then places itself
            // using the target's own direction and credits the damage to itself.
            LivingEntity owner = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
            LadyOfTheVoidEntity coffin = new LadyOfTheVoidEntity(serverLevel, owner, target, this.getDamage());
            serverLevel.m_7967_(coffin);
        }
        // The bolt is removed after every hit, whether or not a coffin was spawned.
        this.m_146870_();
    }

    @Override
    public void onAntiMagic(MagicData magicData) {
        this.m_146870_();
    }
}
