// Stand-in for JEI: only the members this mod calls; not the real implementation.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
