/*
 * Specializes a ball-lightning projectile whose collision handling, when f_46443_ is false, always
 * ends in explode. A direct hit on a living entity also deals the full damage through m_5790_ and
 * applies the electrocuted effect when that damage lands. explode draws sparks and blastwaves and
 * damages living entities within explosionRadius that are in line of sight, with falloff by
 * squared distance. It then draws zap arcs to those targets and to random points, plays a sound
 * and removes the projectile. damage and explosionRadius are read at impact, so setters called
 * before the hit take effect.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.ball_lightning.BallLightning;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class LightningBallProjectile extends BallLightning {
	private float damage = 8f;
	private float explosionRadius = 2.5f;

	public LightningBallProjectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public LightningBallProjectile(Level level, LivingEntity shooter) {
		this(ModEntityTypes.LIGHTNING_BALL_PROJECTILE.get(), level);
		m_5602_(shooter);
	}

	/**
	 * Passes velocity as the direction, getSpeed() (1.15) as the speed and 0 as the final
	 * argument.
	 */
	public void shoot(Vec3 velocity) {
		this.m_6686_(velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, getSpeed(), 0.0f);
	}

	public void setDamage(float damage) {
		this.damage = damage;
	}

	public void setExplosionRadius(float radius) {
		this.explosionRadius = radius;
	}

	protected boolean shouldBurn() {
		return false;
	}

	public float getSpeed() {
		return 1.15f;
	}

	protected void m_6532_(HitResult hitResult) {
		if (!m_9236_().f_46443_) {
			explode();
		}
	}

	protected void m_5790_(EntityHitResult hitResult) {
		if (!(hitResult.m_82443_() instanceof LivingEntity hitEntity)) {
			return;
		}
		// The owner counts only if it is a LivingEntity; otherwise the hit entity is damaged
		// without the m_6703_ call.
		LivingEntity owner = m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
		boolean damaged = hitEntity.m_6469_(this.m_269291_().m_269425_(), this.damage);
		if (owner != null) {
			hitEntity.m_6703_(owner);
		}
		if (damaged) {
			// 100 ticks at amplifier 0, added only when the hurt call returned true.
			hitEntity.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 100, 0, true, true, true));
		}
	}

	private void explode() {
		Vec3 center = this.m_20182_();
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			// Main impact sparks.
			MagicManager.spawnParticles(this.m_9236_(), ParticleHelper.ELECTRIC_SPARKS,
					center.f_82479_, center.f_82480_, center.f_82481_,
					50, explosionRadius * 0.5, explosionRadius * 0.5, explosionRadius * 0.5, 0.5, true);

			// Outer ring (#B3FFFF) and inner ring (#FFFFFF) colors.
			Vector3f outerColor = new Vector3f(0.7f, 1.0f, 1.0f);
			Vector3f innerColor = new Vector3f(1.0f, 1.0f, 1.0f);

			// Two slightly different-radius blastwaves for a thicker outer ring.
			MagicManager.spawnParticles(this.m_9236_(), new BlastwaveParticleOptions(outerColor, explosionRadius * 1.02f),
					center.f_82479_, center.f_82480_ + 0.15f, center.f_82481_, 1, 0, 0, 0, 0, true);
			MagicManager.spawnParticles(this.m_9236_(), new BlastwaveParticleOptions(outerColor, explosionRadius * 0.98f),
					center.f_82479_, center.f_82480_ + 0.15f, center.f_82481_, 1, 0, 0, 0, 0, true);

			// Inner ring, drawn twice at slightly offset heights.
			MagicManager.spawnParticles(this.m_9236_(), new BlastwaveParticleOptions(innerColor, explosionRadius),
					center.f_82479_, center.f_82480_ + 0.165f, center.f_82481_, 1, 0, 0, 0, 0, true);
			MagicManager.spawnParticles(this.m_9236_(), new BlastwaveParticleOptions(innerColor, explosionRadius),
					center.f_82479_, center.f_82480_ + 0.135f, center.f_82481_, 1, 0, 0, 0, 0, true);

			// Soft electric puff above the impact.
			MagicManager.spawnParticles(this.m_9236_(), ParticleHelper.ELECTRICITY,
					center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 80, 0.25, 0.25, 0.25, 0.7f + (explosionRadius * 0.1f), false);
		}

		// A radius of 0 makes this 0, and since distanceSq is never negative every target is
		// skipped.
		float damageRadiusSq = explosionRadius * explosionRadius;
		// Line of sight is checked from where a block raycast over the 2 blocks above the
		// projectile stops, not from the projectile centre.
		Vec3 clipPosition = Utils.raycastForBlock(this.m_9236_(), this.m_20182_(),
				this.m_20182_().m_82520_(0, 2, 0), ClipContext.Fluid.NONE).m_82450_();
		Vec3 lightningPosition = center;

		// The query box reaches explosionRadius on each axis, so the distance check below cuts off
		// its corners; only the owner is excluded, by identity, and allies are hit.
		for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class,
				this.m_20191_().m_82400_(explosionRadius))) {
			double distanceSq = target.m_20238_(center);
			if (target == this.m_19749_() || distanceSq >= damageRadiusSq) {
				continue;
			}
			if (!Utils.hasLineOfSight(this.m_9236_(), clipPosition, target.m_20191_().m_82399_(), true)) {
				continue;
			}
			// With radius 2.5 (6.25 squared) and a target 1.5 away (2.25), the factor is 1 - 2.25
			// / 6.25 = 0.64, so damage 8 becomes 5.12.
			float scaledDamage = (float)(this.damage * (1.0 - distanceSq / damageRadiusSq));
			if (DamageSources.applyDamage(target, scaledDamage,
					ModSpells.LIGHTNING_BALL.get().getDamageSource(this, this.m_19749_()))) {
				target.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 100, 0, true, true, true));
			}

			// The zap arc to the target's centre is drawn whether or not the damage landed.
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				Vec3 targetTarget = target.m_20191_().m_82399_();
				serverLevel.m_8767_(new ZapParticleOption(targetTarget),
						lightningPosition.f_82479_, lightningPosition.f_82480_, lightningPosition.f_82481_,
						1, 0, 0, 0, 0);
			}
		}

		if (this.m_9236_() instanceof ServerLevel) {
			// Radius 2.5 gives 6 + (int) 2.0 = 8 arcs, each to a random vector scaled by 4 + 0.6 *
			// radius (5.5) and lifted 3 to 6 blocks.
			for (int i = 0; i < 6 + (int)(explosionRadius * 0.8f); i++) {
				Vec3 randomTarget = lightningPosition.m_82549_(Utils.getRandomVec3(4.0f + explosionRadius * 0.6f)
						.m_82520_(0, 3f + (this.m_9236_().f_46441_.m_188501_() * 3f), 0));
				((ServerLevel) this.m_9236_()).m_8767_(new ZapParticleOption(randomTarget),
						lightningPosition.f_82479_, lightningPosition.f_82480_, lightningPosition.f_82481_,
						1, 0, 0, 0, 0);
			}
			// Pitch is (1 + (a - b) * 0.2) * 0.7 for two random floats, so it lies strictly
			// between 0.56 and 0.84.
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
					SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(), SoundSource.NEUTRAL, 4.0f,
					(1.0f + (this.m_9236_().f_46441_.m_188501_() - this.m_9236_().f_46441_.m_188501_()) * 0.2f) * 0.7f);
		}

		// Removal comes after all damage and effects, on every path through explode.
		this.m_146870_();
	}
}
