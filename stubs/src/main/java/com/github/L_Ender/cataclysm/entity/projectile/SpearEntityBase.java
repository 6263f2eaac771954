// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** The stand-in's own base of Cataclysm's two spears, which fly and hit alike here. */
public abstract class SpearEntityBase extends Projectile {
    /** How many ticks a spear that hits nothing flies before it goes. */
    private static final int LIFETIME = 100;
    private float damage;

    protected SpearEntityBase(EntityType<? extends SpearEntityBase> type, Level level) {
        super(type, level);
    }

    protected SpearEntityBase(EntityType<? extends SpearEntityBase> type, LivingEntity shooter, double x, double y, double z, Vec3 motion, float damage, Level level) {
        super(type, level);
        this.m_5602_(shooter);
        this.m_6034_(x, y, z);
        this.m_20256_(motion);
        this.damage = damage;
    }

    /**
     * Flies straight on along the motion it was given, with no drag or gravity, and hits what lies on its way; goes at
     * the end of its life.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        fly(true, 1.0D, 0.0D);
        if (f_19797_ >= LIFETIME) {
            m_146870_();
        }
    }

    /** The spear's damage to the entity it hits, dealt by its shooter; the spear is spent. */
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity owner = m_19749_();
        result.m_82443_().m_6469_(owner instanceof LivingEntity living ? m_269291_().m_269333_(living) : m_269291_().m_269425_(), damage);
        m_146870_();
    }

    /** A block stops the spear. */
    @Override
    protected void m_8060_(BlockHitResult result) {
        m_146870_();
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
