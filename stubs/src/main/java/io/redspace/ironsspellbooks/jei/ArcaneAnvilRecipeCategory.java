// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.jei;

import mezz.jei.api.recipe.RecipeType;

public class ArcaneAnvilRecipeCategory {
    public static final RecipeType<ArcaneAnvilJeiRecipe> ARCANE_ANVIL_RECIPE_RECIPE_TYPE = RecipeType.create("irons_spellbooks", "arcane_anvil", ArcaneAnvilJeiRecipe.class);
}
