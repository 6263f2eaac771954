/*
 * Implements a water projectile that a living owner holds in front of them and can then fire.
 * While it is not launched, the server works out a control point along the owner's look ray each
 * tick, moves the entity toward it, and stores that point in synced data. It also damages nearby
 * non-allied entities, with a per-target cooldown. The client moves toward the same synced point
 * so the motion looks smooth. When the owner strikes it, through m_7313_ or m_6469_, launch sets
 * the LAUNCHED flag and a velocity; the server then moves it by that velocity, ray-tests for hits
 * and, on any hit, deals area damage and calls m_146870_.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ControlledWaterEntity extends Projectile implements GeoEntity {
    /**
     * Holds the owner as a synced UUID so both sides can find the owner through getOwnerEntity and
     * isOwnedBy; it stays empty until the owner constructor, followTarget or a load sets it.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(ControlledWaterEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(ControlledWaterEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> LAUNCHED =
            SynchedEntityData.m_135353_(ControlledWaterEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DAMAGE =
            SynchedEntityData.m_135353_(ControlledWaterEntity.class, EntityDataSerializers.f_135029_);
    /**
     * TARGET_X, TARGET_Y and TARGET_Z form the control point that the server writes in
     * followTarget and the client reads in smoothClientMotion; the all-zero default marks it as
     * unset.
     */
    private static final EntityDataAccessor<Float> TARGET_X =
            SynchedEntityData.m_135353_(ControlledWaterEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Y =
            SynchedEntityData.m_135353_(ControlledWaterEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Z =
            SynchedEntityData.m_135353_(ControlledWaterEntity.class, EntityDataSerializers.f_135029_);

    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache cache;
    /**
     * UUIDs already damaged by an impact, so one m_6532_ call never damages the same target twice.
     */
    private final Set<UUID> hitEntities = new HashSet<>();
    /**
     * Maps target UUID to the f_19797_ value of its last contact hit; entries are pruned once
     * CONTROL_DAMAGE_INTERVAL ticks have passed.
     */
    private final Map<UUID, Integer> recentControlHits = new HashMap<>();
    /**
     * The resolved owner, reused until m_213877_ reports true for it.
     */
    private LivingEntity cachedOwner;

    /**
     * Distance the control point is pulled back along the look vector from a block hit, so the
     * water stays in front of the surface.
     */
    private static final double BLOCK_PUSHBACK = 0.6;
    /**
     * The server moves 18% of the remaining distance per tick, capped at MAX_FOLLOW_STEP; at 2
     * blocks away, 0.36 is capped to 0.35.
     */
    private static final double FOLLOW_SMOOTHING = 0.18;
    private static final double MAX_FOLLOW_STEP = 0.35;
    private static final double CLIENT_FOLLOW_SMOOTHING = 0.42;
    private static final double CLIENT_MAX_FOLLOW_STEP = 0.45;
    private static final double LAUNCH_SPEED = 1.2;
    private static final double IMPACT_RADIUS = 1.6;
    private static final int CONTROL_DAMAGE_INTERVAL = 8;
    private static final float CONTROL_DAMAGE_MULTIPLIER = 0.45f;
    /**
     * m_20242_(true) and f_19794_ are set here, so every instance gets them, including ones built
     * from the entity type alone.
     */
    public ControlledWaterEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.cache = GeckoLibUtil.createInstanceCache(this);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    public ControlledWaterEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.CONTROLLED_WATER.get(), level);
        this.m_5602_(owner);
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(LIFETIME, 120);
        // Starts at the owner's m_146892_ point, the same origin that computeControlPosition casts
        // from.
        this.m_20219_(owner.m_146892_());
    }

    public void setLifetime(int lifetime) {
        // Clamps to at least 20, so setLifetime(5) stores 20; m_7378_ loads the value without this
        // clamp.
        this.f_19804_.m_135381_(LIFETIME, Math.max(20, lifetime));
    }

    public int getLifetime() {
        return this.f_19804_.m_135370_(LIFETIME);
    }

    /**
     * Not clamped; the full value goes to the primary impact target, 60% to others in the blast,
     * and 45% to contact damage while controlled.
     */
    public void setDamage(float damage) {
        this.f_19804_.m_135381_(DAMAGE, damage);
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    public boolean isLaunched() {
        return this.f_19804_.m_135370_(LAUNCHED);
    }

    /**
     * Also refreshes the owner. It moves a fraction of the gap and stores that step as velocity.
     * For example, from (0,0,0) to a point 1 block away on x the step is 0.18, and a point 5
     * blocks away gives 0.9, which is capped to 0.35 in the same direction. The owner's rotations
     * are copied so the entity faces where the owner looks.
     */
    public void followTarget(Vec3 targetPosition, LivingEntity owner) {
        this.m_5602_(owner);
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));

        // Held 0.35 below the requested point; the lowered value is also what gets synced, so the
        // client follows the same offset.
        Vec3 desiredPosition = new Vec3(targetPosition.f_82479_, targetPosition.f_82480_ - 0.35, targetPosition.f_82481_);
        this.f_19804_.m_135381_(TARGET_X, (float) desiredPosition.f_82479_);
        this.f_19804_.m_135381_(TARGET_Y, (float) desiredPosition.f_82480_);
        this.f_19804_.m_135381_(TARGET_Z, (float) desiredPosition.f_82481_);
        Vec3 currentPosition = this.m_20182_();
        Vec3 toTarget = desiredPosition.m_82546_(currentPosition);
        Vec3 step = toTarget.m_82490_(FOLLOW_SMOOTHING);
        if (step.m_82553_() > MAX_FOLLOW_STEP) {
            step = step.m_82541_().m_82490_(MAX_FOLLOW_STEP);
        }
        Vec3 nextPosition = currentPosition.m_82549_(step);
        // The velocity is set to the step just applied, so the speed matches this tick's movement.
        this.m_20256_(step);
        this.m_6034_(nextPosition.f_82479_, nextPosition.f_82480_, nextPosition.f_82481_);
        this.m_146922_(owner.m_146908_());
        this.m_146926_(owner.m_146909_());
    }

    /**
     * Compares the synced UUID rather than the resolved owner, so it works even when
     * getOwnerEntity cannot find the owner; a null entity gives false.
     */
    public boolean isOwnedBy(LivingEntity entity) {
        return entity != null && this.f_19804_.m_135370_(OWNER_UUID)
            .map(uuid -> uuid.equals(entity.m_20148_()))
            .orElse(false);
    }

    /**
     * The client branch runs before the owner lookup, and everything below it is guarded to the
     * server side, where ServerLevel is cast.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            // On the client a launched entity adds its velocity to its position itself; a
            // controlled one moves toward the synced target instead.
            if (isLaunched()) {
                this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_,
                        this.m_20186_() + this.m_20184_().f_82480_,
                        this.m_20189_() + this.m_20184_().f_82481_);
            } else {
                smoothClientMotion();
            }
            spawnClientParticles();
        }

        LivingEntity owner = getOwnerEntity();

        if (!this.m_9236_().f_46443_) {
            // The entity cannot outlive its owner: the method returns before particles or the
            // lifetime check, so nothing more runs that tick.
            if (owner == null || owner.m_213877_() || !owner.m_6084_()) {
                this.m_146870_();
                return;
            }

            if (!isLaunched()) {
                // Velocity is cleared first; followTarget then replaces it with this tick's step.
                this.m_20256_(Vec3.f_82478_);
                Vec3 targetPosition = computeControlPosition(owner);
                followTarget(targetPosition, owner);
                applyControlledContactDamage(owner);
            } else {
                // m_5603_ filters the ray test, so only launched hits on valid living targets
                // count as entity hits.
                HitResult hitResult = ProjectileUtil.m_278158_(this, this::m_5603_);
                if (hitResult.m_6662_() != HitResult.Type.MISS) {
                    this.m_6532_(hitResult);
                    // m_6532_ normally calls m_146870_, so this move only happens if the entity is
                    // still not removed after handling the hit.
                    if (!this.m_213877_()) {
                        this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_,
                                this.m_20186_() + this.m_20184_().f_82480_,
                                this.m_20189_() + this.m_20184_().f_82481_);
                    }
                } else {
                    this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_,
                            this.m_20186_() + this.m_20184_().f_82480_,
                            this.m_20189_() + this.m_20184_().f_82481_);
                }
            }

            spawnParticles((ServerLevel) this.m_9236_());

            // f_19797_ is compared against the synced lifetime, 120 by default, in both controlled
            // and launched modes.
            if (this.f_19797_ >= getLifetime()) {
                this.m_146870_();
            }
        }
    }

    /**
     * A hit at tick 10 is pruned at tick 18, so the same target can take contact damage at most
     * once every 8 ticks. With the default damage of 6, each hit deals 2.7.
     */
    private void applyControlledContactDamage(LivingEntity owner) {
        recentControlHits.entrySet().removeIf(entry -> this.f_19797_ - entry.getValue() >= CONTROL_DAMAGE_INTERVAL);

        // The search box is the entity's box grown by 0.35 on each side.
        List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(0.35));
        for (LivingEntity target : targets) {
            if (target == owner || target.m_7307_(owner)) {
                continue;
            }
            if (recentControlHits.containsKey(target.m_20148_())) {
                continue;
            }
            float damage = getDamage() * CONTROL_DAMAGE_MULTIPLIER;
            if (target.m_6469_(ModSpells.WATER_CONTROL.get().getDamageSource(this, owner), damage)) {
                // Recorded only when m_6469_ returns true, so a rejected hit can be retried on the
                // next tick.
                recentControlHits.put(target.m_20148_(), this.f_19797_);
                target.f_19802_ = 0;
                Vec3 push = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.18);
                // Skips the push when the direction comes out zero, such as when both positions
                // coincide; otherwise the target is pushed 0.18 horizontally and 0.04 up.
                if (push.m_82556_() > 0.0) {
                    target.m_5997_(push.f_82479_, 0.04, push.f_82481_);
                }
            }
        }
    }

    /**
     * Three particle points 120 degrees apart turn 0.25 radians per tick around the entity, with a
     * tighter radius once launched, plus a burst at the centre. Even-indexed points sit 0.15 above
     * the base height and odd ones 0.05 below it.
     */
    private void spawnParticles(ServerLevel level) {
        double baseX = this.m_20185_();
        double baseY = this.m_20186_() + 0.2;
        double baseZ = this.m_20189_();

        double orbitScale = isLaunched() ? 0.32 : 0.45;
        for (int i = 0; i < 3; i++) {
            double angle = this.f_19797_ * 0.25 + (Math.PI * 2 / 3) * i;
            double orbitX = Math.cos(angle) * orbitScale;
            double orbitZ = Math.sin(angle) * orbitScale;
            double particleX = baseX + orbitX;
            double particleZ = baseZ + orbitZ;
            double particleY = baseY + (i % 2 == 0 ? 0.15 : -0.05);
            level.m_8767_(ParticleTypes.f_123769_, particleX, particleY, particleZ, 1, 0.02, 0.02, 0.02, 0.01);
            level.m_8767_(ParticleTypes.f_123804_, particleX, particleY + 0.1, particleZ, 2, 0.03, 0.03, 0.03, 0.0);
        }

        level.m_8767_(ParticleTypes.f_123769_, baseX, baseY, baseZ, 2, 0.15, 0.15, 0.15, 0.01);
        level.m_8767_(ParticleTypes.f_123804_, baseX, baseY + 0.15, baseZ, 4, 0.18, 0.18, 0.18, 0.0);
    }

    /**
     * Client-only ring of five points 72 degrees apart, turning 0.35 radians per tick; odd indices
     * sit 0.06 farther out and lower than even ones.
     */
    private void spawnClientParticles() {
        double radiusScale = isLaunched() ? 0.42 : 0.55;
        for (int i = 0; i < 5; i++) {
            double angle = this.f_19797_ * 0.35 + (Math.PI * 2 / 5) * i;
            double radius = radiusScale + (i % 2) * 0.06;
            double particleX = this.m_20185_() + Math.cos(angle) * radius;
            double particleY = this.m_20186_() + 0.18 + (i % 2 == 0 ? 0.1 : -0.02);
            double particleZ = this.m_20189_() + Math.sin(angle) * radius;
            this.m_9236_().m_7106_(ParticleTypes.f_123769_, particleX, particleY, particleZ, 0.0, 0.015, 0.0);
            this.m_9236_().m_7106_(ParticleTypes.f_123804_, particleX, particleY + 0.08, particleZ, 0.0, -0.01, 0.0);
        }
        this.m_9236_().m_7106_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 0.0, 0.02, 0.0);
    }

    /**
     * Moves only the position, not the velocity. Within 0.02 blocks (squared 0.0004) it snaps to
     * the target. Otherwise it moves 42% of the gap, capped at 0.45: a gap of 1 moves 0.42, and a
     * gap of 2 gives 0.84, capped to 0.45.
     */
    private void smoothClientMotion() {
        Vec3 desiredPosition = new Vec3(this.f_19804_.m_135370_(TARGET_X),
                this.f_19804_.m_135370_(TARGET_Y),
                this.f_19804_.m_135370_(TARGET_Z));
        // A zero target means no control position has been synced yet
        if (desiredPosition.m_82556_() < 0.0001) {
            return;
        }
        Vec3 currentPosition = this.m_20182_();
        Vec3 toTarget = desiredPosition.m_82546_(currentPosition);
        if (toTarget.m_82556_() < 0.0004) {
            this.m_6034_(desiredPosition.f_82479_, desiredPosition.f_82480_, desiredPosition.f_82481_);
            return;
        }
        Vec3 step = toTarget.m_82490_(CLIENT_FOLLOW_SMOOTHING);
        if (step.m_82553_() > CLIENT_MAX_FOLLOW_STEP) {
            step = step.m_82541_().m_82490_(CLIENT_MAX_FOLLOW_STEP);
        }
        Vec3 nextPosition = currentPosition.m_82549_(step);
        this.m_6034_(nextPosition.f_82479_, nextPosition.f_82480_, nextPosition.f_82481_);
    }

    /**
     * Casts 4.5 blocks along the owner's look, ignoring fluids. A block hit closer than 4.5 (20.25
     * is 4.5 squared) gives the hit point minus 0.6 along the look. For example, a wall 3 blocks
     * away yields a point 2.4 blocks out; with no block the point is the full 4.5.
     */
    private Vec3 computeControlPosition(LivingEntity owner) {
        Vec3 eyePosition = owner.m_146892_();
        Vec3 look = owner.m_20154_().m_82541_();
        Vec3 maxTarget = eyePosition.m_82549_(look.m_82490_(4.5));
        HitResult hitResult = Utils.raycastForBlock(this.m_9236_(), eyePosition, maxTarget, ClipContext.Fluid.NONE);
        if (hitResult.m_6662_() == HitResult.Type.BLOCK && hitResult.m_82450_().m_82557_(eyePosition) < 20.25) {
            return hitResult.m_82450_().m_82546_(look.m_82490_(BLOCK_PUSHBACK));
        }
        return maxTarget;
    }

    public void launch(LivingEntity owner) {
        // The LAUNCHED flag makes repeat calls do nothing, so a second hit from the owner never
        // re-aims a launched entity.
        if (isLaunched()) {
            return;
        }
        Vec3 look = owner.m_20154_().m_82541_();
        this.f_19804_.m_135381_(LAUNCHED, true);
        // Nudged 0.4 along the horizontal look and 0.05 up before the velocity of look times 1.2
        // is applied.
        this.m_6034_(this.m_20185_() + look.f_82479_ * 0.4, this.m_20186_() + 0.05, this.m_20189_() + look.f_82481_ * 0.4);
        this.m_20256_(look.m_82490_(LAUNCH_SPEED));
        this.m_146922_(owner.m_146908_());
        this.m_146926_(owner.m_146909_());
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * m_6087_ and m_5829_ both return true until the entity is removed, which lets the owner
     * strike it to launch it.
     */
    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_5829_() {
        return !this.m_213877_();
    }

    /**
     * On the server, when the owner interacts with an unlaunched entity, it launches and returns
     * true; every other case falls through to super.
     */
    @Override
    public boolean m_7313_(Entity entity) {
        LivingEntity owner = getOwnerEntity();
        if (!this.m_9236_().f_46443_ && !isLaunched() && owner != null && entity == owner) {
            launch(owner);
            return true;
        }
        return super.m_7313_(entity);
    }

    /**
     * Damage is never actually taken: it returns false on the client or once launched. Only a
     * source whose attacker or direct entity is the owner triggers launch and returns true; every
     * other source is ignored.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || isLaunched()) {
            return false;
        }

        LivingEntity owner = getOwnerEntity();
        Entity attacker = source.m_7639_();
        Entity directEntity = source.m_7640_();
        if (owner != null && (attacker == owner || directEntity == owner)) {
            launch(owner);
            return true;
        }
        return false;
    }

    /**
     * Returns the cache while it is set and m_213877_ is false for it; otherwise it resolves the
     * UUID, with m_8791_ on a ServerLevel and m_46003_ elsewhere. It returns null when no UUID is
     * stored or the lookup finds no living entity, and a stale cache is simply replaced on the
     * next successful lookup.
     */
    private LivingEntity getOwnerEntity() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }

        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        if (ownerUuid.isPresent()) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                Entity entity = serverLevel.m_8791_(ownerUuid.get());
                if (entity instanceof LivingEntity livingEntity) {
                    cachedOwner = livingEntity;
                    return livingEntity;
                }
            } else {
                Entity entity = this.m_9236_().m_46003_(ownerUuid.get());
                if (entity instanceof LivingEntity livingEntity) {
                    cachedOwner = livingEntity;
                    return livingEntity;
                }
            }
        }
        return null;
    }

    /**
     * Defaults: no owner, lifetime 120, not launched, damage 6, and an all-zero target that
     * smoothClientMotion skips.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(LIFETIME, 120);
        this.f_19804_.m_135372_(LAUNCHED, false);
        this.f_19804_.m_135372_(DAMAGE, 6f);
        this.f_19804_.m_135372_(TARGET_X, 0f);
        this.f_19804_.m_135372_(TARGET_Y, 0f);
        this.f_19804_.m_135372_(TARGET_Z, 0f);
    }

    /**
     * Each key is optional, and a missing key keeps the value set by m_8097_.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        if (compound.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(compound.m_128342_("Owner")));
        }
        if (compound.m_128441_("Lifetime")) {
            this.f_19804_.m_135381_(LIFETIME, compound.m_128451_("Lifetime"));
        }
        if (compound.m_128441_("Launched")) {
            this.f_19804_.m_135381_(LAUNCHED, compound.m_128471_("Launched"));
        }
        if (compound.m_128441_("Damage")) {
            this.f_19804_.m_135381_(DAMAGE, compound.m_128457_("Damage"));
        }
        if (compound.m_128441_("TargetX")) {
            this.f_19804_.m_135381_(TARGET_X, compound.m_128457_("TargetX"));
        }
        if (compound.m_128441_("TargetY")) {
            this.f_19804_.m_135381_(TARGET_Y, compound.m_128457_("TargetY"));
        }
        if (compound.m_128441_("TargetZ")) {
            this.f_19804_.m_135381_(TARGET_Z, compound.m_128457_("TargetZ"));
        }
    }

    /**
     * hitEntities and recentControlHits are not saved, so both start empty after a load.
     */
    @Override
    protected void m_7380_(CompoundTag compound) {
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> compound.m_128362_("Owner", uuid));
        compound.m_128405_("Lifetime", getLifetime());
        compound.m_128379_("Launched", isLaunched());
        compound.m_128350_("Damage", getDamage());
        compound.m_128350_("TargetX", this.f_19804_.m_135370_(TARGET_X));
        compound.m_128350_("TargetY", this.f_19804_.m_135370_(TARGET_Y));
        compound.m_128350_("TargetZ", this.f_19804_.m_135370_(TARGET_Z));
    }

    /**
     * Accepts only while launched, and only living entities other than the owner that m_6087_
     * accepts; the ally check is skipped when the owner cannot be found.
     */
    @Override
    protected boolean m_5603_(Entity target) {
        LivingEntity owner = getOwnerEntity();
        return isLaunched()
            && target instanceof LivingEntity livingTarget
                && livingTarget != owner
                && (owner == null || !livingTarget.m_7307_(owner))
                && target.m_6087_();
    }

    /**
     * Runs only on the server and ends with m_146870_ whether or not any damage landed, so a block
     * hit also ends the projectile. The entity hit directly takes full damage; everyone else
     * within 1.6 blocks takes 60%, so damage 6 gives 3.6.
     */
    @Override
    protected void m_6532_(HitResult result) {
        if (this.m_9236_().f_46443_) {
            return;
        }

        LivingEntity owner = getOwnerEntity();
        LivingEntity primaryTarget = null;
        if (result instanceof EntityHitResult entityHitResult && entityHitResult.m_82443_() instanceof LivingEntity livingTarget) {
            primaryTarget = livingTarget;
        }

        // The grown box usually also holds the primary target, which is why the loop, not the hit
        // result, applies its damage.
        List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(IMPACT_RADIUS));
        for (LivingEntity target : targets) {
            if (target == owner || (owner != null && target.m_7307_(owner))) {
                continue;
            }
            if (hitEntities.contains(target.m_20148_())) {
                continue;
            }

            // primaryTarget stays null for a block hit, so every target in range then takes the
            // reduced 60%.
            float finalDamage = target == primaryTarget ? getDamage() : getDamage() * 0.60f;
            if (target.m_6469_(ModSpells.WATER_CONTROL.get().getDamageSource(this, owner), finalDamage)) {
                hitEntities.add(target.m_20148_());
                target.f_19802_ = 0;
            }
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 18, 0.35, 0.25, 0.35, 0.04);
            serverLevel.m_8767_(ParticleTypes.f_123804_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 22, 0.4, 0.3, 0.4, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123795_, this.m_20185_(), this.m_20186_() + 0.05, this.m_20189_(), 10, 0.25, 0.2, 0.25, 0.02);
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11917_, SoundSource.PLAYERS, 1.0f, 0.9f);
        this.m_146870_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // A single controller with zero transition ticks; its predicate always loops the idle
        // animation, whatever the entity's state.
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<ControlledWaterEntity> state) {
        return state.setAndContinue(IDLE_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the spawn packet through NetworkHooks.getEntitySpawningPacket.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
