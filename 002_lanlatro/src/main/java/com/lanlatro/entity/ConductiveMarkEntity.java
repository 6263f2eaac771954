/*
 * Tracks a mark that an owner player places on a living target: the owner adds charges while it is
 * armed, and once it expires or `beginDetonation` is called it detonates, deals damage scaled by
 * the charge count, then removes itself. Each server tick re-resolves owner and target by UUID,
 * moves the mark to the target's bounding-box center, and cancels if either is gone, dead or in
 * another level. Synced data carries the target id, charges, state and timing to clients. Clients
 * keep their own detonation counter and derive core orbit positions, scales, fades and zap arcs
 * from it. State 0 is armed and 1 is detonating; charges are accepted only while armed.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanlatro.capabilities.ConductiveDetonatorData;
import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.particle.StableZapParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Visual and server authority for an enemy's conductive mark.
 */
public class ConductiveMarkEntity extends Entity implements AntiMagicSusceptible, GeoEntity {

    /**
     * Caps the count accepted by tryAddCharge and normalizes the charge ratio in getPulseStrength.
     */
    public static final int MAX_CHARGES = 5;
    /**
     * Length of the detonating state in ticks; damage lands at the third of these ticks and the
     * fade runs from tick 3 to tick 8.
     */
    public static final int DETONATION_TICKS = 8;
    /**
     * Minimum gap in game ticks between two accepted charges.
     */
    private static final int CHARGE_COOLDOWN = 10;
    private static final RawAnimation CORE_IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");

    /**
     * Numeric entity id of the target, so clients can find it without the UUID; -1 means no target
     * yet.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.m_135353_(ConductiveMarkEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_CHARGES =
            SynchedEntityData.m_135353_(ConductiveMarkEntity.class, EntityDataSerializers.f_135028_);
    /**
     * 0 means armed and 1 means detonating; no other value is written here.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(ConductiveMarkEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Game time the mark was created, used as the zero point of getVisualAge.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.m_135353_(ConductiveMarkEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Game time at which an armed mark starts detonating on its own.
     */
    private static final EntityDataAccessor<Long> DATA_EXPIRES_AT =
            SynchedEntityData.m_135353_(ConductiveMarkEntity.class, EntityDataSerializers.f_244073_);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    /**
     * Damage base captured when the mark is created, so later changes to the caster do not alter
     * the hit.
     */
    private float snapshotPower;
    private int spellLevel;
    /**
     * Game time before which tryAddCharge refuses new charges.
     */
    private long nextChargeAt;
    /**
     * Not synced: server and client each increment their own copy while detonating, and the client
     * copy drives convergence and fade.
     */
    private int detonationAge;
    /**
     * Saved to NBT so a reload mid-detonation cannot apply damage twice.
     */
    private boolean damageApplied;
    /**
     * Starts at the smallest int so the first charged client tick always emits arcs.
     */
    private int lastClientArcTick = Integer.MIN_VALUE;

    public ConductiveMarkEntity(EntityType<? extends ConductiveMarkEntity> entityType, Level level) {
        super(entityType, level);
        // Collision and gravity are turned off because the server sets the position directly every
        // tick.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Server-side constructor. Expiry is absolute game time, e.g. created at time 1000 with
     * durationTicks 100 gives ExpiresAt 1100.
     */
    public ConductiveMarkEntity(ServerLevel level, LivingEntity owner, LivingEntity target, int spellLevel, float snapshotPower, int durationTicks) {
        this(ModEntityTypes.CONDUCTIVE_MARK.get(), level);
        this.ownerUuid = owner.m_20148_();
        this.targetUuid = target.m_20148_();
        this.spellLevel = spellLevel;
        this.snapshotPower = snapshotPower;
        this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
        this.f_19804_.m_135381_(DATA_START_TIME, level.m_46467_());
        this.f_19804_.m_135381_(DATA_EXPIRES_AT, level.m_46467_() + durationTicks);
        this.m_146884_(getVisualCenter(target));
    }

    @Override
    protected void m_8097_() {
        // Defaults describe an unbound, armed, uncharged mark.
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_CHARGES, 0);
        this.f_19804_.m_135372_(DATA_STATE, 0);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
        this.f_19804_.m_135372_(DATA_EXPIRES_AT, 0L);
    }

    public int getCharges() {
        return this.f_19804_.m_135370_(DATA_CHARGES);
    }

    public int getMaxCharges() {
        return MAX_CHARGES;
    }

    public boolean isArmed() {
        return this.f_19804_.m_135370_(DATA_STATE) == 0;
    }

    public boolean isDetonating() {
        return this.f_19804_.m_135370_(DATA_STATE) == 1;
    }

    public boolean isTarget(UUID targetUuid) {
        return targetUuid.equals(this.targetUuid);
    }

    /**
     * Ticks since creation plus the partial tick, never negative; e.g. start 1000, now 1004,
     * partialTick 0.5 gives 4.5.
     */
    public float getVisualAge(float partialTick) {
        return Math.max(0L, this.m_9236_().m_46467_() - this.f_19804_.m_135370_(DATA_START_TIME)) + partialTick;
    }

    public float getActivationProgress(float partialTick) {
        // Raw value (age+1)/7 is clamped to 0.06..1 and then smoothed. At age 0 the raw value is
        // about 0.143, giving about 0.055, and it reaches 1 from age 6 onward.
        return smooth(Mth.m_14036_((getVisualAge(partialTick) + 1.0F) / 7.0F, 0.06F, 1.0F));
    }

    public float getFadeProgress(float partialTick) {
        if (!isDetonating()) {
            return 0.0F;
        }

        // Fade begins at detonation tick 3, when damage is applied, and is complete at tick 8;
        // e.g. age 5.5 gives a raw 0.5, which smooth leaves at 0.5.
        return smooth(Mth.m_14036_((detonationAge + partialTick - 3.0F) / 5.0F, 0.0F, 1.0F));
    }

    public float getPulseStrength(float partialTick) {
        float age = getVisualAge(partialTick);
        // With 5 charges the base is 0.25+0.55=0.8, and the sine wobble of ±0.12 keeps it between
        // 0.68 and 0.92.
        float chargeRatio = getCharges() / (float) MAX_CHARGES;
        return Mth.m_14036_(0.25F + chargeRatio * 0.55F + Mth.m_14031_(age * 0.38F) * 0.12F, 0.0F, 1.0F);
    }

    public float getDetonationProgress(float partialTick) {
        if (!isDetonating()) {
            return 0.0F;
        }

        // Linear 0..1 over DETONATION_TICKS, e.g. detonation age 4 gives 0.5.
        return Mth.m_14036_((detonationAge + partialTick) / (float) DETONATION_TICKS, 0.0F, 1.0F);
    }

    @Nullable
    public LivingEntity getClientTarget() {
        // Looks the target up by its synced numeric id, which works on clients where targetUuid is
        // never set.
        Entity entity = this.m_9236_().m_6815_(this.f_19804_.m_135370_(DATA_TARGET_ID));
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    /**
     * Cores sit evenly spaced on a circle around the controller. The radius comes from target
     * width, e.g. width 0.6 gives 0.52+0.288=0.808 within the 0.72..1.42 clamp. At full
     * convergence the radius shrinks to 18%.
     */
    public Vec3 getCoreOffset(int index, float partialTick) {
        LivingEntity target = getClientTarget();
        double width = target != null ? target.m_20205_() : 0.8D;
        // At least 1 so the angular spacing never divides by zero when there are no charges.
        int visibleCharges = Math.max(1, getCharges());
        double radius = Mth.m_14036_((float) (0.52D + width * 0.48D), 0.72F, 1.42F);
        float age = getVisualAge(partialTick);
        float convergence = getDetonationProgress(partialTick);
        radius *= 1.0D - convergence * 0.82D;
        // Spin speed rises with charge count, and the entity id term gives each mark a different
        // starting phase.
        double angle = age * (0.075D + getCharges() * 0.006D)
                + index * Math.PI * 2.0D / visibleCharges
                + this.m_19879_() * 0.37D;
        double primaryBob = Math.sin(age * 0.13D + index * 1.45D) * 0.24D;
        double secondaryBob = Math.sin(age * 0.055D + index * 2.2D) * 0.09D;
        // Vertical bob is damped to 30% at full convergence, so cores flatten as they collapse
        // inward.
        double bob = (primaryBob + secondaryBob) * (1.0D - convergence * 0.7D);

        return new Vec3(
                Math.cos(angle) * radius,
                bob,
                Math.sin(angle) * radius
        );
    }

    public Vec3 getCorePosition(int index, float partialTick) {
        return getInterpolatedControllerCenter(partialTick).m_82549_(getCoreOffset(index, partialTick));
    }

    /**
     * Blends last tick's position with the current one for smooth rendering between ticks.
     */
    public Vec3 getInterpolatedControllerCenter(float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, this.f_19854_, this.m_20185_()),
                Mth.m_14139_(partialTick, this.f_19855_, this.m_20186_()),
                Mth.m_14139_(partialTick, this.f_19856_, this.m_20189_())
        );
    }

    public float getCoreScale(int index, float partialTick) {
        // Grows 0.012 per charge, e.g. 5 charges give 0.31, and up to 0.31×1.28≈0.397 at full
        // convergence.
        float chargeScale = 0.25F + getCharges() * 0.012F;
        float convergence = getDetonationProgress(partialTick);
        return chargeScale * (1.0F + convergence * 0.28F);
    }

    /**
     * Refuses the charge when the mark is not armed, is full, the caller is not the stored owner,
     * or the cooldown is still running; returns true only when a charge was added.
     */
    public boolean tryAddCharge(ServerPlayer owner) {
        if (!isArmed() || getCharges() >= MAX_CHARGES || !owner.m_20148_().equals(ownerUuid)) {
            return false;
        }

        if (this.m_9236_().m_46467_() < nextChargeAt) {
            return false;
        }

        int newCharges = getCharges() + 1;
        this.f_19804_.m_135381_(DATA_CHARGES, newCharges);
        // The cooldown is set only after a charge succeeds, so refused attempts do not extend it.
        nextChargeAt = this.m_9236_().m_46467_() + CHARGE_COOLDOWN;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            LivingEntity target = getTarget(serverLevel);
            if (target != null) {
                Vec3 center = target.m_20191_().m_82399_();
                serverLevel.m_8767_(ParticleHelper.ELECTRIC_SPARKS, center.f_82479_, center.f_82480_, center.f_82481_,
                        8 + newCharges * 2, 0.28D, 0.38D, 0.28D, 0.14D);
                // Reaching MAX_CHARGES plays a different, louder sound. Pitch rises 0.08 per
                // charge, e.g. 3 charges give 1.06.
                serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                        newCharges == MAX_CHARGES ? SoundEvents.f_11736_ : SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(),
                        SoundSource.PLAYERS, newCharges == MAX_CHARGES ? 0.9F : 0.48F, 0.82F + newCharges * 0.08F);
            }
        }

        return true;
    }

    /**
     * Only an armed mark can start detonating, so repeated calls (expiry plus an explicit trigger)
     * have no further effect.
     */
    public void beginDetonation() {
        if (!isArmed()) {
            return;
        }

        this.f_19804_.m_135381_(DATA_STATE, 1);
        this.detonationAge = 0;
        // Drops the owner's stored reference to this mark as soon as it stops accepting charges.
        clearOwnerIndex();

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            LivingEntity target = getTarget(serverLevel);
            if (target != null) {
                Vec3 center = target.m_20191_().m_82399_();
                serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                        SoundRegistry.LIGHTNING_WOOSH_01.get(), SoundSource.PLAYERS, 1.0F, 0.82F);
            }
        }
    }

    public void cancel() {
        // Clears the owner's reference before removal so no stale pointer to this mark survives.
        clearOwnerIndex();
        this.m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Clients only advance their local detonation counter and draw visuals; all game logic
        // below runs on the server.
        if (this.m_9236_().f_46443_) {
            if (isDetonating()) {
                detonationAge++;
            }
            spawnClientVisuals();
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        ServerPlayer owner = getOwnerPlayer(serverLevel);
        LivingEntity target = getTarget(serverLevel);
        // Cancels without damage when the owner is offline or dead, the target cannot be found or
        // is dead, or either is in a different level than the mark.
        if (owner == null || target == null || !owner.m_6084_() || !target.m_6084_()
                || owner.m_9236_() != serverLevel || target.m_9236_() != serverLevel) {
            cancel();
            return;
        }

        // The target id is not saved to NBT, so rewriting it every tick also restores it after a
        // reload.
        this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
        this.m_146884_(getVisualCenter(target));

        // Auto-detonation on expiry. In the same tick the detonation branch below increments the
        // age to 1.
        if (isArmed() && serverLevel.m_46467_() >= this.f_19804_.m_135370_(DATA_EXPIRES_AT)) {
            beginDetonation();
        }

        if (isDetonating()) {
            detonationAge++;
            // Damage is applied once, on detonation tick 3, and the flag prevents repeats.
            if (!damageApplied && detonationAge >= 3) {
                damageApplied = true;
                applyDetonation(serverLevel, owner, target);
            }

            // Removed after DETONATION_TICKS, i.e. five ticks after the damage tick.
            if (detonationAge >= DETONATION_TICKS) {
                this.m_146870_();
            }
        }
    }

    private void spawnClientVisuals() {
        // Without charges there are no cores to draw arcs from.
        if (getCharges() <= 0) {
            return;
        }

        // Arcs are emitted at most once per whole tick of visual age; repeated calls within the
        // same game time are skipped.
        int currentTick = Mth.m_14143_(getVisualAge(0.0F));
        if (currentTick == lastClientArcTick) {
            return;
        }

        lastClientArcTick = currentTick;
        Vec3 targetPoint = getInterpolatedControllerCenter(0.0F);
        // One zap per charge, drawn from each core's center to the controller center.
        for (int i = 0; i < getCharges(); i++) {
            Vec3 coreModelOrigin = getCorePosition(i, 0.0F);
            Vec3 coreCenter = coreModelOrigin.m_82520_(0.0D, getCoreVisualCenterOffset(i, 0.0F), 0.0D);
            this.m_9236_().m_7106_(new StableZapParticleOptions(targetPoint, 0.28F, 0.13F, 2, 0.22F, 0.82F, 1.0F),
                    coreCenter.f_82479_, coreCenter.f_82480_, coreCenter.f_82481_,
                    0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Vertical offset from a core's model origin to its visual center; it returns 0 for every
     * index.
     */
    public double getCoreVisualCenterOffset(int index, float partialTick) {
        return 0.0D;
    }

    private void applyDetonation(ServerLevel level, ServerPlayer owner, LivingEntity target) {
        int charges = getCharges();
        // Damage scales linearly with charges, e.g. power 10 gives 7.5 with no charges and 20 with
        // 5.
        float damage = snapshotPower * (0.75F + charges * 0.25F);
        Vec3 center = target.m_20191_().m_82399_();

        // A bolt-style zap starts 13 blocks above the target and points down at its center.
        Vec3 sky = center.m_82520_(0.0D, 13.0D, 0.0D);
        MagicManager.spawnParticles(level, new StableZapParticleOptions(center, 1.0F, 0.46F, 8, 0.35F, 0.88F, 1.0F),
                sky.f_82479_, sky.f_82480_, sky.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);

        level.m_8767_(ParticleHelper.ELECTRIC_SPARKS, center.f_82479_, center.f_82480_, center.f_82481_,
                28 + charges * 6, 0.5D, 0.62D, 0.5D, 0.24D);
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(new Vector3f(0.24F, 0.8F, 1.0F), 2.1F + charges * 0.22F),
                target.m_20185_(), target.m_20186_() + 0.08D, target.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        DamageSources.applyDamage(target, damage,
                ModSpells.CONDUCTIVE_DETONATOR.get().getDamageSource(this, owner));
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12089_, SoundSource.PLAYERS, 1.4F, 0.82F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12090_, SoundSource.PLAYERS, 0.85F, 1.08F);
        ScreenShake_Entity.ScreenShake(level, center, 18.0F, 0.16F, 0, 10);
    }

    @Nullable
    private ServerPlayer getOwnerPlayer(ServerLevel level) {
        // Resolves the owner among online players only, so an offline owner yields null and the
        // tick cancels the mark.
        return ownerUuid == null ? null : level.m_7654_().m_6846_().m_11259_(ownerUuid);
    }

    @Nullable
    private LivingEntity getTarget(ServerLevel level) {
        if (targetUuid == null) {
            return null;
        }

        // Searches every server level, so a target that changed level is still found, and the tick
        // then cancels because its level differs.
        for (ServerLevel candidateLevel : level.m_7654_().m_129785_()) {
            Entity entity = candidateLevel.m_8791_(targetUuid);
            if (entity instanceof LivingEntity livingEntity) {
                return livingEntity;
            }
        }

        return null;
    }

    private void clearOwnerIndex() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || ownerUuid == null) {
            return;
        }

        ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerUuid);
        if (owner == null) {
            return;
        }

        ConductiveDetonatorData data = ConnectionDataHelper.getConductiveDetonatorData(owner);
        // Clears the owner's data only when it refers to this mark's UUID, so a newer mark owned
        // by the same player is left intact.
        if (this.m_20148_().equals(data.getControllerUuid())) {
            data.clear();
            ConnectionDataHelper.setConductiveDetonatorData(owner, data);
        }
    }

    private static Vec3 getVisualCenter(LivingEntity target) {
        return target.m_20191_().m_82399_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
        if (tag.m_128403_("Target")) {
            targetUuid = tag.m_128342_("Target");
        }
        snapshotPower = tag.m_128457_("Power");
        spellLevel = tag.m_128451_("SpellLevel");
        nextChargeAt = tag.m_128454_("NextChargeAt");
        detonationAge = tag.m_128451_("DetonationAge");
        damageApplied = tag.m_128471_("DamageApplied");
        this.f_19804_.m_135381_(DATA_CHARGES, tag.m_128451_("Charges"));
        this.f_19804_.m_135381_(DATA_STATE, tag.m_128451_("State"));
        this.f_19804_.m_135381_(DATA_START_TIME, tag.m_128454_("StartTime"));
        this.f_19804_.m_135381_(DATA_EXPIRES_AT, tag.m_128454_("ExpiresAt"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        if (targetUuid != null) {
            tag.m_128362_("Target", targetUuid);
        }
        tag.m_128350_("Power", snapshotPower);
        tag.m_128405_("SpellLevel", spellLevel);
        tag.m_128356_("NextChargeAt", nextChargeAt);
        tag.m_128405_("DetonationAge", detonationAge);
        tag.m_128379_("DamageApplied", damageApplied);
        tag.m_128405_("Charges", getCharges());
        tag.m_128405_("State", this.f_19804_.m_135370_(DATA_STATE));
        tag.m_128356_("StartTime", this.f_19804_.m_135370_(DATA_START_TIME));
        tag.m_128356_("ExpiresAt", this.f_19804_.m_135370_(DATA_EXPIRES_AT));
    }

    @Override
    public AABB m_6921_() {
        // The culling box is widened by 4 blocks because the cores orbit up to about 1.42 blocks
        // out from a mark whose own box is much smaller.
        return this.m_20191_().m_82400_(4.0D);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic removes the mark without detonating, so no damage is dealt.
        cancel();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "conductive_cores", 0,
                state -> state.setAndContinue(CORE_IDLE_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    /**
     * Smoothstep 3v²−2v³: maps 0 to 0, 0.5 to 0.5 and 1 to 1, with flat ends for inputs already
     * clamped to 0..1.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet comes from NetworkHooks, as the mod entity needs for clients to create
        // it.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
