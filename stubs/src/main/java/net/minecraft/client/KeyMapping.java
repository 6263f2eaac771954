// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client;

public class KeyMapping {
    public boolean m_90857_() {
        return false;
    }
}
