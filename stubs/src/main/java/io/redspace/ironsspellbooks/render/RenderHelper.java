// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.render;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class RenderHelper {
    public static class CustomerRenderType {
        public static RenderType magic(ResourceLocation texture) {
            return null;
        }

        public static RenderType magicNoCull(ResourceLocation texture) {
            return null;
        }
    }
}
