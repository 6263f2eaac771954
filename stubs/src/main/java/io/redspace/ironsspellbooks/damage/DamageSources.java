// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    public static boolean applyDamage(Entity target, float baseAmount, DamageSource damageSource) {
        return target instanceof net.minecraft.world.entity.LivingEntity living && living.m_6469_(damageSource, baseAmount);
    }

    /** Whether the two are on one side: either one allied to the other. */
    public static boolean isFriendlyFireBetween(Entity attacker, Entity target) {
        return attacker != null && target != null && (attacker.m_7307_(target) || target.m_7307_(attacker));
    }
}
