/*
 * Soul pillar explosion whose damage is routed through the Winged Ruin spell's damage source,
 * credited to the caster, or to the pillar itself when there is no caster.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.SoulPillarExplosionEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WingedRuinSoulPillarEntity extends SoulPillarExplosionEntity implements IronSpellDamageEntity {
    public WingedRuinSoulPillarEntity(Level level, double x, double y, double z, float rotation,
                                      int warmupDelay, LivingEntity owner, int lifeTicks, float damage, boolean red) {
        super(level, x, y, z, rotation, warmupDelay, owner, lifeTicks, damage, red);
    }

    @Override
    public boolean somake$applySpellDamage(LivingEntity target, float amount) {
        LivingEntity owner = getCaster();
        DamageSources.applyDamage(
                target,
                amount,
                ModSpells.WINGED_RUIN.get().getDamageSource(this, owner != null ? owner : this)
        );
        // Returns false whatever applyDamage reported.
        return false;
    }
}
