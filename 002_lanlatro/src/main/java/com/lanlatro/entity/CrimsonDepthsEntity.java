/*
 * Runs a timed lake spell that bleeds, damages and holds in place the eligible living entities
 * inside a cylinder around it, healing its owner from the damage dealt. Per-target progress lives
 * in a UUID-keyed map of TargetState. A claim tag in each target's persistent data lets only one
 * lake act on a target at a time. On a server level each update first scans the lake while it is
 * active, then walks the map to pulse, renew or release targets. Radius, duration, start time and
 * owner id are synced, so the activation curve can be computed from them.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.FogParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class CrimsonDepthsEntity extends Projectile implements AntiMagicSusceptible {
    private static final FogParticleOptions DARK_BLOOD_FOG =
            new FogParticleOptions(new Vector3f(0.22F, 0.012F, 0.022F), 1.55F);

    /**
     * Lake timeline in ticks: activation rises over WARMUP_TICKS from the start time, the area
     * scan stops FADE_TICKS before the duration ends, and the entity lasts BLEED_TICKS past the
     * duration so late bleeds can finish.
     */
    public static final int WARMUP_TICKS = 20;
    public static final int FADE_TICKS = 20;
    public static final int PULSE_INTERVAL = 20;
    /**
     * Each tick a target spends in the lake resets its bleed window to now + 60. LIFESTEAL heals
     * the owner for half of the health the target actually lost.
     */
    public static final int BLEED_TICKS = 60;
    public static final float LIFESTEAL = 0.5F;
    public static final double LAKE_HEIGHT = 2.5;
    /**
     * The constructor clamps the radius into this range.
     */
    public static final float MIN_RADIUS = 6.0F;
    public static final float MAX_RADIUS = 8.0F;
    /**
     * Key of the claim compound in a target's persistent data, holding the controlling lake's UUID
     * and an expiry time.
     */
    private static final String CLAIM_KEY = "lanlatro:crimson_depths_claim";

    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.m_135353_(CrimsonDepthsEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.m_135353_(CrimsonDepthsEntity.class, EntityDataSerializers.f_135028_);
    /**
     * A start time of -1 marks a lake that was never started, and getVisualAge then reports 0.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.m_135353_(CrimsonDepthsEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Numeric id of the owner, read by m_19749_ when the base owner lookup returns null.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.m_135353_(CrimsonDepthsEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Entries are added on first contact and dropped when the UUID no longer resolves to an
     * eligible living entity, or when the lake is removed.
     */
    private final Map<UUID, TargetState> targets = new HashMap<>();
    private float entryDamage;
    private float bleedDamage;
    // Set when loaded from disk; a restored lake has no live state and removes itself.
    private boolean restored;

    @SuppressWarnings("unchecked")
    public CrimsonDepthsEntity(EntityType<? extends Projectile> entityType, Level level) {
        super((EntityType)entityType, level);
        f_19794_ = true;
        m_20242_(true);
    }

    /**
     * Clamps radius to 6–8 and duration to 240–320 ticks, and floors both damages at 0. It records
     * the start time from the same level time value that getVisualAge later reads.
     */
    public CrimsonDepthsEntity(Level level, LivingEntity owner, float radius, int duration,
                               float entryDamage, float bleedDamage) {
        this(ModEntityTypes.CRIMSON_DEPTHS.get(), level);
        m_5602_(owner);
        f_19804_.m_135381_(DATA_OWNER_ID, owner.m_19879_());
        f_19804_.m_135381_(DATA_RADIUS, Mth.m_14036_(radius, MIN_RADIUS, MAX_RADIUS));
        f_19804_.m_135381_(DATA_DURATION, Mth.m_14045_(duration, 12 * 20, 16 * 20));
        f_19804_.m_135381_(DATA_START_TIME, level.m_46467_());
        this.entryDamage = Math.max(0.0F, entryDamage);
        this.bleedDamage = Math.max(0.0F, bleedDamage);
        m_146884_(owner.m_20182_());
    }

    protected void m_8097_() {
        f_19804_.m_135372_(DATA_RADIUS, MIN_RADIUS);
        f_19804_.m_135372_(DATA_DURATION, 12 * 20);
        f_19804_.m_135372_(DATA_START_TIME, -1L);
        f_19804_.m_135372_(DATA_OWNER_ID, -1);
    }

    public Entity m_19749_() {
        var owner = super.m_19749_();
        if (owner == null && m_9236_().f_46443_) {
            owner = m_9236_().m_6815_(f_19804_.m_135370_(DATA_OWNER_ID));
        }
        return owner;
    }

    public float getRadius() {
        return f_19804_.m_135370_(DATA_RADIUS);
    }

    public int getDuration() {
        return f_19804_.m_135370_(DATA_DURATION);
    }

    /**
     * Elapsed ticks since the synced start, plus the partial tick, with negative differences
     * clamped to 0.
     */
    public float getVisualAge(float partialTick) {
        long start = f_19804_.m_135370_(DATA_START_TIME);
        if (start < 0L) return 0.0F;
        return Math.max(0L, m_9236_().m_46467_() - start) + partialTick;
    }

    /**
     * Product of a fade-in and a fade-out ramp. With a duration of 240: age 10 gives rise 0.5 and
     * fall 1, so 0.5; age 100 gives 1; age 230 gives fall 0.5, so 0.5.
     */
    public float getActivation(float partialTick) {
        float age = getVisualAge(partialTick);
        float rise = Mth.m_14036_(age / WARMUP_TICKS, 0.0F, 1.0F);
        float fall = Mth.m_14036_((getDuration() - age) / FADE_TICKS, 0.0F, 1.0F);
        return smooth(rise) * smooth(fall);
    }

    /**
     * Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * The horizontal check compares squared distances, so no square root is taken. The vertical
     * check spans from 0.5 below the lake up to LAKE_HEIGHT above it.
     */
    public boolean isInsideLake(LivingEntity target) {
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        if (dx * dx + dz * dz > getRadius() * getRadius()) return false;
        AABB box = target.m_20191_();
        return box.f_82292_ >= m_20186_() - 0.5
                && target.m_20186_() <= m_20186_() + LAKE_HEIGHT;
    }

    /**
     * Requires a living owner and a living target that is not the owner. It rejects players for
     * whom m_7500_ holds, allies in either direction, and pairs covered by the friendly-fire
     * check.
     */
    public boolean isEligibleTarget(LivingEntity target) {
        var owner = m_19749_();
        if (!(owner instanceof LivingEntity livingOwner)
                || !livingOwner.m_6084_()
                || !target.m_6084_()
                || !target.m_6097_()
                || target.m_5833_()
                || target == owner) {
            return false;
        }
        if (target instanceof Player player && player.m_7500_()) return false;
        if (owner.m_7307_(target)
                || target.m_7307_(owner)
                || DamageSources.isFriendlyFireBetween(owner, target)) {
            return false;
        }
        // Excludes ownable entities whose owner UUID equals the lake owner's UUID.
        return !(target instanceof OwnableEntity tamable && owner.m_20148_().equals(tamable.m_21805_()));
    }

    public void m_8119_() {
        m_20256_(Vec3.f_82478_);
        super.m_8119_();
        // Only a server level runs the lake logic.
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // The lake removes itself if it was reloaded, or if its owner is missing, dead, removed or
        // in another level.
        if (restored || !(m_19749_() instanceof LivingEntity owner)
                || !owner.m_6084_() || owner.m_213877_() || owner.m_9236_() != m_9236_()) {
            m_146870_();
            return;
        }

        long now = level.m_46467_();
        // For a duration of 240, the lake is active at ages 20 through 219.
        int age = Mth.m_14143_(getVisualAge(0.0F));
        boolean active = age >= WARMUP_TICKS && age < getDuration() - FADE_TICKS;
        if (active) {
            // Fog spawns every fourth tick of age.
            if (age % 4 == 0) spawnDarkBloodFog(level);
            // This box is only a broad prefilter. isInsideLake then applies the circular check.
            AABB area = new AABB(
                    m_20185_() - getRadius(), m_20186_() - 0.5, m_20189_() - getRadius(),
                    m_20185_() + getRadius(), m_20186_() + LAKE_HEIGHT, m_20189_() + getRadius());
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
                    entity -> isEligibleTarget(entity) && isInsideLake(entity))) {
                // The state is created before the claim check. An entry for a target held by
                // another lake therefore stays in the map, and the second pass skips it through
                // ownsClaim.
                TargetState state = targets.computeIfAbsent(target.m_20148_(), ignored -> new TargetState());
                if (!claim(target, now)) continue;
                state.bleedUntil = now + BLEED_TICKS;
                target.m_147207_(new MobEffectInstance(ModMobEffects.CRIMSON_DEPTHS_BLEEDING.get(), BLEED_TICKS, 0), owner);
                // Entry damage lands once per map entry. The first bleed pulse follows
                // PULSE_INTERVAL later.
                if (!state.impaled) {
                    state.impaled = true;
                    state.nextPulse = now + PULSE_INTERVAL;
                    hurtAndLeech(target, owner, entryDamage, false);
                }
                if (age % 5 == 0) restrain(target);
                suppressEscapeJump(target);
            }
        }

        // Runs every tick, including during the fade and after the duration, so bleeds started in
        // the lake keep pulsing. Example: entry at 100 and exit at 130 give pulses at 120, 140,
        // 160 and 180, then release at 190.
        var iterator = targets.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            var entity = level.m_8791_(entry.getKey());
            if (!(entity instanceof LivingEntity target) || !isEligibleTarget(target)) {
                if (entity instanceof LivingEntity invalid) release(invalid);
                iterator.remove();
                continue;
            }
            TargetState state = entry.getValue();
            // A target claimed by another lake is skipped but neither released nor removed.
            if (!ownsClaim(target)) continue;
            if (now >= state.bleedUntil || !target.m_21023_(ModMobEffects.CRIMSON_DEPTHS_BLEEDING.get())) {
                release(target);
                continue;
            }
            // Renews the five-tick claim so it does not lapse while the target bleeds outside the
            // lake.
            claim(target, now);
            if (now >= state.nextPulse) {
                state.nextPulse = now + PULSE_INTERVAL;
                // Healing happens only while the lake is active and the target is still inside it.
                hurtAndLeech(target, owner, bleedDamage, active && isInsideLake(target));
            }
        }
        // With a duration of 240, removal happens at age 300.
        if (age >= getDuration() + BLEED_TICKS) m_146870_();
    }

    private void spawnDarkBloodFog(ServerLevel level) {
        // For radii of 6 to 8, 0.65 × radius is at most 5.2, so the lower clamp of 8 sets the
        // count.
        int count = Mth.m_14045_(Mth.m_14167_(getRadius() * 0.65F), 8, 11);
        for (int i = 0; i < count; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // Taking the square root of a uniform value spreads points evenly over the disc area,
            // out to 94% of the radius.
            double distance = Math.sqrt(level.f_46441_.m_188500_()) * getRadius() * 0.94;
            double x = m_20185_() + Math.cos(angle) * distance;
            double z = m_20189_() + Math.sin(angle) * distance;
            double y = m_20186_() + 0.12 + level.f_46441_.m_188500_() * 0.42;
            level.m_8767_(DARK_BLOOD_FOG, x, y, z, 1, 0.1, 0.035, 0.1, 0.008);
        }
    }

    private void hurtAndLeech(LivingEntity target, LivingEntity owner, float damage, boolean inside) {
        float healthBefore = target.m_21223_();
        DamageSources.applyDamage(target, damage,
                ModSpells.CRIMSON_DEPTHS.get().getDamageSource(this, owner));
        // Healing uses the measured health drop, not the requested damage. Example: health 20
        // falling to 14 gives lost 6 and heals the owner 3.
        float lost = Math.max(0.0F, healthBefore - Math.max(0.0F, target.m_21223_()));
        if (inside && lost > 0.0F && owner.m_6084_()) {
            owner.m_5634_(lost * LIFESTEAL);
            if (m_9236_() instanceof ServerLevel level) {
                Vec3 start = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.6, 0.0);
                Vec3 end = owner.m_20182_().m_82520_(0.0, owner.m_20206_() * 0.6, 0.0);
                // Twelve points step from progress 0 to 1, lifted by sin(progress·π)·0.6, so the
                // lift is zero at both ends.
                for (int i = 0; i < 12; i++) {
                    double progress = i / 11.0;
                    Vec3 point = start.m_165921_(end, progress)
                            .m_82520_(0.0, Math.sin(progress * Math.PI) * 0.6, 0.0);
                    level.m_8767_(ParticleHelper.BLOOD, point.f_82479_, point.f_82480_, point.f_82481_,
                            1, 0.025, 0.025, 0.025, 0.0);
                }
            }
        }
        // The blood splash shows on any damage, even when no healing happens.
        if (lost > 0.0F && m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleHelper.BLOOD,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    5, target.m_20205_() * 0.3, 0.25, target.m_20205_() * 0.3, 0.015);
        }
    }

    private void restrain(LivingEntity target) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 4, false, false, true));
        Vec3 inward = new Vec3(m_20185_() - target.m_20185_(), 0.0, m_20189_() - target.m_20189_());
        double distance = inward.m_82553_();
        // Entities within 72% of the radius (5.76 blocks at radius 8) keep the slow effect but are
        // not pulled. This also keeps distance at least 4.32 for the division below.
        if (distance < getRadius() * 0.72) return;
        Vec3 velocity = target.m_20184_();
        Vec3 horizontal = new Vec3(velocity.f_82479_, 0.0, velocity.f_82481_);
        // Adds a pull of length 0.09 toward the centre. The total horizontal speed is then capped
        // at 0.35.
        horizontal = horizontal.m_82549_(inward.m_82490_(0.09 / distance));
        if (horizontal.m_82556_() > 0.35 * 0.35) horizontal = horizontal.m_82541_().m_82490_(0.35);
        target.m_20334_(horizontal.f_82479_, velocity.f_82480_, horizontal.f_82481_);
        target.f_19864_ = true;
    }

    private void suppressEscapeJump(LivingEntity target) {
        Vec3 velocity = target.m_20184_();
        // Returns early when the first condition holds and vertical speed is not positive.
        // Otherwise it caps horizontal speed at 0.055 and upward speed at 0.12.
        if (target.m_20096_() && velocity.f_82480_ <= 0.0) return;
        double maxHorizontalSpeed = 0.055;
        Vec3 horizontal = new Vec3(velocity.f_82479_, 0.0, velocity.f_82481_);
        if (horizontal.m_82556_() > maxHorizontalSpeed * maxHorizontalSpeed) {
            horizontal = horizontal.m_82541_().m_82490_(maxHorizontalSpeed);
        }
        double verticalSpeed = Math.min(velocity.f_82480_, 0.12);
        Vec3 restrained = new Vec3(horizontal.f_82479_, verticalSpeed, horizontal.f_82481_);
        // Velocity is written back only when the change is measurable.
        if (restrained.m_82557_(velocity) > 1.0E-8) {
            target.m_20256_(restrained);
            target.f_19864_ = true;
        }
    }

    // Marks the target as held by this lake for a few ticks so overlapping lakes don't stack on it.
    private boolean claim(LivingEntity target, long now) {
        // Another lake's claim blocks this one only until its Until time. An expired or own claim
        // is overwritten with an expiry five ticks ahead.
        CompoundTag existing = target.getPersistentData().m_128469_(CLAIM_KEY);
        if (existing.m_128403_("Controller") && !m_20148_().equals(existing.m_128342_("Controller"))
                && existing.m_128454_("Until") > now) {
            return false;
        }
        CompoundTag claim = new CompoundTag();
        claim.m_128362_("Controller", m_20148_());
        claim.m_128356_("Until", now + 5L);
        target.getPersistentData().m_128365_(CLAIM_KEY, claim);
        return true;
    }

    /**
     * Ignores the expiry time, so a lapsed claim still counts as owned until another lake
     * overwrites it.
     */
    private boolean ownsClaim(LivingEntity target) {
        CompoundTag claim = target.getPersistentData().m_128469_(CLAIM_KEY);
        return claim.m_128403_("Controller") && m_20148_().equals(claim.m_128342_("Controller"));
    }

    /**
     * Only the lake holding the claim clears it and strips the bleeding effect, so one lake cannot
     * cancel another's bleed.
     */
    private void release(LivingEntity target) {
        if (!ownsClaim(target)) return;
        target.getPersistentData().m_128473_(CLAIM_KEY);
        target.m_21195_(ModMobEffects.CRIMSON_DEPTHS_BLEEDING.get());
    }

    /**
     * Releases every tracked target that still resolves, so claims and bleeding do not outlive the
     * lake.
     */
    public void m_142687_(Entity.RemovalReason reason) {
        if (m_9236_() instanceof ServerLevel level) {
            for (UUID id : targets.keySet()) {
                if (level.m_8791_(id) instanceof LivingEntity target) release(target);
            }
            targets.clear();
        }
        super.m_142687_(reason);
    }

    /**
     * Extends one block past the radius horizontally, and from one block below the lake to ten
     * above.
     */
    public AABB m_6921_() {
        return new AABB(
                m_20185_() - getRadius() - 1.0, m_20186_() - 1.0, m_20189_() - getRadius() - 1.0,
                m_20185_() + getRadius() + 1.0, m_20186_() + 10.0, m_20189_() + getRadius() + 1.0);
    }

    public void onAntiMagic(MagicData magicData) {
        m_146870_();
    }

    public boolean m_142391_() {
        return false;
    }

    /**
     * Writes only base data. The damage values and target map are not stored.
     */
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }

    /**
     * Because that state was never saved, the restored flag makes the next server update remove
     * the lake.
     */
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        restored = true;
    }

    /**
     * Per-target progress: impaled marks that entry damage was dealt, bleedUntil ends the bleed
     * window, and nextPulse is the game time of the next damage tick.
     */
    private static class TargetState {
        private boolean impaled;
        private long bleedUntil;
        private long nextPulse;
    }
}
