/*
 * Creates a charge projectile that stays on its caster while the caster keeps casting Apocalyptic
 * Burst. Over 60 ticks it shrinks a synced radius from 5 to 0, then removes itself. The server
 * checks the owner and the active spell every tick and discards the charge as soon as either is
 * gone. Both sides advance their own age counter. The soul-fire and infernal-fire flags are synced
 * and saved along with the age.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class ApocalypticBurstChargeEntity extends Projectile {
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(ApocalypticBurstChargeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE = SynchedEntityData.m_135353_(ApocalypticBurstChargeEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE = SynchedEntityData.m_135353_(ApocalypticBurstChargeEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Neither maxRadius nor duration is synced or saved. Age counts separately on each side and
     * persists as "Age".
     */
    private float maxRadius = 5.0f;
    private int duration = 60;
    private int age = 0;

    public ApocalypticBurstChargeEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public ApocalypticBurstChargeEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.APOCALYPTIC_BURST_CHARGE.get(), level);
        this.m_5602_(owner);
        this.m_146884_(owner.m_20182_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RADIUS, 5.0f);
        this.f_19804_.m_135372_(DATA_IS_SOUL_FIRE, false);
        this.f_19804_.m_135372_(DATA_IS_INFERNAL_FIRE, false);
    }

    public void setIsSoulFire(boolean soulFire) {
        this.f_19804_.m_135381_(DATA_IS_SOUL_FIRE, soulFire);
    }

    public boolean isSoulFire() {
        return this.f_19804_.m_135370_(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean infernalFire) {
        this.f_19804_.m_135381_(DATA_IS_INFERNAL_FIRE, infernalFire);
    }

    public boolean isInfernalFire() {
        return this.f_19804_.m_135370_(DATA_IS_INFERNAL_FIRE);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.f_19804_.m_135381_(DATA_RADIUS, radius);
    }

    /**
     * Interpolates with the local age for rendering, and progress is capped at 1, so the radius
     * never goes below zero. For example, at age 30 with partial tick 0.5, progress is 30.5/60 and
     * the radius is about 2.46.
     */
    public float getLerpedRadius(float partialTicks) {
        float smoothAge = (float)this.age + partialTicks;
        float progress = smoothAge / (float)this.duration;
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        return this.maxRadius * (1.0f - progress);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity owner = this.m_19749_();

        if (!this.m_9236_().f_46443_) { // Server-side
            if (!(owner instanceof LivingEntity livingOwner)) {
                this.m_146870_();
                return;
            }
            MagicData magicData = MagicData.getPlayerMagicData(livingOwner);

            // Casting must be active, and the casting spell id must equal this spell's resource
            // location string. Any other spell ends the charge.
            boolean stillCasting = magicData.isCasting() &&
                    ModSpells.APOCALYPTIC_BURST.get().getSpellResource().toString().equals(magicData.getCastingSpellId());

            if (!stillCasting) {
                this.m_146870_();
                return;
            }

            // Follow the owner
            this.m_146884_(owner.m_20182_());
        }

        // Shrink the radius as the charge ages
        if (this.age++ >= this.duration) {
            // The check uses the age before incrementing. The radius reaches 0 when the age
            // becomes 60, and the charge is discarded on the following tick.
            this.m_146870_();
            return;
        }

        float progress = (float)this.age / (float)this.duration;
        // Written every tick, so clients receive the shrinking radius through synced data.
        this.setRadius(this.maxRadius * (1.0f - progress));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The radius is not saved; the next tick recomputes it from the restored age.
        this.age = tag.m_128451_("Age");
        this.setIsSoulFire(tag.m_128471_("IsSoulFire"));
        this.setIsInfernalFire(tag.m_128471_("IsInfernalFire"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
        tag.m_128379_("IsSoulFire", isSoulFire());
        tag.m_128379_("IsInfernalFire", isInfernalFire());
    }
}
