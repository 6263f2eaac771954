/*
 * A single shield spawned by the controller. Its destination, damage, direction flag and color
 * flag are kept in synced entity data, so both sides can read them. Each m_8119_ call moves it
 * toward the destination with a speed that shrinks as it closes in, and turns it to face its
 * motion. On the server it also leaves a particle trail and damages living entities in the box
 * swept since the previous call. Every hit is gated by the controller's shared per-target budget,
 * and the shield is removed once f_19797_ passes 36.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class SoulBastionShieldEntity extends Entity {
    /**
     * The destination is narrowed to float when stored here.
     */
    private static final EntityDataAccessor<Float> DEST_X = SynchedEntityData.m_135353_(SoulBastionShieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DEST_Y = SynchedEntityData.m_135353_(SoulBastionShieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DEST_Z = SynchedEntityData.m_135353_(SoulBastionShieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(SoulBastionShieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> OUTWARD = SynchedEntityData.m_135353_(SoulBastionShieldEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> RED = SynchedEntityData.m_135353_(SoulBastionShieldEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Inner-wave shields appear at controller tick 13 and last past 36 of their own, so they
     * outlive the controller and keep using its hit map through the held reference.
     */
    private static final int MAX_LIFE = 36;

    private LivingEntity owner;
    /**
     * Only this id is saved, under "Owner", so after a reload the controller is null and
     * damageTargets does nothing, while owner is looked up again by id.
     */
    private UUID ownerId;
    private SoulBastionControllerEntity controller;

    public SoulBastionShieldEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Overwrites the defaults registered in m_8097_ with this shield's path, damage and flags.
     */
    public SoulBastionShieldEntity(Level level, SoulBastionControllerEntity controller, LivingEntity owner, Vec3 spawn, Vec3 destination, float damage, boolean outward, boolean redSoul) {
        this(ModEntityTypes.SOUL_BASTION_SHIELD.get(), level);
        this.controller = controller;
        this.owner = owner;
        this.ownerId = owner.m_20148_();
        this.m_146884_(spawn);
        this.f_19804_.m_135381_(DEST_X, (float) destination.f_82479_);
        this.f_19804_.m_135381_(DEST_Y, (float) destination.f_82480_);
        this.f_19804_.m_135381_(DEST_Z, (float) destination.f_82481_);
        this.f_19804_.m_135381_(DAMAGE, damage);
        this.f_19804_.m_135381_(OUTWARD, outward);
        this.f_19804_.m_135381_(RED, redSoul);
        // Faces along the whole spawn-to-destination line before the first move.
        this.updateRotation(destination.m_82546_(spawn));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DEST_X, 0.0F);
        this.f_19804_.m_135372_(DEST_Y, 0.0F);
        this.f_19804_.m_135372_(DEST_Z, 0.0F);
        this.f_19804_.m_135372_(DAMAGE, 0.0F);
        this.f_19804_.m_135372_(OUTWARD, false);
        this.f_19804_.m_135372_(RED, false);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        if (compound.m_128403_("Owner")) {
            this.ownerId = compound.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        if (this.ownerId != null) {
            compound.m_128362_("Owner", this.ownerId);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Resolves owner by id only on the server, and only while it is unset.
        if (this.owner == null && this.ownerId != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(this.ownerId);
            if (entity instanceof LivingEntity livingEntity) {
                this.owner = livingEntity;
            }
        }

        // The bounds before the move are kept so the hit box can span the full step.
        AABB previousBounds = this.m_20191_();
        Vec3 destination = new Vec3(this.f_19804_.m_135370_(DEST_X), this.f_19804_.m_135370_(DEST_Y), this.f_19804_.m_135370_(DEST_Z));
        Vec3 toDest = destination.m_82546_(this.m_20182_());
        double distance = toDest.m_82553_();
        if (distance > 0.05) {
            // The speed falls as the shield nears its target, and is capped at the distance left
            // so the shield lands exactly. Example: at 12 blocks it moves 1.24, at 2 blocks 0.44,
            // and below about 0.30 blocks the cap applies. Within 0.05 it stops moving.
            double speed = 0.28 + distance * 0.08;
            Vec3 motion = toDest.m_82541_().m_82490_(Math.min(speed, distance));
            this.m_146884_(this.m_20182_().m_82549_(motion));
            updateRotation(motion);
        }

        // The hit box is the union of the old and new bounds, grown by 0.25 on each side.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            spawnTrail(serverLevel);
            // Cover the whole path travelled this tick.
            damageTargets(previousBounds.m_82367_(this.m_20191_()).m_82400_(0.25));
        }

        if (this.f_19797_ > MAX_LIFE) {
            this.m_146870_();
        }
    }

    private void spawnTrail(ServerLevel serverLevel) {
        getLegendaryParticle(RedSoulHelper.particle(this.isRed(), "ghostly_soul"))
            .ifPresent(particle -> serverLevel.m_8767_(particle, this.m_20185_(), this.m_20186_() + 0.9, this.m_20189_(), 4, 0.25, 0.45, 0.25, 0.02));
    }

    private void damageTargets(AABB hitBox) {
        // Without an owner that passes m_6084_, or without a controller, no damage is dealt.
        if (this.owner == null || !this.owner.m_6084_() || this.controller == null) {
            return;
        }

        // Excludes the owner and every entity for which m_7307_ with the owner is true.
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, hitBox, entity ->
            entity.m_6084_()
                && entity != this.owner
                && !entity.m_7307_(this.owner));
        for (LivingEntity target : targets) {
            long gameTime = this.m_9236_().m_46467_();
            if (!this.controller.canHitTarget(target.m_20148_(), gameTime)) {
                continue;
            }
            // Only when applyDamage reports success is the hit recorded and the knockback applied.
            if (DamageSources.applyDamage(target, this.f_19804_.m_135370_(DAMAGE), ModSpells.SOUL_BASTION.get().getDamageSource(this, this.owner))) {
                this.controller.recordSuccessfulHit(target.m_20148_(), gameTime);
                // The push is horizontal, from the shield toward the target: 0.55 for outward
                // shields and 0.35 for inward ones, plus 0.08 up. Example: an outward shield with
                // a target due east adds (0.55, 0.08, 0). If the target sits on the shield's
                // center, it gets only the lift.
                Vec3 push = new Vec3(target.m_20185_() - this.m_20185_(), 0.0, target.m_20189_() - this.m_20189_());
                if (push.m_82556_() > 1.0E-4) {
                    push = push.m_82541_().m_82490_(this.f_19804_.m_135370_(OUTWARD) ? 0.55 : 0.35);
                    target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.08, push.f_82481_));
                } else {
                    target.m_20256_(target.m_20184_().m_82520_(0.0, 0.08, 0.0));
                }
                target.f_19864_ = true;
            }
        }
    }

    private void updateRotation(Vec3 motion) {
        if (motion.m_82556_() > 1.0E-4) {
            // Example: motion along +z gives atan2 = 90°, so the yaw is 0. Motion along +x gives
            // -90. Near-zero motion leaves the facing as it was.
            float yaw = (float) Math.toDegrees(Math.atan2(motion.f_82481_, motion.f_82479_)) - 90.0F;
            this.m_146922_(yaw);
            this.f_19859_ = yaw;
        }
    }

    public boolean isOutward() {
        return this.f_19804_.m_135370_(OUTWARD);
    }

    public boolean isRed() {
        return this.f_19804_.m_135370_(RED);
    }

    /**
     * Stays 0 until f_19797_ plus partialTicks reaches 26, then rises by 0.1 per tick, giving 1.0
     * at 36. Nothing clamps it above 1.
     */
    public float getAnimationProgress(float partialTicks) {
        return Math.max(0.0F, ((float) this.f_19797_ + partialTicks - 26.0F) / 10.0F);
    }

    /**
     * Same lookup as in the controller: entries that are not ParticleOptions give an empty result.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path))
            .filter(type -> type instanceof ParticleOptions)
            .map(type -> (ParticleOptions) type);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
