// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.world;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class MobSpawnSettingsBuilder extends MobSpawnSettings.Builder {
    public MobSpawnSettings.MobSpawnCost getCost(EntityType<?> type) {
        return f_48363_.get(type);
    }
}
