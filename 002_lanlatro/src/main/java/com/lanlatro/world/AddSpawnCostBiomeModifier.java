/*
 * Adds one shared mob spawn cost for every listed entity type to the spawn settings of matching
 * biomes, during the ADD phase only. Instances are read from data through CODEC, and codec()
 * returns the codec held by ModBiomeModifiers.ADD_SPAWN_COST.
 */
package com.lanlatro.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanlatro.registries.ModBiomeModifiers;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

public record AddSpawnCostBiomeModifier(
        HolderSet<Biome> biomes,
        HolderSet<EntityType<?>> entityTypes,
        MobSpawnSettings.MobSpawnCost spawnCost) implements BiomeModifier {

    /**
     * Reads the keys biomes, entity_types and spawn_cost from the modifier's data, and writes each
     * one back through its record accessor.
     */
    public static final Codec<AddSpawnCostBiomeModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Biome.f_47432_.fieldOf("biomes").forGetter(AddSpawnCostBiomeModifier::biomes),
            RegistryCodecs.m_206277_(Registries.f_256939_).fieldOf("entity_types").forGetter(AddSpawnCostBiomeModifier::entityTypes),
            MobSpawnSettings.MobSpawnCost.f_48384_.fieldOf("spawn_cost").forGetter(AddSpawnCostBiomeModifier::spawnCost)

    ).apply(instance, AddSpawnCostBiomeModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Other phases and biomes for which biomes.m_203333_ fails are left untouched.
        if (phase == BiomeModifier.Phase.ADD && biomes.m_203333_(biome)) {

            // Each entity type gets the same two values from spawnCost, and an empty entity set
            // adds nothing.
            for (Holder<EntityType<?>> entityType : entityTypes) {
                builder.getMobSpawnSettings().m_48370_(entityType.m_203334_(), spawnCost.f_48386_(), spawnCost.f_48385_());
            }
        }
    }
    @Override
    public Codec<? extends BiomeModifier> codec() {
        return ModBiomeModifiers.ADD_SPAWN_COST.get();
    }
}
