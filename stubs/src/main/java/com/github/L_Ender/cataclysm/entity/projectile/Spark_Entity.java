// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class Spark_Entity extends Projectile {
    private float damage;
    private float areaDamage;
    private float areaRadius;

    public Spark_Entity(EntityType<? extends Spark_Entity> type, Level level) {
        super(type, level);
    }

    /**
     * Flies on by its motion, pulled down unless it has no gravity, and hands what it meets on the way to the block and
     * entity hit hooks.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        fly(true, 1.0D, 0.03D);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return this.damage;
    }

    public void setAreaDamage(float areaDamage) {
        this.areaDamage = areaDamage;
    }

    public float getAreaDamage() {
        return this.areaDamage;
    }

    public void setAreaRadius(float areaRadius) {
        this.areaRadius = areaRadius;
    }

    public float getAreaRadius() {
        return this.areaRadius;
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
