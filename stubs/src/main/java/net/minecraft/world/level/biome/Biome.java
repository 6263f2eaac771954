// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderSet;

public final class Biome {
    public static final Codec<HolderSet<Biome>> f_47432_ = new Codec<>() {
        @Override
        public <T> DataResult<HolderSet<Biome>> parse(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Not decoded here");
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, HolderSet<Biome> input) {
            return DataResult.error(() -> "Not encoded here");
        }
    };
}
