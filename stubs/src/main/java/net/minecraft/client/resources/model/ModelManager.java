// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    public BakedModel getModel(ResourceLocation modelLocation) {
        return null;
    }

    public BakedModel m_119409_() {
        return null;
    }
}
