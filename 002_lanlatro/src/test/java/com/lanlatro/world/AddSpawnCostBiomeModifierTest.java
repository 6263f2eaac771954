package com.lanlatro.world;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatro.registries.ModStart;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

class AddSpawnCostBiomeModifierTest {

    @Test
    void shippedSoulBlazeModifierNamesTheRegisteredSpawnCostCodec() throws Exception {
        ModStart.start();
        JsonObject json;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream(
                "/data/lanlatro/forge/biome_modifier/soul_blaze_spawn_cost.json"), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        assertSame(AddSpawnCostBiomeModifier.CODEC, RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS)
                .getValue(new ResourceLocation(json.get("type").getAsString())));
    }
}
