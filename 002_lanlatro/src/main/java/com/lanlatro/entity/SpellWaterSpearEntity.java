/*
 * Adapts Water_Spear_Entity for spells. It never treats Cataclysm lightning storm or lightning
 * area entities as hit candidates. After the parent has handled an entity hit, it gives a living
 * target a wet effect on the server side. It skips the parent's m_6043_ entirely on PEACEFUL
 * difficulty.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;
import com.lanlatro.compat.AquaCompat;

import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Spell-owned Water Spear entity class.
 */
public class SpellWaterSpearEntity extends Water_Spear_Entity {

    public SpellWaterSpearEntity(EntityType<? extends Water_Spear_Entity> type, Level level) {
        super(type, level);
    }

    public SpellWaterSpearEntity(EntityType<? extends Water_Spear_Entity> type, LivingEntity shooter,
                                 double x, double y, double z, Vec3 motion, float damage, Level level) {
        super(type, shooter, x, y, z, motion, damage, level);
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // The two lightning effect entities are refused here, so the spear is never stopped by
        // them, including those left by the same spell.
        if (entity instanceof Lightning_Storm_Entity || entity instanceof Lightning_Area_Effect_Entity) return false;
        return super.m_5603_(entity);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // The effect is added only on the server and only after super has handled the hit.
        if (!this.m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity livingTarget) {
            // The effect lasts 100 ticks (5 seconds at 20 ticks per second) at amplifier 0. Its
            // particles are hidden but the icon is shown.
            livingTarget.m_7292_(new MobEffectInstance(
                AquaCompat.wetEffect(),
                100, 0, false, false, true));
        }
    }

    @Override
    public void m_6043_() {
        // Skip the despawn check when difficulty is PEACEFUL.
        if (this.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            return;
        }
        super.m_6043_();
    }
}
