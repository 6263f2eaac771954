/*
 * Runs a two-wave shield strike around one fixed center, taken from the owner's position and
 * dropped to the ground below it. On the server, m_8119_ checks f_19797_ against the tick
 * constants. At 1 it spawns eight shields on a radius-12 ring that move in to the center, and at
 * 13 it spawns eight on a radius-2 ring that move 8 blocks outward. Each wave also gets a burst
 * and a sound, and a center pulse runs on every multiple of 4. Every shield gets this controller
 * and asks it through canHitTarget and recordSuccessfulHit before and after dealing damage, so
 * both waves share one per-target hit budget.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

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
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class SoulBastionControllerEntity extends Entity {
    /**
     * Split evenly across WAVES_TOTAL, so each wave spawns 16 / 2 = 8 shields.
     */
    private static final int TOTAL_POINTS = 16;
    private static final int WAVES_TOTAL = 2;
    private static final int OUTER_STRIKE_TICK = 1;
    private static final int INNER_STRIKE_TICK = 13;
    private static final int END_TICK = 21;
    private static final double OUTER_RADIUS = 12.0;
    private static final double INNER_RADIUS = 2.0;
    /**
     * Together these cap each target at two successful hits from this whole cast, at least 10 game
     * ticks apart, however many shields overlap it.
     */
    private static final int MAX_HITS_PER_TARGET = 2;
    private static final int HIT_COOLDOWN_TICKS = 10;

    /**
     * Filled only by recordSuccessfulHit and never cleared, so counts last as long as this object
     * is reachable.
     */
    private final Map<UUID, TargetHits> targetHits = new HashMap<>();

    /**
     * The save and load hooks below write nothing, so owner is set only by the full constructor;
     * any other instance has a null owner and removes itself at the first server-side check.
     */
    private LivingEntity owner;
    private float damage;
    private double centerX;
    private double centerY;
    private double centerZ;
    private boolean redSoul;

    public SoulBastionControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public SoulBastionControllerEntity(EntityType<?> type, Level level, LivingEntity owner, float damage, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.damage = damage;
        this.redSoul = redSoul;
        this.centerX = owner.m_20185_();
        this.centerZ = owner.m_20189_();
        // The center height comes from the ground search rather than the owner's feet, so a
        // jumping owner still centers the rings on the floor.
        this.centerY = findGroundY(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        this.m_6034_(centerX, centerY, centerZ);
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag compound) {}

    @Override
    protected void m_7380_(CompoundTag compound) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        // Removes the controller once its owner is gone or fails m_6084_, so no later wave spawns
        // without an owner to credit damage to.
        if (!(m_9236_() instanceof ServerLevel serverLevel) || owner == null || !owner.m_6084_()) {
            m_146870_();
            return;
        }

        // The mask keeps multiples of 4, and the lower bound excludes 0, so pulses fire at 4, 8,
        // 12, 16 and 20 before removal at 22.
        if (f_19797_ >= OUTER_STRIKE_TICK && (f_19797_ & 3) == 0) {
            spawnCenterPulse(serverLevel);
        }

        if (f_19797_ == OUTER_STRIKE_TICK) {
            spawnReleaseBurst(serverLevel, 12.0F, true);
            playShieldSmash(serverLevel, 1.0F);
            spawnSoulShieldRing(serverLevel, 0, OUTER_RADIUS, false);
        }

        if (f_19797_ == INNER_STRIKE_TICK) {
            spawnReleaseBurst(serverLevel, 4.2F, false);
            playShieldSmash(serverLevel, 0.92F);
            spawnSoulShieldRing(serverLevel, 1, INNER_RADIUS, true);
        }

        // Strictly greater, so removal comes at 22, after the inner wave at 13 and the last pulse
        // at 20.
        if (f_19797_ > END_TICK) {
            m_146870_();
        }
    }

    // Each target can be hit a limited number of times, with a cooldown between hits.
    boolean canHitTarget(UUID targetId, long gameTime) {
        TargetHits hits = targetHits.get(targetId);
        // A missing entry means the target was never hit. Example: a hit recorded at game time 100
        // blocks this target until 110, and once count reaches 2 the target is refused for good.
        return hits == null || (hits.count < MAX_HITS_PER_TARGET && gameTime - hits.lastHitTime >= HIT_COOLDOWN_TICKS);
    }

    /**
     * Called only after damage actually lands, so a refused or failed damage attempt uses none of
     * the target's budget.
     */
    void recordSuccessfulHit(UUID targetId, long gameTime) {
        TargetHits hits = targetHits.computeIfAbsent(targetId, id -> new TargetHits());
        hits.count++;
        hits.lastHitTime = gameTime;
    }

    private static class TargetHits {
        private int count;
        private long lastHitTime;
    }

    private void spawnCenterPulse(ServerLevel serverLevel) {
        // The pulse grows until the inner strike. At f_19797_ 4, progress is 4/13 ≈ 0.31, giving a
        // radius of ≈ 2.46 and an inner radius of ≈ 1.17. From 13 on, progress is clamped to 1,
        // giving 4.4 and 2.0.
        float progress = Math.min(1.0F, f_19797_ / (float) INNER_STRIKE_TICK);
        float radius = 1.6F + progress * 2.8F;
        float innerRadius = 0.8F + progress * 1.2F;
        // Two stacked blastwaves: the wider one sits slightly lower and the narrower one above it,
        // both tinted by redSoul.
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(redSoul ? 0.68F : 0.10F, redSoul ? 0.02F : 0.68F, redSoul ? 0.04F : 0.72F, radius), centerX, centerY + 0.03, centerZ, 1, 0, 0, 0, 0, true);
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(redSoul ? 1.0F : 0.72F, redSoul ? 0.22F : 0.98F, redSoul ? 0.18F : 0.92F, innerRadius), centerX, centerY + 0.08, centerZ, 1, 0, 0, 0, 0, true);
        // This matches the caller's condition, so the spirit ring and soul particles come with
        // every pulse.
        if ((f_19797_ & 3) == 0) {
            serverLevel.m_8767_(
                SpiritRingCompat.cataclysm(
                    0.0F,
                    (float) (Math.PI / 2.0),
                    22,
                    SpiritRingCompat.color(redSoul ? 210 : 86),
                    SpiritRingCompat.color(redSoul ? 24 : 236),
                    SpiritRingCompat.color(redSoul ? 30 : 204),
                    1.0F,
                    18.0F + radius * 2.8F,
                    0
                ),
                centerX,
                centerY + 0.12,
                centerZ,
                1,
                0.0,
                0.0,
                0.0,
                0.0
            );
            // Nothing spawns here unless the registry lookup returns a usable particle.
            getLegendaryParticle(RedSoulHelper.particle(redSoul, "ghostly_soul"))
                .ifPresent(particle -> serverLevel.m_8767_(particle, centerX, centerY + 0.80, centerZ, 8, 0.45, 0.18, 0.45, 0.02));
        }
    }

    /**
     * The second blastwave is 70% of the first: 12 becomes 8.4 for the outer burst and 4.2 becomes
     * 2.94 for the inner. softer picks the ring's size and final argument.
     */
    private void spawnReleaseBurst(ServerLevel serverLevel, float radius, boolean softer) {
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(redSoul ? 0.86F : 0.18F, redSoul ? 0.04F : 0.92F, redSoul ? 0.07F : 0.88F, radius), centerX, centerY + 0.04, centerZ, 1, 0, 0, 0, 0, true);
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(redSoul ? 1.0F : 0.76F, redSoul ? 0.25F : 1.0F, redSoul ? 0.22F : 0.95F, radius * 0.70F), centerX, centerY + 0.08, centerZ, 1, 0, 0, 0, 0, true);
        serverLevel.m_8767_(
            SpiritRingCompat.cataclysm(
                0.0F,
                (float) (Math.PI / 2.0),
                26,
                SpiritRingCompat.color(redSoul ? 210 : 86),
                SpiritRingCompat.color(redSoul ? 24 : 236),
                SpiritRingCompat.color(redSoul ? 30 : 204),
                1.0F,
                softer ? 28.0F : 22.0F,
                softer ? 1 : 2
            ),
            centerX,
            centerY + 0.16,
            centerZ,
            1,
            0.0,
            0.0,
            0.0,
            0.0
        );
    }

    // Each wave places half the points, rotated by one point step against the previous wave.
    private void spawnSoulShieldRing(ServerLevel serverLevel, int waveIndex, double radius, boolean outward) {
        double rotation = waveIndex * (Math.PI * 2.0 / TOTAL_POINTS);
        // Wave 0 puts points at -24°, 21°, 66° and so on in 45° steps, and wave 1 shifts each of
        // them by 22.5°, so the two waves' directions interleave.
        double offset = -Math.PI * 2.0 / 15.0;

        for (int i = 0; i < TOTAL_POINTS / WAVES_TOTAL; i++) {
            double angle = offset + rotation + i * (2.0 * Math.PI / (TOTAL_POINTS / WAVES_TOTAL));
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            // Each point is grounded separately, starting from the center's height, so shields
            // follow slopes around the center.
            double y = findGroundY(x, centerY, z);
            Vec3 destination;
            // Outward shields head 8 blocks further along their own radial line at their grounded
            // height, so from radius 2 they end 10 blocks from the center. Inward shields converge
            // on the center itself.
            if (outward) {
                Vec3 direction = new Vec3(x - centerX, 0.0, z - centerZ).m_82541_();
                destination = new Vec3(x + direction.f_82479_ * 8.0, y, z + direction.f_82481_ * 8.0);
            } else {
                destination = new Vec3(centerX, centerY, centerZ);
            }
            // Passing this hands the shield the shared hit map.
            SoulBastionShieldEntity shield = new SoulBastionShieldEntity(serverLevel, this, owner, new Vec3(x, y, z), destination, damage, outward, redSoul);
            serverLevel.m_7967_(shield);
        }
    }

    private void playShieldSmash(ServerLevel serverLevel, float pitch) {
        // If the named sound is not registered, the listed vanilla sound plays instead.
        SoundEvent soundEvent = getLegendarySound("soul_shield_smash").orElse(SoundEvents.f_12346_);
        serverLevel.m_6263_(null, centerX, centerY, centerZ, soundEvent, SoundSource.PLAYERS, 1.0F, pitch);
    }

    /**
     * Scans top-down from five blocks above the block 1.5 above baseY to sixteen blocks below it.
     * It skips states where m_60795_ holds and returns 0.02 above the top of the first non-empty
     * collision shape whose UP face passes m_60783_. Example: for baseY 64.0 the scan covers y 70
     * to 49, and a full block at 63 gives 64.02. An overhang within reach above wins over the
     * floor, and if nothing matches, baseY is returned unchanged.
     */
    private double findGroundY(double x, double baseY, double z) {
        BlockPos origin = BlockPos.m_274561_(x, baseY + 1.5, z);
        for (int offset = 5; offset >= -16; offset--) {
            BlockPos pos = origin.m_7918_(0, offset, 0);
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_60795_()) {
                continue;
            }
            VoxelShape shape = state.m_60812_(m_9236_(), pos);
            if (!shape.m_83281_() && state.m_60783_(m_9236_(), pos, Direction.UP)) {
                return pos.m_123342_() + shape.m_83297_(Direction.Axis.Y) + 0.02;
            }
        }
        return baseY;
    }

    /**
     * Registry entries that are not themselves ParticleOptions give an empty result rather than
     * failing.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path))
            .filter(type -> type instanceof ParticleOptions)
            .map(type -> (ParticleOptions) type);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        return BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
