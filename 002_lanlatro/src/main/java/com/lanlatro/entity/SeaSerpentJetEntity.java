/*
 * Plays a short water jet at a fixed spot. The server tick spawns two splash entities with sound
 * and particles, damages and lifts nearby living entities during a set window, and removes the jet
 * after tick 32. Each target is hurt at most once, tracked in hitEntities for the jet's lifetime.
 * The GeckoLib controller keeps one jet animation running, and only the damage and the caster id
 * are saved.
 */
package com.lanlatro.entity;

import com.lanlatro.particle.CustomStormParticleOptions;
import com.lanlatro.particle.OrbitingWaterParticleOptions;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SeaSerpentJetEntity extends Entity implements GeoEntity {
    /**
     * GeckoLib animation state for this instance, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private float damage;
    /**
     * Set only by the spawning constructor. After loading it is null, so no entity is skipped as
     * the caster or an ally, and damage is credited to the jet itself.
     */
    private LivingEntity caster;
    private UUID casterId;
    /**
     * Targets already damaged. An entity is added only when the damage went through, so one that
     * resisted can be tried again on a later tick. This list is not saved.
     */
    private final List<LivingEntity> hitEntities = new ArrayList<>();

    public SeaSerpentJetEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Places and turns the jet. Each splash later copies this yaw so they face the same way.
     */
    public SeaSerpentJetEntity(Level level, double x, double y, double z, float yaw, float damage, LivingEntity caster) {
        this(ModEntityTypes.SEA_SERPENT_JET.get(), level);
        this.m_6034_(x, y, z);
        this.m_146922_(yaw);
        this.damage = damage;
        this.caster = caster;
        if (caster != null) {
            this.casterId = caster.m_20148_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Discarding only marks the entity for removal, so the rest of this tick still runs. At
        // tick 33, none of the timed branches match.
        if (this.f_19797_ > 32) {
            this.m_146870_();
        }

        if (!this.m_9236_().f_46443_) {
            // Two water jets with splash, at tick 5 and tick 24
            if (this.f_19797_ == 5) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 0.8f);
                WaterSplashEntity splash = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), this.m_9236_());
                splash.m_6027_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                splash.m_146922_(this.m_146908_());
                splash.setAnimationState(1);
                this.m_9236_().m_7967_(splash);

                // Particles
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    // Storm particles
                    serverLevel.m_8767_(new CustomStormParticleOptions(0.4f, 1.0f, 1.5f, 2.0f, 3.0f, this.m_19879_(), 0f), 
                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 2, 0.5, 0.5, 0.5, 0.1);

                    // Orbiting water particles
                    serverLevel.m_8767_(new OrbitingWaterParticleOptions(1.0f, 1.0f, 1.0f, 1.5f, 2.5f, this.m_19879_(), 0f),
                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 16, 1.0, 0.5, 1.0, 0.1);
                }
            }
            // Second splash, with sound but without the particles of the first.
            if (this.f_19797_ == 24) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 0.8f);
                WaterSplashEntity splash = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), this.m_9236_());
                splash.m_6027_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                splash.m_146922_(this.m_146908_());
                splash.setAnimationState(1);
                this.m_9236_().m_7967_(splash);
            }

            // Damage and upward push for ticks 6 to 24
            if (this.f_19797_ > 5 && this.f_19797_ < 25) {
                // Grows the bounding box by 1.5 blocks to each side and 3 blocks up and down.
                AABB box = this.m_20191_().m_82377_(1.5, 3.0, 1.5);
                List<LivingEntity> entities = this.m_9236_().m_45976_(LivingEntity.class, box);
                for (LivingEntity entity : entities) {
                    // Skips the caster, earlier hits and the caster's allies. With a null caster,
                    // only earlier hits are filtered.
                    if (entity != caster && !hitEntities.contains(entity) && (caster == null || !entity.m_7307_(caster))) {
                        boolean hurt = DamageSources.applyDamage(entity, damage, ModSpells.SEA_SERPENT_JET.get().getDamageSource(this, caster != null ? caster : this));
                        if (hurt) {
                            // Adds 1.0 to the target's current vertical motion.
                            entity.m_20256_(entity.m_20184_().m_82520_(0, 1.0, 0));
                            hitEntities.add(entity);
                        }
                    }
                }
            }
        }
    }

    /**
     * No synced data. Damage and caster exist only on the server.
     */
    @Override
    protected void m_8097_() {
    }

    /**
     * A missing Damage key reads as 0. Only the caster's id is restored, not the caster reference
     * itself.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        if (compound.m_128403_("Caster")) {
            this.casterId = compound.m_128342_("Caster");
        }
        this.damage = compound.m_128457_("Damage");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        if (this.casterId != null) {
            compound.m_128362_("Caster", this.casterId);
        }
        compound.m_128350_("Damage", this.damage);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * Sets the same animation every time it is called, so the controller keeps playing it.
     */
    private PlayState predicate(AnimationState<SeaSerpentJetEntity> event) {
        return event.setAndContinue(RawAnimation.begin().thenPlay("animation.storm_serpent.flame_jet"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
