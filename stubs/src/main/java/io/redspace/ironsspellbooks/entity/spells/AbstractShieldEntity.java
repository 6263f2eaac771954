// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.spells;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractShieldEntity extends Entity {
    protected boolean hurtThisTick;
    private float health;

    public AbstractShieldEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /** The shield takes a hit struck at the location (none when it is not known). */
    public abstract void takeDamage(DamageSource source, float amount, @Nullable Vec3 hitLocation);

    /** A hit on the shield goes to its takeDamage, struck at the middle of its box. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return hit(source, amount, m_20191_().m_82399_());
    }

    /** One hit a tick, on the shield or any of its parts (the shield clears hurtThisTick on its tick). */
    boolean hit(DamageSource source, float amount, Vec3 hitLocation) {
        if (hurtThisTick || m_6673_(source)) {
            return false;
        }
        hurtThisTick = true;
        takeDamage(source, amount, hitLocation);
        return true;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    protected void destroy() {
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
