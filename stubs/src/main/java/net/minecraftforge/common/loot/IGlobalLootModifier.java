// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

public interface IGlobalLootModifier {
    Codec<? extends IGlobalLootModifier> codec();
}
