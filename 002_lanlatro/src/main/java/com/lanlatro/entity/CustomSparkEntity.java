/*
 * Runs a spark projectile that ends in a single area burst, with optional hovering, steering and
 * hit falloff for sparks fired together as a swarm. configureDirectionalSwarm sets the sparks up
 * to hover first, and the tick method then counts down that delay and launches them. After launch,
 * the tick turns gravity on or off, curves the flight toward a shared point and checks a proximity
 * fuse. It also bursts the spark once its age reaches a limit. Block hits, entity hits, the fuse
 * and the timeout all go through resolveImpact, which the resolved flag lets run only once. That
 * burst damages entities in a sphere, scales the damage by a per-cast hit count stored on each
 * target, and can launch one follow-up chain spark.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.lanlatro.particle.StableZapParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.util.CameraShakeData;
import io.redspace.ironsspellbooks.api.util.CameraShakeManager;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CustomSparkEntity extends Spark_Entity {

    /**
     * When true and the owner is a living entity, the burst fires one follow-up spark; that spark
     * gets false, so a chain stops after one hop.
     */
    private boolean shouldChain;
    /**
     * When set, damage uses this spell's damage source and the swarm multiplier; when null, plain
     * damage without the multiplier is used.
     */
    private AbstractSpell spell;
    /**
     * Age in ticks at which an unresolved spark bursts where it is; 80 is both the default and the
     * value used when loading finds none.
     */
    private int maxLifetime = 80;
    private int noGravityTicks;
    /**
     * A value of zero or less turns the proximity fuse off.
     */
    private float proximityFuseRadius;
    /**
     * Null turns steering off.
     */
    private Vec3 convergencePoint;
    private Vec3 launchVelocity;
    /**
     * Ticks the spark hovers with zero velocity before launchVelocity is applied.
     */
    private int launchDelay;
    /**
     * Shared by the sparks of one cast so a target's hit count can tell them apart from other
     * casts.
     */
    private UUID swarmCastId;
    /**
     * Set at the start of the burst; it blocks repeat bursts and skips the rest of the tick logic.
     */
    private boolean resolved;

    public CustomSparkEntity(EntityType<? extends Spark_Entity> type, Level world) {
        super(type, world);
    }

    /**
     * Sets the owner and starts the spark 0.1 below the thrower's eye height.
     */
    public CustomSparkEntity(LivingEntity thrower, Level level) {
        super(ModEntityTypes.CUSTOM_SPARK_ENTITY.get(), level);
        this.m_5602_(thrower);
        this.m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1, thrower.m_20189_());
    }

    public void setShouldChain(boolean shouldChain) {
        this.shouldChain = shouldChain;
    }

    public void setSpell(AbstractSpell spell) {
        this.spell = spell;
    }

    /**
     * Clamps a negative delay to 0 and turns gravity off at once; with a positive delay, velocity
     * is zeroed so the spark hovers until the tick applies launchVelocity.
     */
    public void configureDirectionalSwarm(Vec3 convergencePoint, int maxLifetime, int noGravityTicks,
                                          float proximityFuseRadius, int launchDelay, Vec3 launchVelocity,
                                          UUID swarmCastId) {
        this.convergencePoint = convergencePoint;
        this.maxLifetime = maxLifetime;
        this.noGravityTicks = noGravityTicks;
        this.proximityFuseRadius = proximityFuseRadius;
        this.launchDelay = Math.max(0, launchDelay);
        this.launchVelocity = launchVelocity;
        this.swarmCastId = swarmCastId;
        this.m_20242_(true);
        if (this.launchDelay > 0) {
            this.m_20256_(Vec3.f_82478_);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.resolved) {
            return;
        }
        // On the client, a nearly still spark (squared speed under 0.01, so speed under 0.1) draws
        // a zap, which covers the hovering phase.
        if (this.m_9236_().f_46443_ && this.m_20184_().m_82556_() < 0.01) {
            this.spawnWaitingZap();
        }
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Velocity is zeroed again on every delay tick so nothing drifts; with a delay of 3, the
        // spark hovers for three ticks and gets launchVelocity on the third, and steering starts
        // on the next tick.
        if (this.launchDelay > 0) {
            this.launchDelay--;
            this.m_20242_(true);
            this.m_20256_(Vec3.f_82478_);
            if (this.launchDelay == 0 && this.launchVelocity != null) {
                this.m_20256_(this.launchVelocity);
            }
            return;
        }
        if (this.noGravityTicks > 0) {
            this.noGravityTicks--;
            this.m_20242_(true);
        } else {
            this.m_20242_(false);
        }
        this.steerTowardConvergence();
        if (this.proximityFuseRadius > 0.0F && this.tryProximityFuse()) {
            return;
        }
        // Timeout burst at the current position with no direct target.
        if (this.f_19797_ >= this.maxLifetime) {
            this.resolveImpact(this.m_20182_(), null);
        }
    }

    private void spawnWaitingZap() {
        Vec3 current = this.m_20182_();
        // The zap runs from 0.2 below the spark up to its position.
        Vec3 previous = current.m_82492_(0.0, 0.2, 0.0);
        this.m_9236_().m_7106_(
                new StableZapParticleOptions(current, 0.28F, 0.12F, 3, 0.35F, 0.95F, 1.0F),
                previous.f_82479_,
                previous.f_82480_,
                previous.f_82481_,
                0.0,
                0.0,
                0.0);
    }

    /**
     * Steers only while the entity's age is 22 or less, and that age includes hover ticks. Within
     * 0.5 blocks (squared distance 0.25) it stops steering. Otherwise it moves the velocity 5.5%
     * of the way toward the target direction at a speed of at least 0.6. Example: motion (1,0,0)
     * with the point straight above gives the desired (0,1,0) and the new motion (0.945,0.055,0).
     */
    private void steerTowardConvergence() {
        if (this.convergencePoint == null || this.f_19797_ > 22) {
            return;
        }
        Vec3 toTarget = this.convergencePoint.m_82546_(this.m_20182_());
        if (toTarget.m_82556_() < 0.25) {
            return;
        }
        Vec3 motion = this.m_20184_();
        double speed = Math.max(0.6, motion.m_82553_());
        Vec3 desired = toTarget.m_82541_().m_82490_(speed);
        this.m_20256_(motion.m_165921_(desired, 0.055));
    }

    /**
     * Among live, non-owner, non-friendly entities in the grown box, picks the nearest one whose
     * box centre the spark can see, and bursts on that centre. Squared distances are only
     * compared, never used as lengths.
     */
    private boolean tryProximityFuse() {
        AABB fuseArea = this.m_20191_().m_82400_(this.proximityFuseRadius);
        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        List<LivingEntity> candidates = this.m_9236_().m_6443_(
                LivingEntity.class,
                fuseArea,
                candidate -> candidate.m_6084_()
                        && candidate != owner
                        && (owner == null || !DamageSources.isFriendlyFireBetween(owner, candidate)));
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double distance = candidate.m_20280_(this);
            if (distance < nearestDistance && this.hasLineOfSight(candidate.m_20191_().m_82399_())) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return false;
        }
        this.resolveImpact(nearest.m_20191_().m_82399_(), nearest);
        return true;
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        if (!this.m_9236_().f_46443_) {
            this.resolveImpact(result.m_82450_(), null);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Hits on the owner or on non-living entities don't start a burst here.
        if (!this.m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target && target != this.m_19749_()) {
            this.resolveImpact(result.m_82450_(), target);
        }
    }

    /**
     * Radius is the area radius if positive, otherwise 1.5, and never below 0.75. Damage is the
     * area damage if positive, otherwise the direct damage with a floor of 1. Example: area radius
     * 0, area damage 0, damage 4 gives radius 1.5 and damage 4.
     */
    private void resolveImpact(Vec3 impact, LivingEntity directTarget) {
        if (this.resolved || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        this.resolved = true;
        this.m_146884_(impact);
        float radius = Math.max(0.75F, this.getAreaRadius() > 0.0F ? this.getAreaRadius() : 1.5F);
        float damage = this.getAreaDamage() > 0.0F ? this.getAreaDamage() : Math.max(1.0F, this.getDamage());
        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        // The box query is narrowed to targets whose box has its nearest point within the radius
        // of the impact, which makes a sphere against the box and not against its centre.
        AABB area = new AABB(impact, impact).m_82377_(radius, radius, radius);
        for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class, area)) {
            if (target.m_6084_()
                    && target != owner
                    && (owner == null || !DamageSources.isFriendlyFireBetween(owner, target))
                    && target.m_20191_().m_272282_(impact) <= radius * radius
                    && this.hasLineOfSight(target.m_20191_().m_82399_())) {
                float swarmMultiplier = this.getSwarmDamageMultiplier(target);
                // A multiplier of 0 skips the target completely, so it gets neither damage nor the
                // effect.
                if (swarmMultiplier <= 0.0F) {
                    continue;
                }
                // Without a spell, the swarm multiplier is not applied.
                boolean damaged = this.spell != null
                        ? DamageSources.applyDamage(target, damage * swarmMultiplier, this.spell.getDamageSource(this, owner != null ? owner : this))
                        : target.m_6469_(this.m_269291_().m_269548_(), damage);
                // Only targets that actually took damage count as a swarm hit and get the 100-tick
                // effect.
                if (damaged) {
                    this.recordSwarmHit(target);
                    target.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 100, 0, true, true, true));
                }
            }
        }
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(0.0F, 0.75F, 1.0F, radius + 0.45F),
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                1,
                0.0, 0.0, 0.0, 0.0,
                true);
        CameraShakeManager.addCameraShake(new CameraShakeData(serverLevel, 8, impact, radius * 1.8F));
        // The storm needs a living owner.
        if (owner != null) {
            this.m_9236_().m_7967_(new Lightning_Storm_Entity(
                    this.m_9236_(),
                    impact.f_82479_,
                    impact.f_82480_,
                    impact.f_82481_,
                    this.m_146908_(),
                    -9,
                    0.0F,
                    0.0F,
                    owner,
                    Math.max(1.0F, radius)));
        }
        if (this.shouldChain && owner != null) {
            this.spawnChainSpark(owner, impact);
        }
        // The spark is removed only after the burst, the storm and any chain spark have been
        // spawned.
        this.m_146870_();
    }

    /**
     * Finds the nearest non-owner, non-friendly living entity within 20 of the impact. The new
     * spark starts 0.5 above the impact and copies the damage values and the spell, but not the
     * swarm settings. It is shot at that entity's box centre at speed 0.9 with no spread.
     */
    private void spawnChainSpark(LivingEntity owner, Vec3 impact) {
        LivingEntity target = this.m_9236_().m_45963_(
                LivingEntity.class,
                TargetingConditions.m_148352_().m_26883_(20.0)
                        .m_26888_(entity -> entity != owner && !DamageSources.isFriendlyFireBetween(owner, entity)),
                owner,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                new AABB(impact, impact).m_82400_(20.0));
        if (target == null) {
            return;
        }
        CustomSparkEntity chainSpark = new CustomSparkEntity(owner, this.m_9236_());
        chainSpark.m_146884_(impact.m_82520_(0.0, 0.5, 0.0));
        chainSpark.setDamage(this.getDamage());
        chainSpark.setAreaDamage(this.getAreaDamage());
        chainSpark.setAreaRadius(this.getAreaRadius());
        chainSpark.setShouldChain(false);
        chainSpark.setSpell(this.spell);
        Vec3 direction = target.m_20191_().m_82399_().m_82546_(chainSpark.m_20182_());
        chainSpark.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 0.9F, 0.0F);
        this.m_9236_().m_7967_(chainSpark);
    }

    /**
     * Traces from the spark's position and stops only at block collision shapes; fluids don't
     * block the view.
     */
    private boolean hasLineOfSight(Vec3 target) {
        return this.m_9236_().m_45547_(new ClipContext(
                this.m_20182_(),
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * For the same cast, 0 earlier hits give 1.0, 1 gives 0.5 and 2 or more give 0, so a third
     * spark from one cast does nothing. A different cast or no record gives 1.0.
     */
    private float getSwarmDamageMultiplier(LivingEntity target) {
        if (this.swarmCastId == null) {
            return 1.0F;
        }
        CompoundTag data = target.getPersistentData();
        if (!data.m_128403_("SomakeSwarmCast") || !this.swarmCastId.equals(data.m_128342_("SomakeSwarmCast"))) {
            return 1.0F;
        }
        int hits = data.m_128451_("SomakeSwarmHits");
        return hits == 0 ? 1.0F : hits == 1 ? 0.5F : 0.0F;
    }

    private void recordSwarmHit(LivingEntity target) {
        if (this.swarmCastId == null) {
            return;
        }
        CompoundTag data = target.getPersistentData();
        // A new cast replaces the record and starts the count at 1; later hits raise it to at most
        // 2.
        if (!data.m_128403_("SomakeSwarmCast") || !this.swarmCastId.equals(data.m_128342_("SomakeSwarmCast"))) {
            data.m_128362_("SomakeSwarmCast", this.swarmCastId);
            data.m_128405_("SomakeSwarmHits", 1);
            return;
        }
        data.m_128405_("SomakeSwarmHits", Math.min(2, data.m_128451_("SomakeSwarmHits") + 1));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("MaxLifetime", this.maxLifetime);
        tag.m_128405_("NoGravityTicks", this.noGravityTicks);
        tag.m_128350_("ProximityFuse", this.proximityFuseRadius);
        tag.m_128379_("ShouldChain", this.shouldChain);
        tag.m_128405_("LaunchDelay", this.launchDelay);
        if (this.swarmCastId != null) {
            tag.m_128362_("SwarmCast", this.swarmCastId);
        }
        // Both vectors are written only when set, and loading rebuilds each one only if its X key
        // is present.
        if (this.launchVelocity != null) {
            tag.m_128347_("LaunchX", this.launchVelocity.f_82479_);
            tag.m_128347_("LaunchY", this.launchVelocity.f_82480_);
            tag.m_128347_("LaunchZ", this.launchVelocity.f_82481_);
        }
        if (this.convergencePoint != null) {
            tag.m_128347_("ConvergenceX", this.convergencePoint.f_82479_);
            tag.m_128347_("ConvergenceY", this.convergencePoint.f_82480_);
            tag.m_128347_("ConvergenceZ", this.convergencePoint.f_82481_);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing values other than the lifetime load as 0 or false, since the tag's getters
        // return those defaults.
        this.maxLifetime = tag.m_128441_("MaxLifetime") ? tag.m_128451_("MaxLifetime") : 80;
        this.noGravityTicks = tag.m_128451_("NoGravityTicks");
        this.proximityFuseRadius = tag.m_128457_("ProximityFuse");
        this.shouldChain = tag.m_128471_("ShouldChain");
        this.launchDelay = tag.m_128451_("LaunchDelay");
        if (tag.m_128403_("SwarmCast")) {
            this.swarmCastId = tag.m_128342_("SwarmCast");
        }
        if (tag.m_128441_("LaunchX")) {
            this.launchVelocity = new Vec3(
                    tag.m_128459_("LaunchX"),
                    tag.m_128459_("LaunchY"),
                    tag.m_128459_("LaunchZ"));
        }
        if (tag.m_128441_("ConvergenceX")) {
            this.convergencePoint = new Vec3(
                    tag.m_128459_("ConvergenceX"),
                    tag.m_128459_("ConvergenceY"),
                    tag.m_128459_("ConvergenceZ"));
        }
    }
}
