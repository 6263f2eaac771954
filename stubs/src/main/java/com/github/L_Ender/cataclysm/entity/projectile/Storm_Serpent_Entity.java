// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.entity.StrikeTargets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Storm_Serpent_Entity extends Entity {
    /** Ticks after its warm-up at which the serpent strikes. */
    private static final int STRIKE_TICK = 10;
    /** Ticks after its warm-up at which the serpent goes. */
    private static final int LIFETIME = 30;
    private int warmupDelayTicks;
    private int activeTicks;
    private LivingEntity caster;
    private float damage;

    public Storm_Serpent_Entity(EntityType<? extends Storm_Serpent_Entity> type, Level level) {
        super(type, level);
    }

    public void setCaster(LivingEntity caster) {
        this.caster = caster;
    }

    public LivingEntity getCaster() {
        return this.caster;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return this.damage;
    }

    public void setRight(boolean right) {
    }

    /**
     * Waits out its warm-up; then, at its strike, hands each living entity in its box (other than its caster and the
     * caster's allies) to {@link #damage}, and goes at the end of its life.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        if (warmupDelayTicks > 0) {
            warmupDelayTicks--;
            return;
        }
        activeTicks++;
        if (activeTicks == STRIKE_TICK) {
            for (LivingEntity target : StrikeTargets.in(m_9236_(), m_20191_(), caster)) {
                damage(target);
            }
        }
        if (activeTicks >= LIFETIME) {
            m_146870_();
        }
    }

    /** The serpent's hit: its damage to the target, dealt by its caster. */
    protected void damage(LivingEntity target) {
        target.m_6469_(caster != null ? m_269291_().m_269333_(caster) : m_269291_().m_269425_(), damage);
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
