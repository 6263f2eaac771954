/*
 * Shows upgrade-forge recipes in JEI as a 176x64 panel. The panel has a base-book input on the
 * left, up to four counted ingredient inputs in a diamond in the middle, and the result book on
 * the right. JEI calls setRecipe to place and fill the slots from the recipe's base book,
 * ingredient list and result. It calls draw to paint the panel texture beneath them. Which
 * previews fill the base-book slot depends on the recipe's required grimoire path and max-progress
 * flag.
 */
package com.lanlatro.integration.jei;

import com.lanlatro.item.DormantGrimoireProgressHelper;
import com.lanlatro.item.spellbooks.SpellbookProgressHelper;
import com.lanlatro.recipe.upgrade_forge.UpgradeForgeRecipe;
import com.lanlatro.registries.ModItems;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class UpgradeForgeJeiCategory implements IRecipeCategory<UpgradeForgeRecipe> {
    /**
     * getRecipeType hands JEI this one instance under namespace lanlatro and path upgrade_forge,
     * so recipes registered with this type end up in this category.
     */
    public static final RecipeType<UpgradeForgeRecipe> RECIPE_TYPE = RecipeType.create(
            "lanlatro", "upgrade_forge", UpgradeForgeRecipe.class);

    private static final ResourceLocation TEXTURE = new ResourceLocation("lanlatro",
            "textures/gui/upgrade_forge_jei.png");
    /**
     * These are the full sheet dimensions passed to the draw call, so texture coordinates are
     * measured against a 256x256 image, of which only the top-left 176x64 region is painted.
     */
    private static final int TEXTURE_WIDTH = 256;
    private static final int TEXTURE_HEIGHT = 256;

    private static final int BACKGROUND_WIDTH = 176;
    private static final int BACKGROUND_HEIGHT = 64;

    /**
     * Coordinates are pixel offsets inside the panel; book and result share row 24 with the
     * diamond's left and right points, keeping all inputs and the output on one line.
     */
    private static final int BOOK_SLOT_X = 17;
    private static final int BOOK_SLOT_Y = 24;
    private static final int RESULT_SLOT_X = 134;
    private static final int RESULT_SLOT_Y = 24;

    // Ingredient slots arranged in a diamond: top, left, bottom, right
    private static final int[][] INGREDIENT_POSITIONS = {
        { 70, 6 },
        { 52, 24 },
        { 70, 42 },
        { 88, 24 }
    };

    private final IDrawable background;
    private final IDrawable icon;

    public UpgradeForgeJeiCategory(IGuiHelper guiHelper) {
        // The background is blank and sized only to reserve space; the visible image is painted in
        // draw instead.
        this.background = guiHelper.createBlankDrawable(BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModItems.UPGRADE_FORGE.get()));
    }

    @Override
    public RecipeType<UpgradeForgeRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("block.lanlatro.upgrade_forge");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, UpgradeForgeRecipe recipe, IFocusGroup focuses) {
        // Base book slot
        builder.addSlot(RecipeIngredientRole.INPUT, BOOK_SLOT_X, BOOK_SLOT_Y)
                .addItemStacks(toDisplayBaseBooks(recipe));

        List<UpgradeForgeRecipe.CountedIngredient> ingredients = recipe.ingredients();
        // Both bounds are checked: a recipe with more than four ingredients displays only the
        // first four, while one with fewer leaves the later diamond positions unused, so three
        // ingredients fill top, left and bottom.
        for (int i = 0; i < ingredients.size() && i < INGREDIENT_POSITIONS.length; i++) {
            int[] position = INGREDIENT_POSITIONS[i];
            builder.addSlot(RecipeIngredientRole.INPUT, position[0], position[1])
                    .addItemStacks(toDisplayStacks(ingredients.get(i)));
        }

        builder.addSlot(RecipeIngredientRole.OUTPUT, RESULT_SLOT_X, RESULT_SLOT_Y)
                .addItemStack(recipe.resultBook().m_41777_());
    }

    @Override
    public void draw(UpgradeForgeRecipe recipe, IRecipeSlotsView recipeSlotsView,
                      GuiGraphics g, double mouseX, double mouseY) {
        // Draw background GUI texture
        g.m_280163_(TEXTURE, 0, 0, 0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    @Override
    public int getWidth() {
        // Width and height come from the same constants as the background and the drawn region, so
        // the layout area matches the painted texture.
        return BACKGROUND_WIDTH;
    }

    @Override
    public int getHeight() {
        return BACKGROUND_HEIGHT;
    }

    private List<ItemStack> toDisplayStacks(UpgradeForgeRecipe.CountedIngredient ingredient) {
        // Every matching stack of the ingredient is mapped through m_41777_ and then given the
        // ingredient's count through m_41764_, so each alternative is listed with the required
        // count.
        return Arrays.stream(ingredient.ingredient().m_43908_())
                .map(ItemStack::m_41777_)
                .peek(stack -> stack.m_41764_(ingredient.count()))
                .toList();
    }

    private List<ItemStack> toDisplayBaseBooks(UpgradeForgeRecipe recipe) {
        return Arrays.stream(recipe.baseBook().m_43908_())
                .map(stack -> {
                    // Dormant grimoire path-specific preview
                    if (recipe.requiredGrimoirePath().isPresent()) {
                        return DormantGrimoireProgressHelper.createAlignmentPreview(stack, recipe.requiredGrimoirePath().get());
                    }
                    return recipe.requiresMaxProgress() ? SpellbookProgressHelper.createMaxProgressPreview(stack) : stack.m_41777_();
                })
                .toList();
    }
}
