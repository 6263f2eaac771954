/*
 * A stationary spell vortex that runs through phases timed by the entity's age: a warm-up
 * telegraph ring, an active spiral of petal particles with damage pulses every few ticks, a
 * collapse window, and a petal retreat, after which it removes itself. Radius and total lifetime
 * are synced entity data, so the partial-tick progress getters give clients the same timing the
 * server tick uses. Particles, damage, wither and pulling run only on the server. Damage per pulse
 * and the wither settings are plain fields that are carried through the save and load methods.
 */
package com.lanlatro.entity;

import com.lanlatro.particle.WitheredRoseVortexParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraftforge.network.NetworkHooks;

public class WitheredRoseVortexEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Synced radius. Its default is 4, and setRadius keeps it between 2.5 and 8.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.m_135353_(WitheredRoseVortexEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Synced age at which the active phase ends. The entity is removed PETAL_RETREAT_TICKS later.
     */
    private static final EntityDataAccessor<Integer> DATA_TOTAL_LIFETIME =
            SynchedEntityData.m_135353_(WitheredRoseVortexEntity.class, EntityDataSerializers.f_135028_);

    public static final int WARMUP_TICKS = 14;
    public static final int PULSE_INTERVAL = 10;
    public static final int COLLAPSE_TICKS = 14;
    public static final int PETAL_RETREAT_TICKS = 16;
    public static final float VORTEX_HEIGHT = 6.4f;

    /**
     * At the minimum of 54, collapse starts at age 40, so pulses land only at ages 24 and 34.
     */
    private static final int MIN_LIFETIME = 54;

    private float damagePerPulse;
    /**
     * Keeps 60 only for a vortex built by the entity-type constructor and never loaded. Every
     * other path clamps this to at least 20.
     */
    private int witherDuration = 60;
    private int witherAmplifier;

    /**
     * Builds an empty vortex with default synced data and default fields. Load or the spell
     * constructor fills in the real values afterwards.
     */
    public WitheredRoseVortexEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Spell-side constructor. Values are clamped through the setters and Math.max, so negative or
     * tiny inputs still give a valid vortex.
     */
    public WitheredRoseVortexEntity(Level level, LivingEntity owner, float damagePerPulse,
                                    float radius, int totalLifetime, int witherDuration,
                                    int witherAmplifier) {
        this(ModEntityTypes.WITHERED_ROSE_VORTEX.get(), level);
        this.m_5602_(owner);
        this.damagePerPulse = damagePerPulse;
        this.setRadius(radius);
        this.setTotalLifetime(totalLifetime);
        this.witherDuration = Math.max(20, witherDuration);
        this.witherAmplifier = Math.max(0, witherAmplifier);
        // Places the vortex at the owner's position; it is given no motion.
        this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        // Defaults must be registered here before the setters can write these keys.
        this.f_19804_.m_135372_(DATA_RADIUS, 4.0f);
        this.f_19804_.m_135372_(DATA_TOTAL_LIFETIME, 160);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.f_19804_.m_135381_(DATA_RADIUS, Mth.m_14036_(radius, 2.5f, 8.0f));
    }

    public int getTotalLifetime() {
        return this.f_19804_.m_135370_(DATA_TOTAL_LIFETIME);
    }

    public void setTotalLifetime(int totalLifetime) {
        this.f_19804_.m_135381_(DATA_TOTAL_LIFETIME, Math.max(MIN_LIFETIME, totalLifetime));
    }

    /**
     * Eases from 0 to 1 across the first 14 ticks. partialTick lets a renderer interpolate between
     * ticks.
     */
    public float getWarmupProgress(float partialTick) {
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick) / WARMUP_TICKS, 0.0f, 1.0f));
    }

    public float getCollapseProgress(float partialTick) {
        // With a lifetime of 160, this climbs from 0 at age 146 to 1 at age 160.
        float collapseStart = getTotalLifetime() - COLLAPSE_TICKS;
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick - collapseStart) / COLLAPSE_TICKS, 0.0f, 1.0f));
    }

    public float getPetalRetreatProgress(float partialTick) {
        // Starts only when the active phase has ended and reaches 1 at lifetime + 16, the age at
        // which tick removes the entity.
        float retreatStart = getTotalLifetime();
        return smoothstep(Mth.m_14036_((this.f_19797_ + partialTick - retreatStart) / PETAL_RETREAT_TICKS, 0.0f, 1.0f));
    }

    /**
     * Returns a decaying spike for each pulse, or 0 before the first pulse and once collapse
     * begins. Example: activeAge 13.1 gives phase 0.31, impulse 1 − 0.5 = 0.5, and strength 0.25.
     * From 6.2 ticks after a pulse until the next one, it is 0.
     */
    public float getPulseStrength(float partialTick) {
        float activeAge = this.f_19797_ + partialTick - WARMUP_TICKS;
        if (activeAge < PULSE_INTERVAL || getCollapseProgress(partialTick) > 0f) {
            return 0f;
        }
        float phase = positiveModulo(activeAge, PULSE_INTERVAL) / PULSE_INTERVAL;
        float impulse = 1f - Mth.m_14036_(phase / 0.62f, 0f, 1f);
        return impulse * impulse;
    }

    /**
     * Cubic ease 3x² − 2x³. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, with flat ends.
     */
    private static float smoothstep(float value) {
        return value * value * (3f - 2f * value);
    }

    /**
     * Keeps the result in [0, modulus) for negative input, so −3 with modulus 10 gives 7.
     */
    private static float positiveModulo(float value, float modulus) {
        return ((value % modulus) + modulus) % modulus;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients only run the base update. Everything below is server-driven and reaches clients
        // as particles, sounds and motion.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // One-shot opening sound and blastwave sized to the current radius.
        if (this.f_19797_ == 1) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12554_, SoundSource.PLAYERS, 0.85f, 1.35f);
            serverLevel.m_8767_(new BlastwaveParticleOptions(0.45f, 0.015f, 0.06f, getRadius()),
                    this.m_20185_(), this.m_20186_() + 0.08, this.m_20189_(), 1, 0, 0, 0, 0);
        }

        // Telegraph ring while warming up, then the active vortex until the lifetime ends
        if (this.f_19797_ <= WARMUP_TICKS) {
            spawnTelegraph(serverLevel);
        } else if (this.f_19797_ > WARMUP_TICKS && this.f_19797_ < getTotalLifetime()) {
            spawnActiveVortex(serverLevel);
            // The first pulse is at age 24, then one every 10 ticks. Pulses stop once age reaches
            // lifetime − 14, which is where getPulseStrength also drops to 0.
            if (this.f_19797_ < getTotalLifetime() - COLLAPSE_TICKS
                    && (this.f_19797_ - WARMUP_TICKS) % PULSE_INTERVAL == 0) {
                pulseDamage(serverLevel);
            }
        }

        // Removal waits through the retreat window so the petal retreat can play out first.
        if (this.f_19797_ >= getTotalLifetime() + PETAL_RETREAT_TICKS) {
            spawnDissipation(serverLevel);
            this.m_146870_();
        }
    }

    private void spawnTelegraph(ServerLevel level) {
        float radius = getRadius();
        // Larger rings get denser, for example 40 points at radius 4, never fewer than 18. The
        // spin rotates the ring 0.13 radians per tick.
        int points = Math.max(18, Mth.m_14167_(radius * 10f));
        double spin = this.f_19797_ * 0.13;
        for (int i = 0; i < points; i++) {
            double angle = 6.2831855f * i / points + spin;
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double z = this.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(), x, this.m_20186_() + 0.10,
                    z, 1, 0.01, 0.035, 0.01, 0.0);

            // Adding the age shifts which third of the points emit an orbiting petal on each tick.
            if ((i + this.f_19797_) % 3 == 0) {
                emitPetal(level, radius * 0.92f, 0.10f, 13f, 0.045f, 0.12f, 0.35f, 0.65f,
                        i % 3, true, 1);
            }
        }
    }

    private void spawnActiveVortex(ServerLevel level) {
        float radius = getRadius();
        int activeAge = this.f_19797_ - WARMUP_TICKS;
        // Ramps from 0 to 1 over the first 12 active ticks and back to 0 over the last 14. For
        // example, 6 ticks in gives 0.5.
        float bloom = Mth.m_14036_(activeAge / 12.0f, 0f, 1f)
                * Mth.m_14036_((getTotalLifetime() - this.f_19797_) / (float) COLLAPSE_TICKS, 0f, 1f);

        // Six bands, each narrower and higher than the last, alternating spin direction to form a
        // tapering funnel.
        emitHelixBand(level, radius * 1.08f, 0.12f, 17f, 0.065f, 0.17f, 3, 1.2f, bloom);
        emitHelixBand(level, radius * 0.93f, 0.72f, -15f, 0.070f, 0.16f, 3, 1.15f, bloom);
        emitHelixBand(level, radius * 0.76f, 1.55f, 20f, 0.078f, 0.15f, 3, 1.10f, bloom);
        emitHelixBand(level, radius * 0.56f, 2.55f, -19f, 0.085f, 0.14f, 3, 1.05f, bloom);
        emitHelixBand(level, radius * 0.36f, 3.75f, 24f, 0.092f, 0.13f, 3, 1.00f, bloom);
        emitHelixBand(level, radius * 0.24f, 4.85f, -26f, 0.098f, 0.12f, 3, 0.96f, bloom);
        spawnPetalBase(level, radius, activeAge);
        spawnCrimsonCore(level, radius, activeAge);
        spawnRoseCrown(level, radius, activeAge);
    }

    private void emitHelixBand(ServerLevel level, float radius, float height, float angularVelocity,
                               float ascent, float scale, int count, float lifeScale, float bloom) {
        // Near-zero bloom at the very start or end emits nothing, which avoids a stray
        // minimum-count burst.
        if (bloom <= 0.02f) {
            return;
        }

        // Particle count scales with bloom but stays at least 1.
        int scaledCount = Math.max(1, Mth.m_14167_(count * bloom));
        for (int strand = 0; strand < 3; strand++) {
            // At low bloom the bands sit tighter, lower and smaller: at bloom 0 the radius is 35%
            // and the height 25%.
            float bloomedRadius = radius * (0.35f + 0.65f * bloom);
            float bloomedHeight = height * (0.25f + 0.75f * bloom);
            float bloomedScale = scale * (0.72f + 0.28f * bloom);
            emitPetal(level, bloomedRadius, bloomedHeight, angularVelocity, ascent, bloomedScale,
                    0.72f, lifeScale, strand, false, scaledCount);
            // Adds a counter-rotating crimson layer on the next strand, slightly inside and
            // higher, at half the count.
            emitPetal(level, bloomedRadius * 0.94f, bloomedHeight + 0.12f, -angularVelocity * 1.08f,
                    ascent * 1.05f, bloomedScale * 0.86f, 0.64f, lifeScale * 0.90f, (strand + 1) % 3,
                    true, Math.max(1, scaledCount / 2));
        }
    }

    private void emitPetal(ServerLevel level, float radius, float height, float angularVelocity,
                           float ascent, float scale, float jitter, float lifeScale,
                           int strand, boolean crimson, int count) {
        // Every petal spawns at the vortex centre. The orbit radius, height, spin, ascent, strand
        // and this entity's id travel inside the particle options.
        level.m_8767_(new WitheredRoseVortexParticleOptions(radius, height, this.m_19879_(),
                        angularVelocity, ascent, scale, jitter, lifeScale, strand, crimson),
                this.m_20185_(), this.m_20186_(), this.m_20189_(), count, 0, 0, 0, 0);
    }

    private void spawnPetalBase(ServerLevel level, float radius, int activeAge) {
        // Only on even active ticks.
        if (activeAge % 2 != 0) {
            return;
        }
        for (int strand = 0; strand < 3; strand++) {
            emitPetal(level, radius * 0.86f, 0.06f, 10f, 0.038f, 0.13f, 0.80f, 0.72f,
                    strand, false, 2);
            emitPetal(level, radius * 0.68f, 0.18f, -12f, 0.042f, 0.11f, 0.70f, 0.68f,
                    strand, true, 1);
        }
    }

    private void spawnCrimsonCore(ServerLevel level, float radius, int activeAge) {
        // Even ticks emit two tight fast-spinning core spirals in opposite directions. The strand
        // index cycles with the age.
        if (activeAge % 2 == 0) {
            emitPetal(level, radius * 0.24f, 0.65f, 29f, 0.110f, 0.095f, 0.45f, 0.82f,
                    activeAge % 3, false, 2);
            emitPetal(level, radius * 0.17f, 1.15f, -34f, 0.105f, 0.085f, 0.38f, 0.78f,
                    (activeAge + 1) % 3, true, 1);
        }

        // Blood particles every fourth active tick, spread in proportion to the radius.
        if (activeAge % 4 == 0) {
            MagicManager.spawnParticles(level, ParticleHelper.BLOOD,
                    this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 3,
                    radius * 0.07, 0.65, radius * 0.07, 0.025, true);
        }
    }

    private void spawnRoseCrown(ServerLevel level, float radius, int activeAge) {
        if (activeAge % 2 != 0) {
            return;
        }
        int points = 10;
        double phase = -activeAge * 0.13;
        // Ten crown petals ring the funnel top at VORTEX_HEIGHT. They rotate opposite to the
        // telegraph spin and bob by up to 0.18 blocks.
        double crownRadius = Math.max(0.8, radius * 0.34);
        for (int i = 0; i < points; i++) {
            double angle = 6.2831855f * i / points + phase;
            double wave = Math.sin(activeAge * 0.18 + i) * 0.18;
            level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(),
                    this.m_20185_() + Math.cos(angle) * crownRadius,
                    this.m_20186_() + VORTEX_HEIGHT + wave,
                    this.m_20189_() + Math.sin(angle) * crownRadius,
                    1,
                    Math.cos(angle) * 0.035,
                    0.025,
                    Math.sin(angle) * 0.035,
                    0.0);
        }
    }

    private void pulseDamage(ServerLevel level) {
        Entity owner = this.m_19749_();
        float radius = getRadius();
        // The box is only a coarse pre-filter, expanded by the radius sideways and about 4.6
        // blocks vertically. The circular check below trims its corners.
        AABB area = this.m_20191_().m_82377_(radius, VORTEX_HEIGHT * 0.72f, radius);
        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, area);
        for (LivingEntity target : targets) {
            // The owner and anything allied with it are skipped.
            if (target == owner || (owner != null && target.m_7307_(owner))) {
                continue;
            }
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // Squared horizontal distance against a slightly enlarged circle. At radius 4 the
            // limit is 17.92, or about 4.23 blocks.
            if (dx * dx + dz * dz > radius * radius * 1.12f) {
                continue;
            }
            // Wither and hit petals only follow a successful hit. With no owner, the vortex itself
            // stands in as the damage source's attacker.
            if (DamageSources.applyDamage(target, damagePerPulse,
                    ModSpells.WITHERED_ROSE_VORTEX.get()
                            .getDamageSource(this, owner != null ? owner : this))) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, witherDuration,
                        witherAmplifier, false, true, true));
                level.m_8767_(ModParticles.WITHERED_ROSE_PETAL.get(),
                        target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(),
                        5, target.m_20205_() * 0.35, 0.35, target.m_20205_() * 0.35, 0.025);
            }

            // Pull the target horizontally toward the centre with a slight lift
            Vec3 pull = new Vec3(this.m_20185_() - target.m_20185_(), 0, this.m_20189_() - target.m_20189_());
            // A target almost exactly at the centre is not pulled, which avoids normalizing a
            // near-zero vector. The pull is otherwise applied whether or not the damage landed.
            if (pull.m_82556_() > 1.0E-4) {
                double distance = Math.sqrt(pull.m_82556_());
                // Farther targets are pulled harder. At 4 blocks the pull is 0.212 and the lift is
                // 0.20 + 0.064 = 0.264, with the pull capped at 0.29 and the lift at 0.36.
                double strength = Mth.m_14008_(0.14 + distance * 0.018, 0.14, 0.29);
                pull = pull.m_82541_().m_82490_(strength);
                target.m_5997_(pull.f_82479_, 0.20 + Math.min(0.16, distance * 0.016), pull.f_82481_);
                // Marks the target so the added motion is synced to clients.
                target.f_19864_ = true;
            }
        }
    }

    private void spawnDissipation(ServerLevel level) {
        // A smaller, fainter blastwave than the opening one, with its own closing sound.
        level.m_8767_(new BlastwaveParticleOptions(0.22f, 0.01f, 0.04f, getRadius() * 0.8f),
                this.m_20185_(), this.m_20186_() + 0.16, this.m_20189_(), 1, 0, 0, 0, 0);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12557_, SoundSource.PLAYERS, 0.7f, 1.45f);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic removes the vortex at once and skips the dissipation effect.
        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys read as zero. The setters and Math.max then turn that into lifetime 54,
        // wither 20 ticks and amplifier 0.
        this.damagePerPulse = tag.m_128457_("DamagePerPulse");
        this.setTotalLifetime(tag.m_128451_("TotalLifetime"));
        this.witherDuration = Math.max(20, tag.m_128451_("WitherDuration"));
        this.witherAmplifier = Math.max(0, tag.m_128451_("WitherAmplifier"));
        // Without a saved radius, the synced default of 4 is kept.
        if (tag.m_128441_("Radius")) {
            this.setRadius(tag.m_128457_("Radius"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("DamagePerPulse", this.damagePerPulse);
        tag.m_128405_("TotalLifetime", getTotalLifetime());
        tag.m_128405_("WitherDuration", this.witherDuration);
        tag.m_128405_("WitherAmplifier", this.witherAmplifier);
        tag.m_128350_("Radius", getRadius());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawn packet so clients can create this entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
