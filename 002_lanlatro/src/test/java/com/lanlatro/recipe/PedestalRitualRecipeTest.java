/*
 * Tests the pedestal ritual recipe: the serializer's bounds on pedestal groups and ingredient
 * counts, and the shipped soul fire ritual after a StandInServer has loaded it from the mod's
 * resources. ModStart.start runs once beforehand so that the items, the recipe serializer and the
 * recipe type exist when the JSON is read. The matching checks cover the centre stack, which must
 * be exactly one fire, and findMatchingPedestalIndexes, which assigns each ingredient group to its
 * own pedestal holding exactly that group.
 */
package com.lanlatro.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModRecipes;
import com.lanlatro.registries.ModStart;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PedestalRitualRecipeTest {
    /**
     * This id is passed to the serializer, and the second test expects the shipped file to load
     * under it.
     */
    private static final ResourceLocation ID = new ResourceLocation("lanlatro", "soul_fire_ritual");

    @BeforeAll
    static void start() {
        ModStart.start();
    }

    /**
     * Returns a fresh parse on each call, so one case's edits never reach another case's JSON.
     */
    private static JsonObject shippedJson() throws Exception {
        try (Reader reader = new InputStreamReader(PedestalRitualRecipeTest.class.getResourceAsStream(
                "/data/lanlatro/recipes/soul_fire_ritual.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void serializerRejectsNoGroupsAndCountsAboveSixteen() throws Exception {
        JsonObject noGroups = shippedJson();
        // An empty array means zero groups, below the 1 to 24 that the error message states.
        noGroups.add("pedestal_groups", new com.google.gson.JsonArray());
        assertTrue(assertThrows(IllegalArgumentException.class,
                () -> ModRecipes.PEDESTAL_RITUAL_SERIALIZER.get().m_6729_(ID, noGroups)).getMessage().contains("between 1 and 24"));

        JsonObject tooMany = shippedJson();
        // Takes the first ingredient of the first group, switches its item to the soul fire rune
        // and sets its count to 17, one above the allowed 16.
        JsonObject entry = tooMany.getAsJsonArray("pedestal_groups").get(0).getAsJsonObject().getAsJsonArray("ingredients")
                .get(0).getAsJsonObject();
        entry.getAsJsonObject("ingredient").addProperty("item", "lanlatro:soul_fire_rune");
        entry.addProperty("count", 17);
        assertTrue(assertThrows(IllegalArgumentException.class,
                () -> ModRecipes.PEDESTAL_RITUAL_SERIALIZER.get().m_6729_(ID, tooMany)).getMessage().contains("between 1 and 16"));
    }

    /**
     * Fills slots from 0 upward and leaves the rest empty; more stacks than SLOT_COUNT would make
     * set throw.
     */
    private static NonNullList<ItemStack> pedestal(ItemStack... stacks) {
        NonNullList<ItemStack> items = NonNullList.m_122780_(PedestalOfFireBlockEntity.SLOT_COUNT, ItemStack.f_41583_);
        for (int slot = 0; slot < stacks.length; slot++) {
            items.set(slot, stacks[slot]);
        }
        return items;
    }

    @Test
    void shippedRitualLoadsIntoTheLevelAndNeedsOneFireAndEachGroupExactlyOnItsOwnPedestal() throws Exception {
        StandInServer server = new StandInServer();
        // Goes two levels up from META-INF/mods.toml to the resources root, which holds
        // data/lanlatro/recipes, and gives that root to the server as the mod folder.
        Path modRoot = Path.of(getClass().getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        // An empty list means no load errors were reported.
        assertEquals(List.of(), server.loadRecipes(List.of(modRoot)));
        List<PedestalRitualRecipe> recipes = server.level().m_7465_().m_44013_(ModRecipes.PEDESTAL_RITUAL_TYPE.get());
        // Exactly one ritual may load, so any other ritual file in the resources would fail this
        // check.
        assertEquals(List.of(ID), recipes.stream().map(PedestalRitualRecipe::m_6423_).toList());
        PedestalRitualRecipe ritual = recipes.get(0);
        // Passing null relies on m_8043_ not reading its argument.
        assertEquals(ModItems.SOUL_FIRE.get(), ritual.m_8043_(null).m_41720_());

        // The centre needs exactly one fire: two fire, or one soul fire, both fail.
        assertTrue(ritual.matchesCenter(new ItemStack(ModItems.FIRE.get())));
        assertFalse(ritual.matchesCenter(new ItemStack(ModItems.FIRE.get(), 2)));
        assertFalse(ritual.matchesCenter(new ItemStack(ModItems.SOUL_FIRE.get())));

        ItemStack powder = new ItemStack(ModItems.SOUL_BLAZE_POWDER.get());
        ItemStack spirit = new ItemStack(ModItems.TORMENTED_SPIRIT.get());
        // The powder group's four come from stacks of 3 and 1 on the same pedestal, and the spirit
        // group's four from a single stack.
        NonNullList<ItemStack> fourPowder = pedestal(powder.m_255036_(3), powder.m_255036_(1));
        NonNullList<ItemStack> fourSpirits = pedestal(spirit.m_255036_(4));
        // One index per group, in group order, whatever order the pedestals stand in; an empty pedestal is left out.
        assertEquals(Optional.of(List.of(2, 0)), ritual.findMatchingPedestalIndexes(List.of(fourSpirits, pedestal(), fourPowder)));
        // A leftover item, a short count, or both groups heaped on one pedestal: no match.
        assertEquals(Optional.empty(), ritual.findMatchingPedestalIndexes(List.of(pedestal(powder.m_255036_(4), spirit.m_255036_(1)), fourSpirits)));
        // Three powder is one short of the four the group needs.
        assertEquals(Optional.empty(), ritual.findMatchingPedestalIndexes(List.of(pedestal(powder.m_255036_(3)), fourSpirits)));
        // Both full groups on one pedestal with the other pedestal empty fails, because one
        // pedestal serves only one group.
        assertEquals(Optional.empty(), ritual.findMatchingPedestalIndexes(List.of(pedestal(powder.m_255036_(4), spirit.m_255036_(4)), pedestal())));
    }
}
