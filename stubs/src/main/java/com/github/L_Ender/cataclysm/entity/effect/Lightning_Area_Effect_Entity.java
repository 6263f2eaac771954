// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Lightning_Area_Effect_Entity extends Entity {
    private float radius;
    private int duration;

    public Lightning_Area_Effect_Entity(Level level, double x, double y, double z) {
        super((EntityType<?>) null, level);
        this.m_6034_(x, y, z);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setOwner(LivingEntity owner) {
    }

    public void setRadiusOnUse(float radiusOnUse) {
    }

    public void setRadiusPerTick(float radiusPerTick) {
    }

    public void setDamage(float damage) {
    }

    public void setWaitTime(int waitTime) {
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag compound) {
    }

    protected void m_7380_(CompoundTag compound) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }
}
