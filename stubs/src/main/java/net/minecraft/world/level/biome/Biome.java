// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biome {
    public static final Codec<HolderSet<Biome>> f_47432_ = RegistryCodecs.m_206277_(ResourceKey.m_135788_(new ResourceLocation("worldgen/biome")));
}
