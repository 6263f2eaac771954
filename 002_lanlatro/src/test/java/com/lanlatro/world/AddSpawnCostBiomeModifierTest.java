/*
 * Checks the shipped soul_blaze_spawn_cost.json from end to end. Its type id must resolve, in
 * Forge's biome modifier serializer registry, to AddSpawnCostBiomeModifier.CODEC. The modifier
 * decoded by that codec is then run against fresh biome builders. It must set the Soul Blaze cost
 * only for soul_sand_valley and only in the ADD phase.
 */
package com.lanlatro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModStart;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

class AddSpawnCostBiomeModifierTest {

    /**
     * The biome is given only as its key in the worldgen/biome registry, with null for the
     * holder's other argument.
     */
    private static Holder<Biome> biome(String id) {
        return new Holder.Reference<>(ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("worldgen/biome")),
                new ResourceLocation(id)), null);
    }

    private static MobSpawnSettings.MobSpawnCost soulBlazeCostAfter(BiomeModifier modifier, Holder<Biome> biome, BiomeModifier.Phase phase) {
        // A fresh builder on each call keeps one phase's result from leaking into the next. A
        // biome or phase the modifier skips leaves the cost null.
        ModifiableBiomeInfo.BiomeInfo.Builder builder = new ModifiableBiomeInfo.BiomeInfo.Builder();
        modifier.modify(biome, phase, builder);
        return builder.getMobSpawnSettings().getCost(ModEntityTypes.SOUL_BLAZE.get());
    }

    @Test
    void shippedSoulBlazeModifierDecodesThroughItsRegisteredCodecAndAddsItsCostOnlyToItsBiomeInTheAddPhase() throws Exception {
        // Registers everything first; otherwise the serializer lookup and SOUL_BLAZE below would
        // have nothing to find.
        ModStart.start();
        JsonObject json;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream(
                "/data/lanlatro/forge/biome_modifier/soul_blaze_spawn_cost.json"), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Codec<? extends BiomeModifier> codec = RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS)
                .getValue(new ResourceLocation(json.get("type").getAsString()));
        assertSame(AddSpawnCostBiomeModifier.CODEC, codec);
        // A decode error surfaces only as an empty result, so orElseThrow fails without the
        // codec's message.
        BiomeModifier modifier = codec.parse(JsonOps.INSTANCE, json).result().orElseThrow();

        Holder<Biome> soulSandValley = biome("minecraft:soul_sand_valley");
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            MobSpawnSettings.MobSpawnCost cost = soulBlazeCostAfter(modifier, soulSandValley, phase);
            if (phase == BiomeModifier.Phase.ADD) {
                assertEquals(new MobSpawnSettings.MobSpawnCost(0.7, 0.15), cost);
            } else {
                assertNull(cost, phase.name());
            }
        }
        // A different biome gets no cost, even in the ADD phase.
        assertNull(soulBlazeCostAfter(modifier, biome("minecraft:nether_wastes"), BiomeModifier.Phase.ADD));
    }
}
