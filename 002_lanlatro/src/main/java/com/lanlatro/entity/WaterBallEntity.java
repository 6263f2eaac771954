/*
 * A spell projectile that hovers above its caster while that caster keeps casting the water ball
 * spell, then flies straight once launch() is called, and bursts on its first hit. The synced
 * LAUNCHED flag and OWNER_UUID drive both the per-tick logic and the client-side animation choice,
 * and getOwnerEntity resolves the owner from that UUID on either side. A hit runs m_6532_ once: it
 * stops the ball, plays sound and particles, sends a VFX packet and deals falloff area damage.
 * After the hit the ball spawns a WaterSplashEntity three server ticks later and discards itself.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.WaterBallExplosionVfxPacket;
import com.lanlatro.particle.OrbitingWaterParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WaterBallEntity extends Projectile implements GeoEntity {

    /**
     * Synced so the client knows the mode: false means hover above the owner, true means free
     * flight; both the tick logic and the animation predicate read it.
     */
    private static final EntityDataAccessor<Boolean> LAUNCHED =
            SynchedEntityData.m_135353_(WaterBallEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced so clients can resolve the owner too and mirror the hover position locally.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(WaterBallEntity.class, EntityDataSerializers.f_135041_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Peak damage at the hit point, scaled down by squared-distance falloff. It stays 0 with the
     * type-and-level constructor until setDamage is called.
     */
    private float damage;
    /**
     * Sets both the damage reach and the size of the impact effects. Only setRadius clamps it to
     * at least 1; the constructor and NBT loading store it as given.
     */
    private float radius = 2.0f;
    /**
     * Reused until its m_213877_ check is true, then re-resolved from OWNER_UUID.
     */
    private LivingEntity cachedOwner;
    /**
     * Once true, the tick only runs the splash countdown and further hits are ignored; it is also
     * saved to NBT.
     */
    private boolean impacted;
    /**
     * Server-only ticks since impact; it is not saved, so a reload after impact restarts the
     * countdown.
     */
    private int impactTickCount;

    public WaterBallEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public WaterBallEntity(Level level, LivingEntity owner, float damage) {
        this(level, owner, damage, 2.0f);
    }

    /**
     * Stores the owner UUID in synced data as well as through m_5602_, so the hover lookup works
     * on both sides. The ball starts 2 blocks above the owner and the first hover tick moves it to
     * 2.5.
     */
    public WaterBallEntity(Level level, LivingEntity owner, float damage, float radius) {
        this(ModEntityTypes.WATER_BALL.get(), level);
        this.m_5602_(owner);
        this.damage = damage;
        this.radius = radius;
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.m_6034_(owner.m_20185_(), owner.m_20186_() + 2.0, owner.m_20189_());
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setRadius(float radius) {
        // For example, setRadius(0.5) stores 1.0, while setRadius(3) stores 3.
        this.radius = Math.max(1.0f, radius);
    }

    @Override
    public void m_8119_() {
        // After impact nothing else runs: no movement, hit checks or expiry. The server counts to
        // 3 (about 0.15 s), while the client just waits for removal.
        if (impacted) {
            if (!m_9236_().f_46443_) {
                impactTickCount++;
                if (impactTickCount >= 3) {
                    // Spawn a WaterSplashEntity after 0.15 seconds (3 ticks)
                    WaterSplashEntity splash = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), m_9236_());
                    splash.m_6027_(m_20185_(), m_20186_(), m_20189_());
                    // State 2 selects "bigBigSplash" in WaterSplashEntity's predicate; 1 or other
                    // values would pick a different animation.
                    splash.setAnimationState(2); // "bigBigSplash" animation
                    m_9236_().m_7967_(splash);

                    m_146870_();
                }
            }
            return;
        }

        super.m_8119_();

        if (m_9236_().f_46443_) {
            // client-side particles
            for (int i = 0; i < 3; i++) {
                // Three particles per tick, each offset by up to ±0.5 on every axis around the
                // ball.
                m_9236_().m_7106_(ParticleTypes.f_123804_,
                        m_20185_() + (f_19796_.m_188500_() - 0.5),
                        m_20186_() + (f_19796_.m_188500_() - 0.5),
                        m_20189_() + (f_19796_.m_188500_() - 0.5),
                        0, 0, 0);
            }
        }

        if (!f_19804_.m_135370_(LAUNCHED)) {
            // Hover mode: follow owner
            LivingEntity owner = getOwnerEntity();
            if (owner != null) {
                // Server-side: discard the ball once the owner is no longer casting this spell
                if (!m_9236_().f_46443_) {
                    // The ball is discarded on any mismatch: the owner is not casting, there is no
                    // casting spell, or the spell resource is not the water ball's. So a hovering
                    // ball never outlives the cast.
                    MagicData playerMagicData = MagicData.getPlayerMagicData(owner);
                    if (!playerMagicData.isCasting() ||
                            playerMagicData.getCastingSpell() == null ||
                            playerMagicData.getCastingSpell().getSpell() == null ||
                            playerMagicData.getCastingSpell().getSpell().getSpellResource() != ModSpells.WATER_BALL.get().getSpellResource()) {
                        this.m_146870_();
                        return;
                    }
                }

                // Hover above owner
                this.m_6034_(owner.m_20185_(), owner.m_20186_() + 2.5, owner.m_20189_());
                this.m_146922_(owner.m_146908_());
                this.m_146926_(owner.m_146909_());
                // Copies the newly set coordinates into these fields as well, so they match the
                // hover position just set.
                this.f_19854_ = this.m_20185_();
                this.f_19855_ = this.m_20186_();
                this.f_19856_ = this.m_20189_();
                // Velocity is zeroed while hovering so nothing carries over; launch later sets the
                // only velocity the ball flies with.
                this.m_20256_(Vec3.f_82478_);
            } else {
                // With no resolvable owner, only the server discards; a client whose owner lookup
                // fails keeps the ball until the server removes it.
                if (!m_9236_().f_46443_) {
                    this.m_146870_();
                }
            }
            return;
        }

        if (!m_9236_().f_46443_) {
            // Hits are detected only on the server, so damage and impact effects happen once;
            // clients only move the ball.
            HitResult hitResult = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hitResult.m_6662_() != HitResult.Type.MISS) {
                this.m_6532_(hitResult);
            }
        }

        // Moves the ball by its velocity every tick with no drag or gravity applied here, so a
        // launch at 2.0 blocks/tick keeps that speed until a hit or expiry.
        this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_, this.m_20186_() + this.m_20184_().f_82480_, this.m_20189_() + this.m_20184_().f_82481_);

        // expire after 10 seconds (200 ticks)
        if (!m_9236_().f_46443_ && this.f_19797_ > 200) {
            this.m_146870_();
        }
    }

    /**
     * Switches the ball into flight mode. The velocity is the given entity's look vector times
     * 2.0, so looking along +Z (0,0,1) gives (0,0,2) per tick.
     */
    public void launch(LivingEntity owner) {
        this.f_19804_.m_135381_(LAUNCHED, true);
        Vec3 look = owner.m_20154_();
        // Launch velocity: 2.0 blocks/tick
        this.m_20256_(look.m_82490_(2.0));
    }

    /**
     * Returns the cached owner when it is still usable. Otherwise it looks the UUID up through
     * ServerLevel on the server, or m_46003_ on the client. It returns null if no UUID is stored,
     * nothing is found, or the match is not a LivingEntity; only living matches are cached.
     */
    private LivingEntity getOwnerEntity() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        Optional<UUID> uuidOpt = this.f_19804_.m_135370_(OWNER_UUID);
        if (uuidOpt.isEmpty()) return null;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(uuidOpt.get());
            if (entity instanceof LivingEntity living) {
                this.cachedOwner = living;
                return living;
            }
        } else if (this.m_9236_().f_46443_) {
            Entity entity = this.m_9236_().m_46003_(uuidOpt.get());
            if (entity instanceof LivingEntity living) {
                this.cachedOwner = living;
                return living;
            }
        }
        return null;
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Guards against a second hit, since tick keeps the ball in the world for a few ticks
        // after impact.
        if (impacted) return;
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            impacted = true;
            this.m_20256_(Vec3.f_82478_);
            this.m_6842_(true);

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0F, 0.8F);

                // spawn water particles at impact
                serverLevel.m_8767_(new OrbitingWaterParticleOptions(1.0f, 1.0f, 1.0f, 1.5f, 2.5f, 0, 0.5f),
                        m_20185_(), m_20186_(), m_20189_(), 16, 1.0, 0.5, 1.0, 0.1);

                // With radius 2: outer = max(1.35, 1.64) = 1.64 and inner = max(0.8, 1.0) = 1.0.
                // With radius 1 both floors apply, giving 1.35 and 0.8.
                float outerRadius = Math.max(1.35f, radius * 0.82f);
                float innerRadius = Math.max(0.8f, radius * 0.5f);
                serverLevel.m_8767_(
                        new BlastwaveParticleOptions(0.18f, 0.68f, 1.0f, outerRadius),
                        m_20185_(), m_20186_() + 0.08, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                serverLevel.m_8767_(
                        new BlastwaveParticleOptions(0.62f, 0.92f, 1.0f, innerRadius),
                        m_20185_(), m_20186_() + 0.12, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);

                // Sends the hit location and radius to every player tracking the ball, for
                // client-side explosion visuals.
                PacketHandler.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                        new WaterBallExplosionVfxPacket(result.m_82450_(), radius));
            }

            // AoE Damage
            List<LivingEntity> targets = m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(radius));
            LivingEntity owner = getOwnerEntity();

            for (LivingEntity target : targets) {
                // Skips the owner and any target whose m_7307_ check against the owner passes;
                // with no owner, no target is skipped.
                if (target == owner || (owner != null && target.m_7307_(owner))) continue;

                double distanceSq = target.m_20238_(result.m_82450_());
                if (distanceSq < radius * radius) {
                    // Linear falloff on squared distance. With damage 10, radius 2 and distanceSq
                    // 1, the result is 10 × (1 − 1/4) = 7.5; targets at distanceSq 4 or more get
                    // nothing.
                    float finalDamage = (float) (this.damage * (1.0 - distanceSq / (radius * radius)));

                    // Filters out zero damage, for example when damage was never set.
                    if (finalDamage > 0) {
                        // Wet lasts 100 ticks at amplifier 0 and is applied only when applyDamage
                        // reports that the damage landed.
                        if (DamageSources.applyDamage(target, finalDamage, ModSpells.WATER_BALL.get().getDamageSource(this, this.m_19749_()))) {
                            // Apply Wet effect
                            target.m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 100, 0, false, false, true));
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void m_8097_() {
        // Defaults: hover mode and no owner UUID until the owner constructor or NBT loading fills
        // it in.
        this.f_19804_.m_135372_(LAUNCHED, false);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(compound.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(LAUNCHED, compound.m_128471_("Launched"));
        this.damage = compound.m_128457_("Damage");
        // A missing "Radius" key falls back to 2.0, and the value skips the setRadius clamp.
        this.radius = compound.m_128441_("Radius") ? compound.m_128457_("Radius") : 2.0f;
        this.impacted = compound.m_128471_("Impacted");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        // The owner key is written only when a UUID is present, which matches the m_128403_ check
        // on load.
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> compound.m_128362_("Owner", uuid));
        compound.m_128379_("Launched", this.f_19804_.m_135370_(LAUNCHED));
        compound.m_128350_("Damage", this.damage);
        compound.m_128350_("Radius", this.radius);
        compound.m_128379_("Impacted", this.impacted);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * Launched balls loop "idle". Hovering balls play "start" for their first 20 ticks, then loop
     * "idle".
     */
    private PlayState predicate(AnimationState<WaterBallEntity> event) {
        if (this.f_19804_.m_135370_(LAUNCHED)) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        } else {
            // Hover and spawn with "start" for the first bit
            if (this.f_19797_ < 20) {
                return event.setAndContinue(RawAnimation.begin().thenPlay("start"));
            } else {
                return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            }
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so clients create this modded entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
