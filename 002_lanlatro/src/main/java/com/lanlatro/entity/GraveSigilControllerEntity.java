/*
 * Drives a timed ground sigil spell effect on the server. The full constructor fixes a
 * ground-snapped centre and a horizontal forward/right basis from the caster's look. Each tick
 * then draws the pulsing centre sigil, deals area damage every ten ticks, and fires four strike
 * waves at fixed ticks that alternate between a cross pattern and a diagonal pattern. All strike
 * points are derived from the centre and basis through offsetPoint and findGroundY. Damage timing
 * per target is tracked in recentHits, and the entity discards itself once its duration ends or
 * its owner is gone.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class GraveSigilControllerEntity extends Entity {

    private static final int FIRST_WAVE_TICK = 1;
    private static final int WAVE_INTERVAL = 16;
    private static final int TOTAL_WAVES = 4;
    /**
     * Works out to 1 + 4 * 16 + 16 = 81; tick discards once the tick counter exceeds this, so tick
     * 81 is the last active tick, 32 ticks after the final wave.
     */
    public static final int DURATION_TICKS = FIRST_WAVE_TICK + TOTAL_WAVES * WAVE_INTERVAL + 16;
    /**
     * Serves both as the horizontal damage radius in damageField and as the outer blastwave size
     * of the sigil and wave bursts.
     */
    public static final float FIELD_RADIUS = 4.5f;

    private static final float HIT_HEIGHT = 2.75f;
    /**
     * Also the spacing of damage pulses in tick, so a target hit on one pulse is exactly this many
     * ticks old on the next pulse and passes the cooldown check again.
     */
    private static final int HIT_COOLDOWN_TICKS = 10;

    /**
     * Cross-pattern points sit this far from the centre along the forward or right axis; the
     * diagonal points at (1.9, 1.9) land about 2.69 away, close to the same ring.
     */
    private static final double CARDINAL_DISTANCE = 2.6;
    private static final double DIAGONAL_FORWARD = 1.9;
    private static final double DIAGONAL_RIGHT = 1.9;

    private LivingEntity owner;
    private float damage;
    private double centerX;
    private double centerY;
    private double centerZ;
    private double forwardX;
    private double forwardZ;
    private double rightX;
    private double rightZ;
    /**
     * Maps a target's entity id to the tick of its last hit that applyDamage reported as applied;
     * failed hits are not recorded.
     */
    private final Map<Integer, Integer> recentHits = new HashMap<>();
    private boolean redSoul;

    /**
     * Leaves owner null, so an entity built only through this constructor is discarded on its
     * first server tick.
     */
    public GraveSigilControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Builds the basis before placement, because findGroundY and later offsetPoint calls read
     * centerY and the forward/right components.
     */
    public GraveSigilControllerEntity(EntityType<?> type, Level level, LivingEntity owner, Vec3 center, Vec3 look, float damage, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.damage = damage;
        this.redSoul = redSoul;

        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_);
        // A look vector that is nearly vertical has almost no horizontal part, so the owner's
        // rotation angle, converted from degrees to radians, supplies the facing instead.
        if (horizontal.m_82556_() < 1.0e-4) {
            float yawRad = owner.m_146908_() * ((float) Math.PI / 180f);
            horizontal = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
        }
        horizontal = horizontal.m_82541_();

        this.forwardX = horizontal.f_82479_;
        this.forwardZ = horizontal.f_82481_;
        // Right is forward rotated a quarter turn about the vertical axis; for forward (0, 0, 1)
        // this gives right (-1, 0, 0).
        this.rightX = -horizontal.f_82481_;
        this.rightZ = horizontal.f_82479_;
        this.centerX = center.f_82479_;
        this.centerZ = center.f_82481_;
        // Only the height is snapped to ground; the X and Z of the requested centre are kept as
        // given.
        this.centerY = findGroundY(center.f_82479_, center.f_82480_, center.f_82481_);
        this.m_6034_(this.centerX, this.centerY, this.centerZ);
    }

    /**
     * Nothing is registered for syncing, so the client never holds owner, damage or the basis;
     * every visual is sent as particles from the server level.
     */
    @Override
    protected void m_8097_() {
    }

    /**
     * No fields are read or written here, so a reloaded instance has a null owner and is removed
     * on its next server tick.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only a ServerLevel can send particles and deal the damage below; any other level
        // discards the entity.
        if (this.m_9236_().f_46443_) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            this.m_146870_();
            return;
        }
        if (this.owner == null || !this.owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        if (this.f_19797_ > DURATION_TICKS) {
            this.m_146870_();
            return;
        }

        // The sigil redraws on the first wave tick and on every tick divisible by 4.
        if (this.f_19797_ == FIRST_WAVE_TICK || (this.f_19797_ & 3) == 0) {
            this.spawnCenterSigil(serverLevel);
        }

        // Fires when the counter minus one is a multiple of ten: ticks 1, 11, 21 and so on up to
        // 81, which is nine pulses over the lifetime.
        if (((this.f_19797_ - FIRST_WAVE_TICK) % HIT_COOLDOWN_TICKS) == 0) {
            this.damageField();
        }

        // Each wave index matches exactly one tick (1, 17, 33, 49).
        for (int waveIndex = 0; waveIndex < TOTAL_WAVES; waveIndex++) {
            if (this.f_19797_ == this.getWaveTick(waveIndex)) {
                // Even waves (0 and 2) strike the centre plus four cardinal points, and odd waves
                // (1 and 3) strike the four diagonal points.
                boolean firstPattern = (waveIndex & 1) == 0;
                this.strikeWave(serverLevel, firstPattern ? this.firstWavePoints() : this.secondWavePoints());
            }
        }
    }

    /**
     * Plays one sound and one burst at the centre per wave, then draws an impact at each point;
     * these are visuals only, since damage comes solely from damageField.
     */
    private void strikeWave(ServerLevel serverLevel, List<Vec3> points) {
        this.playSigilSound(serverLevel, this.getCenterPoint());
        this.spawnWaveBurst(serverLevel, this.getCenterPoint(), FIELD_RADIUS);
        for (Vec3 point : points) {
            this.strikePoint(serverLevel, point);
        }
    }

    private void strikePoint(ServerLevel serverLevel, Vec3 point) {
        // Points sit 0.02 above a block top, so dropping 0.2 selects the supporting block, whose
        // state colours the debris particles below.
        BlockPos impactPos = BlockPos.m_274561_(point.f_82479_, point.f_82480_ - 0.2, point.f_82481_);

        // The four arguments are colour components plus a size; redSoul switches from the
        // cyan-leaning set to the red set.
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 0.88f : 0.18f, redSoul ? 0.04f : 0.92f, redSoul ? 0.07f : 0.88f, 0.95f),
                point.f_82479_,
                point.f_82480_ + 0.05,
                point.f_82481_,
                1,
                0, 0, 0,
                0,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 1.0f : 0.74f, redSoul ? 0.28f : 1.0f, redSoul ? 0.25f : 0.95f, 0.55f),
                point.f_82479_,
                point.f_82480_ + 0.08,
                point.f_82481_,
                1,
                0, 0, 0,
                0,
                true
        );

        // These particles come from an optional registry lookup; when the id is absent or
        // unusable, the Optional is empty and these effects are skipped.
        this.getLegendaryParticle(RedSoulHelper.particle(redSoul, "soul_strike")).ifPresent(particle -> serverLevel.m_8767_(
                particle,
                point.f_82479_,
                point.f_82480_ + 2.0,
                point.f_82481_,
                1,
                0, 0, 0,
                0));
        this.getLegendaryParticle(RedSoulHelper.particle(redSoul, "ghostly_soul")).ifPresent(particle -> {
            serverLevel.m_8767_(
                    particle,
                    point.f_82479_,
                    point.f_82480_ + 1.1,
                    point.f_82481_,
                    10,
                    0.2, 0.4, 0.2,
                    0.02
            );
            serverLevel.m_8767_(
                    particle,
                    point.f_82479_,
                    point.f_82480_ + 0.3,
                    point.f_82481_,
                    12,
                    0.28, 0.18, 0.28,
                    0.03
            );
        });

        serverLevel.m_8767_(
                new BlockParticleOption(
                        ParticleTypes.f_123794_,
                        this.m_9236_().m_8055_(impactPos)
                ),
                point.f_82479_,
                point.f_82480_ + 0.03,
                point.f_82481_,
                20,
                0.35, 0.04, 0.35,
                0.03
        );
    }

    /**
     * Both rings stay at the centre; only the inner radius changes over time.
     */
    private void spawnCenterSigil(ServerLevel serverLevel) {
        Vec3 center = this.getCenterPoint();
        float outerRadius = FIELD_RADIUS;
        // sin keeps the inner radius between 1.4 and 1.8, cycling roughly every 21 ticks.
        float innerRadius = 1.6f + 0.2f * (float) Math.sin(this.f_19797_ * 0.3f);

        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 0.68f : 0.10f, redSoul ? 0.02f : 0.68f, redSoul ? 0.04f : 0.70f, outerRadius),
                center.f_82479_,
                center.f_82480_ + 0.04,
                center.f_82481_,
                1,
                0, 0, 0,
                0,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 1.0f : 0.62f, redSoul ? 0.20f : 0.98f, redSoul ? 0.18f : 0.90f, innerRadius),
                center.f_82479_,
                center.f_82480_ + 0.08,
                center.f_82481_,
                1,
                0, 0, 0,
                0,
                true
        );

        // Only multiples of 4 reach this, so tick 1 draws the two blastwaves without the spirit
        // ring; the ring's size argument is 16 + 4.5 * 2.5 = 27.25.
        if ((this.f_19797_ & 3) == 0) {
            serverLevel.m_8767_(
                    SpiritRingCompat.cataclysm(
                            0f,
                            ((float) Math.PI) / 2f,
                            20,
                            SpiritRingCompat.color(redSoul ? 210 : 86),
                            SpiritRingCompat.color(redSoul ? 24 : 236),
                            SpiritRingCompat.color(redSoul ? 30 : 204),
                            1f,
                            16f + outerRadius * 2.5f,
                            0
                    ),
                    center.f_82479_,
                    center.f_82480_ + 0.12,
                    center.f_82481_,
                    1,
                    0, 0, 0,
                    0
            );
        }
    }

    private void spawnWaveBurst(ServerLevel serverLevel, Vec3 center, float radius) {
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 0.85f : 0.22f, redSoul ? 0.04f : 0.95f, redSoul ? 0.07f : 0.88f, radius),
                center.f_82479_,
                center.f_82480_ + 0.04,
                center.f_82481_,
                1,
                0, 0, 0,
                0,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 1.0f : 0.74f, redSoul ? 0.25f : 1.0f, redSoul ? 0.22f : 0.95f, radius * 0.66f),
                center.f_82479_,
                center.f_82480_ + 0.08,
                center.f_82481_,
                1,
                0, 0, 0,
                0,
                true
        );

        this.getLegendaryParticle(RedSoulHelper.particle(redSoul, "ghostly_soul")).ifPresent(particle -> serverLevel.m_8767_(
                particle,
                center.f_82479_,
                center.f_82480_ + 0.9,
                center.f_82481_,
                18,
                0.7, 0.25, 0.7,
                0.03));
    }

    private void playSigilSound(ServerLevel serverLevel, Vec3 point) {
        // Falls back to a built-in sound when the registry lookup finds nothing.
        SoundEvent soundEvent = this.getLegendarySound("soul_fly").orElse(SoundEvents.f_12513_);
        serverLevel.m_6263_(
                null,
                point.f_82479_,
                point.f_82480_,
                point.f_82481_,
                soundEvent,
                SoundSource.PLAYERS,
                0.85f,
                0.9f
        );
    }

    private void damageField() {
        // A loose box, 16 blocks down and 10.75 up from the centre, gathers candidates; the exact
        // circle and height tests follow per target.
        AABB hitBox = new AABB(
                this.centerX - FIELD_RADIUS,
                this.centerY - 16.0,
                this.centerZ - FIELD_RADIUS,
                this.centerX + FIELD_RADIUS,
                this.centerY + 8.0 + HIT_HEIGHT,
                this.centerZ + FIELD_RADIUS
        );
        // Excludes dead entities, the owner, and anything the owner-alliance check accepts.
        List<LivingEntity> targets = this.m_9236_().m_6443_(
                LivingEntity.class,
                hitBox,
                entity -> entity.m_6084_() && entity != this.owner && !entity.m_7307_(this.owner)
        );

        for (LivingEntity target : targets) {
            AABB bounds = target.m_20191_();
            // Horizontal gap from the centre to the nearest edge of the target's box, zero when
            // the centre lies inside it; for centre X 0 and a box spanning 3 to 4, dx is 3.
            double dx = Math.max(bounds.f_82288_ - this.centerX, Math.max(0.0, this.centerX - bounds.f_82291_));
            double dz = Math.max(bounds.f_82290_ - this.centerZ, Math.max(0.0, this.centerZ - bounds.f_82293_));
            double groundY = this.findTargetGroundY(target);
            // A target needs some box within 4.5 horizontally, a top no more than 0.25 below its
            // own ground, and a bottom no higher than 2.75 above it, so targets hovering over 2.75
            // up are skipped.
            if (dx * dx + dz * dz > (FIELD_RADIUS * FIELD_RADIUS)
                    || bounds.f_82292_ < groundY - 0.25
                    || bounds.f_82289_ > groundY + HIT_HEIGHT) {
                continue;
            }
            // Looks up the target's last hit by its entity id.
            Integer lastHitTick = this.recentHits.get(target.m_19879_());
            if (lastHitTick != null && this.f_19797_ - lastHitTick < HIT_COOLDOWN_TICKS) {
                continue;
            }
            if (DamageSources.applyDamage(target, this.damage, ModSpells.GRAVE_SIGIL.get().getDamageSource(this, this.owner))) {
                this.recentHits.put(target.m_19879_(), this.f_19797_);
            }
        }
    }

    /**
     * Measures ground under the target rather than under the sigil, so the height test follows
     * uneven terrain.
     */
    private double findTargetGroundY(LivingEntity target) {
        double feetY = target.m_20191_().f_82289_;
        BlockPos start = BlockPos.m_274561_(target.m_20185_(), feetY + 0.1, target.m_20189_());
        // Checks the block containing the feet, then up to four below.
        for (int offset = 0; offset <= 4; offset++) {
            BlockPos pos = start.m_6625_(offset);
            VoxelShape shape = this.m_9236_().m_8055_(pos).m_60812_(this.m_9236_(), pos);
            if (shape.m_83281_()) {
                continue;
            }
            double surfaceY = pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
            // Accepts only a surface at or just under the feet; for feet at 64.0 on a full block
            // at 63, the loop gets 64.0 at offset 1.
            if (surfaceY <= feetY + 0.25) {
                return surfaceY;
            }
        }
        // With no surface within five blocks, the sigil's own ground height is used.
        return this.centerY;
    }

    private List<Vec3> firstWavePoints() {
        List<Vec3> points = new ArrayList<>();
        points.add(this.getCenterPoint());
        points.add(this.offsetPoint(CARDINAL_DISTANCE, 0));
        points.add(this.offsetPoint(-CARDINAL_DISTANCE, 0));
        points.add(this.offsetPoint(0, CARDINAL_DISTANCE));
        points.add(this.offsetPoint(0, -CARDINAL_DISTANCE));
        return points;
    }

    private List<Vec3> secondWavePoints() {
        List<Vec3> points = new ArrayList<>();
        points.add(this.offsetPoint(DIAGONAL_FORWARD, DIAGONAL_RIGHT));
        points.add(this.offsetPoint(DIAGONAL_FORWARD, -DIAGONAL_RIGHT));
        points.add(this.offsetPoint(-DIAGONAL_FORWARD, DIAGONAL_RIGHT));
        points.add(this.offsetPoint(-DIAGONAL_FORWARD, -DIAGONAL_RIGHT));
        return points;
    }

    private Vec3 getCenterPoint() {
        return new Vec3(this.centerX, this.centerY, this.centerZ);
    }

    /**
     * Maps a (forward, right) offset into world X/Z; with forward (0, 0, 1), right (-1, 0, 0) and
     * centre X 10, Z 20, the offset (0, 2.6) lands at X 7.4, Z 20, which is then dropped to local
     * ground.
     */
    private Vec3 offsetPoint(double forward, double right) {
        double x = this.centerX + this.forwardX * forward + this.rightX * right;
        double z = this.centerZ + this.forwardZ * forward + this.rightZ * right;
        double y = this.findGroundY(x, this.centerY, z);
        return new Vec3(x, y, z);
    }

    /**
     * Scans a 22-block column from top to bottom and returns the first block that has collision
     * and whose upward face passes the state's check, lifted 0.02.
     */
    private double findGroundY(double x, double baseY, double z) {
        BlockPos center = BlockPos.m_274561_(x, baseY + 1.5, z);
        // For baseY 64 the start block is 65, so blocks 70 down to 49 are checked; a qualifying
        // block up to five above the start is found before any lower floor.
        for (int offset = 5; offset >= -16; offset--) {
            BlockPos pos = center.m_7918_(0, offset, 0);
            BlockState state = this.m_9236_().m_8055_(pos);
            if (state.m_60795_()) {
                continue;
            }
            VoxelShape shape = state.m_60812_(this.m_9236_(), pos);
            if (!shape.m_83281_() && state.m_60783_(this.m_9236_(), pos, Direction.UP)) {
                return pos.m_123342_() + shape.m_83297_(Direction.Axis.Y) + 0.02;
            }
        }
        // With no qualifying block in the column, the caller's height is kept unchanged.
        return baseY;
    }

    /**
     * Only registry entries that are themselves ParticleOptions survive the filter; other particle
     * types give an empty result.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path))
                .filter(type -> type instanceof ParticleOptions)
                .map(type -> (ParticleOptions) type);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        return BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path));
    }

    /**
     * Returns 1, 17, 33 and 49 for indices 0 to 3.
     */
    private int getWaveTick(int waveIndex) {
        return FIRST_WAVE_TICK + waveIndex * WAVE_INTERVAL;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet helper instead of the vanilla one.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
