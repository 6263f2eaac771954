// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class MobSpawnSettings {
    public record MobSpawnCost(double f_48385_, double f_48386_) {
        public static final Codec<MobSpawnCost> f_48384_ = new Codec<>() {
            @Override
            public <T> DataResult<MobSpawnCost> parse(DynamicOps<T> ops, T input) {
                return Codec.DOUBLE.fieldOf("energy_budget").decode(ops, input).flatMap(energyBudget ->
                        Codec.DOUBLE.fieldOf("charge").decode(ops, input).map(charge -> new MobSpawnCost(energyBudget, charge)));
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, MobSpawnCost input) {
                // Encoding always fails in this stub, unlike Minecraft's codec, which writes both
                // energy_budget and charge.
                return DataResult.error(() -> "Not encoded here");
            }
        };
    }

    public static class Builder {
        protected final Map<EntityType<?>, MobSpawnCost> f_48363_ = new HashMap<>();

        public Builder m_48370_(EntityType<?> type, double charge, double energyBudget) {
            f_48363_.put(type, new MobSpawnCost(energyBudget, charge));
            return this;
        }
    }
}
