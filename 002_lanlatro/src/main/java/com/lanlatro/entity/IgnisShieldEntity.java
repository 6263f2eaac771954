/*
 * Builds a wall of fifteen collision parts in a 3 by 5 grid and keeps them placed around the
 * shield's position and rotation. It also counts health and age down to removal. Incoming hits go
 * through takeDamage, which subtracts health, plays impact effects and hands the attacker to
 * triggerRetaliation. The health check that destroys the shield runs only in m_8119_, so a lethal
 * hit takes effect on the next call. Retaliation is gated by a cooldown that takeDamage and
 * m_8119_ share, skips the owner and its allies, and deals damage, knockback and fire. The owner
 * is stored as a UUID, so it survives saving and is resolved back to an entity only on a
 * ServerLevel.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractShieldEntity;
import io.redspace.ironsspellbooks.entity.spells.ShieldPart;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/**
 * Fire shield entity built on AbstractShieldEntity.
 * Retaliates against living attackers that damage it:
 * explosion particles, damage, knockback and ignition.
 */
public class IgnisShieldEntity extends AbstractShieldEntity {
	/**
	 * After a retaliation, m_8119_ must run this many times to bring retaliationCooldown back to
	 * zero before the next one can fire.
	 */
	private static final int RETALIATION_COOLDOWN_TICKS = 8;

	protected int width = 3;
	protected int height = 5;
	/**
	 * Field initializers run before the constructor body, so this array gets 15 entries; changing
	 * width or height later resizes neither this array nor subPositions.
	 */
	protected ShieldPart[] subEntities = new ShieldPart[width * height];
	protected final Vec3[] subPositions = new Vec3[width * height];
	/**
	 * Set to 20 * 30 = 600; age is incremented before the comparison, so removal happens on the
	 * call where age reaches 601.
	 */
	protected final int lifetime;
	protected int age;

	@Nullable
	private UUID ownerUUID;
	private float retaliationDamage = 8f;
	private float retaliationKnockback = 1.3f;
	private int retaliationCooldown;

	public IgnisShieldEntity(EntityType<?> entityType, Level level) {
		super(entityType, level);
		setHealth(50f);
		lifetime = 20 * 30;
		createShield();
	}

	public IgnisShieldEntity(Level level, float health) {
		this(ModEntityTypes.IGNIS_SHIELD.get(), level);
		setHealth(health);
	}

	protected void createShield() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Column-major index: x = 2, y = 4 gives i = 2 * 5 + 4 = 14 and the name part15.
				int i = x * height + y;
				subEntities[i] = new ShieldPart(this, "part" + (i + 1), .5f, .5f, true);
				// Cells are half a block apart and centred on the shield: x runs -0.5, 0, 0.5 ((0
				// - 1.5) * 0.5 + 0.25 = -0.5), y runs from -1.25 to 0.75, and z is 0 before
				// rotation.
				subPositions[i] = new Vec3((x - width / 2f) * .5f + .25f, (y - height / 2f) * .5f, 0);
			}
		}
	}

	/**
	 * Writes each angle to both its setter and its companion field (f_19860_, f_19859_), so the
	 * two always hold the same value after this call.
	 */
	public void setRotation(float xRot, float yRot) {
		this.m_146926_(xRot);
		this.f_19860_ = xRot;
		this.m_146922_(yRot);
		this.f_19859_ = yRot;
	}

	public void setOwner(@Nullable LivingEntity owner) {
		this.ownerUUID = owner == null ? null : owner.m_20148_();
	}

	@Nullable
	public LivingEntity getOwner() {
		// Returns null on any level that is not a ServerLevel, when no owner was set, or when the
		// UUID no longer resolves to a living entity, so callers must handle a missing owner even
		// after setOwner.
		if (ownerUUID == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}
		Entity entity = serverLevel.m_8791_(ownerUUID);
		return entity instanceof LivingEntity living ? living : null;
	}

	/**
	 * No range checks; triggerRetaliation uses knockback to scale a unit horizontal vector.
	 */
	public void configureRetaliation(float damage, float knockback) {
		this.retaliationDamage = damage;
		this.retaliationKnockback = knockback;
	}

	/**
	 * A source rejected by m_6673_ causes no loss, effect or retaliation; health may drop below
	 * zero here, and particles, sound and retaliation need a non-null hitLocation.
	 */
	public void takeDamage(DamageSource damageSource, float originalDamage, @Nullable Vec3 hitLocation) {
		if (!m_6673_(damageSource)) {
			setHealth(getHealth() - originalDamage);
			if (!m_9236_().f_46443_ && hitLocation != null) {
				MagicManager.spawnParticles(
						m_9236_(),
						ParticleTypes.f_123744_,
						hitLocation.f_82479_, hitLocation.f_82480_, hitLocation.f_82481_,
						30, 0.1, 0.1, 0.1, 0.5, false
				);
				m_9236_().m_6263_(
						null,
						hitLocation.f_82479_, hitLocation.f_82480_, hitLocation.f_82481_,
						SoundRegistry.FORCE_IMPACT.get(),
						SoundSource.NEUTRAL,
						.8f,
						1f
				);
				// Contraataque contra la entidad que causó el daño.
				triggerRetaliation((ServerLevel) m_9236_(), hitLocation, damageSource.m_7639_());
			}
		}
	}

	/**
	 * Resets hurtThisTick and ticks down the cooldown on every call, then takes one branch:
	 * destroy at zero or less health, timed removal with a sound, or repositioning the parts.
	 */
	@Override
	public void m_8119_() {
		hurtThisTick = false;
		if (retaliationCooldown > 0) {
			retaliationCooldown--;
		}
		if (getHealth() <= 0) {
			destroy();
		} else if (++age > lifetime) {
			if (!m_9236_().f_46443_) {
				m_9236_().m_6263_(
						null,
						this.m_20185_(), this.m_20186_(), this.m_20189_(),
						SoundEvents.f_12326_,
						SoundSource.NEUTRAL,
						1f,
						1.4f
				);
			}
			m_146870_();
		} else {
			for (int i = 0; i < subEntities.length; i++) {
				ShieldPart subEntity = subEntities[i];
				// Each grid offset is rotated by the negated m_146909_ and m_146908_ angles,
				// converted from degrees to radians, then added to the shield position, so the
				// wall turns with the shield.
				Vec3 pos = subPositions[i]
						.m_82496_(0.017453292f * -m_146909_())
						.m_82524_(0.017453292f * -m_146908_())
						.m_82549_(this.m_20182_());
				subEntity.m_146884_(pos);
				// All six coordinate fields get the same position passed to m_146884_, so no
				// earlier value survives this call.
				subEntity.f_19854_ = pos.f_82479_;
				subEntity.f_19855_ = pos.f_82480_;
				subEntity.f_19856_ = pos.f_82481_;
				subEntity.f_19790_ = pos.f_82479_;
				subEntity.f_19791_ = pos.f_82480_;
				subEntity.f_19792_ = pos.f_82481_;
			}
		}
	}

	public PartEntity<?>[] getParts() {
		return subEntities;
	}

	@Override
	protected void m_7378_(CompoundTag compoundTag) {
		super.m_7378_(compoundTag);
		// An absent optional key keeps its field default (no owner, 8 damage, 1.3 knockback); the
		// cooldown is read without a presence check.
		if (compoundTag.m_128403_("OwnerUUID")) {
			this.ownerUUID = compoundTag.m_128342_("OwnerUUID");
		}
		if (compoundTag.m_128441_("RetaliationDamage")) {
			this.retaliationDamage = compoundTag.m_128457_("RetaliationDamage");
		}
		if (compoundTag.m_128441_("RetaliationKnockback")) {
			this.retaliationKnockback = compoundTag.m_128457_("RetaliationKnockback");
		}
		this.retaliationCooldown = compoundTag.m_128451_("RetaliationCooldown");
	}

	@Override
	protected void m_7380_(CompoundTag compoundTag) {
		super.m_7380_(compoundTag);
		if (ownerUUID != null) {
			compoundTag.m_128362_("OwnerUUID", ownerUUID);
		}
		compoundTag.m_128350_("RetaliationDamage", retaliationDamage);
		compoundTag.m_128350_("RetaliationKnockback", retaliationKnockback);
		compoundTag.m_128405_("RetaliationCooldown", retaliationCooldown);
	}

	@Override
	protected void destroy() {
		// The break sound and the wide particle burst run only when f_46443_ is false; the
		// superclass teardown runs either way.
		if (!m_9236_().f_46443_) {
			m_9236_().m_6263_(
					null,
					this.m_20185_(), this.m_20186_(), this.m_20189_(),
					SoundEvents.f_11983_,
					SoundSource.NEUTRAL,
					2f,
					.65f
			);
			MagicManager.spawnParticles(
					m_9236_(),
					ParticleTypes.f_123744_,
					this.m_20185_(), this.m_20186_(), this.m_20189_(),
					50, 2.0, 2.0, 2.0, .5, false
			);
		}
		super.destroy();
	}

	/**
	 * The cooldown is armed before the owner and ally test, so a blocked hit from the owner or an
	 * ally still starts the wait, while a non-living attacker does not.
	 */
	private void triggerRetaliation(ServerLevel level, Vec3 impactLocation, @Nullable Entity attacker) {
		if (retaliationCooldown > 0) {
			return;
		}
		if (!(attacker instanceof LivingEntity target)) {
			return;
		}
		retaliationCooldown = RETALIATION_COOLDOWN_TICKS;

		LivingEntity owner = getOwner();

		// Ignora propietario y aliados.
		if (target == owner || (owner != null && owner.m_7307_(target))) {
			return;
		}

		level.m_8767_(
				(ParticleOptions) ModParticle.IGNIS_EXPLODE.get(),
				impactLocation.f_82479_, impactLocation.f_82480_ + 0.02, impactLocation.f_82481_,
				1,
				0.0, 0.0, 0.0,
				0.0
		);
		level.m_8767_(
				ParticleTypes.f_123744_,
				impactLocation.f_82479_, impactLocation.f_82480_ + 0.08, impactLocation.f_82481_,
				8,
				0.14, 0.08, 0.14,
				0.03
		);
		// Pitch is 1.15 plus the difference of two random floats in [0, 1) times 0.1, so it lies
		// strictly between 1.05 and 1.25.
		level.m_6263_(
				null,
				impactLocation.f_82479_, impactLocation.f_82480_, impactLocation.f_82481_,
				SoundEvents.f_11913_,
				SoundSource.NEUTRAL,
				1.0f,
				1.15f + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.1f
		);

		// Evita I-Frames para golpes continuos.
		target.f_19802_ = 0;

		// Damage is attributed to the owner when one resolves, otherwise to the shield itself.
		DamageSources.applyDamage(
				target,
				retaliationDamage,
				ModSpells.IGNIS_SHIELD.get().getDamageSource(this, owner != null ? owner : this)
		);

		// Empuje principal: desde el punto de impacto hacia el atacante.
		Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(impactLocation);
		// Dropping the vertical part keeps knockback horizontal; the 1.0E-4 threshold is on
		// squared length, that is a length under 0.01.
		toTarget = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
		if (toTarget.m_82556_() < 1.0E-4) {
			// Fallback when the impact point lies on the target's centre column: use the offset
			// from shield to target instead.
			toTarget = target.m_20182_().m_82546_(this.m_20182_());
			toTarget = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
		}
		if (toTarget.m_82556_() < 1.0E-4) {
			// Last resort when the target stands on the shield position: push along (-sin, 0, cos)
			// of the shield's m_146908_ angle.
			double radians = Math.toRadians(this.m_146908_());
			toTarget = new Vec3(-Math.sin(radians), 0.0, Math.cos(radians));
		}
		// Example: an offset of (3, 0, 4) normalizes to (0.6, 0, 0.8) and with the default 1.3
		// becomes (0.78, 0, 1.04); the vertical push is fixed at 0.18.
		toTarget = toTarget.m_82541_().m_82490_(retaliationKnockback);
		target.m_5997_(toTarget.f_82479_, 0.18, toTarget.f_82481_);
		target.f_19864_ = true;
		target.f_19812_ = true;
		// Takes the larger of the target's current m_20094_ value and 40, so a longer existing
		// value is never shortened.
		target.m_7311_(Math.max(target.m_20094_(), 40));
	}
}
