/*
 * Runs, on the server only, a timed leap attack carried out on its owner. Each tick it snaps to
 * the owner and, going by its age, lifts the owner toward a point above the path, holds it there,
 * then drives it at the destination. The first impact, triggered by being close, landing or a
 * blocked move, damages nearby living entities and spawns rings of soul pillar explosions in four
 * squares around the landing point. An invalid owner state, or the time limit after impact,
 * removes the owner's effect and discards the controller.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.miauczel.legendary_monsters.util.ParticleUtils;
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
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class WingedRuinControllerEntity extends Entity {
    /**
     * Age after which the controller discards itself once the impact has happened; the effect
     * given on tick 1 lasts one tick longer so it does not run out first.
     */
    public static final int TOTAL_DURATION = 72;

    /**
     * Phase boundaries by age: ticks 1 to 12 ascend, 13 to 28 hover, and from 29 the dive runs
     * until impact.
     */
    private static final int ASCENT_END = 12;
    private static final int HOVER_END = 28;

    /**
     * Live reference used for all movement; ownerId lets resolveOwner find it again in the server
     * level when this field is null.
     */
    private LivingEntity owner;
    private UUID ownerId;
    /**
     * UUIDs already damaged by the impact, so each entity is hit at most once.
     */
    private final Set<UUID> impactHits = new HashSet<>();
    /**
     * Replaced by the owner's actual position at impact, so damage, effects and pillars centre
     * where the owner stopped rather than on the aimed point.
     */
    private Vec3 destination = Vec3.f_82478_;
    private Vec3 ascentTarget = Vec3.f_82478_;
    private float impactDamage;
    private float ruptureDamage;
    private float impactRadius;
    private boolean impacted;

    public WingedRuinControllerEntity(EntityType<?> type, Level level) {
        super((EntityType) type, level);
        this.f_19794_ = true;
    }

    public WingedRuinControllerEntity(Level level, LivingEntity owner, Vec3 destination,
                                      float impactDamage, float ruptureDamage, float impactRadius) {
        this(ModEntityTypes.WINGED_RUIN_CONTROLLER.get(), level);
        this.owner = owner;
        this.ownerId = owner.m_20148_();
        this.destination = destination;
        // A quarter of the way from owner to destination, raised 6.5 blocks; owner at (0,64,0)
        // aiming at (20,64,0) gives (5,70.5,0).
        this.ascentTarget = owner.m_20182_().m_165921_(destination, 0.25).m_82520_(0.0, 6.5, 0.0);
        this.impactDamage = impactDamage;
        this.ruptureDamage = ruptureDamage;
        this.impactRadius = impactRadius;
        this.m_146884_(owner.m_20182_());
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_8119_() {
        // Everything below is server-side; a client copy only runs the base tick.
        super.m_8119_();
        if (this.m_9236_().f_46443_)
            return;
        this.resolveOwner();
        // Ends the attack if the owner is missing, dead, in another level, or in either of the two
        // other states checked here.
        if (!(this.m_9236_() instanceof ServerLevel level) || this.owner == null || !this.owner.m_6084_() || this.owner.m_9236_() != this.m_9236_() || this.owner.m_20159_()
                || this.owner.m_21255_()) {
            this.cleanup();
            return;
        }

        this.m_146884_(this.owner.m_20182_());
        // Clears the owner's fall distance every tick so the climb and dive add no fall damage on
        // landing.
        this.owner.m_183634_();
        // Given once, on the first tick, with its three visibility flags all off.
        if (this.f_19797_ == 1) {
            this.owner.m_7292_(new MobEffectInstance(ModMobEffects.WINGED_RUIN.get(), TOTAL_DURATION + 1, 0, false, false, false));
        }

        if (this.f_19797_ <= ASCENT_END) {
            this.moveToward(this.ascentTarget, 0.22, 0.72);
            this.attractSouls(level);
        } else if (this.f_19797_ <= HOVER_END) {
            this.hover();
            this.attractSouls(level);
            if (this.f_19797_ == 17) {
                this.playSound(level, "ominous_windup", SoundEvents.f_12563_, 1.0F, 1.0F);
            }
        } else if (!this.impacted) {
            this.dive(level);
        } else if (this.f_19797_ > TOTAL_DURATION) {
            this.cleanup();
        }
    }

    /**
     * Sets velocity to a fraction of the remaining offset, clamped per axis; offset (5,6.5,0) at
     * strength 0.22 gives (1.1,1.43,0), clamped to (0.65,0.72,0).
     */
    private void moveToward(Vec3 target, double strength, double verticalCap) {
        Vec3 motion = target.m_82546_(this.owner.m_20182_()).m_82490_(strength);
        motion = new Vec3(
                Mth.m_14008_(motion.f_82479_, -0.65, 0.65),
                Mth.m_14008_(motion.f_82480_, -0.15, verticalCap),
                Mth.m_14008_(motion.f_82481_, -0.65, 0.65)
        );
        this.applyVelocity(motion);
    }

    private void hover() {
        // Spring-like hold: keeps 35% of the current velocity and adds 18% of the offset back to
        // ascentTarget, with tighter clamps than the ascent.
        Vec3 correction = this.ascentTarget.m_82546_(this.owner.m_20182_()).m_82490_(0.18);
        Vec3 motion = this.owner.m_20184_().m_82490_(0.35).m_82549_(correction);
        this.applyVelocity(new Vec3(
                Mth.m_14008_(motion.f_82479_, -0.35, 0.35),
                Mth.m_14008_(motion.f_82480_, -0.30, 0.30),
                Mth.m_14008_(motion.f_82481_, -0.35, 0.35)
        ));
    }

    private void dive(ServerLevel level) {
        Vec3 toTarget = this.destination.m_82546_(this.owner.m_20182_());
        double distance = toTarget.m_82553_();
        // Impact once close enough, or when landed after the first ticks of the dive
        if (distance < 0.90 || (this.owner.m_20096_() && this.f_19797_ > HOVER_END + 2)) {
            this.performImpact(level);
            return;
        }

        // Speed is 24% of the distance within 0.65 to 1.80: 5 blocks gives 1.2, 2 blocks is raised
        // to 0.65, 10 blocks is capped at 1.8.
        double speed = Mth.m_14008_(distance * 0.24, 0.65, 1.80);
        Vec3 motion = toTarget.m_82541_().m_82490_(speed);
        // If the owner's box would collide after this step, impact happens where the owner is
        // instead of moving into the obstacle.
        if (!this.m_9236_().m_45756_(this.owner, this.owner.m_20191_().m_82383_(motion))) {
            this.performImpact(level);
            return;
        }
        this.applyVelocity(motion);
        this.particle("ghostly_soul_red").ifPresent(effect -> level.m_8767_(
                effect,
                this.owner.m_20185_(),
                this.owner.m_20186_() + 1.0,
                this.owner.m_20189_(),
                10,
                0.35,
                0.45,
                0.35,
                0.02
        ));
    }

    private void performImpact(ServerLevel level) {
        // Guards against a second impact; the tick loop stops calling dive once this flag is set.
        if (this.impacted)
            return;
        this.impacted = true;
        this.owner.m_20256_(Vec3.f_82478_);
        this.owner.f_19864_ = true;
        this.owner.m_183634_();
        // Must happen before the effects and damage below, which all read destination.
        this.destination = this.owner.m_20182_();

        CameraShakeEntity.cameraShake(level, this.destination, 10.0F, 0.15F, 10, 10);
        this.playSound(level, "stab_hit", SoundEvents.f_11913_, 1.0F, 1.0F);
        ParticleUtils.controlledSmashParticles(this.owner, 1.0F, 0.0F, 0.0F, 7.5F, 3.0F);
        level.m_8767_(
                SpiritRingCompat.legendary(0.0F, (float) (Math.PI / 2.0), 30, 1.0F, 0.0F, 0.0F, 0.8F, 100.0F, 0),
                this.destination.f_82479_,
                this.destination.f_82480_ + 0.2,
                this.destination.f_82481_,
                1,
                0.0,
                0.0,
                0.0,
                0.0
        );
        this.particle("soul_explosion_red").ifPresent(effect -> level.m_8767_(
                effect,
                this.destination.f_82479_,
                this.destination.f_82480_ + 1.0,
                this.destination.f_82481_,
                12,
                1.5,
                0.75,
                1.5,
                0.02
        ));

        // Damage runs before the pillars are spawned, and the pillars deal ruptureDamage on their
        // own schedule.
        this.damageImpact(level);
        this.spawnCardinalStrikes(level);
    }

    private void damageImpact(ServerLevel level) {
        // Box reaches impactRadius sideways, 1 block below and 3 above; the distance check in the
        // loop then trims it to a sphere.
        AABB area = new AABB(
                this.destination.f_82479_ - this.impactRadius,
                this.destination.f_82480_ - 1.0,
                this.destination.f_82481_ - this.impactRadius,
                this.destination.f_82479_ + this.impactRadius,
                this.destination.f_82480_ + 3.0,
                this.destination.f_82481_ + this.impactRadius
        );
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
                entity -> entity.m_6084_() && entity != this.owner && !entity.m_7307_(this.owner))) {
            if (target.m_20182_().m_82557_(this.destination) > this.impactRadius * this.impactRadius)
                continue;
            if (!this.impactHits.add(target.m_20148_()))
                continue;
            // Knockback is applied only when applyDamage reports success.
            if (DamageSources.applyDamage(target, this.impactDamage,
                    ModSpells.WINGED_RUIN.get().getDamageSource(this, this.owner))) {
                // Horizontal push away from the centre; a target exactly on the centre keeps a
                // near-zero vector and gets only the 0.25 lift.
                Vec3 knockback = target.m_20182_().m_82546_(this.destination).m_82542_(1.0, 0.0, 1.0);
                if (knockback.m_82556_() > 0.0001)
                    knockback = knockback.m_82541_();
                target.m_20256_(target.m_20184_().m_82549_(knockback.m_82490_(0.55)).m_82520_(0.0, 0.25, 0.0));
                target.f_19864_ = true;
            }
        }
    }

    private void spawnCardinalStrikes(ServerLevel level) {
        Vec3 forward = this.horizontalLook();
        // Perpendicular to forward in the horizontal plane, giving four squares: ahead, behind,
        // and to each side.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        Vec3[] directions = new Vec3[] { forward, forward.m_82490_(-1.0), right, right.m_82490_(-1.0) };
        for (Vec3 direction : directions) {
            // Each square is centred 4 blocks out from the impact point.
            Vec3 squareCenter = this.destination.m_82549_(direction.m_82490_(4.0));
            this.spawnOriginalSquare(level, squareCenter, (float) Math.atan2(direction.f_82481_, direction.f_82479_));
        }
    }

    private void spawnOriginalSquare(ServerLevel level, Vec3 center, float thisYaw) {
        // Corners sit ±halfSide on both axes, so each is 5 blocks from the centre and each edge is
        // about 7.07 long.
        double halfSide = 5.0 / Math.sqrt(2.0);
        Vec3[] corners = new Vec3[] {
                center.m_82520_(halfSide, 0.0, halfSide),
                center.m_82520_(-halfSide, 0.0, halfSide),
                center.m_82520_(-halfSide, 0.0, -halfSide),
                center.m_82520_(halfSide, 0.0, -halfSide)
        };
        int[][] edges = new int[][] { { 0, 1 }, { 1, 2 }, { 0, 3 }, { 3, 2 } };
        // Three points along each of the four edges plus the centre make up to 13 pillars per
        // square, 52 in total.
        double[] traversed = new double[] { 1.25, 3.75, 6.25 };
        for (double distance : traversed) {
            for (int[] edge : edges) {
                Vec3 start = corners[edge[0]];
                Vec3 direction = corners[edge[1]].m_82546_(start).m_82541_();
                this.spawnExplosion(level, start.m_82549_(direction.m_82490_(distance)), thisYaw);
            }
        }
        this.spawnExplosion(level, center, thisYaw);
    }

    private void spawnExplosion(ServerLevel level, Vec3 raw, float yaw) {
        // A point with no ground found in range gets no pillar; the pillar takes warmup 10, life
        // 20 and ruptureDamage.
        this.findGround(raw.f_82479_, raw.f_82481_).ifPresent(ground -> level.m_7967_(new WingedRuinSoulPillarEntity(level,
                ground.f_82479_, ground.f_82480_, ground.f_82481_, yaw, 10, this.owner, 20, this.ruptureDamage, true)));
    }

    private Optional<Vec3> findGround(double x, double z) {
        // Scans downward from 2 blocks above the impact height for a cell whose block below has a
        // sturdy top face.
        BlockPos position = BlockPos.m_274561_(x, this.destination.f_82480_ + 2.0, z);
        // With destination y of 64.0 the cells tried are 66 down to 62, then the search gives up.
        int minY = (int) Math.floor(this.destination.f_82480_) - 2;
        while (true) {
            BlockPos support = position.m_7495_();
            BlockState supportState = this.m_9236_().m_8055_(support);
            if (supportState.m_60783_(this.m_9236_(), support, Direction.UP)) {
                double bottom = 0.0;
                BlockState state = this.m_9236_().m_8055_(position);
                if (!state.m_60795_()) {
                    VoxelShape shape = state.m_60812_(this.m_9236_(), position);
                    // A non-empty collision shape in the cell raises the result to its top, so the
                    // pillar stands on a slab rather than inside it.
                    if (!shape.m_83281_())
                        bottom = shape.m_83297_(Direction.Axis.Y);
                }
                return Optional.of(new Vec3(x, position.m_123342_() + bottom, z));
            }
            position = position.m_7495_();
            if (position.m_123342_() < minY)
                return Optional.empty();
        }
    }

    private void attractSouls(ServerLevel level) {
        // If the particle type is not registered, no soul particles are sent.
        Optional<ParticleOptions> particleOptional = this.particle("ghostly_soul_red");
        if (particleOptional.isEmpty())
            return;
        for (int i = 0; i < 15; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double radius = 2.0 + this.f_19796_.m_188500_() * 3.0;
            Vec3 position = this.owner.m_20182_().m_82520_(Math.cos(angle) * radius, this.f_19796_.m_188500_() * 5.0, Math.sin(angle) * radius);
            Vec3 motion = this.owner.m_20182_().m_82520_(0.0, 3.5, 0.0).m_82546_(position).m_82490_(0.075);
            // Count 0 makes the offset arguments act as the particle's velocity, here aimed at a
            // point 3.5 above the owner from a ring of radius 2 to 5.
            level.m_8767_(particleOptional.get(), position.f_82479_, position.f_82480_, position.f_82481_, 0, motion.f_82479_, motion.f_82480_, motion.f_82481_, 1.0);
        }
    }

    private void applyVelocity(Vec3 velocity) {
        this.owner.m_20256_(velocity);
        // These flags make the new velocity reach the client instead of being overwritten there.
        this.owner.f_19812_ = true;
        this.owner.f_19864_ = true;
    }

    private Vec3 horizontalLook() {
        Vec3 look = this.owner.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down has no horizontal part, so +Z is used instead.
        if (horizontal.m_82556_() < 0.0001)
            return new Vec3(0.0, 0.0, 1.0);
        return horizontal.m_82541_();
    }

    private void resolveOwner() {
        if (this.owner == null && this.ownerId != null && this.m_9236_() instanceof ServerLevel level && level.m_8791_(this.ownerId) instanceof LivingEntity living)
            this.owner = living;
    }

    private void cleanup() {
        // Owner may be null when resolveOwner failed; the controller is still discarded.
        if (this.owner != null) {
            this.owner.m_21195_(ModMobEffects.WINGED_RUIN.get());
            this.owner.m_183634_();
        }
        this.m_146870_();
    }

    private Optional<ParticleOptions> particle(String path) {
        // Looks the id up in the particle type registry; empty if no such type is registered.
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path)).map(type -> (ParticleOptions) type);
    }

    private void playSound(ServerLevel level, String path, SoundEvent fallback, float volume, float pitch) {
        // Uses the registered sound if present, otherwise the given vanilla fallback, at the
        // owner's block position.
        level.m_5594_(null, this.owner.m_20183_(), BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path)).orElse(fallback), this.owner.m_5720_(), volume, pitch);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
