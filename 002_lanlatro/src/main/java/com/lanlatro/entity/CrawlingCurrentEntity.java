/*
 * Creates an electric field that starts as a point beside the caster and grows in a smoothstep
 * curve to a 12-block ground disc. On the side where level.f_46443_ is set, it only draws sparks.
 * Otherwise, each tick it strikes living entities the disc has reached and then checks whether to
 * fade out. Timing comes from synched start and stop stamps taken from level.m_46467_(), so both
 * sides derive the same radius and fade from them. Each target is damaged at most once; a
 * per-instance UUID set holds targets that took damage, and targets whose damage failed may be
 * tried again on a later tick.
 */
package com.lanlatro.entity;

import com.lanlatro.particle.StableZapParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Phases run in order: expansion for EXPANSION_TICKS, a hold until age EXPANSION_TICKS +
 * HOLD_TICKS = 40, then a stopped phase lasting DISSIPATION_TICKS before removal.
 */
public class CrawlingCurrentEntity extends Entity implements AntiMagicSusceptible {
    public static final float MAX_SPREAD_RADIUS = 12f;
    public static final int EXPANSION_TICKS = 34;
    public static final int HOLD_TICKS = 6;
    public static final int DISSIPATION_TICKS = 12;
    /**
     * Height of the strike box above the entity, and half the depth of the downward surface probe.
     */
    private static final double ACQUIRE_HEIGHT = 3.0;
    private static final EntityDataAccessor<Float> DATA_DAMAGE =
            SynchedEntityData.m_135353_(CrawlingCurrentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_STUN_DURATION =
            SynchedEntityData.m_135353_(CrawlingCurrentEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_DIR_X =
            SynchedEntityData.m_135353_(CrawlingCurrentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Z =
            SynchedEntityData.m_135353_(CrawlingCurrentEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.m_135353_(CrawlingCurrentEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Long> DATA_STOP_TIME =
            SynchedEntityData.m_135353_(CrawlingCurrentEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Boolean> DATA_STOPPED =
            SynchedEntityData.m_135353_(CrawlingCurrentEntity.class, EntityDataSerializers.f_135035_);

    @Nullable
    private UUID ownerUuid;
    /**
     * UUIDs of targets already damaged, so a target inside the growing disc is not hit again on
     * later ticks; it is not written to or read from the tag.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    public CrawlingCurrentEntity(EntityType<? extends CrawlingCurrentEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Builds the entity for a cast: damage and stun go into synched data, the stun floored at 5,
     * so 2 becomes 5.
     */
    public CrawlingCurrentEntity(ServerLevel level, LivingEntity owner, Vec3 direction, float damage, int stunDuration) {
        this(ModEntityTypes.CRAWLING_CURRENT.get(), level);
        this.ownerUuid = owner.m_20148_();
        this.f_19804_.m_135381_(DATA_DAMAGE, damage);
        this.f_19804_.m_135381_(DATA_STUN_DURATION, Math.max(5, stunDuration));

        // Only the horizontal part of the aim is kept; aiming nearly straight up or down leaves a
        // near-zero vector, so a direction is rebuilt from owner.m_146908_() instead.
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (horizontal.m_82556_() < 1.0e-5) {
            horizontal = Vec3.m_82498_(0.0f, owner.m_146908_());
        }
        horizontal = horizontal.m_82541_();
        this.f_19804_.m_135381_(DATA_DIR_X, (float) horizontal.f_82479_);
        this.f_19804_.m_135381_(DATA_DIR_Z, (float) horizontal.f_82481_);
        this.f_19804_.m_135381_(DATA_START_TIME, level.m_46467_());

        // The probe runs from the middle of the owner's body down ACQUIRE_HEIGHT × 2 = 6 blocks.
        // With no block in that span, the owner's own height is used.
        double groundY = findSurfaceY(level, owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.5, owner.m_20189_());
        // The extra 0.06 lifts the field just above the surface that was found.
        this.m_6034_(owner.m_20185_(), Double.isNaN(groundY) ? owner.m_20186_() + 0.06 : groundY + 0.06, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        // Defaults used until the casting constructor overwrites them; direction (0, 1) points
        // along +Z.
        this.f_19804_.m_135372_(DATA_DAMAGE, 4.0f);
        this.f_19804_.m_135372_(DATA_STUN_DURATION, 20);
        this.f_19804_.m_135372_(DATA_DIR_X, 0.0f);
        this.f_19804_.m_135372_(DATA_DIR_Z, 1.0f);
        this.f_19804_.m_135372_(DATA_START_TIME, 0L);
        this.f_19804_.m_135372_(DATA_STOP_TIME, 0L);
        this.f_19804_.m_135372_(DATA_STOPPED, false);
    }

    public float getVisualAge(float partialTick) {
        // Age is the stored start stamp subtracted from the current m_46467_() value, clamped at 0
        // so a start stamp ahead of the local value gives age 0, plus the partial tick for smooth
        // drawing.
        return Math.max(0L, this.m_9236_().m_46467_() - this.f_19804_.m_135370_(DATA_START_TIME)) + partialTick;
    }

    public Vec3 getForwardDirection() {
        return new Vec3(
                this.f_19804_.m_135370_(DATA_DIR_X),
                0.0,
                this.f_19804_.m_135370_(DATA_DIR_Z)
        ).m_82541_();
    }

    public float getSpreadRadius(float partialTick) {
        // Smoothstep of the clamped age fraction: at age 17, t = 0.5 gives radius 6; at age 8.5, t
        // = 0.25 gives 0.15625 × 12 = 1.875.
        return MAX_SPREAD_RADIUS * smooth(Mth.m_14036_(getVisualAge(partialTick) / EXPANSION_TICKS, 0f, 1f));
    }

    public boolean isStopped() {
        return this.f_19804_.m_135370_(DATA_STOPPED);
    }

    public float getFadeProgress(float partialTick) {
        if (!isStopped()) {
            return 0f;
        }
        // Goes from 0 at the stop stamp to 1 after DISSIPATION_TICKS; 6 ticks after stopping gives
        // 0.5.
        return Mth.m_14036_((this.m_9236_().m_46467_() - this.f_19804_.m_135370_(DATA_STOP_TIME) + partialTick) / DISSIPATION_TICKS, 0f, 1f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            spawnClientAmbient();
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (isStopped()) {
            // Once stopped, nothing is struck; the entity is removed when 12 ticks have passed
            // since the stop stamp.
            if (serverLevel.m_46467_() - this.f_19804_.m_135370_(DATA_STOP_TIME) >= DISSIPATION_TICKS) {
                this.m_146870_();
            }
            return;
        }

        LivingEntity owner = getOwner(serverLevel);
        // Without a living owner in this same level there is no damage source owner, so the field
        // fades instead of striking.
        if (owner == null || !owner.m_6084_() || owner.m_9236_() != serverLevel) {
            beginDissipation(serverLevel);
            return;
        }

        // Striking comes before the age check, so the tick that reaches age 40 still strikes at
        // full radius before fading starts.
        strikeReachedTargets(serverLevel, owner);

        if (getVisualAge(0f) >= EXPANSION_TICKS + HOLD_TICKS) {
            beginDissipation(serverLevel);
        }
    }

    private void strikeReachedTargets(ServerLevel level, LivingEntity owner) {
        float radius = getSpreadRadius(0f);
        // Below half a block the disc is too small to hit anything; with smoothstep this skips
        // roughly the first four ticks.
        if (radius < 0.5f) {
            return;
        }

        // The square box is only a coarse query, spanning one block below to ACQUIRE_HEIGHT above;
        // the circular distance test below trims its corners.
        AABB area = new AABB(
                this.m_20185_() - radius,
                this.m_20186_() - 1.0,
                this.m_20189_() - radius,
                this.m_20185_() + radius,
                this.m_20186_() + ACQUIRE_HEIGHT,
                this.m_20189_() + radius
        );
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                area,
                target -> target.m_6084_()
                        && target != owner
                        && !hitTargets.contains(target.m_20148_())
                        && !DamageSources.isFriendlyFireBetween(owner, target)
        );

        for (LivingEntity target : targets) {
            double distance = horizontalDistance(m_20182_(), target.m_20182_());
            // Targets outside the horizontal circle, or with a solid block between a point 0.12
            // above the field and their box center, are skipped on this tick and may be hit later.
            if (distance > radius || !hasLineOfSight(target.m_20191_().m_82399_())) {
                continue;
            }

            // Start of the zap arc that runs from the disc toward the target's center.
            Vec3 contact = getMatrixContactPoint(target, radius);
            Vec3 targetCenter = target.m_20191_().m_82399_();
            level.m_8767_(
                    new StableZapParticleOptions(targetCenter, 0.62f, 0.22f, 7, 0.28f, 0.88f, 1.0f),
                    contact.f_82479_, contact.f_82480_ + 0.08, contact.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0
            );

            // Effects, particles, sound and the hit record apply only when the damage call returns
            // true; a false result leaves the target eligible again.
            if (DamageSources.applyDamage(
                    target,
                    this.f_19804_.m_135370_(DATA_DAMAGE),
                    ModSpells.CRAWLING_CURRENT.get().getDamageSource(this, owner)
            )) {
                // ELECTROCUTED lasts a fixed 60 ticks at amplifier 0; LIGHTNING_STUN uses the
                // synched stun duration.
                target.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 60, 0, true, false, true));
                target.m_7292_(new MobEffectInstance(
                        ModMobEffects.LIGHTNING_STUN.get(),
                        this.f_19804_.m_135370_(DATA_STUN_DURATION),
                        0,
                        false,
                        false,
                        true
                ));
                level.m_8767_(ParticleHelper.ELECTRIC_SPARKS, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_,
                        8, 0.22, 0.32, 0.22, 0.12);
                spawnCaptureMatrix(level, target);
                level.m_6263_(
                        null,
                        targetCenter.f_82479_,
                        targetCenter.f_82480_,
                        targetCenter.f_82481_,
                        SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(),
                        SoundSource.PLAYERS,
                        0.48f,
                        1.08f
                );
                hitTargets.add(target.m_20148_());
            }
        }
    }

    private void spawnCaptureMatrix(ServerLevel level, LivingEntity target) {
        Vec3 center = target.m_20182_().m_82520_(0.0, 0.06, 0.0);
        // Half the side of a square drawn under the target, scaled from its width and clamped:
        // width 0.6 gives 0.432, raised to 0.55; width 1.4 gives 1.008.
        double half = Mth.m_14008_(target.m_20205_() * 0.72, 0.55, 1.35);
        Vec3[] corners = new Vec3[] {
                center.m_82520_(-half, 0.0, -half),
                center.m_82520_(half, 0.0, -half),
                center.m_82520_(half, 0.0, half),
                center.m_82520_(-half, 0.0, half)
        };

        for (int i = 0; i < corners.length; i++) {
            Vec3 start = corners[i];
            // The modulo wraps corner 3 back to corner 0, closing the square with four edge zaps.
            Vec3 end = corners[(i + 1) % corners.length];
            level.m_8767_(
                    new StableZapParticleOptions(end, 0.42f, 0.06f, 9, 0.62f, 0.96f, 1.0f),
                    start.f_82479_, start.f_82480_, start.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }

        Vec3 targetCenter = target.m_20191_().m_82399_();
        // Four more zaps run from each corner up to the target's box center.
        for (Vec3 corner : corners) {
            level.m_8767_(
                    new StableZapParticleOptions(targetCenter, 0.34f, 0.1f, 8, 0.28f, 0.88f, 1.0f),
                    corner.f_82479_, corner.f_82480_, corner.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }

        MagicManager.spawnParticles(
                level,
                new BlastwaveParticleOptions(new Vector3f(0.58f, 0.92f, 1.0f), (float) (half + 0.45)),
                target.m_20185_(),
                target.m_20186_() + 0.05,
                target.m_20189_(),
                1,
                0.0,
                0.0,
                0.0,
                0.0,
                true
        );
    }

    /**
     * Point on the ground plane toward the target at the smaller of radius and its horizontal
     * distance; with the field at (0, y, 0), a target at (3, ?, 4) and radius 6 this gives (3, y,
     * 4).
     */
    private Vec3 getMatrixContactPoint(LivingEntity target, float radius) {
        Vec3 outward = new Vec3(target.m_20185_() - this.m_20185_(), 0.0, target.m_20189_() - this.m_20189_());
        // A target standing on the field's center has no outward direction, so the field's own
        // position is used.
        if (outward.m_82556_() < 1.0e-5) {
            return this.m_20182_();
        }

        double distance = Math.min(radius, outward.m_82553_());
        return this.m_20182_().m_82549_(outward.m_82541_().m_82490_(distance));
    }

    private void spawnClientAmbient() {
        // Runs on even f_19797_ values only, halving the spark rate, and stops once fading begins.
        if ((this.f_19797_ & 1) != 0 || isStopped()) {
            return;
        }

        float radius = getSpreadRadius(0f);
        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        // Taking the square root of the random value spreads sparks evenly by area over the disc
        // instead of bunching them at the center.
        double distance = radius * Math.sqrt(this.f_19796_.m_188500_());
        this.m_9236_().m_7106_(
                ParticleHelper.ELECTRIC_SPARKS,
                this.m_20185_() + Math.cos(angle) * distance,
                this.m_20186_() + 0.07,
                this.m_20189_() + Math.sin(angle) * distance,
                0.0,
                0.015,
                0.0
        );
    }

    private boolean hasLineOfSight(Vec3 target) {
        BlockHitResult result = this.m_9236_().m_45547_(new ClipContext(
                this.m_20182_().m_82520_(0.0, 0.12, 0.0),
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));
        // Line of sight holds only when the ray reaches the target without hitting a block
        // collider; fluids are ignored.
        return result.m_6662_() == HitResult.Type.MISS;
    }

    private static double findSurfaceY(Level level, double x, double startY, double z) {
        BlockHitResult result = level.m_45547_(new ClipContext(
                new Vec3(x, startY, z),
                new Vec3(x, startY - ACQUIRE_HEIGHT * 2.0, z),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        ));
        // Returns the hit Y, or NaN when no block lies within the six-block ray, which the caller
        // checks with Double.isNaN.
        return result.m_6662_() == HitResult.Type.BLOCK ? result.m_82450_().f_82480_ : Double.NaN;
    }

    private static double horizontalDistance(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private void beginDissipation(ServerLevel level) {
        // The guard keeps the first stop stamp, so repeated calls neither extend the fade nor
        // spawn the blastwave again.
        if (isStopped()) {
            return;
        }
        this.f_19804_.m_135381_(DATA_STOPPED, true);
        this.f_19804_.m_135381_(DATA_STOP_TIME, level.m_46467_());
        MagicManager.spawnParticles(
                level,
                new BlastwaveParticleOptions(new Vector3f(0.2f, 0.78f, 1.0f), 1.15f),
                this.m_20185_(),
                this.m_20186_() + 0.05,
                this.m_20189_(),
                1,
                0.0,
                0.0,
                0.0,
                0.0,
                true
        );
    }

    @Nullable
    private LivingEntity getOwner(ServerLevel level) {
        if (ownerUuid == null) {
            return null;
        }
        // Looked up by UUID each tick; an entity that is not a LivingEntity counts as no owner.
        Entity entity = level.m_8791_(ownerUuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    private static float smooth(float value) {
        // Smoothstep 3t² − 2t³: maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
        return value * value * (3.0f - 2.0f * value);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the owner UUID is restored; a tag without "Owner" leaves it null, and the next
        // server tick then starts the fade.
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
    }

    @Override
    public AABB m_6921_() {
        // The entity box grown by MAX_SPREAD_RADIUS + 1.5 = 13.5 sideways and 1.5 up and down,
        // enough to cover the full disc.
        return this.m_20191_().m_82377_(MAX_SPREAD_RADIUS + 1.5, 1.5, MAX_SPREAD_RADIUS + 1.5);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Removes the entity at once, with no fade phase and no blastwave.
        this.m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
