// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Lightning_Spear_Entity extends SpearEntityBase {
    private float areaDamage;
    private float areaRadius;

    public Lightning_Spear_Entity(EntityType<? extends Lightning_Spear_Entity> type, Level level) {
        super(type, level);
    }

    public Lightning_Spear_Entity(EntityType<? extends Lightning_Spear_Entity> type, LivingEntity shooter, double x, double y, double z, Vec3 direction, float damage, Level level) {
        super(type, shooter, x, y, z, direction, damage, level);
    }

    public void setAreaDamage(float areaDamage) {
        this.areaDamage = areaDamage;
    }

    public float getAreaDamage() {
        return this.areaDamage;
    }

    public void setAreaRadius(float areaRadius) {
        this.areaRadius = areaRadius;
    }

    public float getAreaRadius() {
        return this.areaRadius;
    }

    public float getHpDamage() {
        return 0;
    }
}
