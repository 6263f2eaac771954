// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/** The first-person camera: it sits at the local player's eyes (at the origin while no player is in the game). */
public class Camera {
    public Vec3 m_90583_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? Vec3.f_82478_ : player.m_146892_();
    }
}
