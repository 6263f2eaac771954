/*
 * Defines a recipe for a five-slot container: slot 0 must hold a book accepted by baseBook, and
 * slots 1 to 4 must each supply one of the recipe's counted ingredients. The Serializer builds
 * recipes from JSON or from a network buffer. Both readers enforce exactly four ingredients with
 * counts from 1 to 99 before calling the constructor. Matching uses matchesBase for the book and
 * CountedIngredient.test for each modifier slot, while both result methods hand out resultBook
 * through m_41777_. The school, requiresMaxProgress and requiredGrimoirePath values are only
 * stored, serialized and exposed here, so any use of them happens in callers.
 */
package com.lanlatro.recipe.upgrade_forge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanlatro.registries.ModRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class UpgradeForgeRecipe implements Recipe<SimpleContainer> {
    private final ResourceLocation id;
    private final Ingredient baseBook;
    private final ItemStack resultBook;
    private final ResourceLocation school;
    private final boolean requiresMaxProgress;
    /**
     * Empty when the JSON omits required_grimoire_path or when the network presence flag is false.
     */
    private final Optional<String> requiredGrimoirePath;
    private final List<CountedIngredient> ingredients;

    public UpgradeForgeRecipe(ResourceLocation id, Ingredient baseBook, ItemStack resultBook, ResourceLocation school,
                              boolean requiresMaxProgress, Optional<String> requiredGrimoirePath,
                              List<CountedIngredient> ingredients) {
        this.id = id;
        this.baseBook = baseBook;
        this.resultBook = resultBook;
        this.school = school;
        this.requiresMaxProgress = requiresMaxProgress;
        this.requiredGrimoirePath = requiredGrimoirePath;
        // List.copyOf gives an unmodifiable copy that throws on null elements, so callers of
        // ingredients() cannot change the list and later edits to the argument do not reach the
        // recipe.
        this.ingredients = List.copyOf(ingredients);
    }

    public Ingredient baseBook() {
        return baseBook;
    }

    public ItemStack resultBook() {
        return resultBook;
    }

    public ResourceLocation school() {
        return school;
    }

    public boolean requiresMaxProgress() {
        return requiresMaxProgress;
    }

    public Optional<String> requiredGrimoirePath() {
        return requiredGrimoirePath;
    }

    public List<CountedIngredient> ingredients() {
        return ingredients;
    }

    /**
     * Null stacks and stacks for which m_41619_ is true are rejected before baseBook.test is
     * consulted.
     */
    public boolean matchesBase(ItemStack stack) {
        return stack != null && !stack.m_41619_() && baseBook.test(stack);
    }

    /**
     * Slot 0 is checked against the base book first. Then each ingredient, in list order, claims
     * the first modifier slot (container slots 1 to 4) that is still unclaimed and passes its
     * test, and the match fails as soon as any ingredient finds no slot. Example: ingredients A×2
     * then B×1, with slot 1 holding three A and slot 2 holding one B, so A claims slot 1 and B
     * skips slot 1 as used and claims slot 2. With four ingredients every modifier slot must be
     * claimed, and with an empty list only the base check decides.
     */
    @Override
    public boolean m_5818_(SimpleContainer inventory, Level level) {
        if (!matchesBase(inventory.m_8020_(0))) {
            return false;
        }

        // Records which of the four modifier slots an earlier ingredient already claimed, so one
        // stack cannot satisfy two ingredients.
        boolean[] usedModifierSlots = new boolean[4];
        for (CountedIngredient ingredient : ingredients) {
            boolean matched = false;
            for (int slot = 0; slot < 4; slot++) {
                if (usedModifierSlots[slot]) {
                    continue;
                }
                // The slot + 1 offset skips the base book at container index 0.
                if (ingredient.test(inventory.m_8020_(slot + 1))) {
                    usedModifierSlots[slot] = true;
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * The container is not read, so the output is the same for every matching input.
     */
    @Override
    public ItemStack m_5874_(SimpleContainer inventory, RegistryAccess registryAccess) {
        return resultBook.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return false;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return resultBook.m_41777_();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.UPGRADE_FORGE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.UPGRADE_FORGE_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    /**
     * Pairs an ingredient with the minimum amount that one modifier stack must hold.
     */
    public record CountedIngredient(Ingredient ingredient, int count) {
        /**
         * A stack passes only when it is non-null, count is positive, m_41613_ reports at least
         * count, and the ingredient accepts it; a count of zero or less rejects every stack.
         */
        public boolean test(ItemStack stack) {
            return stack != null && count > 0 && stack.m_41613_() >= count && ingredient.test(stack);
        }

        /**
         * Returns ItemStack.f_41583_ when the ingredient offers no choices. Otherwise it returns
         * the first choice through m_41777_ with m_41764_ set to count, so count 3 shows three of
         * the first choice.
         */
        public ItemStack displayStack() {
            ItemStack[] choices = ingredient.m_43908_();
            if (choices.length == 0) {
                return ItemStack.f_41583_;
            }
            ItemStack display = choices[0].m_41777_();
            display.m_41764_(count);
            return display;
        }
    }

    public static class Serializer implements RecipeSerializer<UpgradeForgeRecipe> {
        /**
         * base_book, result_book and school are required keys. requires_max_progress defaults to
         * true when absent, and required_grimoire_path becomes an empty Optional when absent.
         */
        @Override
        public UpgradeForgeRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient baseBook = Ingredient.m_43917_(GsonHelper.m_13930_(json, "base_book"));
            ItemStack resultBook = readResultStack(GsonHelper.m_13930_(json, "result_book"));
            ResourceLocation school = new ResourceLocation(GsonHelper.m_13906_(json, "school"));
            boolean requiresMaxProgress = GsonHelper.m_13855_(json, "requires_max_progress", true);
            Optional<String> requiredGrimoirePath = json.has("required_grimoire_path")
                    ? Optional.of(GsonHelper.m_13906_(json, "required_grimoire_path"))
                    : Optional.empty();

            JsonArray ingredientsJson = GsonHelper.m_13933_(json, "ingredients");
            // The size check runs before any ingredient is parsed, so an array of three or five
            // entries fails with the recipe id in the message.
            if (ingredientsJson.size() != 4) {
                throw new IllegalArgumentException("Upgrade Forge recipes must define exactly 4 ingredients: " + id);
            }

            List<CountedIngredient> ingredients = new ArrayList<>();
            for (JsonElement element : ingredientsJson) {
                // getAsJsonObject throws if an array entry is not a JSON object.
                JsonObject ingredientJson = element.getAsJsonObject();
                Ingredient ingredient = Ingredient.m_43917_(GsonHelper.m_13930_(ingredientJson, "ingredient"));
                // JSON counts default to 1 and get the same 1 to 99 bound as the network path.
                int count = GsonHelper.m_13824_(ingredientJson, "count", 1);
                if (count < 1 || count > 99) {
                    throw new IllegalArgumentException("Invalid Upgrade Forge ingredient count: " + count + " in " + id);
                }
                ingredients.add(new CountedIngredient(ingredient, count));
            }

            return new UpgradeForgeRecipe(id, baseBook, resultBook, school, requiresMaxProgress,
                    requiredGrimoirePath, ingredients);
        }

        /**
         * Reads fields in exactly the order m_6178_ writes them. A change on one side must be
         * mirrored on the other, or every following field is misread.
         */
        @Override
        public UpgradeForgeRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            Ingredient baseBook = Ingredient.m_43940_(buffer);
            ItemStack resultBook = buffer.m_130267_();
            ResourceLocation school = buffer.m_130281_();
            boolean requiresMaxProgress = buffer.readBoolean();
            // A boolean flag precedes the optional string, so when the path is absent nothing
            // follows the flag.
            Optional<String> requiredGrimoirePath = buffer.readBoolean()
                    ? Optional.of(buffer.m_130277_())
                    : Optional.empty();
            int count = buffer.m_130242_();
            // Rejects any count other than four, while the writer sends whatever size the recipe's
            // list has.
            if (count != 4) {
                throw new IllegalArgumentException("Upgrade Forge recipes must define exactly 4 ingredients, got " + count);
            }

            List<CountedIngredient> ingredients = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                // Read in the same order the writer uses: ingredient first, then its count
                Ingredient ingredient = Ingredient.m_43940_(buffer);
                int ingredientCount = buffer.m_130242_();
                if (ingredientCount < 1 || ingredientCount > 99) {
                    throw new IllegalArgumentException("Invalid Upgrade Forge ingredient count: " + ingredientCount);
                }
                ingredients.add(new CountedIngredient(ingredient, ingredientCount));
            }
            return new UpgradeForgeRecipe(id, baseBook, resultBook, school, requiresMaxProgress,
                    requiredGrimoirePath, ingredients);
        }

        /**
         * Writes baseBook, resultBook, school, requiresMaxProgress, a presence flag followed by
         * the path if present, the ingredient count, and then each ingredient followed by its
         * count.
         */
        @Override
        public void m_6178_(FriendlyByteBuf buffer, UpgradeForgeRecipe recipe) {
            recipe.baseBook.m_43923_(buffer);
            buffer.m_130055_(recipe.resultBook);
            buffer.m_130085_(recipe.school);
            buffer.writeBoolean(recipe.requiresMaxProgress);
            buffer.writeBoolean(recipe.requiredGrimoirePath.isPresent());
            recipe.requiredGrimoirePath.ifPresent(buffer::m_130070_);
            buffer.m_130130_(recipe.ingredients.size());
            for (CountedIngredient ingredient : recipe.ingredients) {
                ingredient.ingredient.m_43923_(buffer);
                if (ingredient.count < 1 || ingredient.count > 99) {
                    throw new IllegalArgumentException("Invalid Upgrade Forge ingredient count: " + ingredient.count);
                }
                buffer.m_130130_(ingredient.count);
            }
        }

        /**
         * Takes the item id from "item" when that key is present and from "id" otherwise, and an
         * unregistered id throws IllegalArgumentException. The count defaults to 1 and, unlike
         * ingredient counts, is not range checked here.
         */
        private static ItemStack readResultStack(JsonObject json) {
            String itemId = GsonHelper.m_13906_(json, json.has("item") ? "item" : "id");
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
            if (item == null || !ForgeRegistries.ITEMS.containsKey(new ResourceLocation(itemId))) {
                throw new IllegalArgumentException("Unknown item for Upgrade Forge result: " + itemId);
            }
            int count = GsonHelper.m_13824_(json, "count", 1);
            return new ItemStack(item, count);
        }
    }
}
