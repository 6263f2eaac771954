/*
 * Runs one ability cast on the server for up to 60 ticks and moves to its owner's position every
 * tick. On the first tick it stops the owner, plays the landing sound, shows ring, shake and smash
 * effects and damages nearby targets. On ticks 1, 13 and 25 it places a wave of blade entities,
 * and each blade is given this controller, whose canBladeHit and recordBladeHit keep the hit
 * limits for each target. The owner reference is rebuilt from its UUID when it is absent. The
 * controller removes itself as soon as the owner is missing, dead or in another level.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.miauczel.legendary_monsters.util.ParticleUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * Short-lived server-side controller that follows its owner, performs the
 * landing impact and spawns three waves of falling blades.
 */
public class SoulfallJudgmentControllerEntity extends Entity {
    /**
     * Resolved lazily from ownerId after loading and null until then; the helpers below that
     * dereference it only run after the tick check has confirmed it is set.
     */
    private LivingEntity owner;
    private UUID ownerId;
    /**
     * impactDamage applies to the first-tick area, while bladeDamage is passed unchanged to every
     * blade spawned.
     */
    private float impactDamage;
    private float bladeDamage;
    /**
     * Selects the colour values for the impact ring and is forwarded to each blade.
     */
    private boolean redSoul;

    // Controller lifetime uses the tick count; blade hit spacing uses absolute game time.
    // Each target takes at most three blade hits, at least 10 ticks apart.
    private final Map<UUID, Integer> bladeHits = new HashMap<>();
    private final Map<UUID, Long> lastBladeHits = new HashMap<>();

    public SoulfallJudgmentControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        f_19794_ = true;
    }

    /**
     * Starts at the owner's position and copies its UUID so resolveOwner can reattach after a
     * reload; owner must be non-null here.
     */
    public SoulfallJudgmentControllerEntity(EntityType<?> type, Level level, LivingEntity owner,
                                            float impactDamage, float bladeDamage, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.ownerId = owner.m_20148_();
        this.impactDamage = impactDamage;
        this.bladeDamage = bladeDamage;
        this.redSoul = redSoul;
        m_146884_(owner.m_20182_());
    }

    @Override protected void m_8097_() { }

    /**
     * Only the owner UUID is read back; the damage values and redSoul keep their defaults after
     * loading.
     */
    @Override protected void m_7378_(CompoundTag nbt) {
        if (nbt.m_128403_("Owner")) ownerId = nbt.m_128342_("Owner");
    }

    @Override protected void m_7380_(CompoundTag nbt) {
        if (ownerId != null) nbt.m_128362_("Owner", ownerId);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All logic is server-only; client copies just run the base entity tick.
        if (m_9236_().f_46443_) return;
        resolveOwner();

        // Discarding here also covers an owner that resolveOwner could not find, so none of the
        // helpers below need null checks.
        if (!(m_9236_() instanceof ServerLevel level)
                || owner == null || !owner.m_6084_() || owner.m_9236_() != m_9236_()) {
            m_146870_();
            return;
        }

        // Following the owner every tick means later waves centre on wherever the owner has moved.
        m_146884_(owner.m_20182_());
        if (f_19797_ == 1) performImpact(level);
        if (f_19797_ == 1 || f_19797_ == 13 || f_19797_ == 25) {
            // (tick - 1) / 12 maps ticks 1, 13 and 25 to waves 0, 1 and 2, and each wave rotates
            // the blade ring by 20 degrees.
            spawnFallingBlades(level, (f_19797_ - 1) / 12);
        }
        if (f_19797_ >= 60) m_146870_();
    }

    private void performImpact(ServerLevel level) {
        // Zeroes the owner's velocity before the landing effects and damage.
        owner.m_20256_(Vec3.f_82478_);
        owner.f_19864_ = true;
        owner.m_183634_();
        level.m_5594_(null, owner.m_20183_(), SoundEvents.f_12513_, owner.m_5720_(), 1f, .75f);
        spawnImpactRing(level);
        CameraShakeEntity.cameraShake(level, owner.m_20182_(), 20, .25f, 0, 20);
        ParticleUtils.controlledSmashParticles(owner, 0, 0, 0, 7.5f, 3f);

        // The box is inflated by 3 on each axis and the distance filter then trims its corners, so
        // only targets within 3 blocks of the owner are hit.
        AABB aoe = owner.m_20191_().m_82377_(3, 3, 3);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, aoe,
                t -> isValidTarget(t) && t.m_20270_(owner) <= 3f)) {
            if (DamageSources.applyDamage(target, impactDamage,
                    ModSpells.SOULFALL_JUDGMENT.get()
                            .getDamageSource(this, owner))) {
                // Starts this target's 10-tick blade spacing without using up one of its three
                // blade hits.
                lastBladeHits.put(target.m_20148_(), m_9236_().m_46467_());
                double dx = target.m_20185_() - owner.m_20185_();
                double dz = target.m_20189_() - owner.m_20189_();
                // The push points away from the owner, with the distance floored at 0.1 to avoid
                // dividing by zero; e.g. dx 3 and dz 4 give distance 5 and a push of 0.09, 0.10,
                // 0.12.
                double distance = Math.max(Math.sqrt(dx * dx + dz * dz), .1D);
                target.m_5997_(dx / distance * .15D, .10D, dz / distance * .15D);
                target.f_19864_ = true;
            }
        }
    }

    private void spawnImpactRing(ServerLevel level) {
        Vec3 c = owner.m_20182_();
        level.m_8767_(SpiritRingCompat.legendary(0f, (float) Math.PI / 2f, 35,
                redSoul ? 1 : .25f, redSoul ? 0 : 1, redSoul ? 0 : .75f, 1f, 60f, 0),
                c.f_82479_, owner.m_20186_() + .2D, c.f_82481_, 1, 0, 0, 0, 0);
        BlockState ground = level.m_8055_(owner.m_20097_());
        // No ground debris is spawned when the block under the owner does not render, such as air.
        if (ground.m_60799_() == RenderShape.INVISIBLE) return;
        // Spawns 80 to 91 particles; each angle adds i radians to the owner's f_20883_ angle, so
        // consecutive particles jump about 57 degrees and scatter around a circle of radius 5
        // instead of sweeping it in order.
        int count = 80 + f_19796_.m_188503_(12);
        for (int i = 0; i < count; i++) {
            double a = Math.toRadians(owner.f_20883_) + i;
            double x = c.f_82479_ + 5 * Math.sin(Math.PI + a);
            double z = c.f_82481_ + 5 * Math.cos(a);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    x, owner.m_20186_() + .3D, z, 0,
                    f_19796_.m_188583_() * .07D, 1D + f_19796_.m_188583_() * .07D,
                    f_19796_.m_188583_() * .07D, 1D);
        }
    }

    private void spawnFallingBlades(ServerLevel level, int wave) {
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class,
                owner.m_20191_().m_82377_(10, 5, 10), this::isValidTarget);
        // Sorting nearest first, by squared distance, means the 12 closest targets each get a
        // blade placed on them.
        nearby.sort(Comparator.comparingDouble(target -> target.m_20280_(owner)));
        int highPriority = Math.min(12, nearby.size());

        // Sixteen slots: the first highPriority slots go on targets and the rest, at least four,
        // land on the ground ring.
        for (int i = 0; i < 16; i++) {
            // Yaw steps by 60 degrees and repeats every six slots; the radius 2 + (i % 4) * 2.5
            // separates the repeats, e.g. slot 0 sits at 2 blocks and slot 6, at the same yaw, at
            // 7 blocks.
            float yaw = (float) (i * Math.PI / 3.0D + wave * Math.PI / 9.0D);
            Optional<Vec3> spawn;
            if (i < highPriority) {
                LivingEntity target = nearby.get(i);
                spawn = Optional.of(target.m_20182_());
            } else {
                double radius = 2.0D + (i % 4) * 2.5D;
                spawn = findBladeGround(owner.m_20185_() + Math.cos(yaw) * radius,
                        owner.m_20189_() + Math.sin(yaw) * radius);
            }
            // Ground slots with no usable surface are dropped, so a wave can place fewer than 16
            // blades.
            spawn.ifPresent(pos -> level.m_7967_(new SoulfallJudgmentBladeEntity(level,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0, owner, bladeDamage, redSoul, this)));
        }
    }

    private boolean isValidTarget(LivingEntity target) {
        // A squared distance of 100 limits targets to 10 blocks, the alliance check runs in both
        // directions, and the target must also pass the owner's m_142582_ check.
        return target.m_6084_() && !target.m_5833_() && target != owner
                && !target.m_7307_(owner) && !owner.m_7307_(target)
                && target.m_20280_(owner) <= 100D && owner.m_142582_(target);
    }

    boolean canBladeHit(LivingEntity target) {
        UUID id = target.m_20148_();
        // A target never hit reads 0 hits and a last time of -100, so its first blade hit always
        // passes; after that, three hits at least 10 game ticks apart are allowed.
        return bladeHits.getOrDefault(id, 0) < 3
                && m_9236_().m_46467_() - lastBladeHits.getOrDefault(id, -100L) >= 10L;
    }

    void recordBladeHit(LivingEntity target) {
        UUID id = target.m_20148_();
        bladeHits.merge(id, 1, Integer::sum);
        lastBladeHits.put(id, m_9236_().m_46467_());
    }

    private Optional<Vec3> findBladeGround(double x, double z) {
        // Scans from two blocks above the owner down to six below its feet, or to the m_141937_
        // value if that is higher; e.g. an owner at Y 64 checks positions 66 down to 58.
        BlockPos pos = BlockPos.m_274561_(x, owner.m_20186_() + 2D, z);
        int floor = Math.max(m_9236_().m_141937_(), (int) Math.floor(owner.m_20186_()) - 6);
        // Gives up when the starting position fails m_46805_.
        if (!m_9236_().m_46805_(pos)) return Optional.empty();
        do {
            BlockPos below = pos.m_7495_();
            // The first position whose block below has a sturdy upward face is used, and the Y is
            // raised by the top of any collision shape already at that position, e.g. 0.5 for a
            // half-height block.
            if (m_9236_().m_8055_(below).m_60783_(m_9236_(), below, Direction.UP)) {
                double y = 0;
                BlockState state = m_9236_().m_8055_(pos);
                if (!state.m_60795_()) {
                    VoxelShape shape = state.m_60812_(m_9236_(), pos);
                    if (!shape.m_83281_()) y = shape.m_83297_(Direction.Axis.Y);
                }
                return Optional.of(new Vec3(x, pos.m_123342_() + y, z));
            }
            pos = pos.m_7495_();
        } while (pos.m_123342_() >= floor);
        return Optional.empty();
    }

    private void resolveOwner() {
        // Looks the owner up only when the reference is missing; if the UUID matches nothing
        // living, owner stays null and the tick discards the controller.
        if (owner != null || ownerId == null || !(m_9236_() instanceof ServerLevel level)) return;
        Entity entity = level.m_8791_(ownerId);
        if (entity instanceof LivingEntity living) owner = living;
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
