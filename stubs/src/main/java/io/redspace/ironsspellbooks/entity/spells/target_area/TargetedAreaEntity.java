// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.spells.target_area;

import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A marked circle on the ground that a cast shows while it charges; it goes when its duration (if set) runs out. */
public class TargetedAreaEntity extends Entity {
    private float radius;
    private int color;
    private int duration;

    public TargetedAreaEntity(EntityType<? extends TargetedAreaEntity> entityType, Level level) {
        super(entityType, level);
    }

    /** A new area of the radius and colour, centred on the point and added to the level. */
    public static TargetedAreaEntity createTargetAreaEntity(Level level, Vec3 center, float radius, int color) {
        TargetedAreaEntity area = new TargetedAreaEntity(EntityRegistry.TARGET_AREA_ENTITY.get(), level);
        area.radius = radius;
        area.color = color;
        area.m_146884_(center);
        level.m_7967_(area);
        return area;
    }

    public void setShouldFade(boolean shouldFade) {
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (duration > 0 && f_19797_ >= duration) {
            m_146870_();
        }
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
