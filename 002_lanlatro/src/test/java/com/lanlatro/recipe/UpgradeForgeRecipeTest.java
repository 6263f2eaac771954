/*
 * Tests the upgrade forge recipe. The serializer must refuse the wrong number of ingredients, an
 * unknown result book, and an ingredient count outside 1 to 99. The shipped burning magma
 * tier-one-to-two recipe must load through a StandInServer and match a five-slot container.
 * ModStart.start runs once so that the items the JSON names are registered before any parse. Each
 * failing case edits a fresh copy of the shipped JSON and checks that the exception message names
 * the recipe id or the bad item, so a load error can be traced back to its file.
 */
package com.lanlatro.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatro.recipe.upgrade_forge.UpgradeForgeRecipe;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModRecipes;
import com.lanlatro.registries.ModStart;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UpgradeForgeRecipeTest {
    /**
     * Used both as the id for parsing and as the id the loaded file must have.
     */
    private static final ResourceLocation ID = new ResourceLocation("lanlatro", "upgrade_burning_magma_t1_to_t2");

    @BeforeAll
    static void start() {
        ModStart.start();
    }

    /**
     * Parsed again on each call, so every case starts from the unedited recipe.
     */
    private static JsonObject shippedJson() throws Exception {
        try (Reader reader = new InputStreamReader(UpgradeForgeRecipeTest.class.getResourceAsStream(
                "/data/lanlatro/recipes/upgrade_burning_magma_t1_to_t2.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void serializerRejectsAWrongIngredientCountAndAnUnknownResult() throws Exception {
        JsonObject threeIngredients = shippedJson();
        // Removing index 3 leaves three entries, so this fails on count only while the shipped
        // recipe lists exactly four.
        threeIngredients.getAsJsonArray("ingredients").remove(3);
        IllegalArgumentException wrongCount = assertThrows(IllegalArgumentException.class,
                () -> ModRecipes.UPGRADE_FORGE_SERIALIZER.get().m_6729_(ID, threeIngredients));
        // Only the presence of the id in the message is checked, not the wording.
        assertTrue(wrongCount.getMessage().contains(ID.toString()));

        JsonObject unknownResult = shippedJson();
        // An item id with no registered item must fail at load rather than produce some other
        // result.
        unknownResult.getAsJsonObject("result_book").addProperty("item", "lanlatro:no_such_book");
        assertTrue(assertThrows(IllegalArgumentException.class, () -> ModRecipes.UPGRADE_FORGE_SERIALIZER.get()
                .m_6729_(ID, unknownResult)).getMessage().contains("lanlatro:no_such_book"));
    }

    @Test
    void serializerRejectsAnIngredientCountTheNetworkCannotCarry() throws Exception {
        // The network writer carries counts 1 to 99 only, so a JSON count outside them is refused at load.
        for (int badCount : new int[] {0, 100}) {
            JsonObject outOfRange = shippedJson();
            // addProperty overwrites the first ingredient's existing count.
            outOfRange.getAsJsonArray("ingredients").get(0).getAsJsonObject().addProperty("count", badCount);
            assertTrue(assertThrows(IllegalArgumentException.class, () -> ModRecipes.UPGRADE_FORGE_SERIALIZER.get()
                    .m_6729_(ID, outOfRange)).getMessage().contains(ID.toString()));
        }
    }

    private static SimpleContainer forge(ItemStack... stacks) {
        // Five slots: these tests put the book in slot 0 and the materials after it, and any slot
        // not given stays empty.
        SimpleContainer container = new SimpleContainer(5);
        for (int slot = 0; slot < stacks.length; slot++) {
            container.m_6836_(slot, stacks[slot]);
        }
        return container;
    }

    private static ItemStack stack(ItemLike item, int count) {
        return new ItemStack(item, count);
    }

    @Test
    void shippedRecipeLoadsIntoTheLevelAndTakesItsBookWithEnoughOfEachMaterialInAnySlot() throws Exception {
        StandInServer server = new StandInServer();
        Path modRoot = Path.of(getClass().getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        // No load errors; the resources root is found two levels above mods.toml, as in the ritual
        // test.
        assertEquals(List.of(), server.loadRecipes(List.of(modRoot)));
        List<UpgradeForgeRecipe> recipes = server.level().m_7465_().m_44013_(ModRecipes.UPGRADE_FORGE_TYPE.get());
        // Exactly one forge recipe may load from the resources.
        assertEquals(List.of(ID), recipes.stream().map(UpgradeForgeRecipe::m_6423_).toList());
        UpgradeForgeRecipe recipe = recipes.get(0);
        // The result must be the tier-two book; passing null relies on m_8043_ not reading its
        // argument.
        assertEquals(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), recipe.m_8043_(null).m_41720_());

        // The passing container holds 9 powder, 4 fire, 1 ignitium core and 2 magmarium ingots;
        // each failing case below differs from a sufficient set in one respect only.
        ItemStack book = stack(ModItems.BURNING_MAGMA_SPELL_BOOK.get(), 1);
        // Materials may lie in any of the four slots and may exceed the counts.
        assertTrue(recipe.m_5818_(forge(book, stack(ModItems.SOUL_BLAZE_POWDER.get(), 9), stack(ModItems.FIRE.get(), 4),
                stack(ModItems.IGNITIUM_CORE.get(), 1), stack(ModItems.MAGMARIUM_INGOT.get(), 2)), server.level()));
        // Seven powder where eight are needed, the wrong book, or no book at all: refused.
        assertFalse(recipe.m_5818_(forge(book, stack(ModItems.SOUL_BLAZE_POWDER.get(), 7), stack(ModItems.FIRE.get(), 4),
                stack(ModItems.IGNITIUM_CORE.get(), 1), stack(ModItems.MAGMARIUM_INGOT.get(), 2)), server.level()));
        // All materials are sufficient here, including 8 powder, so only the tier-two book in slot
        // 0 causes the refusal.
        assertFalse(recipe.m_5818_(forge(stack(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), 1), stack(ModItems.SOUL_BLAZE_POWDER.get(), 8),
                stack(ModItems.FIRE.get(), 4), stack(ModItems.IGNITIUM_CORE.get(), 1), stack(ModItems.MAGMARIUM_INGOT.get(), 2)), server.level()));
        // With slot 0 empty and every material sufficient, the match must still fail.
        assertFalse(recipe.m_5818_(forge(ItemStack.f_41583_, stack(ModItems.SOUL_BLAZE_POWDER.get(), 8),
                stack(ModItems.FIRE.get(), 4), stack(ModItems.IGNITIUM_CORE.get(), 1), stack(ModItems.MAGMARIUM_INGOT.get(), 2)), server.level()));
    }
}
