/*
 * Runs a timed eruption spell effect in phases measured by f_19797_. During the warm-up the client
 * shows vortex rings and embers. At tick 12 the server detonates once, damaging and lifting living
 * entities inside a circle. A spiral of flame jets then follows, and after a dissipation window
 * m_146870_ is called. The element mode, radius and detonated flag are synced entity data, so
 * client particle choice and the progress getters follow what the server set. damageTargets reads
 * the radius at detonation, so the radius must be set before tick 12 to affect who is hit.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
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

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-authoritative geyser telegraph and deferred lava eruption.
 */
public class EruptionEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Detonation happens when f_19797_ reaches 12. The jet spiral then covers eruption ticks 0 to
     * 15, and m_146870_ is called once f_19797_ exceeds 12 + 16 + 10 = 38.
     */
    public static final int WARMUP_TICKS = 12;
    public static final int JET_SEQUENCE_TICKS = 16;
    public static final int DISSIPATION_TICKS = 10;
    /**
     * This is about 2.39 radians. Stepping the jet phase by it spreads successive jets around the
     * circle without them lining up.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    /**
     * 0 is plain fire, 1 is soul fire and 2 is infernal fire; setElementMode clamps stored values
     * to this range.
     */
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE =
        SynchedEntityData.m_135353_(EruptionEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
        SynchedEntityData.m_135353_(EruptionEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Only detonate sets this, on the server. It gates the jet wave and dissipation progress, and
     * once synced it stops the client warm-up particles.
     */
    private static final EntityDataAccessor<Boolean> DATA_DETONATED =
        SynchedEntityData.m_135353_(EruptionEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Only the caster constructor assigns this. damageTargets reads it at detonation.
     */
    private float damage;

    public EruptionEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        f_19794_ = true;
        m_20242_(true);
    }

    /**
     * Records the caster through m_5602_ and keeps the damage used at detonation.
     */
    public EruptionEntity(Level level, LivingEntity caster, float damage) {
        this(ModEntityTypes.ERUPTION.get(), level);
        m_5602_(caster);
        this.damage = damage;
    }

    @Override
    protected void m_8097_() {
        // Defaults are plain element, radius 3 and not detonated.
        f_19804_.m_135372_(DATA_ELEMENT_MODE, 0);
        f_19804_.m_135372_(DATA_RADIUS, 3.0f);
        f_19804_.m_135372_(DATA_DETONATED, false);
    }

    /**
     * Passing false resets to plain only when soul is the current mode, so an infernal mode is
     * left intact. Passing true overrides any infernal mode.
     */
    public void setIsSoulFire(boolean soulFire) {
        if (soulFire) {
            setElementMode(1);
        } else if (isSoulFire()) {
            setElementMode(0);
        }
    }

    public boolean isSoulFire() {
        return getElementMode() == 1;
    }

    /**
     * Mirrors setIsSoulFire: false clears the mode only if it is currently infernal.
     */
    public void setIsInfernalFire(boolean infernalFire) {
        if (infernalFire) {
            setElementMode(2);
        } else if (isInfernalFire()) {
            setElementMode(0);
        }
    }

    public boolean isInfernalFire() {
        return getElementMode() == 2;
    }

    public int getElementMode() {
        return f_19804_.m_135370_(DATA_ELEMENT_MODE);
    }

    private void setElementMode(int elementMode) {
        // Out-of-range modes are clamped, so 5 stores 2 (infernal) and -1 stores 0.
        f_19804_.m_135381_(DATA_ELEMENT_MODE, Mth.m_14045_(elementMode, 0, 2));
    }

    /**
     * Damage, particle layout and m_6921_ all read this live. Changing it after detonation only
     * moves later jets and the bounds.
     */
    public void setRadius(float radius) {
        f_19804_.m_135381_(DATA_RADIUS, radius);
    }

    public float getRadius() {
        return f_19804_.m_135370_(DATA_RADIUS);
    }

    public boolean hasDetonated() {
        return f_19804_.m_135370_(DATA_DETONATED);
    }

    public float getWarmupProgress(float partialTick) {
        // Ramps from 0 to 1 across the warm-up. At f_19797_ 6 with partialTick 0 it gives 6/12 =
        // 0.5, and it stays at 1 after tick 12.
        return Mth.m_14036_((f_19797_ + partialTick) / WARMUP_TICKS, 0.0f, 1.0f);
    }

    public float getDissipationProgress(float partialTick) {
        if (!hasDetonated()) {
            return 0.0f;
        }
        // Counts from the end of the jet sequence at tick 28. At f_19797_ 33 the progress is (33 -
        // 28) / 10 = 0.5, and before tick 28 it clamps to 0.
        float eruptionTick = f_19797_ + partialTick - WARMUP_TICKS - JET_SEQUENCE_TICKS;
        return Mth.m_14036_(eruptionTick / DISSIPATION_TICKS, 0.0f, 1.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // On the client only warm-up visuals run. Damage, sounds and jets are all driven from the
        // server branch below.
        if (m_9236_().f_46443_) {
            this.spawnClientWarmup();
            return;
        }

        // A one-time ignition sound on the first server update.
        if (f_19797_ == 1 && m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11701_, SoundSource.PLAYERS, 0.75f, 0.62f);
        }

        // The hasDetonated check keeps the blast from repeating if the flag is already set.
        if (f_19797_ == WARMUP_TICKS && !hasDetonated() && m_9236_() instanceof ServerLevel serverLevel) {
            this.detonate(serverLevel);
        }

        if (hasDetonated() && m_9236_() instanceof ServerLevel serverLevel) {
            // Eruption tick 0 is the detonation tick itself, so the center jet appears together
            // with the blast.
            int eruptionTick = f_19797_ - WARMUP_TICKS;
            if (eruptionTick >= 0 && eruptionTick < JET_SEQUENCE_TICKS) {
                this.spawnJetWave(serverLevel, eruptionTick);
            }
        }

        // The comparison is strictly greater, so the entity lasts through f_19797_ 38 and
        // m_146870_ runs at 39.
        if (f_19797_ > WARMUP_TICKS + JET_SEQUENCE_TICKS + DISSIPATION_TICKS) {
            m_146870_();
        }
    }

    private void spawnClientWarmup() {
        // Stops as soon as either the synced detonation flag arrives or the warm-up window ends,
        // whichever comes first.
        if (hasDetonated() || f_19797_ >= WARMUP_TICKS) {
            return;
        }

        float progress = getWarmupProgress(0.0f);

        // Two counter-rotating vortex rings, emitted every other tick.
        if ((f_19797_ & 1) == 0) {
            // The orbit grows from 35% to 97% of the radius. With radius 3 at progress 0.5, the
            // result is 3 × (0.35 + 0.31) = 1.98.
            float orbitRadius = getRadius() * (0.35f + progress * 0.62f);
            ParticleOptions clockwise = new FireVortexParticleOptions(
                orbitRadius, 0.06f, m_19879_(), 11.0f, 0.024f, 0.20f + progress * 0.16f, 0.38f, 0.8f, getElementMode()
            );
            ParticleOptions counterClockwise = new FireVortexParticleOptions(
                orbitRadius * 0.66f, 0.12f, m_19879_(), -15.0f, 0.030f, 0.17f + progress * 0.14f, 0.30f, 0.78f, getElementMode()
            );
            m_9236_().m_7106_(clockwise, m_20185_(), m_20186_(), m_20189_(), 0.0, 0.0, 0.0);
            m_9236_().m_7106_(counterClockwise, m_20185_(), m_20186_(), m_20189_(), 0.0, 0.0, 0.0);
        }

        // A second ember per tick appears once warm-up passes 55%, which is from f_19797_ 7 (7/12
        // ≈ 0.58).
        int embers = progress > 0.55f ? 2 : 1;
        for (int i = 0; i < embers; i++) {
            double angle = f_19796_.m_188500_() * Math.PI * 2.0;
            // Embers land in a ring band from 18% to 90% of the radius. Their upward speed grows
            // from 0.025 to 0.06 over the warm-up.
            double radius = getRadius() * (0.18 + f_19796_.m_188500_() * 0.72);
            m_9236_().m_7106_(
                getFlameParticle(),
                m_20185_() + Math.cos(angle) * radius,
                m_20186_() + 0.05,
                m_20189_() + Math.sin(angle) * radius,
                0.0,
                0.025 + progress * 0.035,
                0.0
            );
        }
    }

    private void detonate(ServerLevel level) {
        // The flag is set before damage and effects, so the synced state and later ticks treat the
        // eruption as started.
        f_19804_.m_135381_(DATA_DETONATED, true);
        damageTargets();

        float radius = getRadius();
        float[] color = getElementColor();
        // The blastwave reaches 0.8 past the damage radius and is tinted by getElementColor.
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(color[0], color[1], color[2], radius + 0.8f),
            m_20185_(), m_20186_() + 0.06, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0, true);

        level.m_8767_(getExplosionParticle(), m_20185_(), m_20186_() + 0.45, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        // The lava count scales with size: radius 3 gives ceil(7.5) = 8 and radius 5 gives 13. The
        // count is capped at 16 from radius 6.4 upward.
        level.m_8767_(
            getLavaParticle(), m_20185_(), m_20186_() + 0.38, m_20189_(),
            Mth.m_14045_(Mth.m_14167_(radius * 2.5f), 8, 16),
            radius * 0.42, 0.35, radius * 0.42, 0.12
        );
        level.m_8767_(getSurgeParticle(), m_20185_(), m_20186_() + 0.22, m_20189_(), 5, radius * 0.14, 0.10, radius * 0.14, 0.03);

        ScreenShake_Entity.ScreenShake(level, m_20182_(), 20.0f, 0.20f, 0, 16);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS,
            2.0f, 0.54f + f_19796_.m_188501_() * 0.12f);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
            1.25f, 0.68f + f_19796_.m_188501_() * 0.16f);
    }

    private void damageTargets() {
        float radius = this.getRadius();
        // The broad box spans 0.75 below to 4.5 above the entity; the circle test below trims its
        // corners.
        AABB area = new AABB(
            m_20185_() - radius, m_20186_() - 0.75, m_20189_() - radius,
            m_20185_() + radius, m_20186_() + 4.5, m_20189_() + radius
        );
        List<LivingEntity> targets = m_9236_().m_45976_(LivingEntity.class, area);
        Entity owner = m_19749_();

        for (LivingEntity target : targets) {
            // Skips entities failing m_6084_, the owner itself, and those DamageSources treats as
            // friendly fire with the owner. With no owner, the friendly-fire check is not made.
            if (!target.m_6084_() || target == owner || owner != null && DamageSources.isFriendlyFireBetween(owner, target)) {
                continue;
            }
            double dx = target.m_20185_() - m_20185_();
            double dz = target.m_20189_() - m_20189_();
            // Only horizontal distance counts. At radius 3, a target at dx 2, dz 2 (8 < 9) is hit,
            // while one at dx 3, dz 1 (10) is not.
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }
            if (DamageSources.applyDamage(target, damage,
                ModSpells.ERUPTION.get().getDamageSource(this, owner != null ? owner : this))) {
                // Only targets that applyDamage reports as hit are pushed upward by 1.2, after
                // which f_19864_ is set on them.
                target.m_5997_(0.0, 1.2, 0.0);
                target.f_19864_ = true;
            }
        }
    }

    private void spawnJetWave(ServerLevel level, int eruptionTick) {
        ParticleOptions jet = this.getJetParticle();

        if (eruptionTick == 0) {
            emitJet(level, jet, m_20185_(), m_20189_());
            return;
        }

        // Jets spiral outward along the golden angle, mirrored across the center.
        double progress = (eruptionTick - 1) / (double) (JET_SEQUENCE_TICKS - 2);
        double distance = getRadius() * (0.16 + 0.84 * progress);
        double phase = eruptionTick * GOLDEN_ANGLE;
        emitJet(level, jet, m_20185_() + Math.cos(phase) * distance, m_20189_() + Math.sin(phase) * distance);
        emitJet(level, jet, m_20185_() - Math.cos(phase) * distance, m_20189_() - Math.sin(phase) * distance);

        // Ticks 4, 8 and 12 add a third jet a quarter turn ahead, at 56% of the current distance.
        if (eruptionTick % 4 == 0) {
            double accentPhase = phase + Math.PI / 2.0;
            double accentDistance = distance * 0.56;
            emitJet(level, jet,
                m_20185_() + Math.cos(accentPhase) * accentDistance,
                m_20189_() + Math.sin(accentPhase) * accentDistance);
        }

        // At the midpoint tick the center fires a second time, together with a sound.
        if (eruptionTick == 8) {
            emitJet(level, jet, m_20185_(), m_20189_());
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.8f, 0.72f);
        }
    }

    private void emitJet(ServerLevel level, ParticleOptions jet, double x, double z) {
        // Jets are placed on the ground found under each point rather than at the entity's own
        // height.
        double surfaceY = findSurfaceY(level, x, z);
        for (ServerPlayer player : level.m_6907_()) {
            // Particles are sent to each player within 128 blocks (16384 is 128 squared) and sit 2
            // above the found surface.
            if (player.m_20275_(x, surfaceY, z) <= 16384.0) {
                level.m_8624_(player, jet, true, x, surfaceY + 2.0, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    private double findSurfaceY(ServerLevel level, double x, double z) {
        // The ray runs from 2.5 above to 6 below the entity and ignores fluids. When it hits no
        // block, the entity's own height is used.
        Vec3 start = new Vec3(x, m_20186_() + 2.5, z);
        Vec3 end = new Vec3(x, m_20186_() - 6.0, z);
        BlockHitResult ground = level.m_45547_(new ClipContext(
            start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return ground.m_6662_() == HitResult.Type.MISS ? m_20186_() : ground.m_82450_().f_82480_;
    }

    /**
     * Each particle getter checks soul first, then infernal, then plain. Because the mode is one
     * clamped int, at most one branch matches.
     */
    private ParticleOptions getFlameParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FLAME_ANIM_FIRE.get();
        }
        if (isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
        }
        return ModParticles.FLAME_ANIM_FIRE.get();
    }

    private ParticleOptions getExplosionParticle() {
        if (isSoulFire()) {
            return ModParticle.IGNIS_SOUL_EXPLODE.get();
        }
        if (isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_EXPLODE.get();
        }
        return ModParticle.IGNIS_EXPLODE.get();
    }

    private ParticleOptions getJetParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_FLAME_JET.get();
        }
        if (isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME_JET.get();
        }
        return getNormalJetParticle();
    }

    private ParticleOptions getNormalJetParticle() {
        // Looked up by the cataclysm flame_jet id on every call, falling back to the plain flame
        // particle when the id is not registered.
        ParticleOptions jet = (ParticleOptions) BuiltInRegistries.f_257034_.m_7745_(new ResourceLocation("cataclysm", "flame_jet"));
        return jet != null ? jet : ModParticles.FLAME_ANIM_FIRE.get();
    }

    private ParticleOptions getLavaParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_LAVA.get();
        }
        if (isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_LAVA.get();
        }
        return ParticleTypes.f_123756_;
    }

    private ParticleOptions getSurgeParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_SURGE.get();
        }
        if (isInfernalFire()) {
            // Looked up by id on every call, falling back to the plain flame surge when the id is
            // absent.
            ParticleOptions infernal = (ParticleOptions) BuiltInRegistries.f_257034_.m_7745_(
                new ResourceLocation("born_in_chaos_v1", "infernal_surge"));
            return infernal != null ? infernal : ModParticles.FLAME_SURGE.get();
        }
        return ModParticles.FLAME_SURGE.get();
    }

    /**
     * RGB values from 0 to 1 for the blastwave tint: blue for soul, green for infernal, orange
     * otherwise.
     */
    private float[] getElementColor() {
        if (isSoulFire()) {
            return new float[]{0.08f, 0.78f, 1.0f};
        }
        if (isInfernalFire()) {
            return new float[]{0.47f, 0.70f, 0.14f};
        }
        return new float[]{1.0f, 0.42f, 0.04f};
    }

    @Override
    public AABB m_6921_() {
        // Extends 1.5 past the radius horizontally and from 1 below to 7 above, which covers jets
        // placed 2 above nearby surfaces.
        double radius = getRadius() + 1.5;
        return new AABB(m_20185_() - radius, m_20186_() - 1.0, m_20189_() - radius, m_20185_() + radius, m_20186_() + 7.0, m_20189_() + radius);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        m_146870_();
    }
}
