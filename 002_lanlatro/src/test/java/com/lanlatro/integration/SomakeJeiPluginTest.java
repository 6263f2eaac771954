/*
 * Feeds SomakeJeiPlugin hand-made JEI registration and runtime objects whose methods record what
 * the plugin passes them. The first test checks the categories the plugin adds, the item icons it
 * draws for them and the catalyst item for each recipe type. The second gives it an ingredient
 * manager and a recipe manager holding two Iron's Spells anvil recipes, and checks which items and
 * which recipes it hides. Each anonymous implementation overrides only the methods shown, and the
 * assertions compare the lists and maps they fill.
 */
package com.lanlatro.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.integration.jei.PedestalRitualJeiCategory;
import com.lanlatro.integration.jei.SomakeJeiPlugin;
import com.lanlatro.integration.jei.UpgradeForgeJeiCategory;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;

import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** JEI's registration and runtime objects are recorded as JEI hands them to the plugin. */
class SomakeJeiPluginTest {
    /**
     * A field, not static, so each test gets its own plugin under JUnit's default instance per
     * test.
     */
    private final SomakeJeiPlugin plugin = new SomakeJeiPlugin();

    @BeforeAll
    static void start() {
        ModStart.start();
    }

    @Test
    void registersBothCategoriesAndEachBlockAsItsCatalyst() {
        List<RecipeType<?>> types = new ArrayList<>();
        List<Item> icons = new ArrayList<>();
        // Returns null drawables; the test only records, in order, which item each icon is drawn
        // for.
        IGuiHelper guiHelper = new IGuiHelper() {
            @Override
            public IDrawableStatic createBlankDrawable(int width, int height) {
                return null;
            }

            @Override
            public IDrawable createDrawableItemStack(ItemStack stack) {
                icons.add(stack.m_41720_());
                return null;
            }
        };
        // Each category added is reduced to its recipe type, in the order the plugin adds them.
        plugin.registerCategories(new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... categories) {
                for (IRecipeCategory<?> category : categories) {
                    types.add(category.getRecipeType());
                }
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return () -> guiHelper;
            }
        });
        // List equality checks the order as well: the Upgrade Forge category first, then the
        // Pedestal Ritual.
        assertEquals(List.of(UpgradeForgeJeiCategory.RECIPE_TYPE, PedestalRitualJeiCategory.RECIPE_TYPE), types);
        // The icons match the categories one for one, in the same order.
        assertEquals(List.of(ModItems.UPGRADE_FORGE.get(), ModItems.PEDESTAL_OF_FIRE.get()), icons);

        // Keyed by item, so an item registered twice would replace its earlier entry; comparison
        // with Map.of ignores order.
        Map<Item, List<RecipeType<?>>> catalysts = new LinkedHashMap<>();
        // The varargs recipe types are kept as a list for each catalyst item.
        plugin.registerRecipeCatalysts((IRecipeCatalystRegistration) (stack, recipeTypes) ->
                catalysts.put(stack.m_41720_(), List.of(recipeTypes)));
        assertEquals(Map.of(
                ModItems.UPGRADE_FORGE.get(), List.of(UpgradeForgeJeiCategory.RECIPE_TYPE),
                ModItems.PEDESTAL_OF_FIRE.get(), List.of(PedestalRitualJeiCategory.RECIPE_TYPE)), catalysts);
    }

    @Test
    void atRuntimeHidesTheSmallOrbsAndUnusedBooksWithoutBornInChaos() {
        List<Item> hidden = new ArrayList<>();
        IIngredientManager ingredients = new IIngredientManager() {
            @Override
            public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> removed) {
                // Each hidden stack is recorded as its item, whatever ingredient type it comes
                // under.
                removed.forEach(stack -> hidden.add(((ItemStack) stack).m_41720_()));
            }
        };
        // Iron's Spells' anvil recipes as JEI holds them: one upgrading with a small orb, one with a full orb.
        ArcaneAnvilJeiRecipe smallOrb = anvilRecipe(ModItems.FIRE_UPGRADE_ORB_SMALL.get());
        ArcaneAnvilJeiRecipe fullOrb = anvilRecipe(ModItems.SOUL_FIRE_UPGRADE_ORB.get());
        List<Object> hiddenRecipes = new ArrayList<>();
        IRecipeManager recipes = new IRecipeManager() {
            @Override
            @SuppressWarnings("unchecked")
            public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
                // Only the anvil recipe type yields the two recipes; every other type gets an
                // empty stream, and the unchecked cast is what lets one stream serve any R.
                return recipeType == ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE
                        ? () -> (Stream<R>) Stream.of(smallOrb, fullOrb) : Stream::empty;
            }

            @Override
            public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipesToHide) {
                hiddenRecipes.addAll(recipesToHide);
            }
        };
        plugin.onRuntimeAvailable(new IJeiRuntime() {
            @Override
            public IIngredientManager getIngredientManager() {
                return ingredients;
            }

            @Override
            public IRecipeManager getRecipeManager() {
                return recipes;
            }
        });

        // With no mods property set, the small orb and the unused third-tier Starless Grimoire
        // book are hidden, and the full orb stays.
        assertTrue(hidden.contains(ModItems.FIRE_UPGRADE_ORB_SMALL.get()));
        assertTrue(hidden.contains(ModItems.STARLESS_GRIMOIRE_3_SPELL_BOOK.get()));
        assertFalse(hidden.contains(ModItems.SOUL_FIRE_UPGRADE_ORB.get()));
        // Fails if any item was hidden more than once.
        assertEquals(hidden.size(), hidden.stream().distinct().count());
        // Of the two anvil recipes only the one whose item list holds the small orb is hidden.
        assertEquals(List.of(smallOrb), hiddenRecipes);
    }

    private static ArcaneAnvilJeiRecipe anvilRecipe(Item orb) {
        // Only the list from b() is filled in, and it holds the single orb stack; the two recipes
        // differ in nothing else, so the plugin can only tell them apart by that stack.
        return new ArcaneAnvilJeiRecipe() {
            @Override
            public RecipeItems getRecipeItems() {
                return new RecipeItems() {
                    @Override
                    public List<ItemStack> b() {
                        return List.of(new ItemStack(orb));
                    }
                };
            }
        };
    }
}
