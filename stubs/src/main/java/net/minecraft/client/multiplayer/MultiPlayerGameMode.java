// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    public void m_105208_(int containerId, int buttonId) {
    }
}
