// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class Cursed_Sandstorm_Entity extends Projectile {
    public double xPower;
    public double yPower;
    public double zPower;

    /** A sandstorm of the owner's, of its registered type (with its size). */
    public Cursed_Sandstorm_Entity(Level level, LivingEntity owner) {
        super(ModEntities.CURSED_SANDSTORM.get(), level);
        this.m_5602_(owner);
    }

    public void setDamage(float damage) {
    }

    public void setUp(int up) {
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
