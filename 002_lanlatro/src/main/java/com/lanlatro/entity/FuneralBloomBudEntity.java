/*
 * Drives a projectile on the server that drops from where it was spawned to a stored ground point
 * along a short arc, then damages and withers living entities in a disc around that point. Each
 * tick the bud looks up its controller entity by UUID. If the controller is missing or removed,
 * the bud rises for eight ticks and is discarded instead of striking. Impact point, tick lengths
 * and retreat state sit in synched entity data, so the progress getters read the same values on
 * either side. Damage and wither settings are plain fields that only the server uses, and both
 * kinds of state are written to and read from save data.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.Optional;
import java.util.UUID;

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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkHooks;

/**
 * Extends Projectile so the caster can be stored as owner and credited for damage and healing.
 */
public class FuneralBloomBudEntity extends Projectile {
    /**
     * Each registration takes the next synched data slot for this class, so these accessors must
     * stay registered in this order.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_CONTROLLER_UUID = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET_UUID = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> DATA_IMPACT_X = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_IMPACT_Y = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_IMPACT_Z = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_TELEGRAPH_TICKS = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FALL_TICKS = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_RETREATING = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_RETREAT_START = SynchedEntityData.m_135353_(FuneralBloomBudEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Serves as the default for both telegraph and fall length; the full constructor always sets
     * the fall length to this value.
     */
    public static final int DEFAULT_FALL_TICKS = 12;
    /**
     * Horizontal radius of the strike; vertical reach is checked separately against 3.5 blocks.
     */
    private static final float IMPACT_RADIUS = 2.4F;
    /**
     * Healing granted per hit on an already withered target, capped at three such hits.
     */
    private static final float WITHERED_HEAL = 1.25F;

    private float impactDamage;
    private int witherDuration = 80;
    private int witherAmplifier;
    /**
     * Holds the shared zero constant until the first server tick replaces it by reference with the
     * bud's real starting position.
     */
    private Vec3 fallStart = Vec3.f_82478_;
    /**
     * Guards against striking twice and is not written to save data.
     */
    private boolean impacted;

    /**
     * Turns off collision physics and gravity, because the server tick places the bud directly
     * each tick.
     */
    public FuneralBloomBudEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Copies the controller's owner onto the bud so the strike is credited to the caster rather
     * than to the controller.
     */
    public FuneralBloomBudEntity(Level level, FuneralBloomControllerEntity controller, LivingEntity target, Vec3 impact, int telegraphTicks, float impactDamage, int witherDuration, int witherAmplifier) {
        this(ModEntityTypes.FUNERAL_BLOOM_BUD.get(), level);
        this.m_5602_(controller.m_19749_());
        this.setControllerId(controller.m_20148_());
        this.setTargetUuid(target.m_20148_());
        this.setImpactPosition(impact);
        this.setTelegraphTicks(telegraphTicks);
        this.setFallTicks(DEFAULT_FALL_TICKS);
        this.impactDamage = impactDamage;
        // Wither lasts at least 30 ticks and the amplifier is never negative, whatever the caller
        // passes in.
        this.witherDuration = Math.max(30, witherDuration);
        this.witherAmplifier = Math.max(0, witherAmplifier);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_CONTROLLER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_TARGET_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_IMPACT_X, 0.0F);
        this.f_19804_.m_135372_(DATA_IMPACT_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_IMPACT_Z, 0.0F);
        this.f_19804_.m_135372_(DATA_TELEGRAPH_TICKS, DEFAULT_FALL_TICKS);
        this.f_19804_.m_135372_(DATA_FALL_TICKS, DEFAULT_FALL_TICKS);
        this.f_19804_.m_135372_(DATA_RETREATING, false);
        // A retreat start of -1 marks that no retreat has begun.
        this.f_19804_.m_135372_(DATA_RETREAT_START, -1);
    }

    public UUID getControllerId() {
        return this.f_19804_.m_135370_(DATA_CONTROLLER_UUID).orElse(new UUID(0L, 0L));
    }

    public void setControllerId(UUID uuid) {
        this.f_19804_.m_135381_(DATA_CONTROLLER_UUID, Optional.ofNullable(uuid));
    }

    public UUID getTargetUuid() {
        return this.f_19804_.m_135370_(DATA_TARGET_UUID).orElse(new UUID(0L, 0L));
    }

    public void setTargetUuid(UUID uuid) {
        this.f_19804_.m_135381_(DATA_TARGET_UUID, Optional.ofNullable(uuid));
    }

    public Vec3 getImpactPosition() {
        return new Vec3(this.f_19804_.m_135370_(DATA_IMPACT_X), this.f_19804_.m_135370_(DATA_IMPACT_Y), this.f_19804_.m_135370_(DATA_IMPACT_Z));
    }

    public void setImpactPosition(Vec3 position) {
        this.f_19804_.m_135381_(DATA_IMPACT_X, (float) position.f_82479_);
        this.f_19804_.m_135381_(DATA_IMPACT_Y, (float) position.f_82480_);
        this.f_19804_.m_135381_(DATA_IMPACT_Z, (float) position.f_82481_);
    }

    public int getTelegraphTicks() {
        return this.f_19804_.m_135370_(DATA_TELEGRAPH_TICKS);
    }

    public void setTelegraphTicks(int ticks) {
        // Enforces a floor of 8 ticks, which also covers a save missing this key: 0 becomes 8.
        this.f_19804_.m_135381_(DATA_TELEGRAPH_TICKS, Math.max(8, ticks));
    }

    public int getFallTicks() {
        return this.f_19804_.m_135370_(DATA_FALL_TICKS);
    }

    public void setFallTicks(int ticks) {
        // Enforces a floor of 6 ticks, which keeps the progress divisor above zero.
        this.f_19804_.m_135381_(DATA_FALL_TICKS, Math.max(6, ticks));
    }

    public boolean isRetreating() {
        return this.f_19804_.m_135370_(DATA_RETREATING);
    }

    public void beginRetreat() {
        // Records the start tick only on the first call, so later calls cannot push back the
        // eight-tick countdown.
        if (!isRetreating()) {
            f_19804_.m_135381_(DATA_RETREATING, true);
            f_19804_.m_135381_(DATA_RETREAT_START, this.f_19797_);
        }
    }

    public float getTelegraphProgress(float partialTick) {
        // Adding partialTick lets the value move smoothly between ticks; with 12 telegraph ticks,
        // tick 6 gives a raw 0.5, which smoothstep leaves at 0.5.
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick) / getTelegraphTicks(), 0.0F, 1.0F));
    }

    public float getFallProgress(float partialTick) {
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick) / getFallTicks(), 0.0F, 1.0F));
    }

    public float getRetreatProgress(float partialTick) {
        if (!isRetreating()) return 0.0F;
        int retreatStart = this.f_19804_.m_135370_(DATA_RETREAT_START);
        // Uses the same eight-tick span after which the server tick discards a retreating bud.
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick - retreatStart) / 8.0F, 0.0F, 1.0F));
    }

    private static float smoothstep(float t) {
        // Eases a 0..1 value: t = 0.25 gives 0.0625 * 2.5 = 0.15625, and t = 0.5 stays 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Movement, damage and discarding all happen only on the server; clients rely on the
        // synched data.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        FuneralBloomControllerEntity controller = findController(serverLevel);
        // A controller that no longer resolves, or that has been removed, turns the strike into a
        // retreat.
        if (controller == null || controller.m_213877_()) {
            beginRetreat();
        }

        if (isRetreating()) {
            // Moves up 0.22 blocks per tick, about 1.76 blocks over the eight ticks before
            // discard.
            this.m_20334_(0.0D, 0.22D, 0.0D);
            this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
            if (this.f_19797_ - this.f_19804_.m_135370_(DATA_RETREAT_START) >= 8) {
                this.m_146870_();
            }
            return;
        }

        // Compares by reference, so only the untouched initial constant triggers capturing the
        // current position.
        if (fallStart == Vec3.f_82478_) {
            fallStart = this.m_20182_();
        }

        // Plays only on the first server tick, when the tick counter equals 1.
        if (this.f_19797_ == 1) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 0.72F, 1.35F);
        }

        // Fraction of the fall so far: at tick 3 of 12, t = 0.25; it is held at 1 after the last
        // tick.
        float t = Mth.m_14036_(this.f_19797_ / (float) getFallTicks(), 0.0F, 1.0F);
        Vec3 target = getImpactPosition();
        // Linear interpolation from the captured start toward the impact point; the arc below is
        // then added to its height.
        Vec3 curvedTarget = fallStart.m_165921_(target, t);
        // Lift the bud along the way so it falls in an arc rather than a straight line
        double arc = Math.sin(t * Math.PI) * 0.55D;
        this.m_6034_(curvedTarget.f_82479_, curvedTarget.f_82480_ + arc, curvedTarget.f_82481_);
        // Velocity is cleared because the position is set directly each tick.
        this.m_20256_(Vec3.f_82478_);
        spawnFallingTrail(serverLevel, t);

        // Strikes once, when the tick counter reaches the fall length, then discards the bud in
        // the same tick.
        if (this.f_19797_ >= getFallTicks() && !impacted) {
            impacted = true;
            impact(serverLevel);
            this.m_146870_();
        }

    }

    private void updatePrediction(ServerLevel level) {
        LivingEntity target = level.m_8791_(getTargetUuid()) instanceof LivingEntity living ? living : null;
        if (target == null || !target.m_6084_()) return;

        Vec3 velocity = target.m_20184_();
        double leadTicks = 7.0D;
        Vec3 predicted = target.m_20182_().m_82520_(velocity.f_82479_ * leadTicks, 0.0D, velocity.f_82481_ * leadTicks);
        setImpactPosition(FuneralBloomControllerEntity.groundPosition(level, predicted));
    }

    /**
     * Returns null when no entity with the stored UUID is loaded, or when that entity is not a
     * controller.
     */
    private FuneralBloomControllerEntity findController(ServerLevel level) {
        UUID controllerId = getControllerId();
        Entity entity = level.m_8791_(controllerId);
        return entity instanceof FuneralBloomControllerEntity controller ? controller : null;
    }

    private void spawnFallingTrail(ServerLevel level, float t) {
        // Doubles the petal count during the last stretch of the fall, once t passes 0.72.
        int count = t > 0.72F ? 4 : 2;
        level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(), this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), count, 0.16D, 0.12D, 0.16D, 0.025D);
    }

    private void impact(ServerLevel level) {
        Vec3 impact = getImpactPosition();
        Entity owner = this.m_19749_();
        LivingEntity caster = owner instanceof LivingEntity living ? living : null;
        // The box is only a coarse prefilter; the exact disc and height checks happen per target.
        AABB area = new AABB(impact, impact).m_82377_(IMPACT_RADIUS, 3.5D, IMPACT_RADIUS);
        float radiusSqr = IMPACT_RADIUS * IMPACT_RADIUS;
        int witheredHits = 0;

        for (LivingEntity target : level.m_45976_(LivingEntity.class, area)) {
            // Skips dead entities, the caster, and anything allied to the caster.
            if (!target.m_6084_() || target == caster) continue;
            if (caster != null && target.m_7307_(caster)) continue;

            double dx = target.m_20185_() - impact.f_82479_;
            double dy = target.m_20186_() - impact.f_82480_;
            double dz = target.m_20189_() - impact.f_82481_;
            // Uses horizontal distance only, so the strike covers a cylinder rather than a sphere.
            double distanceSqr = dx * dx + dz * dz;
            if (distanceSqr > radiusSqr || Math.abs(dy) > 3.5D) continue;

            // Damage falls off with squared distance: at 1.2 blocks, 1 - 1.44 / 5.76 = 0.75 of
            // impactDamage; at the edge it reaches zero.
            double p = 1.0D - distanceSqr / radiusSqr;
            float finalDamage = (float) (impactDamage * p);
            // Checked before the hit, since the hit itself applies wither; only targets that were
            // already withered count toward healing.
            boolean alreadyWithered = target.m_21023_(MobEffects.f_19615_);
            // Wither, knock-up and counting apply only when the damage call reports success.
            if (DamageSources.applyDamage(target, finalDamage, ModSpells.FUNERAL_BLOOM.get().getDamageSource(this, owner != null ? owner : this))) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, witherDuration, witherAmplifier, false, true, true));
                target.m_5997_(0.0D, 0.25D, 0.0D);
                // Marks the target so the upward push is sent to clients.
                target.f_19864_ = true;
                if (alreadyWithered) witheredHits++;
            }
        }

        if (caster != null && witheredHits > 0) {
            // With 2 withered hits the healing is 2.5; with 5 or more it is capped at 3.75.
            float healing = Math.min(WITHERED_HEAL * 3.0F, WITHERED_HEAL * witheredHits);
            // Posts the spell heal event with the caster as both source and target before the
            // health is added.
            MinecraftForge.EVENT_BUS.post(new SpellHealEvent(caster, caster, healing, ModSpells.FUNERAL_BLOOM.get().getSchoolType()));
            caster.m_5634_(healing);
        }

        // Withered hits enlarge the blastwave and the impact visual and add more particles.
        float bloomScale = witheredHits > 0 ? IMPACT_RADIUS * 1.1F : IMPACT_RADIUS;
        level.m_8767_(new BlastwaveParticleOptions(0.46F, 0.025F, 0.075F, bloomScale), impact.f_82479_, impact.f_82480_ + 0.08D, impact.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, impact.f_82479_, impact.f_82480_ + 0.2D, impact.f_82481_, witheredHits > 0 ? 12 : 7, 0.42D, 0.5D, 0.42D, 0.08D, true);
        level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(), impact.f_82479_, impact.f_82480_ + 0.15D, impact.f_82481_, witheredHits > 0 ? 28 : 18, 0.75D, 0.65D, 0.75D, 0.12D);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_12557_, SoundSource.PLAYERS, 0.78F, witheredHits > 0 ? 1.32F : 1.55F);

        // Spawns a separate effect entity at the impact point, scaled up to 1.28 when any withered
        // target was hit.
        FuneralBloomImpactEntity visual = new FuneralBloomImpactEntity(level, impact, witheredHits > 0 ? 1.28F : 1.0F);
        level.m_7967_(visual);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // UUID keys are read only when present, so a save without them leaves the synched values
        // empty.
        if (tag.m_128403_("Controller")) setControllerId(tag.m_128342_("Controller"));
        if (tag.m_128403_("Target")) setTargetUuid(tag.m_128342_("Target"));
        // Doubles from the save pass through the float-backed synched data, losing some precision.
        setImpactPosition(new Vec3(tag.m_128459_("ImpactX"), tag.m_128459_("ImpactY"), tag.m_128459_("ImpactZ")));
        // Telegraph and fall lengths go through their setters, so the tick floors apply on load
        // too.
        setTelegraphTicks(tag.m_128451_("TelegraphTicks"));
        setFallTicks(tag.m_128451_("FallTicks"));
        this.f_19804_.m_135381_(DATA_RETREATING, tag.m_128471_("Retreating"));
        this.f_19804_.m_135381_(DATA_RETREAT_START, tag.m_128451_("RetreatStart"));
        impactDamage = tag.m_128457_("ImpactDamage");
        witherDuration = Math.max(30, tag.m_128451_("WitherDuration"));
        witherAmplifier = Math.max(0, tag.m_128451_("WitherAmplifier"));
        // A save that lacks these keys restores a fresh zero vector.
        fallStart = new Vec3(tag.m_128459_("FallStartX"), tag.m_128459_("FallStartY"), tag.m_128459_("FallStartZ"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Empty UUIDs are not written, which matches the presence checks on load.
        this.f_19804_.m_135370_(DATA_CONTROLLER_UUID).ifPresent(uuid -> tag.m_128362_("Controller", uuid));
        this.f_19804_.m_135370_(DATA_TARGET_UUID).ifPresent(uuid -> tag.m_128362_("Target", uuid));
        Vec3 impact = getImpactPosition();
        tag.m_128347_("ImpactX", impact.f_82479_);
        tag.m_128347_("ImpactY", impact.f_82480_);
        tag.m_128347_("ImpactZ", impact.f_82481_);
        tag.m_128405_("TelegraphTicks", getTelegraphTicks());
        tag.m_128405_("FallTicks", getFallTicks());
        tag.m_128379_("Retreating", isRetreating());
        tag.m_128405_("RetreatStart", this.f_19804_.m_135370_(DATA_RETREAT_START));
        tag.m_128350_("ImpactDamage", impactDamage);
        tag.m_128405_("WitherDuration", witherDuration);
        tag.m_128405_("WitherAmplifier", witherAmplifier);
        tag.m_128347_("FallStartX", fallStart.f_82479_);
        tag.m_128347_("FallStartY", fallStart.f_82480_);
        tag.m_128347_("FallStartZ", fallStart.f_82481_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so clients create this entity type when it is spawned on the
        // server.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
