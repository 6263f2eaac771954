// Stand-in for JEI: only the members this mod calls; not the real implementation.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
