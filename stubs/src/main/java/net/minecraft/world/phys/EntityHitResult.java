// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    @Override
    public Type m_6662_() {
        return Type.ENTITY;
    }

    public Entity m_82443_() {
        return entity;
    }
}
