/*
 * Binds an owner to a living target for latchDuration updates, all on the server side. Each update
 * the controller sits on the target, pulls it toward the owner, reapplies two short mob effects,
 * keeps a SoulLatchTetherEntity between the two and emits particles. When f_19797_ reaches
 * latchDuration it plays a burst, deals SOUL_LATCH damage, rewards the owner and knocks the target
 * back, then removes the tether and itself. Owner and target are kept both as references and as
 * UUIDs, and resolveEntities refills the references from the UUIDs before any other step. If
 * either one is missing or fails m_6084_, the controller discards itself.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class SoulLatchControllerEntity extends Entity {
    private LivingEntity owner;
    /**
     * Only this UUID and targetId reach saved data; the live references are looked up again from
     * them by resolveEntities.
     */
    private UUID ownerId;
    private LivingEntity target;
    private UUID targetId;
    private float burstDamage;
    private int latchDuration;
    private SoulLatchTetherEntity tether;
    /**
     * Chooses between the two colour sets and the particle variants from RedSoulHelper.
     */
    private boolean redSoul;

    public SoulLatchControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public SoulLatchControllerEntity(EntityType<?> type, Level level, LivingEntity owner, LivingEntity target, float burstDamage, int latchDuration, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.ownerId = owner.m_20148_();
        this.target = target;
        this.targetId = target.m_20148_();
        this.burstDamage = burstDamage;
        this.latchDuration = latchDuration;
        this.redSoul = redSoul;
        // Starting on the target means the sound and particles of the first update come from the
        // target's position.
        this.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // A key missing from the tag reads back as 0. Owner and target stay unset unless their
        // UUID keys are present.
        this.burstDamage = compound.m_128457_("BurstDamage");
        this.latchDuration = compound.m_128451_("LatchDuration");
        if (compound.m_128403_("Owner")) {
            this.ownerId = compound.m_128342_("Owner");
        }
        if (compound.m_128403_("Target")) {
            this.targetId = compound.m_128342_("Target");
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128350_("BurstDamage", this.burstDamage);
        compound.m_128405_("LatchDuration", this.latchDuration);
        if (this.ownerId != null) {
            compound.m_128362_("Owner", this.ownerId);
        }
        if (this.targetId != null) {
            compound.m_128362_("Target", this.targetId);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A client-side copy runs only the base update and none of the latch logic.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Resolution runs before the validity check so that a controller loaded from saved data
        // can reattach. If a reference is still null or fails m_6084_, the controller is removed
        // without release, so no burst damage is dealt.
        this.resolveEntities();
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.owner == null || this.target == null || !this.owner.m_6084_() || !this.target.m_6084_()) {
            this.m_146870_();
            return;
        }
        // Keeping the controller on the target makes sounds played through this entity come from
        // the target.
        this.m_6034_(this.target.m_20185_(), this.target.m_20186_(), this.target.m_20189_());
        this.holdTarget();
        this.ensureTether(serverLevel);
        this.spawnLatchVisuals(serverLevel);
        // This runs only on the update where f_19797_ is 1. If the compat stab sound is not
        // registered, a vanilla sound plays instead. One ring appears a block above the target,
        // coloured 210/24/30 for red soul and 86/236/204 otherwise.
        if (this.f_19797_ == 1) {
            this.m_5496_(this.getLegendarySound("pp_stab").orElse(SoundEvents.f_12514_), 1.0f, 0.9f);
            serverLevel.m_8767_(SpiritRingCompat.cataclysm(0.0f, 1.5707964f, 26, SpiritRingCompat.color(this.redSoul ? 210 : 86), SpiritRingCompat.color(this.redSoul ? 24 : 236), SpiritRingCompat.color(this.redSoul ? 30 : 204), 1.0f, 24.0f, 0), this.target.m_20185_(), this.target.m_20186_() + 1.0, this.target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        }
        // The burst comes first and the removals after it, so release still has a live target and
        // owner. With latchDuration 40, this fires on the first update where f_19797_ is at least
        // 40.
        if (this.f_19797_ >= this.latchDuration) {
            this.release(serverLevel);
            this.discardTether();
            this.m_146870_();
        }
    }

    /**
     * Looks up each entity in the server level only while its reference is null and its UUID is
     * known. A result that is not a LivingEntity leaves the field null, and the update then
     * discards the controller.
     */
    private void resolveEntities() {
        if (this.owner == null && this.ownerId != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity resolved = serverLevel.m_8791_(this.ownerId);
            if (resolved instanceof LivingEntity livingOwner) {
                this.owner = livingOwner;
            }
        }
        if (this.target == null && this.targetId != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity resolved = serverLevel.m_8791_(this.targetId);
            if (resolved instanceof LivingEntity livingTarget) {
                this.target = livingTarget;
            }
        }
    }

    /**
     * Recreates the tether whenever none exists or the current one fails m_6084_. A tether removed
     * by anything else comes back on the next update.
     */
    private void ensureTether(ServerLevel serverLevel) {
        if (this.tether != null && this.tether.m_6084_()) {
            return;
        }
        this.tether = new SoulLatchTetherEntity(serverLevel, this.owner, this.target, this.redSoul);
        serverLevel.m_7967_(this.tether);
    }

    /**
     * The reference is cleared even when the tether is already gone.
     */
    private void discardTether() {
        if (this.tether != null && this.tether.m_6084_()) {
            this.tether.m_146870_();
        }
        this.tether = null;
    }

    /**
     * Replaces the target's motion instead of adding to it, so the target cannot walk away. The
     * two effects last 8 ticks, with amplifiers 4 and 1, and are renewed every update, so they run
     * out shortly after the latch ends.
     */
    private void holdTarget() {
        // The pull is 8% of the horizontal offset toward the owner. For example, an owner 5 blocks
        // east gives 0.4 east per update.
        Vec3 pull = new Vec3(this.owner.m_20185_() - this.target.m_20185_(), 0.0, this.owner.m_20189_() - this.target.m_20189_()).m_82490_(0.08);
        this.target.m_20334_(pull.f_82479_, 0.02, pull.f_82481_);
        this.target.f_19864_ = true;
        this.target.f_19789_ = 0.0f;
        this.target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8, 4, false, false, true));
        this.target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 8, 1, false, false, true));
    }

    private void release(ServerLevel serverLevel) {
        // Tries the compat smash sound first, then LegendaryMonstersCompat's fly sound. If neither
        // is registered, no sound plays.
        this.getLegendarySound("soul_shield_smash").or(LegendaryMonstersCompat::getSoulFlySound).ifPresent(sound -> this.m_5496_(sound, 1.0f, 1.0f));
        MagicManager.spawnParticles((Level)serverLevel, (ParticleOptions)new BlastwaveParticleOptions(this.redSoul ? 0.86f : 0.22f, this.redSoul ? 0.04f : 0.95f, this.redSoul ? 0.07f : 0.9f, 3.4f), this.target.m_20185_(), this.target.m_20186_() + 0.06, this.target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0, true);
        MagicManager.spawnParticles((Level)serverLevel, (ParticleOptions)new BlastwaveParticleOptions(this.redSoul ? 1.0f : 0.76f, this.redSoul ? 0.25f : 1.0f, this.redSoul ? 0.22f : 0.95f, 2.2f), this.target.m_20185_(), this.target.m_20186_() + 0.1, this.target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0, true);
        serverLevel.m_8767_(SpiritRingCompat.cataclysm(0.0f, 1.5707964f, 24, SpiritRingCompat.color(this.redSoul ? 210 : 86), SpiritRingCompat.color(this.redSoul ? 24 : 236), SpiritRingCompat.color(this.redSoul ? 30 : 204), 1.0f, 28.0f, 2), this.target.m_20185_(), this.target.m_20186_() + 0.25, this.target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        serverLevel.m_8767_(SpiritRingCompat.cataclysm(0.0f, 1.5707964f, 18, SpiritRingCompat.color(this.redSoul ? 255 : 210), SpiritRingCompat.color(this.redSoul ? 70 : 255), SpiritRingCompat.color(this.redSoul ? 70 : 245), 0.95f, 18.0f, 0), this.target.m_20185_(), this.target.m_20186_() + 0.45, this.target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        // The soul particles appear only when the compat particle type is registered; the
        // blastwaves and rings above do not depend on it.
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "ghostly_soul")).ifPresent(ghostlySoul -> {
            serverLevel.m_8767_(ghostlySoul, this.target.m_20185_(), this.target.m_20186_() + 1.0, this.target.m_20189_(), 24, 0.65, 0.55, 0.65, 0.06);
            serverLevel.m_8767_(ghostlySoul, this.target.m_20185_(), this.target.m_20186_() + 1.4, this.target.m_20189_(), 18, 0.35, 0.8, 0.35, 0.09);
        });
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "soul_strike")).ifPresent(soulStrike -> serverLevel.m_8767_(soulStrike, this.target.m_20185_(), this.target.m_20186_() + 2.0, this.target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0));
        ScreenShake_Entity.ScreenShake(serverLevel, this.target.m_20182_(), 15.0f, 0.2f, 0, 20);
        // The owner reward and the knockback happen only when applyDamage reports that the damage
        // was applied. The owner then gets m_5634_(4.0f).
        if (DamageSources.applyDamage(this.target, this.burstDamage, ModSpells.SOUL_LATCH.get().getDamageSource(this, this.owner))) {
            this.owner.m_5634_(4.0f);
            Vec3 pushDirection = this.target.m_20182_().m_82546_(this.owner.m_20182_());
            // When the two entities share nearly the same spot, the offset has no usable
            // direction. The target is then launched straight up with the same 0.52 lift instead
            // of 1.05 away from the owner.
            if (pushDirection.m_82556_() > 1.0E-4) {
                pushDirection = pushDirection.m_82541_().m_82490_(1.05);
                this.target.m_20334_(pushDirection.f_82479_, 0.52, pushDirection.f_82481_);
            } else {
                this.target.m_20334_(0.0, 0.52, 0.0);
            }
            this.target.f_19864_ = true;
        }
    }

    /**
     * Everything here depends on the ghostly_soul particle being registered. Without it, the
     * cloud, the columns and the tether line are all skipped.
     */
    private void spawnLatchVisuals(ServerLevel serverLevel) {
        Vec3 center = this.target.m_20182_().m_82520_(0.0, (double)this.target.m_20206_() * 0.5, 0.0);
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "ghostly_soul")).ifPresent(ghostlySoul -> {
            serverLevel.m_8767_(ghostlySoul, center.f_82479_, center.f_82480_, center.f_82481_, 6, 0.25, 0.5, 0.25, 0.01);
            this.spawnAttractionColumns(serverLevel, ghostlySoul, center);
            this.spawnTetherParticles(serverLevel, ghostlySoul);
        });
    }

    /**
     * Four points a quarter turn apart circle the target's mid-height at radius 0.9. They advance
     * 0.22 rad per update and bob by up to 0.12. The offset arguments passed are the vector from
     * each point back to the center.
     */
    private void spawnAttractionColumns(ServerLevel serverLevel, ParticleOptions particle, Vec3 center) {
        for (int i = 0; i < 4; ++i) {
            double angle = (double)this.f_19797_ * 0.22 + 1.5707963267948966 * i;
            double radius = 0.9;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            double y = center.f_82480_ + 0.15 + Math.sin((double)this.f_19797_ * 0.1 + i) * 0.12;
            serverLevel.m_8767_(particle, x, y, z, 1, center.f_82479_ - x, 0.02, center.f_82481_ - z, 0.04);
        }
    }

    /**
     * Runs from 72% of the owner's m_20206_ to 58% of the target's. The loop draws i = 1..9 out of
     * 10, which leaves out both endpoints. A 10-block gap gives one particle per block.
     */
    private void spawnTetherParticles(ServerLevel serverLevel, ParticleOptions particle) {
        Vec3 start = this.owner.m_20182_().m_82520_(0.0, (double)this.owner.m_20206_() * 0.72, 0.0);
        Vec3 end = this.target.m_20182_().m_82520_(0.0, (double)this.target.m_20206_() * 0.58, 0.0);
        Vec3 delta = end.m_82546_(start);
        int points = 10;
        for (int i = 1; i < points; ++i) {
            double progress = (double)i / (double)points;
            Vec3 point = start.m_82549_(delta.m_82490_(progress));
            serverLevel.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Looks the path up under the compat namespace. The result is kept only if the particle type
     * itself is a ParticleOptions; otherwise it is empty.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path)).filter(type -> type instanceof ParticleOptions).map(type -> (ParticleOptions)type);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        return BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path));
    }

    /**
     * Uses the Forge spawning packet so that clients create this entity.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
