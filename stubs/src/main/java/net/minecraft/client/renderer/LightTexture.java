// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_109886_ = 15728880;
}
