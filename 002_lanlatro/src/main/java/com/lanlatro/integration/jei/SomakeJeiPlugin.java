/*
 * Hooks the mod into JEI by registering the upgrade forge and pedestal ritual categories, filling
 * them with recipes read from the client level, and tying each category to its workstation item.
 * Upgrade forge recipes are ordered by a fixed family table, then by tier step, then by id;
 * recipeName, familyOrder and upgradeStepOrder derive these sort keys from each recipe id. Once
 * the JEI runtime exists, it removes a list of spell books and small upgrade orbs from the
 * ingredient list and hides Arcane Anvil recipes that involve small orbs. Several entries depend
 * on optional mods being loaded.
 */
package com.lanlatro.integration.jei;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanlatro.recipe.upgrade_forge.UpgradeForgeRecipe;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModRecipes;

import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

@JeiPlugin
public class SomakeJeiPlugin implements IModPlugin {
    private static final ResourceLocation PLUGIN_UID = new ResourceLocation("lanlatro", "jei_plugin");
    /**
     * Keys are recipe names with the folder, the "upgrade_" prefix and any tier suffix removed
     * (see familyOrder), and each value is that family's position in the forge list. Map.ofEntries
     * throws at class load if a key repeats.
     */
    private static final Map<String, Integer> FAMILY_ORDER = Map.ofEntries(
            Map.entry("burning_magma", 0),
            Map.entry("tidebound", 1),
            Map.entry("starless_grimoire", 2),
            Map.entry("voidbound_codex", 3),
            Map.entry("invoker_canon", 4),
            Map.entry("dawnlit_gospel", 5),
            Map.entry("frostvein_codex", 6),
            Map.entry("stormcaller_lexicon", 7),
            Map.entry("verdant_testament", 8),
            Map.entry("sanguine_testament", 9),
            Map.entry("soullit_testament", 10),
            Map.entry("axiomatic_codex", 11),
            Map.entry("stoneheart_codex", 12),
            Map.entry("resonance_canticle", 13),
            Map.entry("dormant_grimoire_to_sanctum", 14),
            Map.entry("dormant_grimoire_to_profane", 15)
    );

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Both categories are built with the one GUI helper that JEI supplies.
        registration.addRecipeCategories(
                new UpgradeForgeJeiCategory(registration.getJeiHelpers().getGuiHelper()),
                new PedestalRitualJeiCategory(registration.getJeiHelpers().getGuiHelper())
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Recipes come from the client level's recipe manager, so without a loaded level the
        // method returns before registering any recipes or info pages.
        if (minecraft.f_91073_ == null) return;

        // Sorted by family position, then by step within the family, then by full id as a
        // tie-break. For example, lanlatro:upgrade_forge/upgrade_tidebound_t2_to_t3 gives the name
        // upgrade_tidebound_t2_to_t3, family key tidebound → 1 and step 1, so it follows the
        // tidebound t1→t2 recipe and comes before every starless_grimoire recipe.
        List<UpgradeForgeRecipe> recipes = minecraft.f_91073_.m_7465_()
                .m_44013_(ModRecipes.UPGRADE_FORGE_TYPE.get()).stream()
                .sorted(Comparator
                        .comparingInt((UpgradeForgeRecipe recipe) -> familyOrder(recipe.m_6423_()))
                        .thenComparingInt(recipe -> upgradeStepOrder(recipe.m_6423_()))
                        .thenComparing(recipe -> recipe.m_6423_().toString()))
                .toList();

        registration.addRecipes(UpgradeForgeJeiCategory.RECIPE_TYPE, recipes);

        // Pedestal recipes have no family table, so they are ordered by id string alone.
        List<PedestalRitualRecipe> pedestalRecipes = minecraft.f_91073_.m_7465_()
                .m_44013_(ModRecipes.PEDESTAL_RITUAL_TYPE.get()).stream()
                .sorted(Comparator.comparing(recipe -> recipe.m_6423_().toString()))
                .toList();
        registration.addRecipes(PedestalRitualJeiCategory.RECIPE_TYPE, pedestalRecipes);

        registration.addIngredientInfo(
                ModItems.SOUL_BLAZE_ROD.get(),
                Component.m_237115_("jei.lanlatro.soul_blaze_rod.info.1"),
                Component.m_237115_("jei.lanlatro.soul_blaze_rod.info.2")
        );

        // The infernal rod's info page uses the same loaded check that guards the infernal orb in
        // getHiddenJeiStacks.
        if (BornInChaosCompat.isLoaded()) {
            registration.addIngredientInfo(
                    ModCompatItems.INFERNAL_BLAZE_ROD.get(),
                    Component.m_237115_("jei.lanlatro.infernal_blaze_rod.info.1"),
                    Component.m_237115_("jei.lanlatro.infernal_blaze_rod.info.2")
            );
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts link each workstation item to its category, so looking up that item lists the
        // category's recipes.
        registration.addRecipeCatalyst(
                new ItemStack(ModItems.UPGRADE_FORGE.get()),
                UpgradeForgeJeiCategory.RECIPE_TYPE
        );
        registration.addRecipeCatalyst(
                new ItemStack(ModItems.PEDESTAL_OF_FIRE.get()),
                PedestalRitualJeiCategory.RECIPE_TYPE
        );
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        List<ItemStack> hiddenStacks = getHiddenJeiStacks();
        // Skips the call when there is nothing to hide.
        if (!hiddenStacks.isEmpty()) {
            jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hiddenStacks);
        }

        // Runs after item removal and hides whole Arcane Anvil recipes whose items include a small
        // orb.
        hideArcaneAnvilSmallOrbRecipes(jeiRuntime.getRecipeManager());
    }

    private static void hideArcaneAnvilSmallOrbRecipes(IRecipeManager recipeManager) {
        // Takes every recipe of the Arcane Anvil type, keeps those that match, and hides them in
        // one call; if none match, no call is made.
        List<ArcaneAnvilJeiRecipe> recipesToHide = recipeManager
                .createRecipeLookup(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE)
                .get()
                .filter(SomakeJeiPlugin::isArcaneAnvilSmallOrbRecipe)
                .toList();

        if (!recipesToHide.isEmpty()) {
            recipeManager.hideRecipes(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE, recipesToHide);
        }
    }

    // Matches recipes whose item ids end in "_upgrade_orb_small"
    private static boolean isArcaneAnvilSmallOrbRecipe(ArcaneAnvilJeiRecipe recipe) {
        // One matching stack is enough to hide the recipe. The test looks only at the path of the
        // item id, so the namespace does not matter.
        return recipe.getRecipeItems().b().stream()
                .anyMatch(stack -> stack.m_41720_().m_204114_().m_205785_().m_135782_().m_135815_().endsWith("_upgrade_orb_small"));
    }

    /**
     * Strips the optional prefix and at most one tier suffix, then looks up what remains.
     * upgrade_frostvein_codex_t1_to_t2 becomes frostvein_codex → 6, while
     * dormant_grimoire_to_sanctum has neither prefix nor suffix and maps to 14 as it stands.
     * Unknown keys return Integer.MAX_VALUE, so unlisted families sort after all listed ones.
     */
    private static int familyOrder(ResourceLocation recipeId) {
        String path = recipeName(recipeId);
        String prefix = "upgrade_";
        String tier1Suffix = "_t1_to_t2";
        String tier2Suffix = "_t2_to_t3";

        String familyKey = path;
        if (familyKey.startsWith(prefix)) {
            familyKey = familyKey.substring(prefix.length());
        }
        if (familyKey.endsWith(tier1Suffix)) {
            familyKey = familyKey.substring(0, familyKey.length() - tier1Suffix.length());
        } else if (familyKey.endsWith(tier2Suffix)) {
            familyKey = familyKey.substring(0, familyKey.length() - tier2Suffix.length());
        }

        return FAMILY_ORDER.getOrDefault(familyKey, Integer.MAX_VALUE);
    }

    /**
     * Within a family, t1→t2 sorts before t2→t3, and names with neither suffix sort last.
     */
    private static int upgradeStepOrder(ResourceLocation recipeId) {
        String path = recipeName(recipeId);
        if (path.endsWith("_t1_to_t2")) return 0;
        if (path.endsWith("_t2_to_t3")) return 1;
        return Integer.MAX_VALUE;
    }

    /**
     * Keeps only the part after the last slash, so recipes in sub-folders still match the table; a
     * path with no slash is returned whole.
     */
    private static String recipeName(ResourceLocation recipeId) {
        String path = recipeId.m_135815_();
        int slashIndex = path.lastIndexOf('/');
        return slashIndex >= 0 ? path.substring(slashIndex + 1) : path;
    }

    /**
     * Fixed entries are read directly, optional registry fields are null-checked, and compat items
     * are added only when their mod id is loaded.
     */
    private static List<ItemStack> getHiddenJeiStacks() {
        List<Item> hiddenItems = new ArrayList<>(List.of(
                ModItems.STARLESS_GRIMOIRE_SPELL_BOOK.get(),
                ModItems.STARLESS_GRIMOIRE_2_SPELL_BOOK.get(),
                ModItems.STARLESS_GRIMOIRE_3_SPELL_BOOK.get(),

                ModItems.FROSTVEIN_CODEX_SPELL_BOOK.get(),
                ModItems.FROSTVEIN_CODEX_2_SPELL_BOOK.get(),
                ModItems.FROSTVEIN_CODEX_3_SPELL_BOOK.get(),

                ModItems.FIRE_UPGRADE_ORB_SMALL.get(),
                ModItems.ICE_UPGRADE_ORB_SMALL.get(),
                ModItems.LIGHTNING_UPGRADE_ORB_SMALL.get(),
                ModItems.HOLY_UPGRADE_ORB_SMALL.get(),
                ModItems.ENDER_UPGRADE_ORB_SMALL.get(),
                ModItems.BLOOD_UPGRADE_ORB_SMALL.get(),
                ModItems.EVOCATION_UPGRADE_ORB_SMALL.get(),
                ModItems.NATURE_UPGRADE_ORB_SMALL.get(),
                ModItems.ELDRITCH_UPGRADE_ORB_SMALL.get(),
                ModItems.AQUA_UPGRADE_ORB_SMALL.get(),
                ModItems.SOUL_FIRE_UPGRADE_ORB_SMALL.get()
        ));

        // These fields are null-checked before get(), so an absent entry is skipped instead of
        // added.
        if (ModItems.SPIRIT_UPGRADE_ORB_SMALL != null) {
            hiddenItems.add(ModItems.SPIRIT_UPGRADE_ORB_SMALL.get());
        }
        if (ModItems.SYMMETRY_UPGRADE_ORB_SMALL != null) {
            hiddenItems.add(ModItems.SYMMETRY_UPGRADE_ORB_SMALL.get());
        }

        // The _2 and _3 books are read under the same check as the base book.
        if (ModItems.SOULLIT_TESTAMENT_SPELL_BOOK != null) {
            hiddenItems.add(ModItems.SOULLIT_TESTAMENT_SPELL_BOOK.get());
            hiddenItems.add(ModItems.SOULLIT_TESTAMENT_2_SPELL_BOOK.get());
            hiddenItems.add(ModItems.SOULLIT_TESTAMENT_3_SPELL_BOOK.get());
        }
        if (ModItems.AXIOMATIC_CODEX_SPELL_BOOK != null) {
            hiddenItems.add(ModItems.AXIOMATIC_CODEX_SPELL_BOOK.get());
            hiddenItems.add(ModItems.AXIOMATIC_CODEX_2_SPELL_BOOK.get());
            hiddenItems.add(ModItems.AXIOMATIC_CODEX_3_SPELL_BOOK.get());
        }

        if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
            hiddenItems.add(ModCompatItems.STONEHEART_CODEX_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.STONEHEART_CODEX_2_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.STONEHEART_CODEX_3_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.GEO_UPGRADE_ORB_SMALL.get());
        }

        if (ModList.get().isLoaded("familiarslib")) {
            hiddenItems.add(ModCompatItems.RESONANCE_CANTICLE_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.RESONANCE_CANTICLE_2_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.RESONANCE_CANTICLE_3_SPELL_BOOK.get());
            // The sound orb is hidden only when both familiarslib and alshanex_familiars are
            // loaded.
            if (ModList.get().isLoaded("alshanex_familiars")) {
                hiddenItems.add(ModCompatItems.SOUND_UPGRADE_ORB_SMALL.get());
            }
        }

        if (BornInChaosCompat.isLoaded()) {
            hiddenItems.add(ModCompatItems.INFERNAL_FIRE_UPGRADE_ORB_SMALL.get());
        }

        // Null items are dropped and duplicates removed, and each remaining item becomes a single
        // stack of itself.
        return hiddenItems.stream()
                .filter(Objects::nonNull)
                .distinct()
                .map(ItemStack::new)
                .toList();
    }
}
