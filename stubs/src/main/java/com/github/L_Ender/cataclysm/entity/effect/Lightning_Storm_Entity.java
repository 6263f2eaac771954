// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.entity.StrikeTargets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Lightning_Storm_Entity extends Entity {
    /** Ticks the storm stays after its strike. */
    private static final int AFTER_STRIKE = 10;
    private int warmupDelayTicks;
    private final float damage;
    private final float hpDamage;
    private final LivingEntity caster;
    private final float size;
    private int sinceStrike = -1;

    /**
     * A storm at the position that strikes once its delay (ticks; none when not positive) is over, with its damage plus
     * the hp damage (percent of the target's maximum health), over a box reaching its size either side.
     */
    public Lightning_Storm_Entity(Level level, double x, double y, double z, float yRot, int warmupDelay, float damage, float hpDamage, LivingEntity caster, float size) {
        super((EntityType<?>) null, level);
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.warmupDelayTicks = warmupDelay;
        this.damage = damage;
        this.hpDamage = hpDamage;
        this.caster = caster;
        this.size = size;
    }

    /** Waits out its delay, strikes once and goes a little after. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        if (sinceStrike < 0) {
            if (--warmupDelayTicks > 0) {
                return;
            }
            strike();
        }
        if (++sinceStrike >= AFTER_STRIKE) {
            m_146870_();
        }
    }

    /** Hurts each living entity in the box (its size either side, twice its size high) other than its caster and the caster's allies. */
    private void strike() {
        AABB box = new AABB(m_20185_() - size, m_20186_(), m_20189_() - size, m_20185_() + size, m_20186_() + size * 2.0F, m_20189_() + size);
        for (LivingEntity target : StrikeTargets.in(m_9236_(), box, caster)) {
            float amount = damage + target.m_21233_() * hpDamage / 100.0F;
            if (amount > 0.0F) {
                target.m_6469_(caster != null ? m_269291_().m_269333_(caster) : m_269291_().m_269548_(), amount);
            }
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
