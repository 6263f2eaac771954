// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    @Override
    public Type m_6662_() {
        return null;
    }

    public Entity m_82443_() {
        return null;
    }
}
