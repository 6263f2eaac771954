/*
 * Places a ground sigil that, on the server, draws wisp and blastwave particles on a schedule
 * keyed to the counter f_19797_. From count 16 on, it also gives the CUSTODIA_CAELI_BLESSING
 * effect to players standing within its radius. Radius and duration live in synced entity data, so
 * the client can read them for its own wisps and for culling. Effect length and amplifier are
 * plain fields that only applyBlessing reads. m_7378_ and m_7380_ persist all four values under
 * the same tag keys, and the entity discards itself once f_19797_ reaches getDuration().
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class CustodiaCaeliSigilEntity extends Entity {
    /**
     * Radius and duration are synced data, unlike effectDuration and effectAmplifier, because
     * client-side paths read them: spawnClientWisps and getRenderCullRadius call getRadius, and
     * getProgress calls getDuration.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(CustodiaCaeliSigilEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.m_135353_(CustodiaCaeliSigilEntity.class, EntityDataSerializers.f_135028_);
    /**
     * After the first pass at PREPARE_DURATION_TICKS, blessing is reapplied whenever f_19797_ is a
     * multiple of this value, so passes fall at counts 16, 20, 30, 40 and so on.
     */
    private static final int BUFF_INTERVAL_TICKS = 10;
    /**
     * Only getRenderCullRadius uses MAX_LAYER_SCALE and MAX_PULSE_SCALE; it multiplies both into
     * the radius to size the culling box.
     */
    private static final double MAX_LAYER_SCALE = 1.14;
    private static final double MAX_PULSE_SCALE = 1.04;
    private static final double CULL_PADDING = 0.75;
    // We start the ambient loop immediately but only allow the effect burst to begin
    // once the preparation particles have had enough time to form the sigil shape.
    private static final int PREPARE_DURATION_TICKS = 16;

    /**
     * These are not synced data, so they hold values only where a constructor or m_7378_ set them;
     * they are saved under the keys EffectDuration and EffectAmplifier.
     */
    private int effectDuration;
    private int effectAmplifier;

    public CustodiaCaeliSigilEntity(EntityType<? extends CustodiaCaeliSigilEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
    }

    public CustodiaCaeliSigilEntity(Level level, LivingEntity owner, float radius, int duration, int effectDuration, int effectAmplifier) {
        // Delegates to the coordinate constructor, using the owner's x and z and a y taken from
        // the owner's bounding box lifted by 0.02.
        this(level, owner.m_20185_(), owner.m_20191_().f_82289_ + 0.02D, owner.m_20189_(), owner, radius, duration, effectDuration, effectAmplifier);
    }

    /**
     * Sets the position, then replaces the synced defaults from m_8097_ with the given radius and
     * duration.
     */
    public CustodiaCaeliSigilEntity(Level level, double x, double y, double z, LivingEntity owner, float radius, int duration, int effectDuration, int effectAmplifier) {
        this(ModEntityTypes.CUSTODIA_CAELI_SIGIL.get(), level);
        this.m_6034_(x, y, z);
        this.setRadius(radius);
        this.setDuration(duration);
        this.effectDuration = effectDuration;
        this.effectAmplifier = effectAmplifier;
    }

    /**
     * Registers the synced fields with defaults of radius 6.0 and duration 360; these stand until
     * a setter or m_7378_ replaces them.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RADIUS, 6.0F);
        this.f_19804_.m_135372_(DATA_DURATION, 360);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.f_19804_.m_135381_(DATA_RADIUS, radius);
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DATA_DURATION);
    }

    public void setDuration(int duration) {
        this.f_19804_.m_135381_(DATA_DURATION, duration);
    }

    /**
     * Returns the fraction of the lifetime elapsed, clamped to 1; Math.max(1, …) avoids division
     * by zero when duration is 0. Example: with duration 360, f_19797_ 180 and partialTick 0.5,
     * the result is 180.5 / 360 ≈ 0.501.
     */
    public float getProgress(float partialTick) {
        return Math.min(1.0F, (this.f_19797_ + partialTick) / Math.max(1, this.getDuration()));
    }

    /**
     * The half-size is the radius scaled by both maximum factors, and multiplying by sqrt(2) gives
     * the half-diagonal of a square with that half-size. With the default radius 6: 6 × 1.14 ×
     * 1.04 ≈ 7.11, times 1.414 ≈ 10.06, plus 0.75 padding ≈ 10.81.
     */
    private double getRenderCullRadius() {
        // Add a little padding so the client does not cull the sigil early while it is still on screen.
        double maxRenderedHalfSize = this.getRadius() * MAX_LAYER_SCALE * MAX_PULSE_SCALE;
        return (maxRenderedHalfSize * Math.sqrt(2.0D)) + CULL_PADDING;
    }

    @Override
    public AABB m_6921_() {
        // The box is centred horizontally on the entity and reaches cullRadius each way;
        // vertically it runs from 1.0 below to 1.5 above the entity's y.
        double cullRadius = this.getRenderCullRadius();
        return new AABB(
                this.m_20185_() - cullRadius,
                this.m_20186_() - 1.0D,
                this.m_20189_() - cullRadius,
                this.m_20185_() + cullRadius,
                this.m_20186_() + 1.5D,
                this.m_20189_() + cullRadius
        );
    }

    @Override
    public boolean m_6783_(double pDistance) {
        // pDistance is compared against the square of the threshold. The floor of 64 only matters
        // when the cull radius is under 1; at the default radius the threshold is about 10.81 × 64
        // ≈ 692.
        double maxDistance = Math.max(64.0D, this.getRenderCullRadius() * 64.0D);
        return pDistance < maxDistance * maxDistance;
    }

    @Override
    public void m_8119_() {
        // Client instances only spawn their local wisps and return before any server work. With
        // the default duration 360, the server runs: the preparation ring at count 1, ambient
        // wisps on every even count, the burst and first blessing at 16, blessings at 20, 30, …
        // 360, and discard at count 360 after that pass's blessing.
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            this.spawnClientWisps();
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (this.f_19797_ == 1) {
            this.spawnPreparationWisps(serverLevel);
        }
        if (this.f_19797_ % 2 == 0) {
            this.spawnAmbientWisps(serverLevel);
        }
        if (this.f_19797_ == PREPARE_DURATION_TICKS) {
            this.spawnInitialBurst(serverLevel);
        }
        // The equality test gives the first blessing at count 16, which is not a multiple of 10;
        // without it the first pass would wait until count 20.
        if (this.f_19797_ >= PREPARE_DURATION_TICKS && (this.f_19797_ == PREPARE_DURATION_TICKS || this.f_19797_ % BUFF_INTERVAL_TICKS == 0)) {
            this.applyBlessing();
        }
        if (this.f_19797_ >= this.getDuration()) {
            this.m_146870_();
        }
    }

    private void spawnClientWisps() {
        float radius = this.getRadius();
        // The angle advances 12 degrees per count, so the outer wisp laps the 0.72 × radius circle
        // every 30 counts; for example, count 10 puts it at 120 degrees. A second wisp rises from
        // the centre on the same counts.
        if (this.f_19797_ % 2 == 0) {
            double angle = Math.toRadians((this.f_19797_ * 12.0F) % 360.0F);
            double x = this.m_20185_() + Math.cos(angle) * radius * 0.72D;
            double z = this.m_20189_() + Math.sin(angle) * radius * 0.72D;
            // Client-side wisps keep the ground shape moving without doing extra server work.
            this.m_9236_().m_7106_(ParticleHelper.WISP, x, this.m_20186_() + 0.08D, z, 0.0D, 0.01D, 0.0D);
            this.m_9236_().m_7106_(ParticleHelper.WISP, this.m_20185_(), this.m_20186_() + 0.12D, this.m_20189_(), 0.0D, 0.015D, 0.0D);
        }
    }

    private void spawnPreparationWisps(ServerLevel serverLevel) {
        float radius = this.getRadius();
        // 48 steps of 7.5 degrees close a full 360-degree ring at the full radius; each wisp gets
        // its own small random drift.
        for (int i = 0; i < 48; i++) {
            double angle = Math.toRadians(i * 7.5D);
            double x = this.m_20185_() + Math.cos(angle) * radius;
            double z = this.m_20189_() + Math.sin(angle) * radius;
            double mx = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.04D;
            double my = 0.01D + serverLevel.f_46441_.m_188500_() * 0.03D;
            double mz = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.04D;
            serverLevel.m_8767_(ParticleHelper.WISP, x, this.m_20186_() + 0.1D, z, 1, mx, my, mz, 0.0D);
        }
    }

    /**
     * Two blastwave rings, the second at 0.72 × radius and slightly higher, plus 36 wisps spread
     * over a quarter of the radius, mark the count at which blessing begins.
     */
    private void spawnInitialBurst(ServerLevel serverLevel) {
        float radius = this.getRadius();
        // Strong cue at the start of the active phase.
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(1.0F, 0.92F, 0.36F, radius), this.m_20185_(), this.m_20186_() + 0.04D, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(1.0F, 0.98F, 0.82F, radius * 0.72F), this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.WISP, this.m_20185_(), this.m_20186_() + 0.15D, this.m_20189_(), 36, radius * 0.25D, 0.08D, radius * 0.25D, 0.08D, true);
    }

    private void spawnAmbientWisps(ServerLevel serverLevel) {
        float radius = this.getRadius();
        float baseRotation = this.f_19797_ * 8.0F;
        // Eight points 45 degrees apart rotate by 8 degrees per count, which is 16 degrees between
        // calls because this runs only on even counts. Even indices sit at 0.94 × radius and odd
        // ones at 0.68 × radius, giving two interleaved rings of four. On counts divisible by 4,
        // each point gets a second, higher wisp.
        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(baseRotation + i * 45.0F);
            double orbitRadius = i % 2 == 0 ? radius * 0.94D : radius * 0.68D;
            double x = this.m_20185_() + Math.cos(angle) * orbitRadius;
            double z = this.m_20189_() + Math.sin(angle) * orbitRadius;
            serverLevel.m_8767_(ParticleHelper.WISP, x, this.m_20186_() + 0.06D, z, 1, 0.015D, 0.015D, 0.015D, 0.0D);
            if (this.f_19797_ % 4 == 0) {
                serverLevel.m_8767_(ParticleHelper.WISP, x, this.m_20186_() + 0.1D, z, 1, 0.02D, 0.03D, 0.02D, 0.0D);
            }
        }
        serverLevel.m_8767_(ParticleHelper.WISP, this.m_20185_(), this.m_20186_() + 0.12D, this.m_20189_(), 4, radius * 0.18D, 0.03D, radius * 0.18D, 0.0D);
        if (this.f_19797_ % 20 == 0) {
            // Keep a faint ring alive so the sigil still reads as "active" without becoming noisy.
            MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(1.0F, 0.9F, 0.28F, radius * 0.96F), this.m_20185_(), this.m_20186_() + 0.03D, this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.WISP, this.m_20185_(), this.m_20186_() + 0.1D, this.m_20189_(), 12, radius * 0.12D, 0.04D, radius * 0.12D, 0.03D, true);
        }
    }

    private void applyBlessing() {
        float radius = this.getRadius();
        // The query box reaches radius horizontally and 2 vertically around the sigil's box. The
        // distance test then uses the player's own y, so only horizontal distance counts and the
        // box corners are cut away into a circle. Example with radius 6: a player 5 blocks off on
        // both x and z is inside the box, but the squared distance 50 exceeds 36, so the player is
        // skipped.
        AABB area = this.m_20191_().m_82377_(radius, 2.0D, radius);
        List<Player> players = this.m_9236_().m_45976_(Player.class, area);
        double maxDistanceSqr = radius * radius;
        for (Player player : players) {
            // Players that fail m_6084_ or pass m_5833_ get no effect.
            if (!player.m_6084_() || player.m_5833_()) {
                continue;
            }
            if (player.m_20275_(this.m_20185_(), player.m_20186_(), this.m_20189_()) > maxDistanceSqr) {
                continue;
            }
            // Each pass builds a fresh instance with effectDuration and effectAmplifier; the flags
            // are ambient false, particles hidden and icon shown.
            player.m_7292_(new MobEffectInstance(ModMobEffects.CUSTODIA_CAELI_BLESSING.get(), this.effectDuration, this.effectAmplifier, false, false, true));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Reads the same four keys that m_7380_ writes; radius and duration go through the setters
        // so the synced data is updated.
        this.setRadius(tag.m_128457_("Radius"));
        this.setDuration(tag.m_128451_("Duration"));
        this.effectDuration = tag.m_128451_("EffectDuration");
        this.effectAmplifier = tag.m_128451_("EffectAmplifier");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Radius", this.getRadius());
        tag.m_128405_("Duration", this.getDuration());
        tag.m_128405_("EffectDuration", this.effectDuration);
        tag.m_128405_("EffectAmplifier", this.effectAmplifier);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the spawn packet through Forge's NetworkHooks.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
