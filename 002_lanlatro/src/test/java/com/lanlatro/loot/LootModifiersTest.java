/*
 * Checks the mod's global loot modifiers using the JSON shipped under /data on the test classpath.
 * The first test ties each entry in Forge's global_loot_modifiers list to a codec in the
 * loot-modifier serializer registry. It also round-trips the blaze scroll modifier through its
 * codec. The other two tests parse a shipped file, point it at the mod's soul blaze, and run
 * doApply on a kill built by killOf. They check what loot is added and the cases where nothing is.
 */
package com.lanlatro.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

class LootModifiersTest {

    private static JsonObject read(String path) throws Exception {
        // The resource must exist: a missing path gives getResourceAsStream null, and the
        // InputStreamReader constructor then throws a NullPointerException.
        try (Reader reader = new InputStreamReader(LootModifiersTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void everyListedModifierNamesARegisteredCodecAndTheScrollDropIsReadFromItsFile() throws Exception {
        ModStart.start();
        // The serializer registry is read after the start, so the mod's codecs are already in it.
        ForgeRegistry<Codec<? extends IGlobalLootModifier>> codecs =
                RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

        JsonObject list = read("/data/forge/loot_modifiers/global_loot_modifiers.json");
        // The list holds exactly two entries, so adding or removing a listed modifier must also
        // change this count.
        assertEquals(2, list.getAsJsonArray("entries").size());
        for (JsonElement entry : list.getAsJsonArray("entries")) {
            ResourceLocation id = new ResourceLocation(entry.getAsString());
            JsonObject modifier = read("/data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
            // The type named in each file must be a registered codec key, and the entry id serves
            // as the failure message.
            assertTrue(codecs.containsKey(new ResourceLocation(modifier.get("type").getAsString())), id.toString());
        }

        JsonObject scrollJson = read("/data/lanlatro/loot_modifiers/blaze_fire_blast_scroll.json");
        @SuppressWarnings("unchecked")
        Codec<SpellScrollLootModifier> scrollCodec = (Codec<SpellScrollLootModifier>) codecs.getValue(
                new ResourceLocation(scrollJson.get("type").getAsString()));
        // Parsing the file and encoding it again shows that the codec keeps the entity, spell and
        // chance exactly as the file states them.
        SpellScrollLootModifier scroll = scrollCodec.parse(JsonOps.INSTANCE, scrollJson).result().orElseThrow();
        JsonObject written = scrollCodec.encodeStart(JsonOps.INSTANCE, scroll).result().orElseThrow().getAsJsonObject();
        assertEquals("minecraft:blaze", written.get("entity_id").getAsString());
        assertEquals("lanlatro:fire_blast", written.get("spell_id").getAsString());
        // The shipped chance is 0.05, one kill in twenty.
        assertEquals(0.05F, written.get("chance").getAsFloat());

        // Without the entity to drop from the file is rejected.
        scrollJson.remove("entity_id");
        // With a required field missing, parse returns an error result, so result() is empty
        // instead of throwing.
        assertTrue(scrollCodec.parse(JsonOps.INSTANCE, scrollJson).result().isEmpty());
    }

    /** The loot of a kill: the killed entity and the damage that killed it. */
    private static LootContext killOf(Entity entity) {
        Map<LootContextParam<?>, Object> params = new HashMap<>();
        params.put(LootContextParams.f_81457_, new DamageSource(null, null));
        params.put(LootContextParams.f_81455_, entity);
        // The random source is seeded with 42, so the rolls in each test repeat from run to run.
        return new LootContext(params, RandomSource.m_216335_(42L));
    }

    @Test
    void theEntityItemModifierAddsItsShippedDropOnlyToItsEntitysLoot() throws Exception {
        ModStart.start();
        StandInServer server = new StandInServer();
        JsonObject json = read("/data/lanlatro/loot_modifiers/elder_guardian_eye.json");
        // The stand-ins register no vanilla entity types, so the drop is pointed at one of the mod's own.
        json.addProperty("entity_id", "lanlatro:soul_blaze");
        // The edited JSON still parses, and orElseThrow fails the test if it does not.
        EntityItemLootModifier modifier = EntityItemLootModifier.CODEC.parse(JsonOps.INSTANCE, json).result().orElseThrow();
        Entity soulBlaze = ModEntityTypes.SOUL_BLAZE.get().m_20615_(server.level());
        ItemStack rod = new ItemStack(ModItems.SOUL_BLAZE_ROD.get());

        // The list passed in already holds the rod, so the test also shows that the drop is
        // appended after the existing loot and does not replace it.
        List<ItemStack> loot = modifier.doApply(new ObjectArrayList<>(List.of(rod)), killOf(soulBlaze));
        assertEquals(2, loot.size());
        assertEquals(rod, loot.get(0));
        assertEquals(ModItems.ELDER_GUARDIAN_EYE.get(), loot.get(1).m_41720_());
        // With these rolls, the shipped file drops exactly one eye.
        assertEquals(1, loot.get(1).m_41613_());

        Entity other = ModEntityTypes.CUSTOM_SPARK_ENTITY.get().m_20615_(server.level());
        // A kill of any other entity type returns the loot unchanged.
        assertEquals(List.of(rod), modifier.doApply(new ObjectArrayList<>(List.of(rod)), killOf(other)));

        // An inverted count range drops its minimum every time.
        json.addProperty("min_count", 5);
        json.addProperty("max_count", 2);
        // The inverted range still parses; orElseThrow would fail here if it were rejected.
        EntityItemLootModifier inverted = EntityItemLootModifier.CODEC.parse(JsonOps.INSTANCE, json).result().orElseThrow();
        assertEquals(5, inverted.doApply(new ObjectArrayList<>(), killOf(soulBlaze)).get(0).m_41613_());
    }

    @Test
    void theScrollModifierDropsItsSpellCappedAtTheSpellsMaxLevelWhenTheRollIsBelowItsChance() throws Exception {
        ModStart.start();
        StandInServer server = new StandInServer();
        JsonObject json = read("/data/lanlatro/loot_modifiers/blaze_fire_blast_scroll.json");
        json.addProperty("entity_id", "lanlatro:soul_blaze");
        // A chance of 1.0 passes every roll, and level 99 lies above the spell's maximum, so the
        // cap must apply.
        json.addProperty("chance", 1.0F);
        json.addProperty("spell_level", 99);
        Entity soulBlaze = ModEntityTypes.SOUL_BLAZE.get().m_20615_(server.level());

        List<ItemStack> loot = SpellScrollLootModifier.CODEC.parse(JsonOps.INSTANCE, json).result().orElseThrow()
                .doApply(new ObjectArrayList<>(), killOf(soulBlaze));
        assertEquals(1, loot.size());
        assertEquals(ItemRegistry.SCROLL.get(), loot.get(0).m_41720_());
        SpellSlot slot = ISpellContainer.get(loot.get(0)).getActiveSpells().get(0);
        AbstractSpell fireBlast = SpellRegistry.getSpell(new ResourceLocation("lanlatro", "fire_blast"));
        assertEquals(fireBlast, slot.getSpell());
        // The scroll holds fire blast at its maximum level, not at 99.
        assertEquals(fireBlast.getMaxLevel(), slot.getLevel());

        // No chance, or a spell that does not exist: nothing is added.
        json.addProperty("chance", 0.0F);
        // A chance of 0.0 never passes, because no roll falls below zero.
        assertTrue(SpellScrollLootModifier.CODEC.parse(JsonOps.INSTANCE, json).result().orElseThrow()
                .doApply(new ObjectArrayList<>(), killOf(soulBlaze)).isEmpty());
        json.addProperty("chance", 1.0F);
        json.addProperty("spell_id", "lanlatro:no_such_spell");
        // An unknown spell id still parses, but adds nothing.
        assertTrue(SpellScrollLootModifier.CODEC.parse(JsonOps.INSTANCE, json).result().orElseThrow()
                .doApply(new ObjectArrayList<>(), killOf(soulBlaze)).isEmpty());
    }
}
