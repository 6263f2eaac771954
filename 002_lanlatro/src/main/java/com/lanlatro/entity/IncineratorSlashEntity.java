/*
 * Creates a short-lived slash that stays pinned in front of its owner and hits living entities in
 * a box ahead of it. Each m_8119_ call advances age, re-anchors the slash to the owner and, where
 * f_46443_ is false, damages every target in range that is not the owner, an ally or already
 * recorded. Damage is kept in synced entity data with a default of 10. The slash removes itself
 * after maxAge calls or on onAntiMagic.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class IncineratorSlashEntity extends Projectile implements AntiMagicSusceptible {
	private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.m_135353_(IncineratorSlashEntity.class, EntityDataSerializers.f_135029_);

	private int maxAge = 20;
	private int age;

	/**
	 * Holds only targets whose hurt call succeeded, so a refused hit may be retried on a later
	 * call.
	 */
	private final Set<UUID> hitEntities = new HashSet<>();

	public IncineratorSlashEntity(EntityType<? extends Projectile> entityType, Level level) {
		super(entityType, level);
	}

	public IncineratorSlashEntity(Level level, LivingEntity shooter, float damage) {
		this(ModEntityTypes.INCINERATOR_SLASH.get(), level);
		m_5602_(shooter);
		setDamage(damage);
		// Front slash from the wielder
		Vec3 look = shooter.m_20154_();
		// Starts 0.5 along the look vector; the first m_8119_ call moves it to 1.5 along the
		// owner's view.
		this.m_146884_(shooter.m_20182_().m_82520_(0.0, shooter.m_20192_() * 0.6, 0.0).m_82549_(look.m_82490_(0.5)));
		this.m_146922_(shooter.m_146908_());
		this.m_146926_(shooter.m_146909_());
	}

	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_DAMAGE, 10.0F);
	}

	public void setDamage(float damage) {
		this.f_19804_.m_135381_(DATA_DAMAGE, damage);
	}

	public float getDamage() {
		return this.f_19804_.m_135370_(DATA_DAMAGE);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		// Age is compared before it is incremented: with maxAge 20 the body runs for ages 0 to 19,
		// and the slash is removed on the 21st call.
		if (age++ >= maxAge) {
			m_146870_();
			return;
		}

		Entity owner = this.m_19749_();
		if (owner != null) {
			// Keep it in front of the owner
			Vec3 look = Vec3.m_82498_(owner.m_146909_(), owner.m_146908_());
			this.m_146884_(owner.m_20182_().m_82520_(0.0, owner.m_20192_() * 0.6, 0.0).m_82549_(look.m_82490_(1.5)));
			this.m_146922_(owner.m_146908_());
			this.m_146926_(owner.m_146909_());
		}

		if (!m_9236_().f_46443_) {
			Vec3 look = Vec3.m_82498_(this.m_146909_(), this.m_146908_());
			Vec3 center = this.m_20182_().m_82549_(look.m_82490_(1.0));
			
			// Damage entities in front
			AABB area = this.m_20191_().m_82377_(2.0, 1.0, 2.0).m_82383_(look.m_82490_(1.0));
			// The box is the slash's own box grown by 2 horizontally and 1 vertically, shifted one
			// block along the look direction.
			List<LivingEntity> targets = m_9236_().m_45976_(LivingEntity.class, area);

			for (LivingEntity target : targets) {
				boolean isOwner = (target == owner);
				boolean isAlly = owner != null && target.m_7307_(owner);

				if (!isOwner && !isAlly && !hitEntities.contains(target.m_20148_())) {
					// Attributed to the owner when present, otherwise to the slash.
					if (target.m_6469_(ModSpells.INCINERATOR_SLASH.get().getDamageSource(this, owner != null ? owner : this), this.getDamage())) {
						hitEntities.add(target.m_20148_());
						target.f_19802_ = 0;
					}
				}
			}
			
			// Subtle particles
			if (age % 2 == 0) {
				((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 5, 1.0, 0.5, 1.0, 0.1);
			}
		}
	}

	public void onAntiMagic(MagicData playerMagicData) {
		this.m_146870_();
	}

	/**
	 * Only age and damage persist; hitEntities starts empty after loading.
	 */
	protected void m_7378_(CompoundTag compound) {
		this.age = compound.m_128451_("Age");
		this.setDamage(compound.m_128457_("Damage"));
	}

	protected void m_7380_(CompoundTag compound) {
		compound.m_128405_("Age", this.age);
		compound.m_128350_("Damage", this.getDamage());
	}
}
