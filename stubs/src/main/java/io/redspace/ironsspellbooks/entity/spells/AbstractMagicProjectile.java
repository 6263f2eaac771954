// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractMagicProjectile extends Projectile implements AntiMagicSusceptible {
    private float damage;
    private Entity homingTarget;

    protected AbstractMagicProjectile(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
    }

    public abstract void trailParticles();

    public abstract void impactParticles(double x, double y, double z);

    public abstract float getSpeed();

    public abstract Optional<Supplier<SoundEvent>> getImpactSound();

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Each tick: the hit hook for the first entity or block on this tick's move, then the move itself. */
    @Override
    public void m_8119_() {
        // This stub's tick does no homing and spawns no trail particles, unlike the real
        // projectile, which does both each tick.
        super.m_8119_();
        handleHitDetection();
        if (!m_213877_()) {
            travel();
        }
    }

    public void shoot(Vec3 rotation) {
        m_20256_(rotation.m_82490_(getSpeed()));
    }

    public void travel() {
        m_146884_(m_20182_().m_82549_(m_20184_()));
    }

    public void handleHitDetection() {
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hit);
        }
    }

    public boolean shouldPierceShields() {
        return false;
    }

    public void setHomingTarget(LivingEntity homingTarget) {
        this.homingTarget = homingTarget;
    }

    public Entity getHomingTarget() {
        return homingTarget;
    }

    public void stopEntityHoming() {
        this.homingTarget = null;
    }

    protected void consumeEntityImpact(EntityHitResult hitResult, boolean discard) {
    }

    /**
     * Empty in this stub; the real projectile is discarded when anti-magic reaches it.
     */
    @Override
    public void onAntiMagic(MagicData magicData) {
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
