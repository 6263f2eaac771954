/*
 * Runs a stationary, ground-level lightning field that lasts a set number of ticks and
 * periodically shocks living entities inside its circle. Radius, duration and start time are
 * synced entity data, so server and client derive the same visual age, and every timing curve and
 * pulse decision is computed from that age. On the client, the per-tick override only spawns
 * ambient sparks and arcs between six conductor points on the rim. On the server, it plays a
 * one-shot activation, pulses damage every ten ticks, and at the end of the duration plays a
 * collapse effect and removes itself. Anti-magic removes it at once.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanlatro.particle.StableZapParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LightningFieldEntity extends Projectile implements AntiMagicSusceptible, GeoEntity {
    /**
     * Ticks between damage pulses; also the period of the pulse cycle and the pulse index used by
     * the visual curves.
     */
    public static final int PULSE_INTERVAL = 10;
    /**
     * Number of conductor points spaced evenly around the rim, used for arcs and as the source of
     * each hit bolt.
     */
    public static final int CONDUCTOR_COUNT = 6;

    /**
     * Length of the fade at the end of the duration; with the default duration of 240 the fade
     * runs from age 220 to 240.
     */
    private static final int FADE_TICKS = 20;
    /**
     * Synced so the client can reproduce radius, lifetime and the game-time start used by
     * getVisualAge.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(LightningFieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.m_135353_(LightningFieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.m_135353_(LightningFieldEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Looped for the whole life of the entity by the single GeckoLib controller.
     */
    private static final RawAnimation CORE_IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private float damage;
    private AbstractSpell damageSpell;
    /**
     * One-shot guards for the activation and collapse effects; they are kept only in memory.
     */
    private boolean activationPlayed;
    private boolean collapsePlayed;
    /**
     * Last whole tick that spawned stable arcs; starts at the minimum int so the first eligible
     * tick always passes.
     */
    private int lastAmbientArcTick = Integer.MIN_VALUE;

    /**
     * Disables physics and gravity so the field stays exactly where it is placed.
     */
    public LightningFieldEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Places the field at the owner's position, or at the world origin when the owner is null, and
     * stamps the current game time as the start.
     */
    public LightningFieldEntity(Level level, LivingEntity owner, float radius, int durationTicks, float damage) {
        this(ModEntityTypes.LIGHTNING_FIELD.get(), level);
        this.m_5602_(owner);
        this.setRadius(radius);
        this.setDuration(durationTicks);
        this.setStartTime(level.m_46467_());
        this.damage = damage;
        this.m_146884_(owner != null ? owner.m_20182_() : Vec3.f_82478_);
    }

    /**
     * Optional spell whose damage source is used for hits; when left null, pulse falls back to the
     * registered lightning field spell.
     */
    public void setDamageSpell(AbstractSpell damageSpell) {
        this.damageSpell = damageSpell;
    }

    @Override
    protected void m_8097_() {
        // Defaults apply to entities created through the plain constructor: a radius of 5 blocks
        // and a duration of 240 ticks. A start time of 0 means no start time is set.
        this.f_19804_.m_135372_(DATA_RADIUS, 5.0F);
        this.f_19804_.m_135372_(DATA_DURATION, 240);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
    }

    public void setRadius(float radius) {
        // Clamped to at least 0.5 so the circle, the conductor spread and the query box never
        // collapse to nothing.
        this.f_19804_.m_135381_(DATA_RADIUS, Math.max(0.5F, radius));
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setDuration(int duration) {
        // Clamped to at least 1 so a field always ends, and the fade maths never sees a
        // zero-length life.
        this.f_19804_.m_135381_(DATA_DURATION, Math.max(1, duration));
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DATA_DURATION);
    }

    public void setStartTime(long startTime) {
        this.f_19804_.m_135381_(DATA_START_TIME, startTime);
    }

    /**
     * Age is the current game time minus the synced start time, which keeps client and server in
     * step. When the start is unset (0), the entity's own tick count is used instead. Negative
     * differences are clamped to 0.
     */
    public float getVisualAge(float partialTicks) {
        long startTime = this.f_19804_.m_135370_(DATA_START_TIME);
        if (startTime == 0L) {
            return this.f_19797_ + partialTicks;
        }

        return Math.max(0L, this.m_9236_().m_46467_() - startTime) + partialTicks;
    }

    public float getActivationProgress(float partialTicks) {
        // Ramps quickly from a floor of 0.08 to 1. At age 0, (0+2)/8 = 0.25 smooths to about
        // 0.156. From age 6 on, the value is fully 1.
        return smooth(Mth.m_14036_((getVisualAge(partialTicks) + 2.0F) / 8.0F, 0.08F, 1.0F));
    }

    public float getFadeProgress(float partialTicks) {
        // Zero until the last FADE_TICKS ticks, then eased to 1. With duration 240, age 230 gives
        // (230-220)/20 = 0.5, which smooths to 0.5.
        return smooth(Mth.m_14036_((getVisualAge(partialTicks) - (getDuration() - FADE_TICKS)) / FADE_TICKS, 0.0F, 1.0F));
    }

    public float getPulseCycle(float partialTicks) {
        // Fraction of the way through the current pulse period; for example, age 23.5 gives 3.5/10
        // = 0.35.
        return (getVisualAge(partialTicks) % PULSE_INTERVAL) / PULSE_INTERVAL;
    }

    public int getPulseIndex() {
        // Counts completed pulse periods: ages 10 to 19 give 1, ages 20 to 29 give 2.
        return Mth.m_14143_(getVisualAge(0.0F) / PULSE_INTERVAL);
    }

    /**
     * A sharp discharge right after each pulse, falling from 1 to 0 over the first 40% of the
     * cycle, then a recharge from 45% capped at 0.78. At cycle 0.2 the discharge is 0.5 and the
     * charge is 0. At cycle 0.9 the discharge is 0 and the charge is about 0.91 × 0.78 ≈ 0.71.
     */
    public float getPulseStrength(float partialTicks) {
        float cycle = getPulseCycle(partialTicks);
        float discharge = 1.0F - smooth(Mth.m_14036_(cycle / 0.40F, 0.0F, 1.0F));
        float charge = smooth(Mth.m_14036_((cycle - 0.45F) / 0.55F, 0.0F, 1.0F)) * 0.78F;
        return Math.max(discharge, charge);
    }

    /**
     * Conductors sit on a circle at 86% of the radius. With radius 5 the spread is 4.3, so index 1
     * (60°) is offset by about (2.15, height, 3.72).
     */
    public Vec3 getConductorPosition(int index, double height) {
        double angle = Math.PI * 2.0D * index / CONDUCTOR_COUNT;
        double spread = getRadius() * 0.86D;
        return this.m_20182_().m_82520_(Math.cos(angle) * spread, height, Math.sin(angle) * spread);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        float age = getVisualAge(0.0F);

        // The client only spawns visuals; all damage and removal happen on the server below.
        if (this.m_9236_().f_46443_) {
            spawnClientAmbient(age);
            return;
        }

        if (!this.activationPlayed && age >= 1.0F && this.m_9236_() instanceof ServerLevel serverLevel) {
            this.activationPlayed = true;
            spawnActivation(serverLevel);
        }

        // Removal is checked before the pulse test, so no pulse fires on the final tick. With a
        // duration of 240, pulses land at ages 10, 20, …, 230, which is 23 pulses.
        if (age >= this.getDuration()) {
            if (!this.collapsePlayed && this.m_9236_() instanceof ServerLevel collapseLevel) {
                this.collapsePlayed = true;
                spawnCollapse(collapseLevel);
            }
            this.m_146870_();
            return;
        }

        // The age of at least PULSE_INTERVAL skips a pulse at age 0, so the first hit comes one
        // full interval after the field appears.
        if (age >= PULSE_INTERVAL && Mth.m_14143_(age) % PULSE_INTERVAL == 0 && this.m_9236_() instanceof ServerLevel pulseLevel) {
            pulse(pulseLevel);
        }
    }

    private void spawnClientAmbient(float age) {
        // Every other tick, an electricity particle appears at one conductor at a random height.
        // The entity id offsets which conductor is chosen, so nearby fields do not cycle in sync.
        if ((this.f_19797_ & 1) == 0) {
            int conductor = ((this.f_19797_ / 2) + this.m_19879_()) % CONDUCTOR_COUNT;
            Vec3 start = getConductorPosition(conductor, 0.18D + this.f_19796_.m_188500_() * 0.85D);
            this.m_9236_().m_7106_(ParticleHelper.ELECTRICITY, start.f_82479_, start.f_82480_, start.f_82481_, 0, 0, 0);
        }

        if ((this.f_19797_ & 3) == 0) {
            // The square root of a uniform random value spreads the sparks evenly over the disc
            // area instead of bunching them at the centre.
            double radius = getRadius() * Math.sqrt(this.f_19796_.m_188500_());
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            this.m_9236_().m_7106_(
                    ParticleHelper.ELECTRIC_SPARKS,
                    this.m_20185_() + Math.cos(angle) * radius,
                    this.m_20186_() + 0.08D + this.f_19796_.m_188500_() * 0.12D,
                    this.m_20189_() + Math.sin(angle) * radius,
                    0,
                    0.025D,
                    0);
        }

        // A radial burst of 10 sparks on each pulse tick. Unlike the server, this has no minimum
        // age, so a burst also appears at age 0.
        if (Mth.m_14143_(age) % PULSE_INTERVAL == 0) {
            for (int i = 0; i < 10; i++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                double speed = 0.08D + this.f_19796_.m_188500_() * 0.16D;
                this.m_9236_().m_7106_(
                        ParticleHelper.ELECTRIC_SPARKS,
                        this.m_20185_(),
                        this.m_20186_() + 0.18D,
                        this.m_20189_(),
                        Math.cos(angle) * speed,
                        0.03D + this.f_19796_.m_188500_() * 0.08D,
                        Math.sin(angle) * speed);
            }
        }

        int currentTick = Mth.m_14143_(age);
        // Arcs fire every third whole tick of age. The stored tick prevents a repeat when game
        // time does not advance between client ticks.
        if (currentTick != this.lastAmbientArcTick && currentTick % 3 == 0) {
            this.lastAmbientArcTick = currentTick;
            spawnStableAmbientArcs(currentTick);
        }
    }

    private void spawnStableAmbientArcs(int currentTick) {
        float pulse = getPulseStrength(0.0F);
        // floorMod keeps the index in 0..5 even if the sum is negative. Stepping by 2 draws
        // non-adjacent rim segments: starting at 1 with three connections gives 1→2, 3→4 and 5→0.
        int startIndex = Math.floorMod((currentTick / 3) + this.m_19879_(), CONDUCTOR_COUNT);
        // A third rim arc is added while the pulse strength is above 0.58, which happens late in
        // the recharge and early in the discharge.
        int perimeterConnections = pulse > 0.58F ? 3 : 2;

        for (int i = 0; i < perimeterConnections; i++) {
            int fromIndex = Math.floorMod(startIndex + i * 2, CONDUCTOR_COUNT);
            Vec3 from = getConductorPosition(fromIndex, 1.34D);
            Vec3 to = getConductorPosition((fromIndex + 1) % CONDUCTOR_COUNT, 1.34D);
            this.m_9236_().m_7106_(stableZap(to, 0.34F, 0.18F, 6), from.f_82479_, from.f_82480_, from.f_82481_, 0, 0, 0);
        }

        Vec3 core = this.m_20182_().m_82520_(0.0D, 0.92D, 0.0D);
        // The core-to-rim arc target moves with both the pulse index and the arc tick, so the
        // destination changes from arc to arc.
        int targetIndex = Math.floorMod(this.getPulseIndex() * 2 + currentTick / 3, CONDUCTOR_COUNT);
        Vec3 target = getConductorPosition(targetIndex, 1.34D);
        this.m_9236_().m_7106_(stableZap(target, 0.40F, 0.24F, 6), core.f_82479_, core.f_82480_, core.f_82481_, 0, 0, 0);
    }

    private static StableZapParticleOptions stableZap(Vec3 destination, float scale, float instability, int lifetime) {
        // Every stable arc shares the same cyan-blue colour; only the destination, scale,
        // instability and lifetime vary.
        return new StableZapParticleOptions(destination, scale, instability, lifetime, 0.2F, 0.78F, 1.0F);
    }

    private void spawnActivation(ServerLevel level) {
        float radius = getRadius();
        Vector3f color = new Vector3f(0.22F, 0.82F, 1.0F);
        // Activation runs once, at age 1 or later. It combines a ground blastwave the size of the
        // radius, a bolt from 13 blocks above down to the centre, a spark burst scaled to the
        // radius, two sounds and a screen shake reaching twice the radius.
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(color, radius), this.m_20185_(), this.m_20186_() + 0.12D, this.m_20189_(), 1, 0, 0, 0, 0, true);

        Vec3 boltStart = this.m_20182_().m_82520_(0.0D, 13.0D, 0.0D);
        Vec3 boltEnd = this.m_20182_().m_82520_(0.0D, 0.15D, 0.0D);
        level.m_8767_(new ZapParticleOption(boltEnd), boltStart.f_82479_, boltStart.f_82480_, boltStart.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleHelper.ELECTRIC_SPARKS, this.m_20185_(), this.m_20186_() + 0.28D, this.m_20189_(), 52, radius * 0.18D, 0.32D, radius * 0.18D, 0.28D);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 1.35F, 0.82F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.8F, 1.18F);
        ScreenShake_Entity.ScreenShake(level, this.m_20182_(), radius * 2.0F, 0.12F, 0, 10);
    }

    private void pulse(ServerLevel level) {
        float radius = getRadius();
        // The candidate box runs from 1 below to 3.5 above the field. The loop then trims it to a
        // true horizontal circle by comparing squared distance with radius squared.
        AABB area = new AABB(this.m_20185_() - radius, this.m_20186_() - 1.0D, this.m_20189_() - radius, this.m_20185_() + radius, this.m_20186_() + 3.5D, this.m_20189_() + radius);
        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, area);
        Entity owner = this.m_19749_();
        // Hits use this entity as the direct source and the owner as the cause, or this entity for
        // both when there is no owner.
        AbstractSpell spell = this.damageSpell != null ? this.damageSpell : ModSpells.LIGHTNING_FIELD.get();
        int affected = 0;

        for (LivingEntity target : targets) {
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // Skips dead targets, the owner, anything outside the circle, allies under the
            // friendly-fire rule, and targets whose centre is blocked by terrain.
            if (!target.m_6084_() || target == owner
                    || dx * dx + dz * dz > radius * radius
                    || (owner != null && DamageSources.isFriendlyFireBetween(owner, target))
                    || !hasLineOfSight(target.m_20191_().m_82399_())) {
                continue;
            }

            // The effect, bolt and sparks follow only when applyDamage reports the hit landed, so
            // immune or blocking targets get no visuals and do not count toward the volume.
            if (DamageSources.applyDamage(target, this.damage, spell.getDamageSource(this, owner != null ? owner : this))) {
                target.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 30, 0));
                Vec3 end = target.m_20191_().m_82399_();
                // The bolt starts 0.95 above the rim conductor closest to the target, so hits
                // appear to come from the nearest post.
                Vec3 start = nearestConductor(end).m_82520_(0.0D, 0.95D, 0.0D);
                level.m_8767_(new ZapParticleOption(end), start.f_82479_, start.f_82480_, start.f_82481_, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleHelper.ELECTRIC_SPARKS, end.f_82479_, end.f_82480_, end.f_82481_, 7, 0.22D, 0.32D, 0.22D, 0.16D);
                affected++;
            }
        }

        if (affected > 0) {
            // Volume grows with the number of hits and stops growing at four: one hit gives 0.56,
            // four or more give 0.80. The pitch is randomised between 0.88 and 1.04.
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(), SoundSource.PLAYERS, 0.48F + Math.min(affected, 4) * 0.08F, 0.88F + this.f_19796_.m_188501_() * 0.16F);
        }

        // A blastwave on even pulse indices only, so it shows on every second pulse, starting with
        // the one at age 20.
        if (getPulseIndex() % 2 == 0) {
            MagicManager.spawnParticles(
                    level,
                    new BlastwaveParticleOptions(0.18F, 0.72F, 1.0F, radius),
                    this.m_20185_(), this.m_20186_() + 0.07D, this.m_20189_(),
                    1, 0, 0, 0, 0, true);
        }
    }

    /**
     * Compares squared distances at ground height and keeps the first closest conductor, so ties
     * go to the lower index.
     */
    private Vec3 nearestConductor(Vec3 target) {
        Vec3 nearest = getConductorPosition(0, 0.0D);
        double nearestDistance = nearest.m_82557_(target);

        for (int i = 1; i < CONDUCTOR_COUNT; i++) {
            Vec3 candidate = getConductorPosition(i, 0.0D);
            double distance = candidate.m_82557_(target);
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }

        return nearest;
    }

    /**
     * Casts a ray from 0.35 above the field's origin to the target point against block collision
     * shapes, ignoring fluids. Only a clean miss counts as visible.
     */
    private boolean hasLineOfSight(Vec3 target) {
        return this.m_9236_().m_45547_(new ClipContext(
                this.m_20182_().m_82520_(0.0D, 0.35D, 0.0D),
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this)).m_6662_() == HitResult.Type.MISS;
    }

    private void spawnCollapse(ServerLevel level) {
        // The collapse bolt runs upward from near the ground to 10 blocks above, reversing the
        // downward activation bolt, and is paired with sparks and a sound.
        Vec3 start = this.m_20182_().m_82520_(0.0D, 0.45D, 0.0D);
        Vec3 end = this.m_20182_().m_82520_(0.0D, 10.0D, 0.0D);
        level.m_8767_(new ZapParticleOption(end), start.f_82479_, start.f_82480_, start.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleHelper.ELECTRIC_SPARKS, start.f_82479_, start.f_82480_, start.f_82481_, 28, 0.55D, 0.45D, 0.55D, 0.20D);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundRegistry.LIGHTNING_WOOSH_01.get(), SoundSource.PLAYERS, 0.85F, 1.22F);
    }

    /**
     * Standard smoothstep for inputs in 0..1: it maps 0 to 0, 0.5 to 0.5 and 1 to 1, with a flat
     * slope at both ends.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public AABB m_6921_() {
        // Returns a box 1.5 wider than the radius and reaching 4.5 up, so it covers the rim
        // conductors and arcs that extend past the damage area.
        double radius = getRadius() + 1.5D;
        return new AABB(this.m_20185_() - radius, this.m_20186_() - 1.0D, this.m_20189_() - radius, this.m_20185_() + radius, this.m_20186_() + 4.5D, this.m_20189_() + radius);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "electric_core", 0, state -> state.setAndContinue(CORE_IDLE_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Removes the field immediately; the collapse effect is not played on this path.
        this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag compoundTag) {
    }

    @Override
    protected void m_7378_(CompoundTag compoundTag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The Forge helper builds the spawn packet so the client creates this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
