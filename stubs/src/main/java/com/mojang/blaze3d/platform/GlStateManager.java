// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        ONE
    }

    public enum DestFactor {
        ONE
    }
}
