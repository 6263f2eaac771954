/*
 * A server-side controller that lays out 2 to 96 points along a two-turn spiral around a centre.
 * It drops each point onto the ground beneath it, then strikes the points in order at scheduled
 * values of f_19797_, drawing particles, playing a sound and dealing spell damage around each one.
 * The points and activationTicks lists are filled together, so they share indexes and the ticks
 * never decrease along them. m_8119_ fires each point whose tick has come, keeps damaging around
 * each fired point for HIT_COOLDOWN_TICKS, and calls m_146870_ after the last window. recentHits
 * and hitCounts are keyed by entity id and limit each target to one hit per 10 ticks and three
 * hits in total across all points. An instance made with the two-argument constructor has no
 * owner, so it calls m_146870_ on its first server-side update.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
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

/**
 * Controls the Spiral of Ruin spiral explosions, snapping each point to the ground.
 */
public class SpiralOfRuinControllerEntity extends Entity {
    /**
     * Used twice: as the length of each point's damage window and as the minimum spacing between
     * hits on one target.
     */
    private static final int HIT_COOLDOWN_TICKS = 10;
    private static final int MAX_HITS_PER_TARGET = 3;
    /**
     * Each point damages a box 3.3 wide (1.65 each side) that reaches 2.8 up from the ground
     * point.
     */
    private static final float HIT_RADIUS = 1.65F;
    private static final float HIT_HEIGHT = 2.8F;

    private LivingEntity owner;
    private float damage;
    /**
     * Every point below this index has already been struck.
     */
    private int nextExplosionIndex;
    private final List<Vec3> points = new ArrayList<>();
    private final List<Integer> activationTicks = new ArrayList<>();
    private final Map<Integer, Integer> recentHits = new HashMap<>();
    private final Map<Integer, Integer> hitCounts = new HashMap<>();
    private boolean redSoul;

    public SpiralOfRuinControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public SpiralOfRuinControllerEntity(EntityType<?> type, Level level, LivingEntity owner, Vec3 center, Vec3 direction,
                                        float damage, int explosionCount, float maxRadius, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.damage = damage;
        this.redSoul = redSoul;
        this.m_146884_(center);
        buildSpiralPoints(center, direction, explosionCount, maxRadius);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || owner == null || !owner.m_6084_() || owner.m_9236_() != this.m_9236_() || points.isEmpty()) {
            this.m_146870_();
            return;
        }

        // A loop rather than a single check, because several points can share one activation tick.
        // With 96 points the tick rises by about 0.34 per point, so around three points fire in
        // each update.
        while (nextExplosionIndex < points.size() && this.f_19797_ >= getActivationTick(nextExplosionIndex)) {
            strikePoint(serverLevel, points.get(nextExplosionIndex), nextExplosionIndex);
            nextExplosionIndex++;
        }

        // Each fired point keeps damaging while f_19797_ is at most 10 past its activation, so a
        // point fired at 5 is checked through 15. On the update it fires it is checked a second
        // time, but the per-target cooldown stops a double hit.
        for (int i = 0; i < nextExplosionIndex; i++) {
            if (this.f_19797_ - getActivationTick(i) <= HIT_COOLDOWN_TICKS) {
                damageEntitiesAt(points.get(i));
            }
        }

        // Since activation ticks never decrease along the list, the last entry is the latest
        // window.
        if (nextExplosionIndex >= points.size() && this.f_19797_ > getActivationTick(points.size() - 1) + HIT_COOLDOWN_TICKS) {
            this.m_146870_();
        }
    }

    private void buildSpiralPoints(Vec3 center, Vec3 direction, int explosionCount, float maxRadius) {
        // The lower bound of 2 keeps count - 1 from being zero in the progress division below.
        int count = Math.max(2, Math.min(96, explosionCount));
        double boundedRadius = Math.max(1.0D, Math.min(12.0D, maxRadius));
        // The horizontal direction sets the spiral's starting angle.
        double heading = Math.atan2(direction.f_82481_, direction.f_82479_);

        for (int i = 0; i < count; i++) {
            double progress = (double) i / (double) (count - 1);
            // The square root spreads the points evenly over the area. With 5 points and a radius
            // of 8, progress 0.25, 0.5 and 1 give radii 4, about 5.66 and 8, at ticks 10, 18 and
            // 34. Angles span 4π, which is two full turns.
            double radius = boundedRadius * Math.sqrt(progress);
            double angle = heading + progress * Math.PI * 4.0D;
            double x = center.f_82479_ + radius * Math.cos(angle);
            double z = center.f_82481_ + radius * Math.sin(angle);
            int activationTick = 2 + (int) (progress * 32.0D);
            // A point with no ground is dropped together with its tick, which keeps the two lists
            // aligned. The list can therefore be shorter than count, or empty, and m_8119_ calls
            // m_146870_ when it is empty.
            findGroundPoint(x, center.f_82480_, z).ifPresent(point -> {
                points.add(point);
                activationTicks.add(activationTick);
            });
        }
    }

    private void strikePoint(ServerLevel serverLevel, Vec3 point, int index) {
        serverLevel.m_8767_(SpiritRingCompat.legendary(
                0.0F,
                (float) (Math.PI / 2.0D),
                15,
                this.redSoul ? 1.0F : 0.0F,
                this.redSoul ? 0.0F : 0.9F,
                this.redSoul ? 0.0F : 0.8F,
                0.8F,
                20.0F,
                0
        ), point.f_82479_, point.f_82480_ + 0.2D, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);

        // Skipped when the legendary registry has no entry for that id, or the entry is not a
        // ParticleOptions.
        getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "soul_strike")).ifPresent(particle ->
                serverLevel.m_8767_(particle, point.f_82479_, point.f_82480_ + 2.0D, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D));

        // Falls back to SoundEvents.f_12558_ when the legendary sound is not registered.
        SoundEvent sound = getLegendarySound("soul_fly").orElse(SoundEvents.f_12558_);
        serverLevel.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, sound, SoundSource.PLAYERS, 0.3F, 1.25F);

        // Damage is dealt at once on the strike; later updates repeat it during the point's
        // window.
        damageEntitiesAt(point);
    }

    private void damageEntitiesAt(Vec3 point) {
        AABB hitBox = new AABB(
                point.f_82479_ - HIT_RADIUS, point.f_82480_, point.f_82481_ - HIT_RADIUS,
                point.f_82479_ + HIT_RADIUS, point.f_82480_ + HIT_HEIGHT, point.f_82481_ + HIT_RADIUS
        );
        // The owner is never hit, nor any entity for which m_7307_ links it with the owner in
        // either direction.
        List<LivingEntity> targets = this.m_9236_().m_6443_(
                LivingEntity.class,
                hitBox,
                candidate -> candidate.m_6084_()
                        && !candidate.m_5833_()
                        && candidate != owner
                        && !candidate.m_7307_(owner)
                        && !owner.m_7307_(candidate)
        );
        for (LivingEntity target : targets) {
            int id = target.m_19879_();
            int hitCount = hitCounts.getOrDefault(id, 0);
            Integer lastHit = recentHits.get(id);
            // A target is skipped after three hits, or within 10 ticks of its last hit; a target
            // hit at 12 can next be hit at 22.
            if (hitCount >= MAX_HITS_PER_TARGET || (lastHit != null && this.f_19797_ - lastHit < HIT_COOLDOWN_TICKS)) {
                continue;
            }
            // Both counters change only when applyDamage returns true, so a hit that did no damage
            // does not use up the target's quota. A successful hit also adds 0.1 upward velocity.
            if (DamageSources.applyDamage(target, damage, ModSpells.SPIRAL_OF_RUIN.get().getDamageSource(this, owner))) {
                target.m_20256_(target.m_20184_().m_82520_(0.0D, 0.1D, 0.0D));
                target.f_19864_ = true;
                recentHits.put(id, this.f_19797_);
                hitCounts.put(id, hitCount + 1);
            }
        }
    }

    private Optional<Vec3> findGroundPoint(double x, double baseY, double z) {
        // The scan starts 3 blocks above the base height and goes down to the higher of the
        // world's m_141937_ and floor(baseY) - 8. For baseY 64.5 it starts at block 67 and stops
        // below 56.
        BlockPos current = BlockPos.m_274561_(x, baseY + 3.0D, z);
        int lowestY = Math.max(this.m_9236_().m_141937_(), (int) Math.floor(baseY) - 8);
        // When m_46805_ rejects the start position, the point is dropped without scanning.
        if (!this.m_9236_().m_46805_(current)) {
            return Optional.empty();
        }
        while (true) {
            BlockPos below = current.m_7495_();
            BlockState belowState = this.m_9236_().m_8055_(below);
            // The scan stops at the first position whose block below passes m_60783_ for the UP
            // face. The point is then raised by the current block's collision top, so a
            // half-height shape adds 0.5.
            if (belowState.m_60783_(this.m_9236_(), below, Direction.UP)) {
                double collisionHeight = 0.0D;
                BlockState currentState = this.m_9236_().m_8055_(current);
                if (!currentState.m_60795_()) {
                    VoxelShape shape = currentState.m_60812_(this.m_9236_(), current);
                    if (!shape.m_83281_()) {
                        collisionHeight = shape.m_83297_(Direction.Axis.Y);
                    }
                }
                return Optional.of(new Vec3(x, current.m_123342_() + collisionHeight, z));
            }
            current = current.m_7495_();
            // Reaching the scan floor without finding ground drops the point.
            if (current.m_123342_() < lowestY) {
                return Optional.empty();
            }
        }
    }

    private int getActivationTick(int index) {
        // Looks up activationTicks by the same index as points, so the two lists must stay the
        // same length.
        return activationTicks.get(index);
    }

    @SuppressWarnings("unchecked")
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path)).filter(type -> type instanceof ParticleOptions).map(type -> (ParticleOptions) type);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        return BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds this entity's spawn packet through Forge's NetworkHooks.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
