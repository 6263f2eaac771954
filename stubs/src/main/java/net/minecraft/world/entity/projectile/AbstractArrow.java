// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    public AbstractArrow.Pickup f_36705_;
    protected boolean f_36703_;
    private double baseDamage;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** An arrow flies on, slowed by the air and pulled down unless it has no gravity; without physics it hits nothing. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        fly(!f_19794_, 0.99D, 0.05D);
    }

    /**
     * An entity hit: the entity is hurt by the base damage times the arrow's speed (rounded up), the arrow the direct
     * cause and its owner (else itself) the attacker; a living entity so hurt then takes the arrow's after-hurt effects.
     */
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        int damage = (int) Math.ceil(Math.max(0.0D, m_20184_().m_82553_() * baseDamage));
        Entity owner = m_19749_();
        if (target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage) && target instanceof LivingEntity living) {
            m_7761_(living);
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36790_(boolean noPhysics) {
        this.f_19794_ = noPhysics;
    }

    protected void m_7761_(LivingEntity target) {
    }

    protected boolean m_142470_(Player player) {
        return false;
    }

    public enum Pickup {
        DISALLOWED
    }

    protected void m_6901_() {
    }
}
