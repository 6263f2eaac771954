/*
 * Sends a line of timed ground strikes outward from the caster along their horizontal facing, then
 * removes itself. The full constructor fixes the origin, direction and strike settings once. On
 * each server call of m_8119_, every segment whose activation tick has been reached is struck in
 * index order. A strike computes a ground point, spawns particles, plays a sound and damages
 * living entities there. recentHits is shared across all strikes of one controller, so a target is
 * damaged at most once per cast.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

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

public class ProcessionOfSoulsControllerEntity extends Entity {
    /**
     * Segment i fires once f_19797_ reaches 1 + 2 * i, so segment 0 fires at 1 and segment 3 at 7.
     */
    private static final int FIRST_STRIKE_TICK = 1;
    private static final int ACTIVATION_INTERVAL = 2;
    /**
     * Half-width and height of each strike's hit box, which spans 2.7 blocks on X and Z and rises
     * 2.75 blocks from the ground point.
     */
    private static final float HIT_RADIUS = 1.35F;
    private static final float HIT_HEIGHT = 2.75F;
    // Distance in front of the caster where the first strike lands; later strikes follow at `spacing` intervals.
    private static final double START_DISTANCE = 1.75;

    /**
     * Set only by the full constructor; when it is null or fails m_6084_, the server-side m_8119_
     * discards this entity.
     */
    private LivingEntity owner;
    private float damage;
    private int segmentCount;
    private float spacing;
    /**
     * Captured once at cast time; originY is also where the ground scan starts and what it falls
     * back to.
     */
    private double originX;
    private double originY;
    private double originZ;
    /**
     * Unit-length horizontal direction that all segments are laid along.
     */
    private double dirX;
    private double dirZ;
    /**
     * Index of the next segment to strike; it only grows and stops at segmentCount.
     */
    private int nextSegmentIndex;
    private boolean redSoul;
    /**
     * Maps the m_19879_ value of each damaged target to the f_19797_ value of its hit; entries are
     * never removed here, which keeps later segments from damaging the same target again.
     */
    private final Map<Integer, Integer> recentHits = new HashMap<>();

    public ProcessionOfSoulsControllerEntity(EntityType<?> entityType, Level level) {
        super((EntityType) entityType, level);
        this.f_19794_ = true;
    }

    /**
     * originY is taken from the bottom of the owner's bounding box, so ground scanning starts from
     * the owner's feet rather than their eye height.
     */
    public ProcessionOfSoulsControllerEntity(EntityType<?> entityType, Level level, LivingEntity owner, float damage, int segmentCount, float spacing, boolean redSoul) {
        this(entityType, level);
        this.owner = owner;
        this.damage = damage;
        this.segmentCount = segmentCount;
        this.spacing = spacing;
        this.redSoul = redSoul;
        this.originX = owner.m_20185_();
        this.originY = owner.m_20191_().f_82289_;
        this.originZ = owner.m_20189_();

        Vec3 look = owner.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A look vector that is almost straight up or down has nearly no horizontal part, so the
        // direction is rebuilt from yaw instead; yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0,
        // 0).
        if (horizontal.m_82556_() < 0.0001) {
            float yawRad = owner.m_146908_() * ((float) Math.PI / 180F);
            horizontal = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        }
        horizontal = horizontal.m_82541_();
        this.dirX = horizontal.f_82479_;
        this.dirZ = horizontal.f_82481_;
        this.m_6034_(this.originX, this.originY, this.originZ);
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * Nothing is saved or loaded, so a reloaded controller has a null owner and removes itself on
     * its first server call of m_8119_.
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
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Client copies return before this check, so only the server strikes, damages or discards.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.owner == null || !this.owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        // The while loop strikes every segment that is due, not just one, so it catches up if
        // f_19797_ has moved past several activation ticks.
        while (this.nextSegmentIndex < this.segmentCount && this.f_19797_ >= this.getActivationTick(this.nextSegmentIndex)) {
            this.strikeSegment(serverLevel, this.nextSegmentIndex);
            this.nextSegmentIndex++;
        }

        // The entity lingers 8 ticks after the last activation tick; with 5 segments the last
        // fires at 9 and removal happens once f_19797_ exceeds 17.
        if (this.f_19797_ > this.getActivationTick(this.segmentCount - 1) + 8) {
            this.m_146870_();
        }
    }

    private void strikeSegment(ServerLevel serverLevel, int segmentIndex) {
        Vec3 point = this.getSegmentPoint(segmentIndex);
        float yaw = (float) Math.toDegrees(Math.atan2(this.dirZ, this.dirX));
        // The blastwave uses the red-soul colour set when redSoul is true and the default set
        // otherwise, raised 0.04 above the ground point.
        serverLevel.m_8767_(new BlastwaveParticleOptions(
                this.redSoul ? 0.95F : 0.28F,
                this.redSoul ? 0.08F : 0.98F,
                this.redSoul ? 0.1F : 0.92F,
                1.0F
        ), point.f_82479_, point.f_82480_ + 0.04, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        this.spawnSoulStrikeParticles(serverLevel, point, yaw);
        this.playStrikeSound(serverLevel, point, segmentIndex);
        this.damageEntitiesAt(point);
    }

    /**
     * impactPos sits 0.2 below the ground point, so the block-state particles use the surface
     * block struck; either compat particle is skipped when its id is not registered.
     */
    private void spawnSoulStrikeParticles(ServerLevel serverLevel, Vec3 point, float yaw) {
        BlockPos impactPos = BlockPos.m_274561_(point.f_82479_, point.f_82480_ - 0.2, point.f_82481_);
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "soul_strike")).ifPresent(particle ->
                serverLevel.m_8767_(particle, point.f_82479_, point.f_82480_ + 2.0, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0));
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "ghostly_soul")).ifPresent(particle ->
                serverLevel.m_8767_(particle, point.f_82479_, point.f_82480_ + 1.15, point.f_82481_, 12, 0.22, 0.45, 0.22, 0.02));
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, this.m_9236_().m_8055_(impactPos)), point.f_82479_, point.f_82480_ + 0.03, point.f_82481_, 24, 0.42, 0.04, 0.42, 0.03);
    }

    private void playStrikeSound(ServerLevel serverLevel, Vec3 point, int segmentIndex) {
        // The sound falls back from the registered soul_fly sound to the compat swing sound and
        // finally to a built-in sound event.
        SoundEvent soundEvent = this.getLegendarySound("soul_fly")
                .or(LegendaryMonstersCompat::getPossessedPaladinSwingSound)
                .orElse(SoundEvents.f_12558_);
        // Pitch rises by 0.035 per segment and is capped after six segments: segment 0 plays at
        // 0.85, while segment 6 and every later one play at 1.06.
        float pitch = 0.85F + Math.min(segmentIndex, 6) * 0.035F;
        serverLevel.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, soundEvent, SoundSource.PLAYERS, 0.75F, pitch);
    }

    private void damageEntitiesAt(Vec3 point) {
        AABB hitBox = new AABB(
                point.f_82479_ - HIT_RADIUS,
                point.f_82480_,
                point.f_82481_ - HIT_RADIUS,
                point.f_82479_ + HIT_RADIUS,
                point.f_82480_ + HIT_HEIGHT,
                point.f_82481_ + HIT_RADIUS
        );
        // The owner and any entity for which m_7307_ holds against the owner are left out.
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, hitBox, entity -> entity.m_6084_() && entity != this.owner && !entity.m_7307_(this.owner));
        for (LivingEntity target : targets) {
            if (this.recentHits.containsKey(target.m_19879_())) {
                continue;
            }
            // A target is recorded only when applyDamage returns true, so a failed hit can still
            // land on a later segment.
            if (DamageSources.applyDamage(target, this.damage, ModSpells.PROCESSION_OF_SOULS.get().getDamageSource(this, this.owner))) {
                target.m_20256_(target.m_20184_().m_82520_(0.0, 0.24, 0.0));
                target.f_19864_ = true;
                this.recentHits.put(target.m_19879_(), this.f_19797_);
            }
        }
    }

    /**
     * Distance is 1.75 plus index times spacing; with a spacing of 1.5, segment 2 lands 4.75
     * blocks ahead.
     */
    private Vec3 getSegmentPoint(int segmentIndex) {
        double distance = START_DISTANCE + segmentIndex * this.spacing;
        double x = this.originX + this.dirX * distance;
        double z = this.originZ + this.dirZ * distance;
        double y = this.findGroundY(x, z);
        return new Vec3(x, y, z);
    }

    /**
     * Scans one column from 4 blocks above to 12 below the cell 1.5 above originY, top down, so
     * the highest qualifying surface in that range wins.
     */
    private double findGroundY(double x, double z) {
        BlockPos center = BlockPos.m_274561_(x, this.originY + 1.5, z);
        for (int offset = 4; offset >= -12; offset--) {
            BlockPos pos = center.m_7918_(0, offset, 0);
            BlockState state = this.m_9236_().m_8055_(pos);
            if (state.m_60795_()) {
                continue;
            }
            VoxelShape shape = state.m_60812_(this.m_9236_(), pos);
            if (shape.m_83281_()) {
                continue;
            }
            if (state.m_60783_(this.m_9236_(), pos, Direction.UP)) {
                // The result is the block's y plus the top of its collision shape plus 0.02; a
                // full block at y 64 gives 65.02.
                return pos.m_123342_() + shape.m_83297_(Direction.Axis.Y) + 0.02;
            }
        }
        // When no block in the 17-block column qualifies, the strike uses the caster's original
        // foot height.
        return this.originY;
    }

    private int getActivationTick(int segmentIndex) {
        return FIRST_STRIKE_TICK + segmentIndex * ACTIVATION_INTERVAL;
    }

    /**
     * Only particle types that are themselves ParticleOptions pass the filter; any other type
     * yields an empty Optional, just like a missing id.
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
     * NetworkHooks supplies the spawn packet that Forge uses for mod entities.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
