/*
 * Wraps the library's soul pillar so it can be built without the parent's extra float argument,
 * and answers false from both the spell-damage hook and the other overridden boolean method.
 */
package com.lanlatro.entity;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.SoulPillarEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpectralRondoSoulPillarEntity extends SoulPillarEntity implements IronSpellDamageEntity {

    public SpectralRondoSoulPillarEntity(Level level, double x, double y, double z, float rotation,
                                         int warmupDelay, LivingEntity owner, int lifeTicks, boolean redSoul) {
        // The float slot the parent constructor takes just before redSoul is fixed at 0.0F, so
        // callers cannot set it.
        super(level, x, y, z, rotation, warmupDelay, owner, lifeTicks, 0.0F, redSoul);
    }

    @Override
    public boolean somake$applySpellDamage(LivingEntity target, float damage) {
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
