/*
 * Places a line of AbyssalStrikeEntity instances on the ground ahead of its owner and then removes
 * itself. On the server it spawns one strike every SPAWN_DELAY ticks, up to MAX_STRIKES, each
 * DISTANCE_PER_STRIKE farther along its facing and snapped to the ground by a vertical ray.
 * Damage, element mode and start time are synced so that the strikes receive them and client
 * visuals can compute age. It is discarded once the owner is not a living entity, is dead or is in
 * another level, after LIFETIME ticks, or on anti-magic.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AbyssalBurnEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Ten strikes at two-tick spacing take about twenty ticks, and the farthest lands at 10 × 2.5
     * = 25 blocks.
     */
    public static final int MAX_STRIKES = 10;
    public static final int SPAWN_DELAY = 2;
    public static final float DISTANCE_PER_STRIKE = 2.5f;
    public static final int BUILD_END_TICK = 20;
    public static final int LIFETIME = 58;

    /**
     * Synced so that clients read the same damage, mode and start time; defaults are 10.0, 0 and
     * 0.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.m_135353_(AbyssalBurnEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE = SynchedEntityData.m_135353_(AbyssalBurnEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.m_135353_(AbyssalBurnEntity.class, EntityDataSerializers.f_244073_);

    /**
     * Server-side count of strikes placed so far, which is also the index passed to the next
     * strike.
     */
    private int strikesSpawned;

    public AbyssalBurnEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public AbyssalBurnEntity(Level level, LivingEntity owner, float damage, int elementMode) {
        this(ModEntityTypes.ABYSSAL_BURN.get(), level);
        this.m_5602_(owner);
        this.setDamage(damage);
        this.setElementMode(elementMode);
        this.setStartTime(level.m_46467_());
        this.m_146884_(owner.m_20182_());
        this.m_146922_(owner.m_146908_());
        this.m_146926_(0.0F);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_DAMAGE, 10.0f);
        this.f_19804_.m_135372_(DATA_ELEMENT_MODE, 0);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
    }

    public void setDamage(float damage) {
        this.f_19804_.m_135381_(DATA_DAMAGE, Math.max(0.0f, damage));
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DATA_DAMAGE);
    }

    public void setElementMode(int elementMode) {
        // Clamps the mode to 0, 1 or 2, so for example 5 becomes 2 and -1 becomes 0.
        this.f_19804_.m_135381_(DATA_ELEMENT_MODE, Mth.m_14045_(elementMode, 0, 2));
    }

    public int getElementMode() {
        return this.f_19804_.m_135370_(DATA_ELEMENT_MODE);
    }

    /**
     * Turning soul fire off resets to 0 only when the mode is 1, so it never clears an infernal
     * mode of 2.
     */
    public void setIsSoulFire(boolean soulFire) {
        if (soulFire) {
            this.setElementMode(1);
        } else if (this.getElementMode() == 1) {
            this.setElementMode(0);
        }
    }

    public boolean isSoulFire() {
        return this.getElementMode() == 1;
    }

    public void setIsInfernalFire(boolean infernalFire) {
        if (infernalFire) {
            this.setElementMode(2);
        } else if (this.getElementMode() == 2) {
            this.setElementMode(0);
        }
    }

    public boolean isInfernalFire() {
        return this.getElementMode() == 2;
    }

    public void setStartTime(long startTime) {
        this.f_19804_.m_135381_(DATA_START_TIME, startTime);
    }

    // Age based on the synced start time when available, so client visuals match the server
    public float getVisualAge(float partialTick) {
        // A start time of 0 means none was set, so the local tick counter is used instead.
        long startTime = this.f_19804_.m_135370_(DATA_START_TIME);
        if (startTime == 0L) {
            return this.f_19797_ + partialTick;
        }
        // Clamped at zero so that a client whose game time is behind the start time gets no
        // negative age.
        return Math.max(0L, this.m_9236_().m_46467_() - startTime) + partialTick;
    }

    public float getBuildProgress(float partialTick) {
        // Ramps from 0 to 1 over the first 20 ticks of age; at age 10 it is 0.5.
        return Mth.m_14036_(this.getVisualAge(partialTick) / BUILD_END_TICK, 0.0f, 1.0f);
    }

    public float getFadeProgress(float partialTick) {
        // Ramps over the last 9 ticks of life: 0 up to age 49, 0.5 at 53.5, and 1 from age 58 on.
        return Mth.m_14036_((this.getVisualAge(partialTick) - (LIFETIME - 9)) / 9.0F, 0.0f, 1.0f);
    }

    @Override
    public Vec3 m_20156_() {
        // Built from zero and the entity's own rotation, copied from the owner in the constructor,
        // so the line of strikes stays level.
        return Vec3.m_82498_(0.0F, this.m_146908_()).m_82541_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity owner = this.m_19749_();
        // On the client the tick only returns here; discarding is left to the server.
        if (!(owner instanceof LivingEntity livingOwner) || !livingOwner.m_6084_() || owner.m_9236_() != this.m_9236_()) {
            if (!this.m_9236_().f_46443_) {
                this.m_146870_();
            }
            return;
        }

        // Spawning happens only on even tick counts and stops once the counter reaches
        // MAX_STRIKES, either by spawning all ten or by a ground miss.
        if (!this.m_9236_().f_46443_ && this.strikesSpawned < MAX_STRIKES && this.f_19797_ % SPAWN_DELAY == 0) {
            this.spawnStrike((ServerLevel) this.m_9236_(), livingOwner);
        }

        if (!this.m_9236_().f_46443_ && this.f_19797_ == 1) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11701_, SoundSource.PLAYERS, 0.85F, 0.52F);
        }

        if (this.f_19797_ >= LIFETIME) {
            this.m_146870_();
        }
    }

    private void spawnStrike(ServerLevel level, LivingEntity owner) {
        int strikeIndex = this.strikesSpawned;
        // Strike 0 sits 2.5 blocks ahead and strike 3 sits 10 blocks ahead of the entity's
        // position.
        double distance = (strikeIndex + 1) * DISTANCE_PER_STRIKE;
        Vec3 desired = this.m_20182_().m_82549_(this.m_20156_().m_82490_(distance));
        // Casts from 8 blocks above to 14 below the target point, ignoring fluids, so a strike can
        // follow ground up to 8 blocks higher or 14 lower.
        BlockHitResult ground = level.m_45547_(new ClipContext(
                desired.m_82520_(0.0D, 8.0D, 0.0D),
                desired.m_82520_(0.0D, -14.0D, 0.0D),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));

        // No ground found: stop spawning further strikes
        if (ground.m_6662_() == HitResult.Type.MISS) {
            this.strikesSpawned = MAX_STRIKES;
            return;
        }

        // Lifted slightly so the strike sits just above the hit surface.
        Vec3 spawnPos = ground.m_82450_().m_82520_(0.0D, 0.025D, 0.0D);
        AbyssalStrikeEntity strike = new AbyssalStrikeEntity(level, owner, this.getDamage(), this.getElementMode(), strikeIndex);
        strike.m_146922_(this.m_146908_());
        strike.m_146884_(spawnPos);
        level.m_7967_(strike);
        this.strikesSpawned++;

        level.m_8767_(this.getFlameParticle(), spawnPos.f_82479_, spawnPos.f_82480_ + 0.08D, spawnPos.f_82481_, 4, 0.32D, 0.03D, 0.32D, 0.025D);
        // The pitch rises by 0.025 per strike, from 0.72 for the first to 0.945 for the tenth.
        level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, SoundEvents.f_12032_, SoundSource.PLAYERS, 0.35F, 0.72F + strikeIndex * 0.025F);
    }

    private ParticleOptions getFlameParticle() {
        SimpleParticleType type = switch (this.getElementMode()) {
            case 1 -> ModParticles.SOUL_FLAME_ANIM_FIRE.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FLAME_ANIM_FIRE.get();
        };
        return type;
    }

    @Override
    public AABB m_6921_() {
        // Spans from the entity's position to the farthest strike point 25 blocks ahead, then
        // grows by 2.5, 3 and 2.5, so the box covers every strike position.
        Vec3 end = this.m_20182_().m_82549_(this.m_20156_().m_82490_(MAX_STRIKES * DISTANCE_PER_STRIKE));
        return new AABB(this.m_20182_(), end).m_82377_(2.5D, 3.0D, 2.5D);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }
}
