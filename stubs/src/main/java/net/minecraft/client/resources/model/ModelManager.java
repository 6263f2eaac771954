// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.resources.model;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** The baked models by location: those registered as additional models, and the missing model for any other. */
public class ModelManager {
    private final BakedModel missingModel = new Baked(new ResourceLocation("minecraft", "builtin/missing"));
    private final Map<ResourceLocation, BakedModel> models = new ConcurrentHashMap<>();

    public BakedModel getModel(ResourceLocation modelLocation) {
        return this.models.getOrDefault(modelLocation, this.missingModel);
    }

    public BakedModel m_119409_() {
        return this.missingModel;
    }

    /** The model loading's part: bakes the additional models that ModelEvent.RegisterAdditional collected. */
    public void bakeAdditional(Collection<ResourceLocation> locations) {
        for (ResourceLocation location : locations) {
            this.models.putIfAbsent(location, new Baked(location));
        }
    }

    /** A baked model (no art here: it holds no quads). */
    private record Baked(ResourceLocation location) implements BakedModel {
    }
}
