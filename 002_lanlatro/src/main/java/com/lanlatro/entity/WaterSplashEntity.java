/*
 * A short-lived visual entity that plays one splash animation and is removed by the server once
 * f_19797_ exceeds 10. A synced integer picks the clip: 1 plays "bigSplash", 2 plays
 * "bigBigSplash" and any other value plays "skill". WaterBallEntity sets state 2 before adding it
 * to the level. Nothing is saved to NBT, so a reloaded splash returns to state 0.
 */
package com.lanlatro.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WaterSplashEntity extends Entity implements GeoEntity {

    /**
     * Synced so a state set on the server before spawning reaches the client's animation
     * predicate.
     */
    private static final EntityDataAccessor<Integer> ANIMATION_STATE =
            SynchedEntityData.m_135353_(WaterSplashEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public WaterSplashEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal happens only on the server; clients drop the entity when the server removes it.
        if (!m_9236_().f_46443_ && f_19797_ > 10) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
        // State 0 is the default, which plays "skill" unless setAnimationState changes it.
        this.f_19804_.m_135372_(ANIMATION_STATE, 0);
    }

    public void setAnimationState(int animationState) {
        this.f_19804_.m_135381_(ANIMATION_STATE, animationState);
    }

    public int getAnimationState() {
        return this.f_19804_.m_135370_(ANIMATION_STATE);
    }

    /**
     * Nothing is read or written, so the animation state and age are not kept across a reload.
     */
    @Override
    protected void m_7378_(CompoundTag compoundTag) {

    }

    @Override
    protected void m_7380_(CompoundTag compoundTag) {

    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * The synced state is re-read on every animation evaluation, so a later setAnimationState
     * switches the clip.
     */
    private PlayState predicate(AnimationState<WaterSplashEntity> event) {
        if (getAnimationState() == 1) {
            return event.setAndContinue(RawAnimation.begin().thenPlay("bigSplash"));
        } else if (getAnimationState() == 2) {
            return event.setAndContinue(RawAnimation.begin().thenPlay("bigBigSplash"));
        }
        return event.setAndContinue(RawAnimation.begin().thenPlay("skill"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
