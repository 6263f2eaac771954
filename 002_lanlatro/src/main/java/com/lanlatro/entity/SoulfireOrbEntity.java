/*
 * Runs a fire-orb spell projectile through three modes held in synced entity data.
 * prepareFrontOrbit parks the orb at a slot in front of its living owner, and every server tick
 * moves it there again. transferToSky teleports it to a fixed anchor, where it hovers until
 * releaseAfter's countdown ends. releaseFromSky then fires it straight down with gravity and
 * collision restored. Only a falling orb reacts to hits, sending an element-specific explosion
 * packet and damaging living entities within 3.5 blocks. The soul and infernal flags select every
 * color and particle, and soul wins when both are set.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanlatro.network.ElementalFieryExplosionPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.particle.ElementalFierySmokeParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

// Fire sphere: hovers in front of the caster, then waits at a sky anchor and falls straight down
public class SoulfireOrbEntity extends AbstractMagicProjectile {
    /**
     * Mode codes stored in DATA_ORB_MODE; 0 is also the default and what a save without an OrbMode
     * tag loads as, so such an orb comes back falling.
     */
    private static final int MODE_FALLING = 0;
    private static final int MODE_FRONT_ORBIT = 1;
    private static final int MODE_SKY_WAITING = 2;
    /**
     * Front-orbit geometry in blocks: distance ahead of the owner, gap between neighbouring slots,
     * fraction of owner height, and bob amplitude.
     */
    private static final double FRONT_DISTANCE = 2.35D;
    private static final double FRONT_SPACING = 1.05D;
    private static final double FRONT_HEIGHT_FACTOR = 0.72D;
    private static final double FRONT_BOB_AMPLITUDE = 0.08D;

    /**
     * Synced accessors so clients see the element flags, mode and slot. Each must be given a
     * default in m_8097_ before it is read or set.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE = SynchedEntityData.m_135353_(SoulfireOrbEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE = SynchedEntityData.m_135353_(SoulfireOrbEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_ORB_MODE = SynchedEntityData.m_135353_(SoulfireOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FRONT_SLOT = SynchedEntityData.m_135353_(SoulfireOrbEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Hover point for MODE_SKY_WAITING; it stays at the zero vector until transferToSky supplies a
     * target.
     */
    private Vec3 skyAnchor = Vec3.f_82478_;
    private int transferDelay = -1;
    /**
     * Ticks left before a waiting orb drops; -1 means no countdown is running.
     */
    private int releaseDelay = -1;

    public SoulfireOrbEntity(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Builds the orb with the registered entity type and records the caster as owner; the owner is
     * what computeFrontPosition and the damage source later read.
     */
    public SoulfireOrbEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.SOULFIRE_ORB.get(), level);
        m_5602_(owner);
    }

    // Synched entity data fields so flags can be replicated to clients
    @Override
    protected void m_8097_() {
        // Defaults: neither element flag set, so plain fire; mode 0 (falling); slot 0.
        super.m_8097_();
        f_19804_.m_135372_(DATA_IS_SOUL_FIRE, false);
        f_19804_.m_135372_(DATA_IS_INFERNAL_FIRE, false);
        f_19804_.m_135372_(DATA_ORB_MODE, MODE_FALLING);
        f_19804_.m_135372_(DATA_FRONT_SLOT, 0);
    }

    public void setIsSoulFire(boolean isSoulFire) {
        this.f_19804_.m_135381_(DATA_IS_SOUL_FIRE, isSoulFire);
    }

    public boolean isSoulFire() {
        return this.f_19804_.m_135370_(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.f_19804_.m_135381_(DATA_IS_INFERNAL_FIRE, isInfernalFire);
    }

    public boolean isInfernalFire() {
        return this.f_19804_.m_135370_(DATA_IS_INFERNAL_FIRE);
    }

    /**
     * Puts the orb into front-orbit mode at the given slot. The slot is written first because
     * computeFrontPosition reads it. The orb is then moved there at once with zero velocity, and
     * any sky countdown is cleared.
     */
    public void prepareFrontOrbit(int frontSlot) {
        setFrontSlot(frontSlot);
        setOrbMode(MODE_FRONT_ORBIT);

        this.transferDelay = -1;
        this.releaseDelay = -1;
        Vec3 frontPosition = computeFrontPosition();
        this.m_6034_(frontPosition.f_82479_, frontPosition.f_82480_, frontPosition.f_82481_);
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Stores the anchor, clears any countdown and teleports the orb there with its transition
     * effects. A later releaseAfter call is needed to start the drop.
     */
    public void transferToSky(Vec3 targetPosition) {
        this.skyAnchor = targetPosition;
        this.transferDelay = -1;
        this.releaseDelay = -1;
        this.moveToSkyAnchor();
    }

    /**
     * Has no effect unless the orb is waiting in the sky. A negative or zero delay drops it
     * immediately. For example, releaseAfter(3) is counted 3→2→1→0 over three ticks, and the orb
     * drops on the fourth tick.
     */
    public void releaseAfter(int releaseDelay) {
        if (this.getOrbMode() != MODE_SKY_WAITING) {
            return;
        }

        this.releaseDelay = Math.max(releaseDelay, 0);
        if (this.releaseDelay == 0) {
            this.releaseDelay = -1;
            this.releaseFromSky();
        }
    }

    public void playSummonSound() {
        // Plays at the orb's position with volume 0.8 and pitch randomised between 1.2 and 1.35.
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11705_, this.m_5720_(), 0.8F, 1.2F + this.f_19796_.m_188501_() * 0.15F);
    }

    public void playSummonEffects() {
        // Particles are spawned only on the server; on the client the call does nothing.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnTransitionCircle(serverLevel, this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), false);
            this.spawnTransitionBurst(serverLevel, this.m_20185_(), this.m_20186_() + 0.10D, this.m_20189_(), false);
        }
    }

    /**
     * The orb counts as released only in the falling mode; onHit uses this to ignore contact while
     * it hovers.
     */
    public boolean isReleased() {
        return this.getOrbMode() == MODE_FALLING;
    }

    @Override
    public void m_8119_() {
        // The base tick runs first. Mode handling then runs on the server only, so positions and
        // countdowns advance in one place and reach clients through normal entity syncing.
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            this.updateSpellState();
        }
    }

    // Client-side trail particles opposite to the current motion
    public void trailParticles() {
        // Runs only on the client, because it spawns particles directly into the level.
        if (!this.m_9236_().f_46443_) {
            return;
        }

        Vec3 velocity = this.m_20184_();
        ParticleOptions particle = this.getTrailParticle();
        // Emits from half a block above the orb's origin, with motion at half the orb's velocity
        // reversed, so the trail drifts backwards.
        this.m_9236_().m_7106_(particle, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), -velocity.f_82479_ * 0.5D, -velocity.f_82480_ * 0.5D, -velocity.f_82481_ * 0.5D);
    }

    // Impact particle burst (elemental variants)
    public void impactParticles(double x, double y, double z) {
        // Server-only burst made of 80 widely spread trail particles, 2 small-explode particles,
        // 10 flames and 8 vanilla particles at the given point.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Elemental flame burst
            ParticleOptions particle = this.getTrailParticle();
            ParticleOptions burstParticle = this.getBurstParticle();
            serverLevel.m_8767_(particle, x, y, z, 80, 1.5D, 1.5D, 1.5D, 0.2D);
            serverLevel.m_8767_(burstParticle, x, y + 0.02D, z, 2, 0.12D, 0.12D, 0.12D, 0.0D);
            MagicManager.spawnParticles(serverLevel, this.getBurstFlameParticle(), x, y + 0.06D, z, 10, 0.28D, 0.18D, 0.28D, 0.08D, true);
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, x, y + 0.06D, z, 8, 0.30D, 0.14D, 0.30D, 0.035D);
        }
    }


    // Base metadata: travel speed, sound etc.
    public float getSpeed() {
        return 1.5F;
    }

    public Optional<Supplier<SoundEvent>> getImpactSound() {
        // Wrapped in a supplier inside Optional to fit the projectile API; it always yields the
        // same vanilla sound.
        return Optional.of(() -> SoundEvents.f_11913_);
    }

    @Override 
    protected void m_6532_(HitResult hitResult) {
        // A hovering orb has collision turned off by setOrbMode, and any hit that still arrives is
        // dropped here so the orb cannot burst before release.
        if (!this.isReleased()) {
            return;
        }

        // The hit location is captured before the base class processes the hit, and every effect
        // and distance check below uses it.
        Vec3 impactPos = hitResult.m_82450_();

        // Let the base class handle the hit first
        super.m_6532_(hitResult);

        // Then handle our own entity explosion on the server
        if (!this.m_9236_().f_46443_) {
            // The cast holds because the client-side branch was excluded just above.
            ServerLevel serverLevel = (ServerLevel)this.m_9236_();

            // Explosion radius in blocks
            float explosionRadius = 3.5F;

            // Spawn Ignis-style explosion particles at the impact position
            this.spawnEnhancedImpactEffects(serverLevel, impactPos, explosionRadius);


            // Damage all living entities in explosion radius
            this.m_9236_()
                .m_45976_(
                    LivingEntity.class,
                    this.m_20191_().m_82400_((double)explosionRadius)
                ).forEach(target -> {
                    // The caster is never damaged by its own orb.
                    if (target == this.m_19749_()) {
                        return;
                    }

                    // The box query is only a coarse filter. This squared-distance test makes the
                    // area a sphere around the impact point, for example a target 3 blocks away
                    // gives 9, which is under 12.25 and takes damage.
                    double distSq = target.m_20275_(
                        impactPos.f_82479_,
                        impactPos.f_82480_,
                        impactPos.f_82481_
                    );

                    if (distSq < (double)(explosionRadius * explosionRadius)) {
                        // Clearing the hurt cooldown lets this blast land even if the target was
                        // hit a moment ago, for instance by another orb.
                        target.f_19802_ = 0;
                        Entity owner = this.m_19749_();
                        // Damage is credited to the owner when one exists, otherwise to the orb
                        // itself.
                        DamageSources.applyDamage(
                            target,
                            this.getDamage(),
                            ModSpells.FIRE_ORBS.get().getDamageSource(this, owner != null ? owner : this)
                        );
                    }
                });
            // The orb is removed only on the server, after damage, so it explodes once.
            this.m_146870_(); // discard projectile after explosion
        }
    }


    private void spawnEnhancedImpactEffects(ServerLevel serverLevel, Vec3 impactPos, float explosionRadius) {
        float[] ringColor = this.getRingColor();
        // The packet point is pulled back along the current velocity by 0.35 of it. A velocity of
        // (0, -1.2, 0) puts it 0.42 blocks above the impact, so the client explosion does not sit
        // inside the ground.
        Vec3 packetPos = impactPos.m_82546_(this.m_20184_().m_82490_(0.35D));

        // Sends the position, radius and element code to every player tracking this orb; they use
        // the code to rebuild the explosion with spawnClientExplosionParticles.
        PacketHandler.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                new ElementalFieryExplosionPacket(packetPos, explosionRadius, this.getExplosionElementMode())
        );
        spawnClientExplosionParticles(this.m_9236_(), packetPos, explosionRadius, this.getExplosionElementMode());

        // Shockwave ring about 0.6 larger than the damage radius, tinted by getRingColor.
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(ringColor[0], ringColor[1], ringColor[2], explosionRadius + 0.6F),
                impactPos.f_82479_,
                impactPos.f_82480_ + 0.05D,
                impactPos.f_82481_,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D,
                true
        );
        serverLevel.m_8767_(this.getImpactExplosionParticle(), impactPos.f_82479_, impactPos.f_82480_ + 0.02D, impactPos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(serverLevel, this.getBurstFlameParticle(), impactPos.f_82479_, impactPos.f_82480_ + 0.08D, impactPos.f_82481_, 18, 0.45D, 0.20D, 0.45D, 0.12D, true);
        serverLevel.m_8767_(this.getLavaParticle(), impactPos.f_82479_, impactPos.f_82480_ + 0.05D, impactPos.f_82481_, 6, 0.35D, 0.08D, 0.35D, 0.0D);
        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, impactPos.f_82479_, impactPos.f_82480_ + 0.10D, impactPos.f_82481_, 12, 0.45D, 0.15D, 0.45D, 0.045D);
    }



    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.setIsSoulFire(compound.m_128471_("IsSoulFire"));
        this.setIsInfernalFire(compound.m_128471_("IsInfernalFire"));
        this.skyAnchor = new Vec3(compound.m_128459_("SkyAnchorX"), compound.m_128459_("SkyAnchorY"), compound.m_128459_("SkyAnchorZ"));
        this.transferDelay = compound.m_128451_("TransferDelay");
        this.releaseDelay = compound.m_128451_("ReleaseDelay");
        this.setFrontSlot(compound.m_128451_("FrontSlot"));
        this.setOrbMode(compound.m_128451_("OrbMode"));
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("IsSoulFire", this.isSoulFire());
        compound.m_128379_("IsInfernalFire", this.isInfernalFire());
        compound.m_128347_("SkyAnchorX", this.skyAnchor.f_82479_);
        compound.m_128347_("SkyAnchorY", this.skyAnchor.f_82480_);
        compound.m_128347_("SkyAnchorZ", this.skyAnchor.f_82481_);
        compound.m_128405_("TransferDelay", this.transferDelay);
        compound.m_128405_("ReleaseDelay", this.releaseDelay);
        compound.m_128405_("FrontSlot", this.getFrontSlot());
        compound.m_128405_("OrbMode", this.getOrbMode());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }


    /**
     * Runs once per server tick. Front orbit follows the owner and discards the orb if the owner
     * is missing, not living or dead. Sky waiting pins the orb to the anchor and counts down. A
     * falling orb is left to the base projectile motion.
     */
    private void updateSpellState() {
        int mode = this.getOrbMode();
        if (mode == MODE_FRONT_ORBIT) {
            LivingEntity livingOwner = this.m_19749_() instanceof LivingEntity owner ? owner : null;
            if (livingOwner == null || !livingOwner.m_6084_()) {
                this.m_146870_();
                return;
            }

            Vec3 frontPosition = this.computeFrontPosition();
            this.m_6034_(frontPosition.f_82479_, frontPosition.f_82480_, frontPosition.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        if (mode == MODE_SKY_WAITING) {
            // Position and velocity are reset every tick because gravity is off but nothing else
            // holds the orb still.
            this.m_6034_(this.skyAnchor.f_82479_, this.skyAnchor.f_82480_, this.skyAnchor.f_82481_);
            this.m_20256_(Vec3.f_82478_);

            if (this.releaseDelay > 0) {
                --this.releaseDelay;
            } else if (this.releaseDelay == 0) {
                this.releaseDelay = -1;
                this.releaseFromSky();
            }
        }
    }

    /**
     * Order matters. The vanishing circle and burst use the old position, so they must come before
     * the teleport. The arrival effects and second sound come after it, so they appear at the
     * anchor.
     */
    private void moveToSkyAnchor() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnTransitionCircle(serverLevel, this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), true);
            this.spawnTransitionBurst(serverLevel, this.m_20185_(), this.m_20186_() + 0.10D, this.m_20189_(), true);
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11852_, this.m_5720_(), 0.45F, 1.45F + this.f_19796_.m_188501_() * 0.15F);
        // Switching mode also turns gravity and collision off, so the orb can hang at the anchor.
        this.setOrbMode(MODE_SKY_WAITING);
        this.m_6034_(this.skyAnchor.f_82479_, this.skyAnchor.f_82480_, this.skyAnchor.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11874_, this.m_5720_(), 0.85F, 1.0F + this.f_19796_.m_188501_() * 0.20F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnTransitionCircle(serverLevel, this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), false);
            this.spawnTransitionBurst(serverLevel, this.m_20185_(), this.m_20186_() + 0.10D, this.m_20189_(), false);
        }
    }

    /**
     * The mode is set first to restore gravity and collision. The orb is then launched from the
     * exact anchor straight down at speed 1.2 with no spread.
     */
    private void releaseFromSky() {
        this.setOrbMode(MODE_FALLING);
        this.m_6034_(this.skyAnchor.f_82479_, this.skyAnchor.f_82480_, this.skyAnchor.f_82481_);
        this.m_6686_(0.0D, -1.0D, 0.0D, 1.2F, 0.0F);
    }

    private Vec3 computeFrontPosition() {
        // Without a living owner the orb keeps its current position.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
        if (owner == null) {
            return this.m_20182_();
        }

        Vec3 look = owner.m_20154_();
        // The look vector is flattened to the horizontal plane so the row stays level when the
        // owner looks up or down.
        Vec3 flatLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // When looking almost straight up or down the flat vector nearly vanishes, so the
        // direction is rebuilt from the yaw angle instead.
        if (flatLook.m_82556_() < 0.0001D) {
            float radians = owner.m_146908_() * ((float)Math.PI / 180F);
            flatLook = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
        }

        flatLook = flatLook.m_82541_();
        // A horizontal unit vector at right angles to the flat look direction, used to spread
        // slots sideways.
        Vec3 side = new Vec3(-flatLook.f_82481_, 0.0D, flatLook.f_82479_);
        // Slot 2 is the centre of the row. For example, slot 0 sits 2.1 blocks to one side, slot 4
        // sits 2.1 blocks to the other, and slot 3 sits 1.05 blocks out.
        double sideOffset = (double)(this.getFrontSlot() - 2) * FRONT_SPACING;
        // Bob height is sin((age + slot×4)×0.25)×0.08. It stays within ±0.08 blocks, and the slot
        // term puts neighbouring orbs out of phase.
        double bobOffset = Math.sin((double)(this.f_19797_ + this.getFrontSlot() * 4) * 0.25D) * FRONT_BOB_AMPLITUDE;
        // For an owner 1.8 blocks tall, the orb sits about 1.3 blocks above the owner's feet plus
        // bob, 2.35 blocks ahead, plus the sideways slot offset.
        return owner.m_20182_()
                .m_82520_(0.0D, (double)owner.m_20206_() * FRONT_HEIGHT_FACTOR + bobOffset, 0.0D)
                .m_82549_(flatLook.m_82490_(FRONT_DISTANCE))
                .m_82549_(side.m_82490_(sideOffset));
    }

    /**
     * Keeps the mode and physics flags together. Any mode other than falling disables gravity and
     * collision, and falling enables both. Every mode change must go through here.
     */
    private void setOrbMode(int mode) {
        this.f_19804_.m_135381_(DATA_ORB_MODE, mode);
        boolean released = mode == MODE_FALLING;
        this.m_20242_(!released);
        this.f_19794_ = !released;
    }

    private int getOrbMode() {
        return this.f_19804_.m_135370_(DATA_ORB_MODE);
    }

    private void setFrontSlot(int frontSlot) {
        this.f_19804_.m_135381_(DATA_FRONT_SLOT, frontSlot);
    }

    private int getFrontSlot() {
        return this.f_19804_.m_135370_(DATA_FRONT_SLOT);
    }

    private void spawnTransitionCircle(ServerLevel serverLevel, double x, double y, double z, boolean disappearing) {
        float[] ringColor = this.getRingColor();
        // Two concentric rings of the element colour; a disappearing transition uses smaller radii
        // (0.55 and 0.35) than an appearing one (0.72 and 0.46).
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(ringColor[0], ringColor[1], ringColor[2], disappearing ? 0.55F : 0.72F), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(ringColor[0], ringColor[1], ringColor[2], disappearing ? 0.35F : 0.46F), x, y + 0.01D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
    }

    private void spawnTransitionBurst(ServerLevel serverLevel, double x, double y, double z, boolean disappearing) {
        ParticleOptions flameParticle = this.getBurstFlameParticle();
        ParticleOptions burstParticle = this.getBurstParticle();
        ParticleOptions lavaParticle = this.getLavaParticle();
        // Disappearing bursts are tighter and slower. They use 10 flames instead of 16 and 2 lava
        // particles instead of 4, but more of the vanilla particle (6 instead of 4).
        double spread = disappearing ? 0.18D : 0.24D;
        double speed = disappearing ? 0.035D : 0.060D;
        MagicManager.spawnParticles(serverLevel, flameParticle, x, y, z, disappearing ? 10 : 16, spread, 0.12D, spread, speed, true);
        MagicManager.spawnParticles(serverLevel, burstParticle, x, y + 0.02D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, x, y + 0.04D, z, disappearing ? 6 : 4, spread * 0.70D, 0.08D, spread * 0.70D, disappearing ? 0.03D : 0.015D);
        serverLevel.m_8767_(lavaParticle, x, y + 0.02D, z, disappearing ? 2 : 4, spread * 0.55D, 0.05D, spread * 0.55D, 0.0D);
    }

    /**
     * Returns RGB components for the shockwave and transition rings. The soul flag is tested
     * before the infernal flag, as in every element lookup below.
     */
    private float[] getRingColor() {
        if (this.isSoulFire()) {
            return new float[] { 0.0F, 0.80F, 1.0F };
        }
        if (this.isInfernalFire()) {
            return new float[] { 0.47F, 0.70F, 0.14F };
        }
        return new float[] { 1.0F, 0.40F, 0.0F };
    }

    private ParticleOptions getTrailParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME.get();
        }
        return ModParticles.FIRE.get();
    }

    private ParticleOptions getBurstFlameParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FLAME_ANIM_FIRE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME.get();
        }
        return ModParticles.FLAME_ANIM_FIRE.get();
    }

    private ParticleOptions getBurstParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE_ORB_SMALL_EXPLODE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_ORB_SMALL_EXPLODE.get();
        }
        return ModParticles.FIRE_ORB_SMALL_EXPLODE.get();
    }

    private ParticleOptions getLavaParticle() {
        if (this.isSoulFire()) {
            return ModParticles.SOUL_FIRE_LAVA.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_LAVA.get();
        }
        return net.minecraft.core.particles.ParticleTypes.f_123756_;
    }

    private ParticleOptions getImpactExplosionParticle() {
        if (this.isSoulFire()) {
            return ModParticle.IGNIS_SOUL_EXPLODE.get();
        }
        if (this.isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_EXPLODE.get();
        }
        return ModParticle.IGNIS_EXPLODE.get();
    }

    // 0 = fire, 1 = soul fire, 2 = infernal fire
    private int getExplosionElementMode() {
        if (this.isSoulFire()) {
            return 1;
        }
        if (this.isInfernalFire()) {
            return 2;
        }
        return 0;
    }

    /**
     * Static so it can be driven from packet data without an orb instance. It builds a horizontal
     * smoke-and-flame ring, a dense smoke cloud with flames, a scattered spark shell and a central
     * core puff. Every particle count scales with the radius.
     */
    public static void spawnClientExplosionParticles(Level level, Vec3 pos, float radius, int elementMode) {
        float[] smokeColor = getSmokeColor(elementMode);
        float[] accentColor = getAccentColor(elementMode);
        ParticleOptions innerFlame = getInnerFlameParticle(elementMode);
        ParticleOptions outerFlame = getOuterFlameParticle(elementMode);
        SparkParticleOptions options = new SparkParticleOptions(new Vector3f(accentColor[0], accentColor[1], accentColor[2]));
        ParticleOptions ringSmoke = new ElementalFierySmokeParticleOptions(smokeColor[0], smokeColor[1], smokeColor[2], 0.75F);
        ParticleOptions cloudSmoke = new ElementalFierySmokeParticleOptions(smokeColor[0], smokeColor[1], smokeColor[2], 1.0F);
        ParticleOptions coreSmoke = new ElementalFierySmokeParticleOptions(smokeColor[0], smokeColor[1], smokeColor[2], 1.35F);
        double x = pos.f_82479_;
        double y = pos.f_82480_;
        double z = pos.f_82481_;

        // Ring size grows with the circumference. For a radius of 3.5, (int)(6.28×3.5)=21, doubled
        // to 42, so the floor of 12 applies only to small radii.
        int ringCount = Math.max(12, (int)(6.28D * (double)radius) * 2);
        // Angle between ring particles in radians; 42 particles give 360/42 degrees, about 0.15
        // radians.
        float step = (360.0F / ringCount) * ((float)Math.PI / 180F);
        // Outward speed rises with radius; 3.5 gives (0.06+0.035)×2 = 0.19.
        float speed = (0.06F + 0.01F * radius) * 2.0F;
        for (int i = 0; i < ringCount; ++i) {
            Vec3 motion = new Vec3(Math.cos(step * i), 0.0D, Math.sin(step * i)).m_82490_(speed);
            // Each ring particle starts about ten times its velocity out from the centre, plus a
            // jitter of up to half a block.
            Vec3 posOffset = Utils.getRandomVec3(0.5D).m_82549_(motion.m_82490_(10.0D));
            Vec3 finalMotion = motion.m_82549_(Utils.getRandomVec3(0.01D));
            level.m_7106_(ringSmoke, x + posOffset.f_82479_, y + posOffset.f_82480_, z + posOffset.f_82481_, finalMotion.f_82479_ * 0.65D, 0.015D + finalMotion.f_82480_ * 0.35D, finalMotion.f_82481_ * 0.65D);
            level.m_7106_(outerFlame, x + posOffset.f_82479_ * 0.18D, y + posOffset.f_82480_ * 0.18D, z + posOffset.f_82481_ * 0.18D, finalMotion.f_82479_ * 0.2D, 0.02D + finalMotion.f_82480_ * 0.2D, finalMotion.f_82481_ * 0.2D);
        }

        // For a radius of 3.5, this is 50 + (int)87.5 = 137 cloud particles. The two later loops
        // step by 2, so they run 69 times each.
        int cloudDensity = 50 + (int)(25.0F * radius);
        for (int i = 0; i < cloudDensity; ++i) {
            // Cloud particles start within an eighth of the radius and move outward from the
            // centre, with a random extra push along that direction.
            Vec3 posOffset = Utils.getRandomVec3(1.0D).m_82490_((double)(radius * 0.125F));
            Vec3 motion = posOffset.m_82541_().m_82490_((double)(speed * 0.5F));
            posOffset = posOffset.m_82549_(motion.m_82490_(Utils.getRandomScaled(1.0D)));
            motion = motion.m_82549_(Utils.getRandomVec3((double)(speed * 0.1F)));
            level.m_7106_(cloudSmoke, x + posOffset.f_82479_, y + posOffset.f_82480_, z + posOffset.f_82481_, motion.f_82479_ * 0.5D, 0.01D + motion.f_82480_ * 0.35D, motion.f_82481_ * 0.5D);
            // Only every third cloud particle adds an inner flame, which is 46 flames at 137.
            if (i % 3 == 0) {
                level.m_7106_(innerFlame, x + posOffset.f_82479_ * 0.55D, y + posOffset.f_82480_ * 0.55D, z + posOffset.f_82481_ * 0.55D, motion.f_82479_ * 0.12D, 0.03D, motion.f_82481_ * 0.12D);
            }
        }

        for (int i = 0; i < cloudDensity; i += 2) {
            Vec3 posOffset = Utils.getRandomVec3(1.0D).m_82490_((double)(radius * 0.4F));
            Vec3 motion = posOffset.m_82541_().m_82490_((double)(speed * 0.5F)).m_82549_(Utils.getRandomVec3(0.25D));
            // The spark particle is forced to render even when far away.
            level.m_6493_(options, true, x + posOffset.f_82479_, y + posOffset.f_82480_, z + posOffset.f_82481_, motion.f_82479_, motion.f_82480_, motion.f_82481_);
            level.m_7106_(innerFlame, x + posOffset.f_82479_ * 0.5D, y + posOffset.f_82480_ * 0.5D, z + posOffset.f_82481_ * 0.5D, motion.f_82479_ * 0.4D, motion.f_82480_ * 0.4D, motion.f_82481_ * 0.4D);
        }

        for (int i = 0; i < cloudDensity; i += 2) {
            // Sparks for the final shell start inside a sphere scaled to 0.2 of the radius and fly
            // outward at about 0.8 with jitter.
            Vec3 posOffset = Utils.getRandomVec3((double)radius).m_82490_(0.20000000298023224D);
            Vec3 motion = posOffset.m_82541_().m_82490_(0.8D).m_82549_(Utils.getRandomVec3(0.18D));
            level.m_7106_(options, x + posOffset.f_82479_ * 0.5D, y + posOffset.f_82480_ * 0.5D, z + posOffset.f_82481_ * 0.5D, motion.f_82479_, motion.f_82480_, motion.f_82481_);
        }

        // A single large smoke puff and a flame mark the exact centre.
        level.m_7106_(coreSmoke, x, y + 0.08D, z, 0.0D, 0.02D, 0.0D);
        level.m_7106_(innerFlame, x, y + 0.08D, z, 0.0D, 0.02D, 0.0D);
    }

    /**
     * Smoke colour for each element code; unknown codes get the plain-fire colour.
     */
    private static float[] getSmokeColor(int elementMode) {
        return switch (elementMode) {
            case 1 -> new float[] { 0.10F, 0.10F, 0.85F };
            case 2 -> new float[] { 0.10F, 0.78F, 0.22F };
            default -> new float[] { 1.0F, 0.60F, 0.30F };
        };
    }

    private static float[] getAccentColor(int elementMode) {
        return switch (elementMode) {
            case 1 -> new float[] { 0.08F, 0.78F, 1.0F };
            case 2 -> new float[] { 0.10F, 0.78F, 0.22F };
            default -> new float[] { 1.0F, 0.60F, 0.30F };
        };
    }

    private static ParticleOptions getInnerFlameParticle(int elementMode) {
        return switch (elementMode) {
            case 1 -> ModParticles.SOUL_FLAME_ANIM_FIRE.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME.get();
            default -> ModParticles.FLAME_ANIM_FIRE.get();
        };
    }

    /**
     * Outer ring flame. The soul and plain codes use vanilla particle types, while infernal reuses
     * its own flame.
     */
    private static ParticleOptions getOuterFlameParticle(int elementMode) {
        return switch (elementMode) {
            case 1 -> net.minecraft.core.particles.ParticleTypes.f_123745_;
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME.get();
            default -> net.minecraft.core.particles.ParticleTypes.f_123744_;
        };
    }
}
