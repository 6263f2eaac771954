// Stand-in for JEI: only the members this mod calls; not the real implementation.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
