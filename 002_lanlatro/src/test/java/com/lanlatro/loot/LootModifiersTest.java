package com.lanlatro.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatro.registries.ModStart;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

class LootModifiersTest {

    private static JsonObject read(String path) throws Exception {
        try (Reader reader = new InputStreamReader(LootModifiersTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void everyListedModifierNamesARegisteredCodecAndTheScrollDropIsReadFromItsFile() throws Exception {
        ModStart.start();
        ForgeRegistry<Codec<? extends IGlobalLootModifier>> codecs =
                RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

        JsonObject list = read("/data/forge/loot_modifiers/global_loot_modifiers.json");
        assertEquals(2, list.getAsJsonArray("entries").size());
        for (JsonElement entry : list.getAsJsonArray("entries")) {
            ResourceLocation id = new ResourceLocation(entry.getAsString());
            JsonObject modifier = read("/data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
            assertTrue(codecs.containsKey(new ResourceLocation(modifier.get("type").getAsString())), id.toString());
        }

        JsonObject scrollJson = read("/data/lanlatro/loot_modifiers/blaze_fire_blast_scroll.json");
        @SuppressWarnings("unchecked")
        Codec<SpellScrollLootModifier> scrollCodec = (Codec<SpellScrollLootModifier>) codecs.getValue(
                new ResourceLocation(scrollJson.get("type").getAsString()));
        SpellScrollLootModifier scroll = scrollCodec.parse(JsonOps.INSTANCE, scrollJson).result().orElseThrow();
        JsonObject written = scrollCodec.encodeStart(JsonOps.INSTANCE, scroll).result().orElseThrow().getAsJsonObject();
        assertEquals("minecraft:blaze", written.get("entity_id").getAsString());
        assertEquals("lanlatro:fire_blast", written.get("spell_id").getAsString());
        assertEquals(0.05F, written.get("chance").getAsFloat());

        // Without the entity to drop from the file is rejected.
        scrollJson.remove("entity_id");
        assertTrue(scrollCodec.parse(JsonOps.INSTANCE, scrollJson).result().isEmpty());
    }
}
