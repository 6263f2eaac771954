// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Every factory returns null here, unlike Minecraft, which returns a render type.
 */
public abstract class RenderType {
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) {
        return null;
    }

    public static RenderType m_110452_(ResourceLocation texture) {
        return null;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return null;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return null;
    }

    public static RenderType m_234335_(ResourceLocation texture, boolean outline) {
        return null;
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return null;
    }
}
