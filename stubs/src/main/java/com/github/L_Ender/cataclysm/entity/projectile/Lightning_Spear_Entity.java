// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Lightning_Spear_Entity extends Projectile {
    private float areaDamage;
    private float areaRadius;

    public Lightning_Spear_Entity(EntityType<? extends Lightning_Spear_Entity> type, Level level) {
        super(type, level);
    }

    public Lightning_Spear_Entity(EntityType<? extends Lightning_Spear_Entity> type, LivingEntity shooter, double x, double y, double z, Vec3 direction, float damage, Level level) {
        super(type, level);
        this.m_5602_(shooter);
        this.m_6034_(x, y, z);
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

    public float getHpDamage() {
        return 0;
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
