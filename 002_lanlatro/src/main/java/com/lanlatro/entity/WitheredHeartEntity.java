/*
 * A curse that stays on a target and hurts it on a fixed rhythm. On the server, each update moves
 * the entity to the target, raises its age by one and renews a status effect on the target. Every
 * PULSE_INTERVAL steps of age it damages the target in the owner's name, and when age reaches the
 * duration it releases one larger burst and removes itself. Owner and target are kept as UUIDs and
 * looked up again on every update. The age, duration, pulse count, target id and a seed are synced
 * so that the client-side curve methods can interpolate with a partial tick.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class WitheredHeartEntity extends Entity implements AntiMagicSusceptible {
    public static final int PULSE_INTERVAL = 30;
    public static final int END_FADE_TICKS = 10;
    /**
     * The numeric entity id of the target, refreshed on every server update so that
     * getClientTarget can resolve it on the other side.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.m_135353_(WitheredHeartEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.m_135353_(WitheredHeartEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_AGE = SynchedEntityData.m_135353_(WitheredHeartEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_PULSES = SynchedEntityData.m_135353_(WitheredHeartEntity.class, EntityDataSerializers.f_135028_);
    /**
     * A random seed drawn once in the spawning constructor and read only through getVisualSeed.
     */
    private static final EntityDataAccessor<Long> DATA_SEED = SynchedEntityData.m_135353_(WitheredHeartEntity.class, EntityDataSerializers.f_244073_);

    /**
     * The owner and target are stored as UUIDs instead of references, so they survive saving and
     * are looked up again on each update.
     */
    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    /**
     * This value lives only on the server and is not synced; it is saved under DamagePerPulse.
     */
    private float damagePerPulse;

    public WitheredHeartEntity(EntityType<? extends WitheredHeartEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The heart starts at the centre of the target's bounding box. The target's current numeric id
     * is synced at once, so clients can find it before the first update.
     */
    public WitheredHeartEntity(ServerLevel level, LivingEntity owner, LivingEntity target, float damagePerPulse, int duration) {
        this(ModEntityTypes.WITHERED_HEART.get(), level);
        this.ownerUuid = owner.m_20148_();
        this.targetUuid = target.m_20148_();
        this.damagePerPulse = damagePerPulse;
        this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
        this.f_19804_.m_135381_(DATA_DURATION, duration);
        this.f_19804_.m_135381_(DATA_SEED, level.f_46441_.m_188505_());
        this.m_146884_(target.m_20191_().m_82399_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_DURATION, 180);
        this.f_19804_.m_135372_(DATA_AGE, 0);
        this.f_19804_.m_135372_(DATA_PULSES, 0);
        this.f_19804_.m_135372_(DATA_SEED, 0L);
    }

    public int getDuration() { return this.f_19804_.m_135370_(DATA_DURATION); }
    public int getCurseAge() { return this.f_19804_.m_135370_(DATA_AGE); }
    public int getPulseCount() { return this.f_19804_.m_135370_(DATA_PULSES); }
    public long getVisualSeed() { return this.f_19804_.m_135370_(DATA_SEED); }

    /**
     * The result is the fraction of the duration that has passed. For example, at age 90 with a
     * partial tick of 0.5 and a duration of 180, it is 90.5/180, about 0.503.
     */
    public float getLifeProgress(float partialTick) {
        return Mth.m_14036_((getCurseAge() + partialTick) / getDuration(), 0.0F, 1.0F);
    }

    /**
     * The value eases from 0 to 1 over the first 9 steps of age. At 4.5 the clamped value is 0.5,
     * and smooth leaves 0.5 unchanged.
     */
    public float getAppearProgress(float partialTick) {
        return smooth(Mth.m_14036_((getCurseAge() + partialTick) / 9.0F, 0.0F, 1.0F));
    }

    /**
     * The value rises from 0 to 1 over the last END_FADE_TICKS steps. With a duration of 180 it
     * starts at 170, so age 175 gives (175-170)/10 = 0.5.
     */
    public float getFadeProgress(float partialTick) {
        return smooth(Mth.m_14036_((getCurseAge() + partialTick - (getDuration() - END_FADE_TICKS)) / END_FADE_TICKS, 0.0F, 1.0F));
    }

    /**
     * The value wraps to 0 at every multiple of PULSE_INTERVAL, which is the same age at which the
     * server pulses.
     */
    public float getPulseCycle(float partialTick) {
        return ((getCurseAge() + partialTick) % PULSE_INTERVAL) / PULSE_INTERVAL;
    }

    /**
     * The strength builds up over the last 32% of a cycle and dies away over the first 28%, so it
     * peaks at the wrap. For example, at age 25 the cycle is about 0.833, which gives an
     * anticipation of about 0.47; the release part is already 0 there.
     */
    public float getPulseStrength(float partialTick) {
        float cycle = getPulseCycle(partialTick);
        float anticipation = smooth(Mth.m_14036_((cycle - 0.68F) / 0.32F, 0.0F, 1.0F));
        float release = 1.0F - smooth(Mth.m_14036_(cycle / 0.28F, 0.0F, 1.0F));
        return Math.max(anticipation, release);
    }

    /**
     * Both stored UUIDs must be present, and they must match in this order: owner, then target.
     */
    public boolean isOwnedBy(LivingEntity owner, LivingEntity target) {
        return this.ownerUuid != null && this.targetUuid != null
                && this.ownerUuid.equals(owner.m_20148_()) && this.targetUuid.equals(target.m_20148_());
    }

    @Nullable
    public LivingEntity getClientTarget() {
        Entity target = this.m_9236_().m_6815_(this.f_19804_.m_135370_(DATA_TARGET_ID));
        return target instanceof LivingEntity living ? living : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server goes past these two checks. The pattern match supplies the ServerLevel
        // that the lookups and effects need.
        if (this.m_9236_().f_46443_) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        LivingEntity target = getTarget(serverLevel);
        LivingEntity owner = getOwner(serverLevel);
        // If either party cannot be found or fails m_6084_, or the target is in another level, the
        // curse ends at once and skips the finish burst.
        if (target == null || owner == null || !target.m_6084_() || !owner.m_6084_() || target.m_9236_() != serverLevel) {
            this.m_146870_();
            return;
        }
        this.m_146884_(target.m_20191_().m_82399_());
        this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());

        int age = getCurseAge() + 1;
        this.f_19804_.m_135381_(DATA_AGE, age);
        // Each update renews the effect for 35 steps, which is longer than one pulse interval. It
        // therefore lasts as long as the curse and runs out shortly after it ends.
        target.m_7292_(new MobEffectInstance(ModMobEffects.WITHERED_HEART.get(), 35, 0, false, false, true));

        // With the default duration of 180, pulses happen at ages 30, 60, 90, 120 and 150. At age
        // 180 the check age < duration fails, so finish runs instead of a sixth pulse.
        if (age % PULSE_INTERVAL == 0 && age < getDuration()) {
            pulse(serverLevel, owner, target);
        }
        if (age >= getDuration()) {
            finish(serverLevel, target);
            this.m_146870_();
        }
    }

    private void pulse(ServerLevel level, LivingEntity owner, LivingEntity target) {
        boolean dealt = DamageSources.applyDamage(target, damagePerPulse,
                ModSpells.WITHERED_HEART.get().getDamageSource(this, owner));
        // When applyDamage reports that no damage was dealt, the pulse is not counted and no
        // particles or sounds are produced.
        if (!dealt) return;

        this.f_19804_.m_135381_(DATA_PULSES, getPulseCount() + 1);
        var center = target.m_20191_().m_82399_();
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD,
                center.f_82479_, center.f_82480_, center.f_82481_, 14, target.m_20205_() * 0.35, target.m_20206_() * 0.35, target.m_20205_() * 0.35, 0.06, true);

        // Ring of rose petals bursting outward from the target's center
        int radialPetals = 28;
        for (int i = 0; i < radialPetals; i++) {
            // The angles are spaced 2π/28 apart, about 12.9 degrees, and each is jittered by up to
            // ±0.11 radians. Each petal is sent with a count of 0 and its velocity in the offset
            // slots.
            double angle = Math.PI * 2.0 * i / radialPetals + (level.f_46441_.m_188500_() - 0.5) * 0.22;
            double hSpeed = 0.14 + level.f_46441_.m_188500_() * 0.16;
            double vSpeed = 0.07 + level.f_46441_.m_188500_() * 0.14;
            double vx = Math.cos(angle) * hSpeed;
            double vz = Math.sin(angle) * hSpeed;
            level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(),
                    center.f_82479_ + Math.cos(angle) * 0.18, center.f_82480_, center.f_82481_ + Math.sin(angle) * 0.18,
                    0, vx, vSpeed, vz, 1.0);
        }
        level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(),
                center.f_82479_, center.f_82480_, center.f_82481_, 42, target.m_20205_() * 0.55, target.m_20206_() * 0.45, target.m_20205_() * 0.55, 0.12);

        // The last value is the target's width times 1.2, clamped to the range 0.65 to 1.8. A
        // width of 0.6 gives 0.72, and a width of 2 is capped at 1.8.
        MagicManager.spawnParticles(level,
                new BlastwaveParticleOptions(0.48F, 0.05F, 0.17F, Mth.m_14036_(target.m_20205_() * 1.2F, 0.65F, 1.8F)),
                center.f_82479_, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0, true);

        // The pitch varies randomly within [0.62, 0.70).
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12557_, SoundSource.PLAYERS, 0.62F, 0.62F + level.f_46441_.m_188501_() * 0.08F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundRegistry.HEARTSTOP_CAST.get(), SoundSource.PLAYERS, 0.36F, 0.80F);
    }

    /**
     * This follows the same steps as the ring in pulse but is larger: 36 petals instead of 28, a
     * start radius of 0.22 instead of 0.18, faster speeds, and 48 scattered petals instead of 42.
     * It deals no damage.
     */
    private void finish(ServerLevel level, LivingEntity target) {
        var center = target.m_20191_().m_82399_();
        // Final petal burst, larger than a pulse, centered on the target
        int radialPetals = 36;
        for (int i = 0; i < radialPetals; i++) {
            double angle = Math.PI * 2.0 * i / radialPetals + (level.f_46441_.m_188500_() - 0.5) * 0.22;
            double hSpeed = 0.18 + level.f_46441_.m_188500_() * 0.18;
            double vSpeed = 0.09 + level.f_46441_.m_188500_() * 0.16;
            double vx = Math.cos(angle) * hSpeed;
            double vz = Math.sin(angle) * hSpeed;
            level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(),
                    center.f_82479_ + Math.cos(angle) * 0.22, center.f_82480_, center.f_82481_ + Math.sin(angle) * 0.22,
                    0, vx, vSpeed, vz, 1.0);
        }
        level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(),
                center.f_82479_, center.f_82480_, center.f_82481_, 48, target.m_20205_() * 0.65, target.m_20206_() * 0.55, target.m_20205_() * 0.65, 0.14);
    }

    @Nullable
    private LivingEntity getOwner(ServerLevel level) {
        if (this.ownerUuid == null) return null;
        // The owner is first looked up in this level. If no entity there has that UUID, a second
        // lookup by the same UUID is tried through the level's m_7654_ chain. The target gets no
        // such fallback.
        Entity entity = level.m_8791_(this.ownerUuid);
        if (entity instanceof LivingEntity living) return living;
        if (entity == null) {
            var player = level.m_7654_().m_6846_().m_11259_(this.ownerUuid);
            if (player != null) return player;
        }
        return null;
    }

    @Nullable
    private LivingEntity getTarget(ServerLevel level) {
        if (this.targetUuid == null) return null;
        Entity entity = level.m_8791_(this.targetUuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Owner and target are read only when present. DamagePerPulse is read without a check, so
        // a missing key yields the tag's default float. The synced age, duration and pulse count
        // are neither written nor read here.
        if (compound.m_128403_("Owner")) this.ownerUuid = compound.m_128342_("Owner");
        if (compound.m_128403_("Target")) this.targetUuid = compound.m_128342_("Target");
        this.damagePerPulse = compound.m_128457_("DamagePerPulse");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        if (this.ownerUuid != null) compound.m_128362_("Owner", this.ownerUuid);
        if (this.targetUuid != null) compound.m_128362_("Target", this.targetUuid);
        compound.m_128350_("DamagePerPulse", this.damagePerPulse);
    }

    @Override
    public AABB m_6921_() {
        // The bounding box is grown by 3.0 on every side, so any code that uses this box sees an
        // area much larger than the heart itself.
        return this.m_20191_().m_82400_(3.0);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // This is the same removal call that m_8119_ uses, so an anti-magic effect ends the curse
        // without the finish burst.
        this.m_146870_();
    }

    /**
     * This is the smoothstep curve 3v² − 2v³. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, and 0.25
     * becomes 0.15625.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

}
