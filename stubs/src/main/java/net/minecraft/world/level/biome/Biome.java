// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderSet;

public final class Biome {
    public static final Codec<HolderSet<Biome>> f_47432_ = null;
}
