/*
 * Flies as a magic projectile carrying five synced settings, and on the first hit that reaches
 * resolveImpact on a ServerLevel it damages entities around the impact point and hands the
 * remaining explosion work to a SpiralOfRuinControllerEntity. Both hit callbacks lead into
 * resolveImpact, and the impacted flag lets that method do its work once per projectile. An entity
 * hit first records the struck entity as directTarget, so resolveImpact can give it direct plus
 * explosion damage and leave it out of the area sweep. The controller receives the explosion
 * damage, count, radius and red-soul flag read back from the synced data. Particles and the impact
 * sound are looked up by LegendaryMonstersCompat ids, with fallbacks.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SpiralOfRuinProjectileEntity extends AbstractMagicProjectile {
   /**
    * Accessors into the synced entity data. Defaults come from m_8097_ and the second constructor
    * overwrites them, so an entity built with only the first constructor deals 0 damage and
    * carries 14 explosions and a radius of 5.5.
    */
   private static final EntityDataAccessor<Float> DIRECT_DAMAGE;
   private static final EntityDataAccessor<Float> EXPLOSION_DAMAGE;
   private static final EntityDataAccessor<Integer> EXPLOSION_COUNT;
   private static final EntityDataAccessor<Float> MAX_RADIUS;
   private static final EntityDataAccessor<Boolean> RED_SOUL;
   /**
    * Set once resolveImpact starts its work, after which every later call returns at its first
    * check, so damage and the controller spawn happen at most once.
    */
   private boolean impacted;
   /**
    * Entity struck directly, recorded by m_5790_ before resolveImpact runs; it stays null for
    * block hits.
    */
   private LivingEntity directTarget;

   public SpiralOfRuinProjectileEntity(EntityType<? extends AbstractMagicProjectile> type, Level level) {
      super(type, level);
      this.m_20242_(false);
   }

   /**
    * Builds through the type constructor, then writes each value into the synced data;
    * explosionCount and maxRadius are only stored here and passed on to the controller at impact.
    */
   public SpiralOfRuinProjectileEntity(Level level, LivingEntity owner, float directDamage, float explosionDamage, int explosionCount, float maxRadius, boolean redSoul) {
      this((EntityType)ModEntityTypes.SPIRAL_OF_RUIN_PROJECTILE.get(), level);
      this.m_5602_(owner);
      this.f_19804_.m_135381_(DIRECT_DAMAGE, Float.valueOf(directDamage));
      this.f_19804_.m_135381_(EXPLOSION_DAMAGE, Float.valueOf(explosionDamage));
      this.f_19804_.m_135381_(EXPLOSION_COUNT, Integer.valueOf(explosionCount));
      this.f_19804_.m_135381_(MAX_RADIUS, Float.valueOf(maxRadius));
      this.f_19804_.m_135381_(RED_SOUL, Boolean.valueOf(redSoul));
   }

   /**
    * Registers every accessor with its default value through m_135372_; the second constructor
    * later replaces these with m_135381_.
    */
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(DIRECT_DAMAGE, Float.valueOf(0.0F));
      this.f_19804_.m_135372_(EXPLOSION_DAMAGE, Float.valueOf(0.0F));
      this.f_19804_.m_135372_(EXPLOSION_COUNT, Integer.valueOf(14));
      this.f_19804_.m_135372_(MAX_RADIUS, Float.valueOf(5.5F));
      this.f_19804_.m_135372_(RED_SOUL, Boolean.valueOf(false));
   }

   public float getSpeed() {
      return 1.0F;
   }

   public void m_8119_() {
      super.m_8119_();
      // Lifetime cap: where f_46443_ is false, the projectile calls m_146870_ once f_19797_
      // exceeds 80, so a shot that hits nothing ends with no damage and no controller.
      if (!this.m_9236_().f_46443_ && this.f_19797_ > 80) {
         this.m_146870_();
      }

   }

   protected boolean m_5603_(Entity entity) {
      Entity owner = this.m_19749_();
      // Accepts only a living entity other than the owner, and only while it passes m_6084_, fails
      // m_5833_, and neither it nor the owner reports m_7307_ toward the other. With a null owner
      // nothing qualifies, which also empties the area sweep.
      if (entity instanceof LivingEntity living && entity != owner) {
         return living.m_6084_() && !living.m_5833_() && owner != null && !living.m_7307_(owner) && !owner.m_7307_(living);
      }

      return false;
   }

   protected void m_8060_(BlockHitResult result) {
      // Block hits have no direct target, so only the area damage and the controller follow.
      this.resolveImpact(result.m_82450_(), this.m_20184_());
   }

   protected void m_5790_(EntityHitResult result) {
      // The struck entity is recorded only when it passes m_5603_; resolveImpact runs either way,
      // so hitting an ally still sets off the explosion without direct damage to it.
      if (!this.impacted && this.m_5603_(result.m_82443_()) && result.m_82443_() instanceof LivingEntity) {
         LivingEntity target = (LivingEntity)result.m_82443_();
         this.directTarget = target;
      }

      this.resolveImpact(result.m_82450_(), this.m_20184_());
   }

   private void resolveImpact(Vec3 impactPoint, Vec3 incomingDirection) {
      // Returns without setting impacted when f_46443_ is true or the level is not a ServerLevel,
      // so a later call can still resolve.
      if (!this.impacted && !this.m_9236_().f_46443_) {
         if (this.m_9236_() instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)this.m_9236_();
            this.impacted = true;
            LivingEntity owner = this.m_19749_() instanceof LivingEntity ? (LivingEntity)this.m_19749_() : null;

            // Without a living owner no damage is dealt and no controller spawns, but the camera
            // shake, particles and m_146870_ below still run.
            if (owner != null && owner.m_6084_()) {
               // m_5603_ is checked again at impact time, so a recorded target that no longer
               // qualifies takes nothing. With DIRECT_DAMAGE 8 and EXPLOSION_DAMAGE 5 the direct
               // target takes 13 in one application.
               if (this.directTarget != null && this.m_5603_(this.directTarget)) {
                  DamageSources.applyDamage(this.directTarget, this.f_19804_.m_135370_(DIRECT_DAMAGE) + this.f_19804_.m_135370_(EXPLOSION_DAMAGE), ModSpells.SPIRAL_OF_RUIN.get().getDamageSource(this, owner));
               }

               // The box reaches 3.5 along each axis from the point; its corners lie farther than
               // 3.5, which is why the filter also checks distance.
               AABB area = (new AABB(impactPoint, impactPoint)).m_82400_(3.5);
               // 12.25 is the squared 3.5 block explosion radius
               List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, (target) -> {
                  // The direct target is left out so it does not take the explosion share a second
                  // time.
                  if (target == this.directTarget) {
                     return false;
                  } else if (!this.m_5603_(target)) {
                     return false;
                  } else {
                     AABB box = target.m_20191_();
                     // Measured to m_82399_ of the target's box: a target 3 away along x gives 9
                     // and is hit, one offset 3 along x and 3 along y gives 18 and is skipped
                     // though it lies inside the box.
                     return box.m_82399_().m_82557_(impactPoint) <= 12.25;
                  }
               });

               for (LivingEntity target2 : targets) {
                  // Each other target takes only EXPLOSION_DAMAGE, attributed to this projectile
                  // and the owner.
                  DamageSources.applyDamage(target2, this.f_19804_.m_135370_(EXPLOSION_DAMAGE), ModSpells.SPIRAL_OF_RUIN.get().getDamageSource(this, owner));
               }

               // The controller starts at the impact point, takes incomingDirection from m_20184_
               // at hit time, and gets only the explosion settings, not DIRECT_DAMAGE.
               SpiralOfRuinControllerEntity controller = new SpiralOfRuinControllerEntity((EntityType)ModEntityTypes.SPIRAL_OF_RUIN_CONTROLLER.get(), serverLevel, owner, impactPoint, incomingDirection, this.f_19804_.m_135370_(EXPLOSION_DAMAGE), this.f_19804_.m_135370_(EXPLOSION_COUNT), this.f_19804_.m_135370_(MAX_RADIUS), this.isRedSoul());
               serverLevel.m_7967_(controller);
            }

            CameraShakeEntity.cameraShake(serverLevel, impactPoint, 10.0F, 0.15F, 10, 5);
            this.spawnOriginalImpactParticles(serverLevel, impactPoint);
            this.m_146870_();
            return;
         }

      }
   }

   public Optional<Supplier<SoundEvent>> getImpactSound() {
      // The registry lookup runs once per call and the supplier reuses its result, falling back to
      // SoundEvents.f_12515_ when the lookup returns null.
      SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(LegendaryMonstersCompat.id("soul_fly"));
      return Optional.of(() -> {
         return sound != null ? sound : SoundEvents.f_12515_;
      });
   }

   public void trailParticles() {
      // RedSoulHelper.particle picks the id path from the red-soul flag; a missing or non-particle
      // entry falls back to ParticleTypes.f_123745_. Each call adds one particle with an upward
      // speed of 0.025.
      ParticleOptions particle = this.getLegendaryParticle(RedSoulHelper.particle(this.isRedSoul(), "ghostly_soul")).orElse(ParticleTypes.f_123745_);
      this.m_9236_().m_7106_(particle, this.m_20208_(1.0), this.m_20187_(), this.m_20262_(1.0), 0.0, 0.025, 0.0);
   }

   public void impactParticles(double x, double y, double z) {
   }

   private void spawnOriginalImpactParticles(ServerLevel serverLevel, Vec3 impactPoint) {
      // The first burst particle uses the fallback, so it is sent even when the registry has no
      // match.
      serverLevel.m_8767_(this.getLegendaryParticle(RedSoulHelper.particle(this.isRedSoul(), "soul_explosion")).orElse(ParticleTypes.f_123745_), impactPoint.f_82479_, impactPoint.f_82480_ + 0.2, impactPoint.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
      Optional<ParticleOptions> particle = this.getLegendaryParticle(RedSoulHelper.particle(this.isRedSoul(), "soul_explosion"));
      // Without the registry particle the four scattered extras are skipped rather than drawn with
      // the fallback.
      if (particle.isEmpty()) {
         return;
      } else {
         // Two random offsets: the first centres on the impact, a draw of 0.5 giving 0; the second
         // subtracts 0.75 and leans negative, a draw of 0.5 giving -1.25 on x and z and -0.75 on
         // y.
         float offsetX = (this.f_19796_.m_188501_() - 0.5F) * 8.0F;
         float offsetY = (this.f_19796_.m_188501_() - 0.5F) * 4.0F;
         float offsetZ = (this.f_19796_.m_188501_() - 0.5F) * 8.0F;
         float offsetX2 = (this.f_19796_.m_188501_() - 0.75F) * 5.0F;
         float offsetY2 = (this.f_19796_.m_188501_() - 0.75F) * 3.0F;
         float offsetZ2 = (this.f_19796_.m_188501_() - 0.75F) * 5.0F;
         serverLevel.m_8767_(particle.get(), impactPoint.f_82479_ + (double)offsetX, impactPoint.f_82480_ + (double)offsetY, impactPoint.f_82481_ + (double)offsetZ, 1, 0.0, 0.0, 0.0, 0.0);
         serverLevel.m_8767_(particle.get(), impactPoint.f_82479_ + (double)offsetX2, impactPoint.f_82480_ + (double)offsetY2, impactPoint.f_82481_ + (double)offsetZ2, 1, 0.0, 0.0, 0.0, 0.0);
         // The same two offsets are reused 2 blocks higher, giving four extras at two heights.
         serverLevel.m_8767_(particle.get(), impactPoint.f_82479_ + (double)offsetX, impactPoint.f_82480_ + 2.0 + (double)offsetY, impactPoint.f_82481_ + (double)offsetZ, 1, 0.0, 0.0, 0.0, 0.0);
         serverLevel.m_8767_(particle.get(), impactPoint.f_82479_ + (double)offsetX2, impactPoint.f_82480_ + 2.0 + (double)offsetY2, impactPoint.f_82481_ + (double)offsetZ2, 1, 0.0, 0.0, 0.0, 0.0);
      }
   }

   private Optional<ParticleOptions> getLegendaryParticle(String path) {
      // Entries at the id that are not ParticleOptions are filtered out, so callers see an empty
      // Optional and take their fallback.
      return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path)).filter((type) -> {
         return type instanceof ParticleOptions;
      }).map((type) -> {
         return (ParticleOptions)type;
      });
   }

   public boolean isRedSoul() {
      return this.f_19804_.m_135370_(RED_SOUL);
   }

   static {
      // Serializer types must match the values given in m_8097_ and the constructor: float for
      // both damages and the radius, integer for the count, boolean for the red-soul flag.
      DIRECT_DAMAGE = SynchedEntityData.m_135353_(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.f_135029_);
      EXPLOSION_DAMAGE = SynchedEntityData.m_135353_(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.f_135029_);
      EXPLOSION_COUNT = SynchedEntityData.m_135353_(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.f_135028_);
      MAX_RADIUS = SynchedEntityData.m_135353_(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.f_135029_);
      RED_SOUL = SynchedEntityData.m_135353_(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.f_135035_);
   }
}
