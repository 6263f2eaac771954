// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.navigation;

public abstract class PathNavigation {
    public void m_26573_() {
    }
}
