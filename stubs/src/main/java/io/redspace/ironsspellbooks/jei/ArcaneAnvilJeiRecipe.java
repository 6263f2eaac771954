// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.jei;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public class ArcaneAnvilJeiRecipe {
    public RecipeItems getRecipeItems() {
        return new RecipeItems();
    }

    public static class RecipeItems {
        public List<ItemStack> b() {
            return List.of();
        }
    }
}
