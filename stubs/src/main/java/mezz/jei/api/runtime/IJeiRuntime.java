// Stand-in for JEI: only the members this mod calls; not the real implementation.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();

    IRecipeManager getRecipeManager();
}
