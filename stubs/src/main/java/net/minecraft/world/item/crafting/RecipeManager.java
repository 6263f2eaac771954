// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;

public class RecipeManager {
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> recipeType) {
        return new ArrayList<>();
    }
}
