/*
 * Runs a spell projectile that draws a particle trail along its motion, then damages and pushes
 * the first entity it strikes. Any hit plays a burst and sound through the shared impact helper
 * and removes the projectile. The damage set by the caster is written to the entity's tag and read
 * back on load.
 */
package com.lanlatro.entity.spells;

import com.lanlatro.compat.SoundCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ResonantPulseProjectile extends AbstractHurtingProjectile {
    /**
     * The default applies only when setDamage is never called and no saved tag is loaded.
     */
    private float damage = 6f;

    public ResonantPulseProjectile(EntityType<? extends net.minecraft.world.entity.projectile.AbstractHurtingProjectile> type, Level level) {
        super((EntityType)type, level);
        this.m_20242_(true);
    }

    public ResonantPulseProjectile(Level level, LivingEntity owner) {
        this((EntityType)ModEntityTypes.RESONANT_PULSE_PROJECTILE.get(), level);
        this.m_5602_(owner);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            ParticleOptions particle = SoundCompat.getMusicalParticle();
            Vec3 motion = this.m_20184_();
            double length = motion.m_82553_();
            // Trail density grows with speed: a motion length of 2.4 rounds to 2, giving 6 + 1 = 7
            // points at steps of 1/7. A length of 10 gives 30, capped to 20, for 21 points. Below
            // 0.5 a single point sits at the current position.
            int points = (int)Math.min(20L, Math.round(length) * 3L) + 1;
            float step = 1.0F / (float)points;
            for (int i = 0; i < points; ++i) {
                Vec3 offset = motion.m_82490_((double)(step * (float)i));
                this.m_9236_().m_7106_(particle, this.m_20185_() + offset.f_82479_, this.m_20186_() + offset.f_82480_, this.m_20189_() + offset.f_82481_, 0.0, 0.0, 0.0);
            }
        }
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        Entity owner = this.m_19749_();
        // When the owner is null, the projectile itself is passed as the attacker for the damage
        // source.
        DamageSource damageSource = ModSpells.RESONANT_PULSE.get().getDamageSource(this, owner != null ? owner : this);
        target.m_6469_(damageSource, this.damage);
        // The motion is normalized and scaled, so the push added to the target always has length
        // 1.5 along the flight direction, whatever the projectile's speed.
        Vec3 knockback = this.m_20184_().m_82541_().m_82490_(1.5);
        target.m_20256_(target.m_20184_().m_82549_(knockback));
        if (target instanceof LivingEntity) {
            ((LivingEntity)target).f_19864_ = true;
        }
        this.playImpactEffects();
        this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Entity hits are skipped here because the entity-hit handler already plays the effects
        // and removes the projectile.
        if (result.m_6662_() != net.minecraft.world.phys.HitResult.Type.ENTITY) {
            this.playImpactEffects();
            this.m_146870_();
        }
    }

    protected boolean m_5931_() {
        return false;
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads back the value written below, so a reloaded projectile keeps the damage its caster
        // set.
        this.damage = tag.m_128457_("Damage");
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", this.damage);
    }

    private void playImpactEffects() {
        if (!this.m_9236_().f_46443_) {
            MagicManager.spawnParticles(this.m_9236_(), SoundCompat.getBlackOrMusicalParticle(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 15, 0.2, 0.2, 0.2, 0.1, true);
        }

        // Runs on both sides whenever the compat lookup yields a sound; an empty result plays
        // nothing.
        SoundCompat.getHarpWaveSound().ifPresent((sound) -> this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F));
    }
}
