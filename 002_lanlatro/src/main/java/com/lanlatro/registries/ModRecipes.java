/*
 * Registers two custom recipe kinds, upgrade forge and pedestal ritual, each split into a
 * serializer that reads recipe JSON and a recipe type used when looking recipes up. The two
 * deferred registers are separate, so the same path names can appear in both without clashing.
 * Both registers must be attached through register.
 */
package com.lanlatro.registries;

import com.lanlatro.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanlatro.recipe.upgrade_forge.UpgradeForgeRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "lanlatro");
    public static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "lanlatro");

    // Serializers
    public static final RegistryObject<RecipeSerializer<UpgradeForgeRecipe>> UPGRADE_FORGE_SERIALIZER =
            SERIALIZERS.register("upgrade_forge", UpgradeForgeRecipe.Serializer::new);

    public static final RegistryObject<RecipeSerializer<PedestalRitualRecipe>> PEDESTAL_RITUAL_SERIALIZER =
            SERIALIZERS.register("pedestal_ritual", PedestalRitualRecipe.Serializer::new);

    // Custom Recipe Types
    public static final RegistryObject<RecipeType<UpgradeForgeRecipe>> UPGRADE_FORGE_TYPE =
            TYPES.register("upgrade_forge", () -> new RecipeType<UpgradeForgeRecipe>() {
                // RecipeType has no method to implement, so the override exists only to give a
                // readable name, and this string is written by hand. If the registered id changes,
                // this text has to be changed to match it.
                @Override
                public String toString() {
                    return "lanlatro:upgrade_forge";
                }
            });

    public static final RegistryObject<RecipeType<PedestalRitualRecipe>> PEDESTAL_RITUAL_TYPE =
            TYPES.register("pedestal_ritual", () -> new RecipeType<PedestalRitualRecipe>() {
                @Override
                public String toString() {
                    return "lanlatro:pedestal_ritual";
                }
            });

    /**
     * Both registers go on the same bus. The serializers alone would let recipe files load without
     * a type to find them by, so neither call should be dropped.
     */
    public static void register(IEventBus bus) {
        SERIALIZERS.register(bus);
        TYPES.register(bus);
    }
}
