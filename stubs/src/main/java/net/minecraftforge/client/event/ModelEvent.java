// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models = new LinkedHashSet<>();

        /**
         * The model is only recorded here for getModels, while in Forge the game also loads it.
         */
        public void register(ResourceLocation model) {
            this.models.add(model);
        }

        public Set<ResourceLocation> getModels() {
            return Collections.unmodifiableSet(this.models);
        }
    }
}
