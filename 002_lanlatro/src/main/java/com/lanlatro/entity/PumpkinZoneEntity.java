/*
 * Runs a fire zone on the ground that lasts a set number of server ticks, burns and hurts living
 * entities inside a circle at a fixed interval, and bursts when it ends. The setters store soul
 * fire, infernal fire and the radius in synced entity data. The client tick reads these to draw
 * orbiting and ground flame particles, while the server tick keeps its own age counter and deals
 * the damage. The two fire flags exclude each other and pick the applied effect, the pulse colour
 * and the flame particle. Age, flags, radius, effect length, damage and duration are saved and
 * loaded.
 */
package com.lanlatro.entity;

import com.lanlatro.particle.FireVortexParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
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
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class PumpkinZoneEntity extends Projectile {
    /**
     * Default lifetime in server ticks. With the post-increment check in the tick, the zone pulses
     * at ages 20, 40, 60, 80 and 100 and ends on the tick after that.
     */
    public static final int DURATION = 100;
    public static final int DAMAGE_INTERVAL = 20;

    /**
     * These values are synced so the client can choose colours, particles and the orbit size.
     * setRadius keeps the server-side radius field equal to DATA_RADIUS.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE =
            SynchedEntityData.m_135353_(PumpkinZoneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE =
            SynchedEntityData.m_135353_(PumpkinZoneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.m_135353_(PumpkinZoneEntity.class, EntityDataSerializers.f_135029_);

    private int duration = DURATION;
    private float radius = 3.0F;
    private float damage = 4.0F;
    private int appliedEffectDuration = 40;
    /**
     * Server-only tick counter, kept apart from the entity's own tick count so it can be saved and
     * restored. The client never advances it.
     */
    private int age;

    public void setAppliedEffectDuration(int appliedEffectDuration) {
        this.appliedEffectDuration = appliedEffectDuration;
    }

    /**
     * Writes both the local field used by the server tick and the synced value that the client
     * copies into that field each tick.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        this.f_19804_.m_135381_(DATA_RADIUS, radius);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /**
     * Setting true clears the infernal flag, so at most one element is active. Setting false
     * leaves the other flag as it was.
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

    /**
     * Life fraction is the entity tick count plus the partial tick, divided by the duration field
     * and capped at 1. For example, tick 50 with partial 0.5 and duration 100 gives 0.505.
     */
    public float getLifeProgress(float partialTick) {
        return Math.min(1.0F, ((float) this.f_19797_ + partialTick) / (float) this.duration);
    }

    /**
     * Maps the flags to 0 for plain fire, 1 for soul fire and 2 for infernal fire, checked in that
     * order. The number is passed to the vortex particle.
     */
    public int getElementalVisualMode() {
        if (this.isSoulFire()) {
            return 1;
        }
        if (this.isInfernalFire()) {
            return 2;
        }
        return 0;
    }

    public PumpkinZoneEntity(EntityType<? extends Projectile> entityType, Level level) {
        super((EntityType<? extends Projectile>) entityType, level);
    }

    /**
     * Constructor used when a caster spawns the zone. The owner set here is later skipped for
     * damage, along with its allies, and is credited as the damage source.
     */
    public PumpkinZoneEntity(Level level, LivingEntity owner) {
        super(ModEntityTypes.PUMPKIN_ZONE.get(), level);
        this.m_5602_(owner);
    }

    /**
     * Registers the three synced values with defaults that match the field defaults: plain fire
     * and radius 3.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_IS_SOUL_FIRE, false);
        this.f_19804_.m_135372_(DATA_IS_INFERNAL_FIRE, false);
        this.f_19804_.m_135372_(DATA_RADIUS, 3.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Client branch: it copies the synced radius into the field and then only spawns
        // particles. Nothing here hurts anything.
        if (this.m_9236_().f_46443_) {
            this.radius = this.getRadius();
            // Every fourth tick (tick count masked with 3 equals 0), two vortex particles are
            // added at the centre, sized to 92% of the radius.
            if ((this.f_19797_ & 3) == 0) {
                FireVortexParticleOptions orbit = new FireVortexParticleOptions(
                        this.radius * 0.92F, 0.08F, this.m_19879_(), 8.5F, 0.018F, 0.18F, 0.55F, 1.0F,
                        this.getElementalVisualMode());
                this.m_9236_().m_7106_(orbit, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
                this.m_9236_().m_7106_(orbit, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
            }

            if ((this.f_19797_ & 1) == 0) {
                // Taking the square root of a uniform number spreads points evenly over the disc's
                // area instead of bunching them at the centre. For radius 3 and a draw of 0.25,
                // the point lies 1.5 blocks out.
                double r = this.radius * Math.sqrt(this.f_19796_.m_188500_());
                double theta = this.f_19796_.m_188500_() * 2 * Math.PI;
                double x = this.m_20185_() + r * Math.cos(theta);
                double z = this.m_20189_() + r * Math.sin(theta);
                this.m_9236_().m_7106_(this.getGroundFlame(), x, this.m_20186_() + 0.05, z, 0, 0.035, 0);
            }
        } else {
            // The age is compared before it is incremented. With duration 100, the finale runs on
            // the 101st server tick and the entity is discarded without another damage pass.
            if (this.age++ >= this.duration) {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    this.spawnFinale(serverLevel);
                }
                this.m_146870_();
                return;
            }
            // This uses the age after the increment, so the first pulse comes on the 20th server
            // tick, not the first.
            if (this.age % DAMAGE_INTERVAL == 0) {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    this.spawnDamagePulse(serverLevel);
                }
                // The box reaches the radius in each horizontal direction and spans from one block
                // below to two above the zone. The squared horizontal distance check below trims
                // it to a circle.
                AABB area = new AABB(
                        this.m_20185_() - this.radius, this.m_20186_() - 1, this.m_20189_() - this.radius,
                        this.m_20185_() + this.radius, this.m_20186_() + 2, this.m_20189_() + this.radius);
                List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, area);
                Entity owner = this.m_19749_();
                for (LivingEntity target : targets) {
                    // Skips the owner and any entity allied to it. With no owner, every living
                    // entity in range is hit.
                    if (target == owner || (owner != null && target.m_7307_(owner))) {
                        continue;
                    }
                    double dx = target.m_20185_() - this.m_20185_();
                    double dz = target.m_20189_() - this.m_20189_();
                    if (dx * dx + dz * dz <= this.radius * this.radius) {
                        MobEffect effect = ModMobEffects.BURNING.get();
                        if (this.isInfernalFire()) {
                            // Looks up an effect from another mod by its registry id. If that id
                            // is not registered, the burning effect stays.
                            MobEffect infernal = BuiltInRegistries.f_256974_
                                    .m_7745_(new ResourceLocation("born_in_chaos_v1:infernal_flame"));
                            if (infernal != null) {
                                effect = infernal;
                            }
                        } else if (this.isSoulFire()) {
                            effect = ModMobEffects.SOUL_FIRE.get();
                        }
                        // Applies amplifier 0 with the ambient, visible and icon flags set. The
                        // length comes from appliedEffectDuration, which is 40 ticks unless
                        // changed.
                        target.m_7292_(new MobEffectInstance(
                                effect,
                                this.appliedEffectDuration,
                                0,
                                true,
                                true,
                                true));
                        // Damage is credited to the owner, or to the zone itself when there is no
                        // owner.
                        target.m_6469_(ModSpells.PUMPKIN_BOMB.get()
                                .getDamageSource(this, owner != null ? owner : this), this.damage);
                    }
                }
            }
        }
    }

    /**
     * Server-side visual and sound for each damage tick: a blast wave in the element colour at 92%
     * of the radius, and a sound whose pitch varies randomly from 0.95 to 1.11.
     */
    private void spawnDamagePulse(ServerLevel level) {
        float[] color = this.getElementColor();
        MagicManager.spawnParticles(
                level,
                new BlastwaveParticleOptions(color[0], color[1], color[2], this.radius * 0.92F),
                this.m_20185_(),
                this.m_20186_() + 0.08,
                this.m_20189_(),
                1,
                0,
                0,
                0,
                0,
                true);
        level.m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_11874_,
                SoundSource.PLAYERS,
                0.65F,
                0.95F + this.f_19796_.m_188501_() * 0.16F);
    }

    /**
     * End-of-life burst: a smaller blast wave at 62% of the radius, sixteen particles scattered
     * over 35% of the radius horizontally, and a sound at fixed pitch.
     */
    private void spawnFinale(ServerLevel level) {
        float[] color = this.getElementColor();
        MagicManager.spawnParticles(
                level,
                new BlastwaveParticleOptions(color[0], color[1], color[2], this.radius * 0.62F),
                this.m_20185_(),
                this.m_20186_() + 0.12,
                this.m_20189_(),
                1,
                0,
                0,
                0,
                0,
                true);
        level.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.35, this.m_20189_(),
                16, this.radius * 0.35, 0.32, this.radius * 0.35, 0.04);
        level.m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_11937_,
                SoundSource.PLAYERS,
                0.8F,
                0.72F);
    }

    /**
     * RGB components in the range 0 to 1 for the blast wave, chosen in the same soul, infernal,
     * plain order as the visual mode.
     */
    private float[] getElementColor() {
        if (this.isSoulFire()) {
            return new float[] { 0.08F, 0.78F, 1.0F };
        }
        if (this.isInfernalFire()) {
            return new float[] { 0.47F, 0.70F, 0.14F };
        }
        return new float[] { 1.0F, 0.42F, 0.04F };
    }

    private ParticleOptions getGroundFlame() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FLAME_ANIM_FIRE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
        }
        return ModParticles.FLAME_ANIM_FIRE.get();
    }

    /**
     * Soul is applied before infernal, so if both stored flags are true, infernal wins. Missing
     * Age, Radius or AppliedEffectDuration keys read as 0, while Damage and Duration keep their
     * defaults when absent.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.age = compound.m_128451_("Age");
        this.setIsSoulFire(compound.m_128471_("IsSoulFire"));
        this.setIsInfernalFire(compound.m_128471_("IsInfernalFire"));
        this.setRadius(compound.m_128457_("Radius"));
        this.appliedEffectDuration = compound.m_128451_("AppliedEffectDuration");
        if (compound.m_128441_("Damage")) {
            this.damage = compound.m_128457_("Damage");
        }
        if (compound.m_128441_("Duration")) {
            this.duration = compound.m_128451_("Duration");
        }
    }

    /**
     * Writes the server-side radius field, which setRadius keeps equal to the synced value.
     */
    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128405_("Age", this.age);
        compound.m_128379_("IsSoulFire", this.isSoulFire());
        compound.m_128379_("IsInfernalFire", this.isInfernalFire());
        compound.m_128350_("Radius", this.radius);
        compound.m_128405_("AppliedEffectDuration", this.appliedEffectDuration);
        compound.m_128350_("Damage", this.damage);
        compound.m_128405_("Duration", this.duration);
    }

    /**
     * Uses Forge's spawn packet so clients can create this modded entity type.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
