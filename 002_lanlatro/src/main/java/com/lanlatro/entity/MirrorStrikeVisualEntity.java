/*
 * A short-lived entity without gravity that carries a synced radius and plays one GeckoLib
 * animation. The radius is set at construction, synced through entity data with a default of 1,
 * and saved and loaded under the "Radius" key. On the server the entity calls m_146870_ once
 * f_19797_ exceeds 6, and m_5654_ hands spawning to Forge's NetworkHooks.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MirrorStrikeVisualEntity extends Projectile implements GeoEntity {
    /**
     * Synced so that getRadius reads the same value on every side.
     */
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.m_135353_(MirrorStrikeVisualEntity.class, EntityDataSerializers.f_135029_);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public MirrorStrikeVisualEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    /**
     * Places the entity at the given coordinates and stores the given radius.
     */
    public MirrorStrikeVisualEntity(Level level, double x, double y, double z, float radius) {
        this(ModEntityTypes.MIRROR_STRIKE_VISUAL.get(), level);
        this.m_6034_(x, y, z);
        this.setRadius(radius);
    }

    public void setRadius(float radius) {
        this.f_19804_.m_135381_(RADIUS, radius);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(RADIUS, 1F);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // When the key is absent, the current value is kept, which is 1 by default.
        if (compound.m_128441_("Radius")) {
            this.setRadius(compound.m_128457_("Radius"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128350_("Radius", this.getRadius());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal happens only where f_46443_ is false and only after f_19797_ passes 6, so counts
        // 0 through 6 keep the entity alive.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 6) {
            this.m_146870_();
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with a transition of 0 sets the same cast animation on every
        // evaluation and always continues; setAnimationSpeed(2) plays it at double rate.
        controllers.add(new AnimationController<>(this, "controller", 0, event -> {
            event.getController().setAnimation(RawAnimation.begin().thenPlay("animation.mirror_strike.cast"));
            return PlayState.CONTINUE;
        }).setAnimationSpeed(2));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet to create this entity type on the receiving side.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
