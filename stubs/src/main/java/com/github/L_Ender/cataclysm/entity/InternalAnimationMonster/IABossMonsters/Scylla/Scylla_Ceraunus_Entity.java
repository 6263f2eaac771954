// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class Scylla_Ceraunus_Entity extends AbstractArrow {
    private static final EntityDataAccessor<Integer> CONTROLLER_ID = SynchedEntityData.m_135353_(Scylla_Ceraunus_Entity.class, EntityDataSerializers.f_135028_);
    private UUID controllerUUID;
    private boolean hookMode;
    private boolean grab;

    public Scylla_Ceraunus_Entity(EntityType<? extends Scylla_Ceraunus_Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(CONTROLLER_ID, 0);
    }

    public void setControllerUUID(UUID uuid) {
        this.controllerUUID = uuid;
    }

    /** The entity that threw this one, found in the level by its id. */
    public Entity getController() {
        return controllerUUID != null && m_9236_() instanceof ServerLevel server ? server.m_8791_(controllerUUID) : null;
    }

    public boolean getHookMode() {
        return this.hookMode;
    }

    public void setHookMode(boolean hookMode) {
        this.hookMode = hookMode;
    }

    public boolean getGrab() {
        return this.grab;
    }

    public void setGrab(boolean grab) {
        this.grab = grab;
    }

    /** The yaw of the tick before. */
    public float getYrotOld() {
        return f_19859_;
    }
}
