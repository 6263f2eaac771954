// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.world.entity.EntityType;

public class MobSpawnSettings {
    public record MobSpawnCost(double f_48385_, double f_48386_) {
        public static final Codec<MobSpawnCost> f_48384_ = null;
    }

    public static class Builder {
        public Builder m_48370_(EntityType<?> type, double charge, double energyBudget) {
            return this;
        }
    }
}
