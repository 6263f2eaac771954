/*
 * Drives a short spinning dash for its owner on the server, lasting DURATION ticks. Each tick it
 * moves onto the owner and sweeps for targets along the path the owner moved since the last tick.
 * During ticks 1 to 16 it also steers the owner along the direction fixed at creation, and at set
 * ticks it spawns sweep, helix, ring and burst effects. Hits are split into two phases at tick 10:
 * each phase damages a target at most once, with stronger knockback in the second, and
 * lastHitTicks keeps at least 10 ticks between any two hits. cleanup removes the owner's effect
 * and this entity once the owner becomes unusable or the duration ends.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class SpectralRondoControllerEntity extends Entity {
    /**
     * Length in ticks; tick 10 (DURATION / 2, rounded down) is the last tick of the first hit
     * phase, and the owner's effect lasts 22 ticks, one more.
     */
    public static final int DURATION = 21;

    private LivingEntity owner;
    private UUID ownerId;
    private float damage;
    /**
     * Horizontal unit direction taken from the owner's look at creation; it stays the same for the
     * whole spin.
     */
    private Vec3 forward = Vec3.f_82478_;
    /**
     * Targets already hit in the first phase; secondHit holds the second phase, so a target can be
     * hit once in each.
     */
    private final Set<UUID> firstHit = new HashSet<>();
    private final Set<UUID> secondHit = new HashSet<>();
    private boolean redSoul;
    /**
     * Tick count of each target's latest hit, used to keep 10 ticks between hits across both
     * phases.
     */
    private final Map<UUID, Integer> lastHitTicks = new HashMap<>();
    /**
     * Owner position at the end of the previous hit check, which becomes the start of the next
     * swept path.
     */
    private Vec3 previousPosition;

    public SpectralRondoControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        f_19794_ = true;
    }

    public SpectralRondoControllerEntity(Level level, LivingEntity owner, float damage, boolean redSoul) {
        this(ModEntityTypes.SPECTRAL_RONDO_CONTROLLER.get(), level);
        this.owner = owner;
        ownerId = owner.m_20148_();
        this.damage = damage;
        this.redSoul = redSoul;
        Vec3 look = owner.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part, so +Z is used instead of
        // normalizing a near-zero vector.
        forward = flat.m_82556_() < .0001D ? new Vec3(0, 0, 1) : flat.m_82541_();
        m_146884_(owner.m_20182_());
        previousPosition = owner.m_20182_();
    }

    @Override protected void m_8097_() { }
    /**
     * Nothing is saved, so a loaded controller has no ownerId and cleans itself up on its first
     * server tick.
     */
    @Override protected void m_7378_(CompoundTag nbt) { }
    @Override protected void m_7380_(CompoundTag nbt) { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        resolveOwner();
        // The ability also ends when the owner reports m_20159_ or m_21255_.
        if (!(m_9236_() instanceof ServerLevel level)
                || owner == null || !owner.m_6084_() || owner.m_9236_() != m_9236_()
                || owner.m_20159_() || owner.m_21255_()) { cleanup(); return; }
        m_146884_(owner.m_20182_());
        owner.m_183634_();

        if (f_19797_ == 1) {
            // Applied once for 22 ticks; cleanup removes it early if the controller ends first.
            owner.m_7292_(new MobEffectInstance(ModMobEffects.SPECTRAL_RONDO.get(), 22, 0, false, false, false));
            spawnMainSweep(level); playSound(level, "pp_swing", SoundEvents.f_12317_, 1f, .75f);
            spawnAuraBurst(level, 60);
        }

        // Ticks 1 to 16 drive the spin; sweeps repeat on ticks 1, 4, 7, 10, 13 and 16, so tick 1
        // gets two sweeps together with the one above.
        if (f_19797_ >= 1 && f_19797_ < 17) {
            advanceSpin();
            spawnSpinHelix(level);
            if ((f_19797_ - 1) % 3 == 0) spawnMainSweep(level);
        }
        // Smaller impact effects play at tick 4; tick 17 repeats them at full strength as the spin
        // ends.
        if (f_19797_ == 4) spawnImpactVfx(level, false);
        if (f_19797_ == 17) {
            spawnMainSweep(level); playSound(level, "pp_swing", SoundEvents.f_12317_, 1f, .75f);
            spawnImpactVfx(level, true);
        }
        if (f_19797_ <= DURATION) {
            // Integer division makes DURATION / 2 equal 10, so ticks up to 10 use firstHit with
            // 0.32/0.12 knockback and ticks 11 to 21 use secondHit with 0.48/0.20.
            boolean second = f_19797_ > DURATION / 2;
            performHit(level, second ? secondHit : firstHit, second ? .48D : .32D, second ? .20D : .12D);
            // Updating this after every check makes each tick's sweep cover only the distance
            // moved since the previous check.
            previousPosition = owner.m_20182_();
        }
        // Ends one tick after the last hit check.
        if (f_19797_ > DURATION) cleanup();
    }

    private void advanceSpin() {
        Vec3 velocity = owner.m_20184_();
        // The intended step is 0.6 of the fixed direction plus 0.6 of the current horizontal
        // velocity. It is applied only if m_45756_ accepts the owner's box moved by that step, and
        // vertical velocity is kept; otherwise the owner's velocity is left alone.
        Vec3 target = forward.m_82490_(.6D).m_82549_(new Vec3(velocity.f_82479_, 0, velocity.f_82481_).m_82490_(.6D));
        AABB box = owner.m_20191_().m_82386_(target.f_82479_, 0, target.f_82481_);
        if (m_9236_().m_45756_(owner, box)) {
            owner.m_20334_(target.f_82479_, velocity.f_82480_, target.f_82481_);
            owner.f_19812_ = true;
            owner.f_19864_ = true;
        }
    }

    private void spawnMainSweep(ServerLevel level) {
        float yaw = (float) Math.toRadians(-owner.f_20883_ + 20f);
        float pitch = (float) (Math.PI / 2f);
        LegendaryMonstersCompat.createSoulSweepParticle(2f, yaw + (float) Math.PI, pitch, redSoul)
                .ifPresent(particle -> level.m_8767_(particle, owner.m_20185_(), owner.m_20186_() + 1D,
                        owner.m_20189_(), 1, 0, 0, 0, 0));
    }

    private void spawnSpinHelix(ServerLevel level) {
        Optional<ParticleOptions> soul = particle(RedSoulHelper.particle(redSoul, "ghostly_soul"));
        if (soul.isEmpty()) return;
        // The phase advances 0.9 radians per tick; the four particles sit 90 degrees apart,
        // alternate between radii 0.85 and 1.15, and rise 0.42 apiece starting 0.35 above the
        // feet.
        double phase = (f_19797_ - 1) * .9D;
        for (int i = 0; i < 4; i++) {
            double angle = phase + i * Math.PI / 2D;
            double radius = .85D + (i & 1) * .30D;
            level.m_8767_(soul.get(), owner.m_20185_() + Math.cos(angle) * radius,
                    owner.m_20186_() + .35D + i * .42D, owner.m_20189_() + Math.sin(angle) * radius,
                    1, .02D, .08D, .02D, .01D);
        }
    }

    private void performHit(ServerLevel level, Set<UUID> group, double horizontal, double vertical) {
        Vec3 end = owner.m_20182_();
        // A jump of more than 4 blocks since the last check (squared distance over 16) collapses
        // the path to the current position instead of sweeping across the gap.
        Vec3 start = previousPosition == null || previousPosition.m_82557_(end) > 16D ? end : previousPosition;
        // The box reaches 5 blocks sideways around the path and spans from 0.1 above its lower
        // edge to 2.4 above its upper edge.
        AABB swept = new AABB(start, end).m_82377_(5, 0, 5);
        AABB box = new AABB(swept.f_82288_, swept.f_82289_ + .10D, swept.f_82290_,
                swept.f_82291_, swept.f_82292_ + 2.40D, swept.f_82293_);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                target -> target.m_6084_() && !target.m_5833_() && target != owner
                        && !target.m_7307_(owner) && !owner.m_7307_(target)
                        && !DamageSources.isFriendlyFireBetween(owner, target));
        for (LivingEntity target : targets) {
            double dx = target.m_20185_() - owner.m_20185_();
            double dz = target.m_20189_() - owner.m_20189_();
            Vec3 path = end.m_82546_(start).m_82542_(1, 0, 1);
            Vec3 targetPos = target.m_20182_().m_82546_(start).m_82542_(1, 0, 1);
            // progress is the target's projection onto the horizontal path, clamped to 0..1, so
            // the test below measures distance to the nearest point of the segment; a zero-length
            // path uses the start point.
            double progress = path.m_82556_() < 1.0E-6D ? 0D
                    : Math.max(0D, Math.min(1D, targetPos.m_82526_(path) / path.m_82556_()));
            // Tolerance is 4 plus half the target's width, capped at one extra block; e.g. width
            // 0.6 gives 4.3, so a target 4.5 blocks from the path is skipped.
            double tolerance = 4D + Math.min(1D, target.m_20205_() * .5D);
            if (targetPos.m_82546_(path.m_82490_(progress)).m_82556_() > tolerance * tolerance) continue;
            int lastHit = lastHitTicks.getOrDefault(target.m_20148_(), -100);
            // Skips targets already in this phase's set, phases that already hold 64 targets, hits
            // within 10 ticks of the last one, and targets failing the owner's m_142582_ check.
            if (group.contains(target.m_20148_()) || group.size() >= 64
                    || f_19797_ - lastHit < 10 || !owner.m_142582_(target)) continue;
            if (DamageSources.applyDamage(target, damage,
                    ModSpells.SPECTRAL_RONDO.get().getDamageSource(this, owner))) {
                group.add(target.m_20148_());
                lastHitTicks.put(target.m_20148_(), f_19797_);
                // Knockback points from the owner to the target and is added to the existing
                // velocity; a target standing at the owner's exact spot gets practically only the
                // vertical part.
                Vec3 direction = new Vec3(dx, 0, dz);
                if (direction.m_82556_() > .0001D) direction = direction.m_82541_();
                target.m_20256_(target.m_20184_().m_82549_(direction.m_82490_(horizontal)).m_82520_(0, vertical, 0));
                target.f_19864_ = true;
            }
        }
    }

    private void spawnImpactVfx(ServerLevel level, boolean final_) {
        CameraShakeEntity.cameraShake(level, owner.m_20182_(), 20, final_ ? .09F : .05F, 0, 10);
        level.m_8767_(SpiritRingCompat.legendary(0f, (float) Math.PI / 2f, 18,
                redSoul ? 1 : 0, redSoul ? 0 : .90f, redSoul ? 0 : .80f, .85f,
                final_ ? 42f : 32f, 0), owner.m_20185_(), owner.m_20186_() + .15D,
                owner.m_20189_(), 1, 0, 0, 0, 0);
        spawnAuraBurst(level, final_ ? 56 : 34);
        particle(RedSoulHelper.particle(redSoul, "soul_explosion")).ifPresent(type ->
                level.m_8767_(type, owner.m_20185_(), owner.m_20186_() + 1D, owner.m_20189_(),
                        final_ ? 6 : 3, 1.2D, .6D, 1.2D, .02D));
    }

    private void spawnAuraBurst(ServerLevel level, int count) {
        particle(RedSoulHelper.particle(redSoul, "ghostly_soul")).ifPresent(type ->
                level.m_8767_(type, owner.m_20185_(), owner.m_20186_() + 1D, owner.m_20189_(),
                        count, .9D, .75D, .9D, .06D));
    }

    private void resolveOwner() {
        if (owner != null || ownerId == null || !(m_9236_() instanceof ServerLevel level)) return;
        Entity entity = level.m_8791_(ownerId);
        if (entity instanceof LivingEntity living) owner = living;
    }

    @Override public boolean m_142391_() { return false; }
    /**
     * Also runs when the owner is null, in which case only this entity is removed.
     */
    private void cleanup() { if (owner != null) { owner.m_21195_(ModMobEffects.SPECTRAL_RONDO.get()); owner.m_183634_(); } m_146870_(); }
    private Optional<ParticleOptions> particle(String path) {
        // Empty when the id is not registered, which lets callers skip the particle.
        return BuiltInRegistries.f_257034_.m_6612_(LegendaryMonstersCompat.id(path)).map(type -> (ParticleOptions) type);
    }
    private void playSound(ServerLevel level, String path, SoundEvent fallback, float volume, float pitch) {
        // Falls back to the given vanilla sound when the registry has no entry for the id.
        SoundEvent sound = BuiltInRegistries.f_256894_.m_6612_(LegendaryMonstersCompat.id(path)).orElse(fallback);
        level.m_5594_(null, owner.m_20183_(), sound, owner.m_5720_(), volume, pitch);
    }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
