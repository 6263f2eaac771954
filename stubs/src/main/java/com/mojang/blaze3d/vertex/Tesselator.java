// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    public void m_85914_() {
    }
}
