// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 m_90583_() {
        return null;
    }
}
