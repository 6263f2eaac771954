// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.entity.StrikeTargets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Phantom_Halberd_Entity extends Entity {
    private int warmupDelayTicks;
    private final LivingEntity caster;
    private final float damage;

    /** A halberd at the position, turned by the yaw (radians), that rises after the delay (ticks). */
    public Phantom_Halberd_Entity(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity caster, float damage) {
        super(ModEntities.PHANTOM_HALBERD.get(), level);
        this.m_6034_(x, y, z);
        this.m_146922_((float) Math.toDegrees(yRot));
        this.warmupDelayTicks = warmupDelay;
        this.caster = caster;
        this.damage = damage;
    }

    /** Waits out its delay, then strikes once and goes. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || --warmupDelayTicks > 0) {
            return;
        }
        strike();
        m_146870_();
    }

    /** Its damage, dealt by its caster, to each living entity in its box other than the caster and the caster's allies. */
    private void strike() {
        for (LivingEntity target : StrikeTargets.in(m_9236_(), m_20191_(), caster)) {
            target.m_6469_(caster != null ? m_269291_().m_269333_(caster) : m_269291_().m_269425_(), damage);
        }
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
