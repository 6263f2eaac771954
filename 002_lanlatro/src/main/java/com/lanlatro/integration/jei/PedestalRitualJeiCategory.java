/*
 * Shows pedestal ritual recipes in JEI: the center input sits in the middle, each pedestal group
 * becomes a row of input slots split across two columns, and the result goes below. The background
 * drawable is blank, and the art is drawn per recipe in draw, with the texture chosen from the
 * recipe's required elemental mode. Center inputs are display copies, and for recharge recipes a
 * necklace input is shown with its charges set to zero.
 */
package com.lanlatro.integration.jei;

import com.lanlatro.item.ElementalChargeNecklaceItem;
import com.lanlatro.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanlatro.registries.ModItems;
import com.lanlatro.ritual.RitualElementalMode;

import java.util.ArrayList;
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

public class PedestalRitualJeiCategory implements IRecipeCategory<PedestalRitualRecipe> {
    /**
     * The plugin uses this same key to add the recipes and the catalyst, so all three must stay in
     * step.
     */
    public static final RecipeType<PedestalRitualRecipe> RECIPE_TYPE = RecipeType.create(
            "lanlatro",
            "pedestal_ritual",
            PedestalRitualRecipe.class
    );

    private static final ResourceLocation FIRE_TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/gui/fire_ritual_jei.png");
    private static final ResourceLocation SOUL_FIRE_TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/gui/soul_fire_ritual_jei.png");
    private static final ResourceLocation INFERNAL_FIRE_TEXTURE = ResourceLocation.m_214293_("lanlatro", "textures/gui/infernal_fire_ritual_jei.png");
    /**
     * Size of the whole texture file, so that the 176×144 region drawn in draw maps to the right
     * texture coordinates.
     */
    private static final int TEXTURE_WIDTH = 256;
    private static final int TEXTURE_HEIGHT = 256;
    private static final int BACKGROUND_WIDTH = 176;
    private static final int BACKGROUND_HEIGHT = 144;

    private final IDrawable background;
    private final IDrawable icon;

    public PedestalRitualJeiCategory(IGuiHelper guiHelper) {
        // Blank, so it only sets the category's size; the visible art comes from draw, which
        // paints the same 176×144 area.
        this.background = guiHelper.createBlankDrawable(BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModItems.PEDESTAL_OF_FIRE.get()));
    }

    @Override
    public RecipeType<PedestalRitualRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("jei.category.lanlatro.pedestal_ritual");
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
    public void setRecipe(IRecipeLayoutBuilder builder, PedestalRitualRecipe recipe, IFocusGroup focuses) {
        // Center slot at (80, 42), between the two pedestal columns and above the result.
        builder.addSlot(RecipeIngredientRole.INPUT, 80, 42)
                .addItemStacks(toDisplayCenterStacks(recipe));

        // Pedestal groups fill the left column first, the rest go to the right column
        int leftColumnGroupCount = (recipe.pedestalGroups().size() + 1) / 2;
        // Rounding up puts an odd group on the left. With 5 groups, leftColumnGroupCount is 3, so
        // groups 0–2 sit at x 22 with y 18, 41, 64, and groups 3–4 sit at x 119 with y 18, 41.
        // Rows are 23 px apart.
        for (int i = 0; i < recipe.pedestalGroups().size(); i++) {
            boolean leftColumn = i < leftColumnGroupCount;
            int rowIndex = leftColumn ? i : i - leftColumnGroupCount;
            int baseX = leftColumn ? 22 : 119;
            int baseY = 18 + rowIndex * 23;

            List<PedestalRitualRecipe.CountedIngredient> ingredients = recipe.pedestalGroups().get(i).ingredients();
            // Each ingredient of a group gets its own slot, 19 px right of the previous one; a
            // group with no ingredients adds no slot but still uses up its row.
            for (int ingredientIndex = 0; ingredientIndex < ingredients.size(); ingredientIndex++) {
                builder.addSlot(RecipeIngredientRole.INPUT, baseX + ingredientIndex * 19, baseY)
                        .addItemStacks(toDisplayStacks(ingredients.get(ingredientIndex)));
            }
        }

        // The result is added as a copy, so the stack JEI holds is not the recipe's own.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 80, 84)
                .addItemStack(recipe.result().m_41777_());
    }

    @Override
    public void draw(PedestalRitualRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // Draws the top-left 176×144 region of the mode's texture at the category origin.
        guiGraphics.m_280163_(resolveTexture(recipe.requiredMode()), 0, 0, 0.0f, 0.0f, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    private ResourceLocation resolveTexture(RitualElementalMode mode) {
        return switch (mode) {
            case SOUL_FIRE -> SOUL_FIRE_TEXTURE;
            case INFERNAL_FIRE -> INFERNAL_FIRE_TEXTURE;
            // Any mode other than the two listed falls back to the plain fire texture.
            default -> FIRE_TEXTURE;
        };
    }

    private List<ItemStack> toDisplayStacks(PedestalRitualRecipe.CountedIngredient ingredient) {
        List<ItemStack> displayStacks = new ArrayList<>();
        // Each alternative of the ingredient becomes a copied stack set to the required count.
        // With a count of 4, every option shows as a stack of 4, and the slot cycles through them.
        Arrays.stream(ingredient.ingredient().m_43908_())
                .map(ItemStack::m_41777_)
                .peek(stack -> stack.m_41764_(ingredient.count()))
                .forEach(displayStacks::add);
        return displayStacks;
    }

    private List<ItemStack> toDisplayCenterStacks(PedestalRitualRecipe recipe) {
        return Arrays.stream(recipe.centerItem().m_43908_())
                .map(ItemStack::m_41777_)
                .map(stack -> createRechargePreviewIfNeeded(recipe, stack))
                .toList();
    }

    // For recharge recipes the input necklace is shown without charges
    private ItemStack createRechargePreviewIfNeeded(PedestalRitualRecipe recipe, ItemStack stack) {
        // Non-recharge recipes pass every stack through unchanged.
        if (!isRechargeRecipe(recipe)) {
            return stack;
        }
        // In a recharge recipe only necklace stacks are emptied; any other center options stay as
        // they are.
        if (stack.m_41720_() instanceof ElementalChargeNecklaceItem necklace) {
            necklace.setCurrentCharges(stack, 0);
        }
        return stack;
    }

    private boolean isRechargeRecipe(PedestalRitualRecipe recipe) {
        // A recipe counts as a recharge when its result is a necklace and one of the center
        // options is that same item, so the necklace both goes in and comes out.
        return recipe.result().m_41720_() instanceof ElementalChargeNecklaceItem
                && Arrays.stream(recipe.centerItem().m_43908_())
                .anyMatch(stack -> stack.m_41720_() == recipe.result().m_41720_());
    }
}
