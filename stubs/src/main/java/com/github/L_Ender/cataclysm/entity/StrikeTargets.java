// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** The stand-in's own choice of whom the strikes of Cataclysm's entities (halberd, blade, serpent, storm) may hurt. */
public final class StrikeTargets {
    private StrikeTargets() {
    }

    /** The living entities in the box, other than the caster and the caster's allies (all of them when there is no caster). */
    public static List<LivingEntity> in(Level level, AABB box, Entity caster) {
        List<LivingEntity> targets = new ArrayList<>();
        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            if (target.m_6084_() && target != caster && (caster == null || !caster.m_7307_(target) && !target.m_7307_(caster))) {
                targets.add(target);
            }
        }
        return targets;
    }
}
