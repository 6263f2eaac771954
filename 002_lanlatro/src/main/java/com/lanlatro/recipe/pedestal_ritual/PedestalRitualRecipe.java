/*
 * Defines a data-driven ritual recipe with five parts: a center item, a list of pedestal groups
 * each needing exact counted ingredients, a result, two fire flags and a required ritual mode.
 * Callers check the center with matchesCenter and pass per-pedestal item lists to
 * findMatchingPedestalIndexes. That method gives every group its own pedestal by backtracking
 * search and returns the chosen indexes in group order. m_5818_ returns false, so matching through
 * it never succeeds. Serializer reads JSON with range checks, and its buffer reader and writer
 * share one fixed field order.
 */
package com.lanlatro.recipe.pedestal_ritual;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanlatro.registries.ModRecipes;
import com.lanlatro.ritual.RitualElementalMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class PedestalRitualRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient centerItem;
    private final List<PedestalRequirement> pedestalGroups;
    private final ItemStack result;
    private final boolean activatesSoulFire;
    private final boolean activatesInfernalFire;
    private final RitualElementalMode requiredMode;

    public PedestalRitualRecipe(
            ResourceLocation id,
            Ingredient centerItem,
            List<PedestalRequirement> pedestalGroups,
            ItemStack result,
            boolean activatesSoulFire,
            boolean activatesInfernalFire,
            RitualElementalMode requiredMode
    ) {
        this.id = id;
        this.centerItem = centerItem;
        // List.copyOf makes an unmodifiable copy, so pedestalGroups() can return the field
        // directly without callers altering the recipe. It also rejects null elements.
        this.pedestalGroups = List.copyOf(pedestalGroups);
        this.result = result;
        this.activatesSoulFire = activatesSoulFire;
        this.activatesInfernalFire = activatesInfernalFire;
        this.requiredMode = requiredMode;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    public Ingredient centerItem() {
        return centerItem;
    }

    public List<PedestalRequirement> pedestalGroups() {
        return pedestalGroups;
    }

    public ItemStack result() {
        return result;
    }

    public boolean activatesSoulFire() {
        return activatesSoulFire;
    }

    public boolean activatesInfernalFire() {
        return activatesInfernalFire;
    }

    public RitualElementalMode requiredMode() {
        return requiredMode;
    }

    public boolean matchesCenter(ItemStack stack) {
        // The stack size must be exactly 1, so two matching items on the center fail.
        return centerItem.test(stack) && stack.m_41613_() == 1;
    }

    @Override
    public boolean m_5818_(Container input, Level level) {
        return false;
    }

    public Optional<List<Integer>> findMatchingPedestalIndexes(List<NonNullList<ItemStack>> pedestals) {
        // Having fewer pedestals than groups can never work. Extra pedestals are allowed and go
        // unchecked, so they may hold anything.
        if (pedestals.size() < pedestalGroups.size()) {
            return Optional.empty();
        }

        // The recursion shares usedPedestals and matchedIndexes. The result is copied so later
        // edits cannot leak out.
        boolean[] usedPedestals = new boolean[pedestals.size()];
        List<Integer> matchedIndexes = new ArrayList<>();
        return matchGroups(0, pedestals, usedPedestals, matchedIndexes)
                ? Optional.of(List.copyOf(matchedIndexes))
                : Optional.empty();
    }

    // assigns each group to a distinct pedestal, backtracking when a later group can't be matched
    private boolean matchGroups(int groupIndex, List<NonNullList<ItemStack>> pedestals, boolean[] usedPedestals, List<Integer> matchedIndexes) {
        // All groups are placed. If there are zero groups, which only the buffer path can produce,
        // this returns an empty index list.
        if (groupIndex >= pedestalGroups.size()) {
            return true;
        }

        PedestalRequirement group = pedestalGroups.get(groupIndex);
        // For example, take groups A and B, where pedestal 0 fits both and pedestal 1 fits only A.
        // A first takes 0, B then finds nothing, so A moves to 1, B takes 0, and the result is [1,
        // 0].
        for (int pedestalIndex = 0; pedestalIndex < pedestals.size(); pedestalIndex++) {
            if (usedPedestals[pedestalIndex] || !group.test(pedestals.get(pedestalIndex))) {
                continue;
            }

            usedPedestals[pedestalIndex] = true;
            matchedIndexes.add(pedestalIndex);
            if (matchGroups(groupIndex + 1, pedestals, usedPedestals, matchedIndexes)) {
                return true;
            }
            // The pick is undone before the next candidate, so the shared list and flags match the
            // groups placed so far.
            matchedIndexes.remove(matchedIndexes.size() - 1);
            usedPedestals[pedestalIndex] = false;
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(Container input, RegistryAccess registryAccess) {
        // A copy is returned so callers cannot change the stored result stack.
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return false;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.PEDESTAL_RITUAL_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.PEDESTAL_RITUAL_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    public record PedestalRequirement(List<CountedIngredient> ingredients) {
        /**
         * Every non-empty stack must be fully used up by the listed ingredients, so stray items
         * fail the group. Consumption is first-fit in list order with no backtracking, so with
         * overlapping ingredients an earlier one can take stacks a later one needed.
         */
        public boolean test(NonNullList<ItemStack> stacks) {
            List<ItemStack> remainingStacks = new ArrayList<>();
            for (ItemStack stack : stacks) {
                if (!stack.m_41619_()) {
                    // These are copies, so shrinking them below does not touch the caller's
                    // stacks.
                    remainingStacks.add(stack.m_41777_());
                }
            }

            for (CountedIngredient countedIngredient : ingredients) {
                int remaining = countedIngredient.count();
                for (ItemStack stack : remainingStacks) {
                    if (stack.m_41619_() || !countedIngredient.ingredient().test(stack)) {
                        continue;
                    }
                    int remove = Math.min(remaining, stack.m_41613_());
                    stack.m_41774_(remove);
                    remaining -= remove;
                    if (remaining == 0) {
                        break;
                    }
                }
                if (remaining > 0) {
                    return false;
                }
            }

            return remainingStacks.stream().allMatch(ItemStack::m_41619_);
        }
    }

    public record CountedIngredient(Ingredient ingredient, int count) {
        /**
         * Every non-empty stack must match this ingredient, and their total must equal count
         * exactly. For example, 4 matching items against count 3 fail, and so does any one foreign
         * item.
         */
        public boolean test(NonNullList<ItemStack> stacks) {
            int matchedCount = 0;
            for (ItemStack stack : stacks) {
                if (stack.m_41619_()) {
                    continue;
                }
                if (ingredient.test(stack)) {
                    matchedCount += stack.m_41613_();
                } else {
                    return false;
                }
            }
            return matchedCount == count;
        }
    }

    public static class Serializer implements RecipeSerializer<PedestalRitualRecipe> {
        @Override
        public PedestalRitualRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
            Ingredient centerItem = Ingredient.m_43917_(GsonHelper.m_13930_(json, "center_item"));
            JsonArray pedestalGroupsArray = GsonHelper.m_13933_(json, "pedestal_groups");
            // Unlike the JSON path, the buffer reader below does not check these bounds or the
            // count bounds.
            if (pedestalGroupsArray.size() < 1 || pedestalGroupsArray.size() > 24) {
                throw new IllegalArgumentException("Pedestal rituals must define between 1 and 24 pedestal groups: " + recipeId);
            }

            List<PedestalRequirement> pedestalGroups = new ArrayList<>();
            for (JsonElement element : pedestalGroupsArray) {
                JsonObject pedestalJson = element.getAsJsonObject();
                JsonArray ingredientsArray = GsonHelper.m_13933_(pedestalJson, "ingredients");
                if (ingredientsArray.size() < 1) {
                    throw new IllegalArgumentException("Each pedestal must define at least one ingredient: " + recipeId);
                }

                List<CountedIngredient> ingredients = new ArrayList<>();
                for (JsonElement ingredientElement : ingredientsArray) {
                    JsonObject ingredientJson = ingredientElement.getAsJsonObject();
                    Ingredient ingredient = Ingredient.m_43917_(GsonHelper.m_13930_(ingredientJson, "ingredient"));
                    // count defaults to 1 when absent and must lie within 1..16.
                    int count = GsonHelper.m_13824_(ingredientJson, "count", 1);
                    if (count < 1 || count > 16) {
                        throw new IllegalArgumentException("Pedestal ritual counts must be between 1 and 16: " + recipeId);
                    }
                    ingredients.add(new CountedIngredient(ingredient, count));
                }
                pedestalGroups.add(new PedestalRequirement(List.copyOf(ingredients)));
            }

            ItemStack result = readResultStack(GsonHelper.m_13930_(json, "result"));
            boolean activatesSoulFire = GsonHelper.m_13855_(json, "activate_soul_fire", false);
            boolean activatesInfernalFire = GsonHelper.m_13855_(json, "activate_infernal_fire", false);
            // A missing mode falls back to NORMAL's id; fromId then resolves the string.
            RitualElementalMode requiredMode = RitualElementalMode.fromId(
                    GsonHelper.m_13851_(json, "required_ritual_mode", RitualElementalMode.NORMAL.id())
            );
            return new PedestalRitualRecipe(
                    recipeId,
                    centerItem,
                    pedestalGroups,
                    result,
                    activatesSoulFire,
                    activatesInfernalFire,
                    requiredMode
            );
        }

        @Override
        public PedestalRitualRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
            Ingredient centerItem = Ingredient.m_43940_(buffer);
            // The group and ingredient counts are read as varints in the same order m_6178_ writes
            // them.
            int groupCount = buffer.m_130242_();
            List<PedestalRequirement> pedestalGroups = new ArrayList<>();
            for (int i = 0; i < groupCount; i++) {
                int ingredientCount = buffer.m_130242_();
                List<CountedIngredient> ingredients = new ArrayList<>();
                for (int j = 0; j < ingredientCount; j++) {
                    // Within each entry the ingredient comes first and its varint count second,
                    // matching the writer.
                    ingredients.add(new CountedIngredient(Ingredient.m_43940_(buffer), buffer.m_130242_()));
                }
                pedestalGroups.add(new PedestalRequirement(List.copyOf(ingredients)));
            }
            ItemStack result = buffer.m_130267_();
            boolean activatesSoulFire = buffer.readBoolean();
            boolean activatesInfernalFire = buffer.readBoolean();
            RitualElementalMode requiredMode = RitualElementalMode.fromId(buffer.m_130277_());
            return new PedestalRitualRecipe(
                    recipeId,
                    centerItem,
                    pedestalGroups,
                    result,
                    activatesSoulFire,
                    activatesInfernalFire,
                    requiredMode
            );
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, PedestalRitualRecipe recipe) {
            recipe.centerItem.m_43923_(buffer);
            // The group count, then per group the ingredient count, followed by each ingredient
            // and its count, mirror the reader's loops.
            buffer.m_130130_(recipe.pedestalGroups.size());
            for (PedestalRequirement requirement : recipe.pedestalGroups) {
                buffer.m_130130_(requirement.ingredients().size());
                for (CountedIngredient ingredient : requirement.ingredients()) {
                    ingredient.ingredient().m_43923_(buffer);
                    buffer.m_130130_(ingredient.count());
                }
            }
            buffer.m_130055_(recipe.result);
            buffer.writeBoolean(recipe.activatesSoulFire);
            buffer.writeBoolean(recipe.activatesInfernalFire);
            // The mode is written by its id string, which the reader passes back through fromId.
            buffer.m_130070_(recipe.requiredMode.id());
        }

        private static ItemStack readResultStack(JsonObject json) {
            // Accepts either an "item" or an "id" key, and "item" wins when both are present.
            String itemId = GsonHelper.m_13906_(json, json.has("item") ? "item" : "id");
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
            // Ids the item registry does not contain are rejected. The stack count defaults to 1.
            if (item == null || !ForgeRegistries.ITEMS.containsKey(new ResourceLocation(itemId))) {
                throw new IllegalArgumentException("Unknown item for pedestal ritual result: " + itemId);
            }
            return new ItemStack(item, GsonHelper.m_13824_(json, "count", 1));
        }
    }
}
