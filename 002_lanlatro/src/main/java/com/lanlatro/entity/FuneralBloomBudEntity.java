package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.spells.blood.FuneralBloomSpell;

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

public class FuneralBloomBudEntity extends Projectile {
    private static final EntityDataAccessor<Optional<UUID>> DATA_CONTROLLER_UUID = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET_UUID = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Float> DATA_IMPACT_X = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_IMPACT_Y = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_IMPACT_Z = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_TELEGRAPH_TICKS = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_FALL_TICKS = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_RETREATING = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_RETREAT_START = SynchedEntityData.defineId(FuneralBloomBudEntity.class, EntityDataSerializers.INT);

    public static final int DEFAULT_FALL_TICKS = 12;
    private static final float IMPACT_RADIUS = 2.4F;
    private static final float WITHERED_HEAL = 1.25F;

    private float impactDamage;
    private int witherDuration = 80;
    private int witherAmplifier;
    private Vec3 fallStart = Vec3.ZERO;
    private boolean impacted;

    public FuneralBloomBudEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        // Position is set directly every tick, so physics and gravity would only interfere.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public FuneralBloomBudEntity(Level level, FuneralBloomControllerEntity controller, LivingEntity target, Vec3 impact, int telegraphTicks, float impactDamage, int witherDuration, int witherAmplifier) {
        this(ModEntityTypes.FUNERAL_BLOOM_BUD.get(), level);
        this.setOwner(controller.getOwner());
        this.setControllerId(controller.getUUID());
        this.setTargetUuid(target.getUUID());
        this.setImpactPosition(impact);
        this.setTelegraphTicks(telegraphTicks);
        this.setFallTicks(DEFAULT_FALL_TICKS);
        this.impactDamage = impactDamage;
        // Wither lasts at least 30 ticks and the amplifier is never negative; save loading applies
        // the same floors.
        this.witherDuration = Math.max(30, witherDuration);
        this.witherAmplifier = Math.max(0, witherAmplifier);
    }

    @Override
    protected void defineSynchedData() {
        this.entityData.define(DATA_CONTROLLER_UUID, Optional.empty());
        this.entityData.define(DATA_TARGET_UUID, Optional.empty());
        this.entityData.define(DATA_IMPACT_X, 0.0F);
        this.entityData.define(DATA_IMPACT_Y, 0.0F);
        this.entityData.define(DATA_IMPACT_Z, 0.0F);
        this.entityData.define(DATA_TELEGRAPH_TICKS, DEFAULT_FALL_TICKS);
        this.entityData.define(DATA_FALL_TICKS, DEFAULT_FALL_TICKS);
        this.entityData.define(DATA_RETREATING, false);
        this.entityData.define(DATA_RETREAT_START, -1);
    }

    public UUID getControllerId() {
        return this.entityData.get(DATA_CONTROLLER_UUID).orElse(new UUID(0L, 0L));
    }

    public void setControllerId(UUID uuid) {
        this.entityData.set(DATA_CONTROLLER_UUID, Optional.ofNullable(uuid));
    }

    public UUID getTargetUuid() {
        return this.entityData.get(DATA_TARGET_UUID).orElse(new UUID(0L, 0L));
    }

    public void setTargetUuid(UUID uuid) {
        this.entityData.set(DATA_TARGET_UUID, Optional.ofNullable(uuid));
    }

    public Vec3 getImpactPosition() {
        return new Vec3(this.entityData.get(DATA_IMPACT_X), this.entityData.get(DATA_IMPACT_Y), this.entityData.get(DATA_IMPACT_Z));
    }

    /**
     * Synced as floats, so precision drops far from the origin; near one million blocks the step
     * is 0.0625.
     */
    public void setImpactPosition(Vec3 position) {
        this.entityData.set(DATA_IMPACT_X, (float) position.x);
        this.entityData.set(DATA_IMPACT_Y, (float) position.y);
        this.entityData.set(DATA_IMPACT_Z, (float) position.z);
    }

    public int getTelegraphTicks() {
        return this.entityData.get(DATA_TELEGRAPH_TICKS);
    }

    public void setTelegraphTicks(int ticks) {
        // The floor also keeps progress denominators above zero.
        this.entityData.set(DATA_TELEGRAPH_TICKS, Math.max(8, ticks));
    }

    public int getFallTicks() {
        return this.entityData.get(DATA_FALL_TICKS);
    }

    public void setFallTicks(int ticks) {
        // Same reason: fall progress divides by this value.
        this.entityData.set(DATA_FALL_TICKS, Math.max(6, ticks));
    }

    public boolean isRetreating() {
        return this.entityData.get(DATA_RETREATING);
    }

    /**
     * Idempotent: the first start tick is kept, so retreat progress never restarts.
     */
    public void beginRetreat() {
        if (!isRetreating()) {
            entityData.set(DATA_RETREATING, true);
            entityData.set(DATA_RETREAT_START, this.tickCount);
        }
    }

    public float getTelegraphProgress(float partialTick) {
        return getFallProgress(partialTick);
    }

    public float getFallProgress(float partialTick) {
        return smoothstep(Mth.clamp((this.tickCount + partialTick) / getFallTicks(), 0.0F, 1.0F));
    }

    public float getRetreatProgress(float partialTick) {
        if (!isRetreating()) return 0.0F;
        int retreatStart = this.entityData.get(DATA_RETREAT_START);
        return smoothstep(Mth.clamp((this.tickCount + partialTick - retreatStart) / 8.0F, 0.0F, 1.0F));
    }

    /**
     * Eases 0 to 1 with zero slope at both ends; 0.25 maps to 0.15625 and 0.5 stays 0.5.
     */
    private static float smoothstep(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    @Override
    public void tick() {
        super.tick();

        // Movement, damage and despawn run only on the server; clients render from the synced
        // data.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        FuneralBloomControllerEntity controller = findController(serverLevel);
        // Losing the controller makes the bud retreat instead of landing.
        if (controller == null || controller.isRemoved()) {
            beginRetreat();
        }

        if (isRetreating()) {
            this.setDeltaMovement(0.0D, 0.22D, 0.0D);
            this.setPos(this.position().add(this.getDeltaMovement()));
            // The retreat lasts 8 ticks, the same span getRetreatProgress divides by. At 0.22 per
            // tick the bud rises about 1.76 blocks.
            if (this.tickCount - this.entityData.get(DATA_RETREAT_START) >= 8) {
                this.discard();
            }
            return;
        }

        // Reference comparison against the shared constant: only the untouched default matches, so
        // a start restored from save data is kept even if it lies at the origin.
        if (fallStart == Vec3.ZERO) {
            fallStart = this.position();
        }

        if (this.tickCount == 1) {
            serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.f_12558_, SoundSource.PLAYERS, 0.72F, 1.35F);
        }

        // Linear progress drives the server path; clients ease with smoothstep instead. With 12
        // fall ticks, tick 6 gives t = 0.5, where the arc peaks at 0.55 blocks.
        float t = Mth.clamp(this.tickCount / (float) getFallTicks(), 0.0F, 1.0F);
        Vec3 target = getImpactPosition();
        Vec3 curvedTarget = fallStart.lerp(target, t);
        // Lift the bud along the way so it falls in an arc rather than a straight line
        double arc = Math.sin(t * Math.PI) * 0.55D;
        this.setPos(curvedTarget.x, curvedTarget.y + arc, curvedTarget.z);
        this.setDeltaMovement(Vec3.ZERO);
        spawnFallingTrail(serverLevel, t);

        // The flag keeps the impact to a single run per bud.
        if (this.tickCount >= getFallTicks() && !impacted) {
            impacted = true;
            impact(serverLevel);
            this.discard();
        }

    }

    /**
     * Leads the target by 7 ticks of its horizontal velocity, then snaps to ground. Moving 0.2
     * blocks per tick along x aims 1.4 blocks ahead.
     */
    private void updatePrediction(ServerLevel level) {
        LivingEntity target = level.getEntity(getTargetUuid()) instanceof LivingEntity living ? living : null;
        if (target == null || !target.isAlive()) return;

        Vec3 velocity = target.getDeltaMovement();
        double leadTicks = 7.0D;
        Vec3 predicted = target.position().add(velocity.x * leadTicks, 0.0D, velocity.z * leadTicks);
        setImpactPosition(FuneralBloomControllerEntity.groundPosition(level, predicted));
    }

    private FuneralBloomControllerEntity findController(ServerLevel level) {
        UUID controllerId = getControllerId();
        Entity entity = level.getEntity(controllerId);
        return entity instanceof FuneralBloomControllerEntity controller ? controller : null;
    }

    private void spawnFallingTrail(ServerLevel level, float t) {
        // The trail doubles in density over the last 28% of the fall.
        int count = t > 0.72F ? 4 : 2;
        level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), this.getX(), this.getY() + 0.25D, this.getZ(), count, 0.16D, 0.12D, 0.16D, 0.025D);
    }

    private void impact(ServerLevel level) {
        Vec3 impact = getImpactPosition();
        Entity owner = this.getOwner();
        LivingEntity caster = owner instanceof LivingEntity living ? living : null;
        // The box is only a coarse cull. Its corners reach about 3.39 blocks diagonally, so the
        // exact circular test below is still required.
        AABB area = new AABB(impact, impact).inflate(IMPACT_RADIUS, 3.5D, IMPACT_RADIUS);
        float radiusSqr = IMPACT_RADIUS * IMPACT_RADIUS;
        int witheredHits = 0;

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area)) {
            // Allies are filtered only when the owner is a living entity; otherwise every living
            // target in range is hit.
            if (!target.isAlive() || target == caster) continue;
            if (caster != null && target.isAlliedTo(caster)) continue;

            double dx = target.getX() - impact.x;
            double dy = target.getY() - impact.y;
            double dz = target.getZ() - impact.z;
            double distanceSqr = dx * dx + dz * dz;
            // Distance uses x and z only; dy is limited separately to the same 3.5 used for the
            // box height.
            if (distanceSqr > radiusSqr || Math.abs(dy) > 3.5D) continue;

            // Falloff is quadratic in horizontal distance, with 1 at the centre and 0 at the rim.
            // With radius 2.4 (r² = 5.76), a target 1.2 blocks out has d² = 1.44, so p = 0.75 and
            // takes 75% damage. Height only gates the hit.
            double p = 1.0D - distanceSqr / radiusSqr;
            float finalDamage = (float) (impactDamage * p);
            // Checked before damage because a landed hit applies wither itself; checking
            // afterwards would count every hit as withered.
            boolean alreadyWithered = target.hasEffect(MobEffects.WITHER);
            // Damage is credited to the owner, or to the bud when there is none. Wither, knockup
            // and the heal count apply only when the damage actually landed.
            if (DamageSources.applyDamage(target, finalDamage, ((FuneralBloomSpell) ModSpells.FUNERAL_BLOOM.get()).getDamageSource(this, owner != null ? owner : this))) {
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, witherDuration, witherAmplifier, false, true, true));
                target.push(0.0D, 0.25D, 0.0D);
                // Marks the velocity change so it is sent to the client.
                target.hurtMarked = true;
                if (alreadyWithered) witheredHits++;
            }
        }

        if (caster != null && witheredHits > 0) {
            // 1.25 health per already-withered target hit, capped at three hits: 2 hits give 2.5,
            // and 5 hits give 3.75.
            float healing = Math.min(WITHERED_HEAL * 3.0F, WITHERED_HEAL * witheredHits);
            MinecraftForge.EVENT_BUS.post(new SpellHealEvent(caster, caster, healing, ((FuneralBloomSpell) ModSpells.FUNERAL_BLOOM.get()).getSchoolType()));
            caster.heal(healing);
        }

        // Withered hits enlarge every impact effect.
        float bloomScale = witheredHits > 0 ? IMPACT_RADIUS * 1.1F : IMPACT_RADIUS;
        level.sendParticles(new BlastwaveParticleOptions(0.46F, 0.025F, 0.075F, bloomScale), impact.x, impact.y + 0.08D, impact.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, impact.x, impact.y + 0.2D, impact.z, witheredHits > 0 ? 12 : 7, 0.42D, 0.5D, 0.42D, 0.08D, true);
        level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), impact.x, impact.y + 0.15D, impact.z, witheredHits > 0 ? 28 : 18, 0.75D, 0.65D, 0.75D, 0.12D);
        level.playSound(null, impact.x, impact.y, impact.z, SoundEvents.f_12557_, SoundSource.PLAYERS, 0.78F, witheredHits > 0 ? 1.32F : 1.55F);

        FuneralBloomImpactEntity visual = new FuneralBloomImpactEntity(level, impact, witheredHits > 0 ? 1.28F : 1.0F);
        level.addFreshEntity(visual);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Controller")) setControllerId(tag.getUUID("Controller"));
        if (tag.hasUUID("Target")) setTargetUuid(tag.getUUID("Target"));
        // Missing keys read as 0, so timings fall back to the setter floors of 8 and 6 ticks.
        setImpactPosition(new Vec3(tag.getDouble("ImpactX"), tag.getDouble("ImpactY"), tag.getDouble("ImpactZ")));
        setTelegraphTicks(tag.getInt("TelegraphTicks"));
        setFallTicks(tag.getInt("FallTicks"));
        this.entityData.set(DATA_RETREATING, tag.getBoolean("Retreating"));
        this.entityData.set(DATA_RETREAT_START, tag.getInt("RetreatStart"));
        impactDamage = tag.getFloat("ImpactDamage");
        witherDuration = Math.max(30, tag.getInt("WitherDuration"));
        witherAmplifier = Math.max(0, tag.getInt("WitherAmplifier"));
        fallStart = new Vec3(tag.getDouble("FallStartX"), tag.getDouble("FallStartY"), tag.getDouble("FallStartZ"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        this.entityData.get(DATA_CONTROLLER_UUID).ifPresent(uuid -> tag.putUUID("Controller", uuid));
        this.entityData.get(DATA_TARGET_UUID).ifPresent(uuid -> tag.putUUID("Target", uuid));
        Vec3 impact = getImpactPosition();
        tag.putDouble("ImpactX", impact.x);
        tag.putDouble("ImpactY", impact.y);
        tag.putDouble("ImpactZ", impact.z);
        tag.putInt("TelegraphTicks", getTelegraphTicks());
        tag.putInt("FallTicks", getFallTicks());
        tag.putBoolean("Retreating", isRetreating());
        tag.putInt("RetreatStart", this.entityData.get(DATA_RETREAT_START));
        tag.putFloat("ImpactDamage", impactDamage);
        tag.putInt("WitherDuration", witherDuration);
        tag.putInt("WitherAmplifier", witherAmplifier);
        tag.putDouble("FallStartX", fallStart.x);
        tag.putDouble("FallStartY", fallStart.y);
        tag.putDouble("FallStartZ", fallStart.z);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        // The Forge spawn packet is needed for the client to create this modded entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
