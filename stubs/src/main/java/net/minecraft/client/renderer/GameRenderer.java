// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public static ShaderInstance m_172829_() {
        return null;
    }

    public Camera m_109153_() {
        return this.mainCamera;
    }
}
