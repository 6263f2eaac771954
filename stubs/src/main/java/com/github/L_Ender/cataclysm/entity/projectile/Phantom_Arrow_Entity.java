// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class Phantom_Arrow_Entity extends AbstractArrow {
    public Phantom_Arrow_Entity(EntityType<? extends Phantom_Arrow_Entity> type, Level level) {
        super(type, level);
    }
}
