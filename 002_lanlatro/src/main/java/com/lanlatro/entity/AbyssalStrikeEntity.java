/*
 * Spawns a timed ground flame strike for a spell. The strike charges in place, explodes once, then
 * despawns. The main constructor fixes radius, lifetime and wait time, and stores the owner,
 * damage, element and strike index in synced entity data. Clients read the element and index from
 * that data to draw charge particles. Each tick measures age from the stored start game time. On
 * the server, the strike detonates at tick 30: it damages nearby living entities and plays its
 * effects, and strike index 9 gets a larger version. Anti-magic discards the strike early.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanlatro.network.ElementalFieryExplosionPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.particle.FireVortexParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class AbyssalStrikeEntity extends Flame_Strike_Entity implements AntiMagicSusceptible {

    /**
     * Age at which the server detonates and the charge visuals reach full progress; LIFETIME minus
     * this leaves an 8-tick dissipation window.
     */
    public static final int EXPLOSION_TICK = 30;
    public static final int LIFETIME = 38;

    private static final float STRIKE_RADIUS = 1.5F;
    private static final EntityDataAccessor<Float> DATA_CUSTOM_DAMAGE = SynchedEntityData.m_135353_(AbyssalStrikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE = SynchedEntityData.m_135353_(AbyssalStrikeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_STRIKE_INDEX = SynchedEntityData.m_135353_(AbyssalStrikeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.m_135353_(AbyssalStrikeEntity.class, EntityDataSerializers.f_244073_);

    public AbyssalStrikeEntity(EntityType<? extends Flame_Strike_Entity> entityType, Level level) {
        super((EntityType) entityType, level);
    }

    /**
     * Server-side factory constructor: the start time is stamped from the current game time so
     * every client computes the same age from synced data instead of its own tick counter.
     */
    public AbyssalStrikeEntity(Level level, LivingEntity owner, float damage, int elementMode, int strikeIndex) {
        super((EntityType<? extends Flame_Strike_Entity>) ModEntityTypes.ABYSSAL_STRIKE.get(), level);
        this.setOwner((Entity) owner);
        this.setCustomDamage(damage);
        this.setElementMode(elementMode);
        this.setStrikeIndex(strikeIndex);
        this.setStartTime(level.m_46467_());
        this.setRadius(STRIKE_RADIUS);
        this.setDuration(LIFETIME);
        this.setWaitTime(EXPLOSION_TICK);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults that a strike built with the plain type constructor, or restored from save,
        // keeps: 10 damage, normal fire, first strike and no start time.
        this.f_19804_.m_135372_(DATA_CUSTOM_DAMAGE, 10.0F);
        this.f_19804_.m_135372_(DATA_ELEMENT_MODE, 0);
        this.f_19804_.m_135372_(DATA_STRIKE_INDEX, 0);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
    }

    public void setCustomDamage(float damage) {
        // Negative damage is stored as zero.
        this.f_19804_.m_135381_(DATA_CUSTOM_DAMAGE, Math.max(0.0F, damage));
    }

    public float getCustomDamage() {
        return this.f_19804_.m_135370_(DATA_CUSTOM_DAMAGE);
    }

    public void setElementMode(int elementMode) {
        // Out-of-range modes are clamped: 0 normal fire, 1 soul fire, 2 infernal fire.
        this.f_19804_.m_135381_(DATA_ELEMENT_MODE, Mth.m_14045_(elementMode, 0, 2));
    }

    public int getElementMode() {
        return this.f_19804_.m_135370_(DATA_ELEMENT_MODE);
    }

    /**
     * Clearing the flag resets to normal fire only when soul fire is the current mode, so clearing
     * it never cancels infernal fire.
     */
    public void setIsSoulFire(boolean soulFire) {
        if (soulFire) setElementMode(1);
        else if (getElementMode() == 1) setElementMode(0);
    }

    public boolean isSoulFire() {
        return getElementMode() == 1;
    }

    public void setIsInfernalFire(boolean infernalFire) {
        if (infernalFire) setElementMode(2);
        else if (getElementMode() == 2) setElementMode(0);
    }

    public boolean isInfernalFire() {
        return getElementMode() == 2;
    }

    public void setStrikeIndex(int strikeIndex) {
        // Indices are clamped to 0..9; index 9 is the one treated as the final strike.
        this.f_19804_.m_135381_(DATA_STRIKE_INDEX, Mth.m_14045_(strikeIndex, 0, 9));
    }

    public int getStrikeIndex() {
        return this.f_19804_.m_135370_(DATA_STRIKE_INDEX);
    }

    public boolean isFinalStrike() {
        return getStrikeIndex() == 9;
    }

    public void setStartTime(long startTime) {
        this.f_19804_.m_135381_(DATA_START_TIME, startTime);
    }

    public float getVisualAge(float partialTick) {
        long startTime = this.f_19804_.m_135370_(DATA_START_TIME);
        // Without a start time the entity's own tick count is used. Otherwise age is game time
        // elapsed since the start, never negative, plus the partial tick.
        if (startTime == 0L) return this.f_19797_ + partialTick;
        return (float) Math.max(0L, this.m_9236_().m_46467_() - startTime) + partialTick;
    }

    public float getChargeProgress(float partialTick) {
        // Smoothed 0..1 ramp over the first 30 ticks; at age 15 the linear value 0.5 stays 0.5, at
        // age 7.5 the value 0.25 becomes 0.156.
        return smooth(Mth.m_14036_(getVisualAge(partialTick) / (float) EXPLOSION_TICK, 0.0F, 1.0F));
    }

    public float getDissipationProgress(float partialTick) {
        // Smoothed 0..1 ramp over the 8 ticks after detonation; at age 34 it is 0.5 and from age
        // 38 it stays 1.
        return smooth(Mth.m_14036_((getVisualAge(partialTick) - (float) EXPLOSION_TICK) / 8.0F, 0.0F, 1.0F));
    }

    @Override
    public void m_8119_() {
        // Only the base entity tick runs, so the parent's own tick logic is skipped and this
        // method sets the waiting and visible flags itself.
        this.m_6075_();
        float age = getVisualAge(0.0F);
        if (this.m_9236_().f_46443_) {
            spawnClientCharge(age);
            return;
        }
        this.setSee(true);
        this.setWaiting(age < (float) EXPLOSION_TICK);
        // On the server the age has no partial tick and is a whole number, so this window admits
        // only age 30 and detonation happens once.
        if (age >= (float) EXPLOSION_TICK && age < (float) EXPLOSION_TICK + 1.0F && this.m_9236_() instanceof ServerLevel serverLevel) {
            this.detonate(serverLevel);
        }
        if (age >= (float) LIFETIME) this.m_146870_();
    }

    private void spawnClientCharge(float age) {
        // Clients show nothing for the first 15 ticks.
        if (age <= 15.0F) return;
        float progress = getChargeProgress(0.0F);
        spawnLegacyFlameJets(age < (float) EXPLOSION_TICK);

        if ((this.f_19797_ & 1) == 0) {
            // Two counter-rotating vortex rings are emitted on even ticks; the outer ring shrinks
            // from 1.425 blocks at progress 0 to 0.495 at progress 1.
            float orbitRadius = STRIKE_RADIUS * (0.95F - progress * 0.62F);
            FireVortexParticleOptions clockwise = new FireVortexParticleOptions(
                    orbitRadius,
                    0.04F,
                    this.m_19879_(),
                    13.0F,
                    0.025F,
                    0.16F + progress * 0.12F,
                    0.24F,
                    0.68F,
                    getElementMode());
            FireVortexParticleOptions counter = new FireVortexParticleOptions(
                    orbitRadius * 0.72F,
                    0.08F,
                    this.m_19879_(),
                    -17.0F,
                    0.03F,
                    0.14F + progress * 0.11F,
                    0.20F,
                    0.68F,
                    getElementMode());

            this.m_9236_().m_7106_(clockwise, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.0D, 0.0D);
            this.m_9236_().m_7106_(counter, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.0D, 0.0D);
        }

        // About 72% of client ticks add one rising flame within roughly half a block of the
        // centre, rising faster as charge progress grows.
        if (this.f_19796_.m_188501_() < 0.72F) {
            this.m_9236_().m_7106_(
                    getFlameParticle(),
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 1.1D,
                    this.m_20186_() + 0.05D,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 1.1D,
                    0.0D,
                    0.035D + progress * 0.045D,
                    0.0D);
        }
    }

    private void detonate(ServerLevel level) {
        // Damage is applied before any effect is sent, and the final strike adds a client
        // explosion packet and a screen shake.
        damageTargets();
        float[] color = getElementColor();
        MagicManager.spawnParticles(level,
                new BlastwaveParticleOptions(color[0], color[1], color[2], isFinalStrike() ? 3.30F : 2.25F),
                this.m_20185_(), this.m_20186_() + 0.06D, this.m_20189_(),
                1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        level.m_8767_(getFlameParticle(), this.m_20185_(), this.m_20186_() + 0.28D, this.m_20189_(),
                isFinalStrike() ? 20 : 10, 0.48D, 0.22D, 0.48D, 0.09D);
        spawnGroundDebris(level);
        if (isFinalStrike()) {
            PacketHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                    new ElementalFieryExplosionPacket(this.m_20182_().m_82520_(0.0D, 0.25D, 0.0D), 3.00F, getElementMode()));
            ScreenShake_Entity.ScreenShake(level, this.m_20182_(), 18.0F, 0.16F, 0, 12);
        }
        // Normal strikes raise pitch by 0.018 per strike index, so strike 8 plays at 0.964; the
        // final strike instead plays louder at a fixed low pitch.
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS,
                isFinalStrike() ? 1.8F : 0.85F, isFinalStrike() ? 0.55F : 0.82F + getStrikeIndex() * 0.018F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                isFinalStrike() ? 1.15F : 0.52F, 0.72F);
    }

    private void damageTargets() {
        float radius = getRadius();
        // Candidates come from a box reaching 0.5 below and 4.25 above the strike; the loop then
        // trims them to a horizontal circle of the strike radius.
        AABB area = new AABB(
                this.m_20185_() - radius,
                this.m_20186_() - 0.5D,
                this.m_20189_() - radius,
                this.m_20185_() + radius,
                this.m_20186_() + 4.25D,
                this.m_20189_() + radius);
        List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, area);
        Entity owner = this.getOwner();
        for (LivingEntity target : targets) {
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // Dead targets, the owner and anything outside the circle are skipped. With radius
            // 1.5, a target 1.2 blocks east and 1.0 north gives 2.44, which is over 2.25, so it is
            // skipped.
            if (!target.m_6084_() || target == owner || dx * dx + dz * dz > radius * radius) continue;
            if (owner != null && DamageSources.isFriendlyFireBetween(owner, target)) continue;
            if (!hasLineOfSight(target.m_20191_().m_82399_())) continue;
            // Damage is attributed to the owner, or to the strike itself when it has no owner.
            DamageSources.applyDamage(target, getCustomDamage(), ModSpells.ABYSSAL_BURN.get().getDamageSource(this, owner != null ? owner : this));
        }
    }

    private boolean hasLineOfSight(Vec3 target) {
        // Cast from just above the strike's base to the target's bounding-box centre against block
        // collision shapes, ignoring fluids; any block hit blocks the damage.
        return this.m_9236_().m_45547_(new ClipContext(
                this.m_20182_().m_82520_(0.0D, 0.2D, 0.0D),
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this)).m_6662_() == HitResult.Type.MISS;
    }

    private void spawnGroundDebris(ServerLevel level) {
        BlockPos ground = this.m_20183_().m_7495_();
        // Debris needs a solid block directly below; over air nothing is spawned.
        if (level.m_8055_(ground).m_60795_()) return;
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(ground)),
                this.m_20185_(), this.m_20186_() + 0.04D, this.m_20189_(),
                isFinalStrike() ? 26 : 10,
                isFinalStrike() ? 0.62D : 0.34D, 0.08D, isFinalStrike() ? 0.62D : 0.34D,
                isFinalStrike() ? 0.13D : 0.07D);
    }

    private void spawnLegacyFlameJets(boolean waiting) {
        ParticleOptions flame = getFlameParticle();
        // Jets run only on even ticks. With radius 1.5 the arc length is 10, which gives 10 jets
        // near the centre while charging, or 20 (30 on the final strike) around the rim after
        // detonation, each rising at 0.5875.
        if ((this.f_19797_ & 1) != 0) return;

        float radius = getRadius();
        int arcLength = Mth.m_14165_(radius * Math.PI * 2.0D);
        float emissionRadius = waiting ? 0.2F : radius;
        int jets = waiting ? arcLength : arcLength * (isFinalStrike() ? 3 : 2);
        double upwardSpeed = 0.125D * radius + 0.4D;

        for (int i = 0; i < jets; ++i) {
            float angle = this.f_19796_.m_188501_() * ((float) Math.PI * 2.0F);
            double x = this.m_20185_() + Mth.m_14089_(angle) * (double) emissionRadius * 0.90D;
            double z = this.m_20189_() + Mth.m_14031_(angle) * (double) emissionRadius * 0.90D;
            this.m_9236_().m_7106_(flame, x, this.m_20186_(), z,
                    this.f_19796_.m_188583_() * 0.07D,
                    upwardSpeed,
                    this.f_19796_.m_188583_() * 0.07D);
        }
    }

    private ParticleOptions getFlameParticle() {
        return switch (getElementMode()) {
            case 1 -> ModParticles.SOUL_FLAME_ANIM_FIRE.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FLAME_ANIM_FIRE.get();
        };
    }

    private float[] getElementColor() {
        return switch (getElementMode()) {
            case 1 -> new float[] { 0.08F, 0.78F, 1.00F };
            case 2 -> new float[] { 0.47F, 0.70F, 0.14F };
            default -> new float[] { 1.00F, 0.42F, 0.04F };
        };
    }

    private static float smooth(float value) {
        // Smoothstep curve: 0 and 1 map to themselves, and the slope is flat at both ends.
        return value * value * (3.0F - 2.0F * value);
    }

    public AABB m_6921_() {
        // The visibility box is widened 2.5 blocks sideways and 7 vertically around the hitbox.
        return this.m_20191_().m_82377_(2.5D, 7.0D, 2.5D);
    }

    public void onAntiMagic(MagicData playerMagicData) {
        this.m_146870_();
    }

    /**
     * Nothing is read or written, including parent data, so a reloaded strike comes back with
     * default damage, element and index and no start time.
     */
    @Override protected void m_7378_(CompoundTag compound) { }
    @Override protected void m_7380_(CompoundTag compound) { }
}
