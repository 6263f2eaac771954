/*
 * Declares four armor materials as constant records. Each record carries durability, per-type
 * defense, enchantability, equip sound, a repair-ingredient supplier, toughness and knockback
 * resistance. defenseMap turns four values, given in boots, leggings, chestplate, helmet order,
 * into an EnumMap. That map holds each material's defense and also the shared durability bases.
 * SimpleArmorMaterial answers each ArmorMaterial query by reading its fields.
 */
package com.lanlatro.item.armor;

import com.lanlatro.registries.ModItems;

import java.util.EnumMap;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Custom armor materials for SomakesSpells.
 */
public class ModArmorMaterials {

    // ========== CERANIUM TIER ==========
    public static final ArmorMaterial CERANIUM = new SimpleArmorMaterial(
        "ceranium",
        37,  // Durability multiplier
        defenseMap(6, 9, 11, 6),
        15,  // Enchantability
        SoundEvents.f_11679_,  // Armor equip sound
        () -> Ingredient.m_43929_(ModItems.CERANIUM_INGOT.get()),
        4.0f,  // Toughness
        0.15f  // Knockback resistance
    );

    // ========== DARK METAL BATTLEMAGE TIER ==========
    // Repaired with the Born in Chaos dark metal ingot, or netherite if that item is missing
    public static final ArmorMaterial DARK_METAL = new SimpleArmorMaterial(
        "dark_metal_battle_mage",
        33,  // Durability
        defenseMap(3, 7, 10, 4),  // Below ceranium
        15,  // Enchantability
        SoundEvents.f_11679_,  // Armor equip sound
        () -> BuiltInRegistries.f_257033_
            .m_6612_(new ResourceLocation("born_in_chaos_v1", "dark_metal_ingot"))
            .map(item -> Ingredient.m_43929_(new ItemLike[]{item}))
            .orElseGet(() -> Ingredient.m_43929_(Items.f_42418_)),
        5.0f, // Toughness
        0.1f  // Knockback resistance
    );

    // ========== ABYSSIUM TIER ==========
    public static final ArmorMaterial ABYSSIUM = new SimpleArmorMaterial(
        "abyssium",
        37,
        defenseMap(6, 9, 11, 6),  // Ceranium tier
        15,
        SoundEvents.f_11679_,
        () -> Ingredient.m_43929_(ModItems.ABYSSIUM_INGOT.get()),
        4.0f,
        0.15f
    );

    // ========== AQUAMANCER TIER ==========
    public static final ArmorMaterial AQUAMANCER = new SimpleArmorMaterial(
        "aquamancer",
        37,
        defenseMap(3, 6, 8, 3),
        15,
        SoundEvents.f_11679_,
        () -> Ingredient.m_43929_(ModItems.CERANIUM_INGOT.get()),
        0.0f,
        0.0f
    );

    /**
     * The argument order starts with boots, so defenseMap(6, 9, 11, 6) gives boots 6, leggings 9,
     * chestplate 11 and helmet 6. The record's getters expect all four of these types to be
     * present, because get() on a missing key returns null and unboxing it throws.
     */
    private static EnumMap<ArmorItem.Type, Integer> defenseMap(int boots, int legs, int chest, int helmet) {
        EnumMap<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.BOOTS, boots);
        map.put(ArmorItem.Type.LEGGINGS, legs);
        map.put(ArmorItem.Type.CHESTPLATE, chest);
        map.put(ArmorItem.Type.HELMET, helmet);
        return map;
    }

    public static void register(IEventBus eventBus) {
    }

    /**
     * Simple implementation of ArmorMaterial for custom materials.
     */
    private record SimpleArmorMaterial(
        String name,
        int durabilityMultiplier,
        EnumMap<ArmorItem.Type, Integer> defenses,
        int enchantmentValue,
        SoundEvent equipSound,
        Supplier<Ingredient> repairIngredient,
        float toughness,
        float knockbackResistance
    ) implements ArmorMaterial {

        /**
         * These per-type durability bases use the same boots-first order: boots 13, leggings 15,
         * chestplate 16 and helmet 11.
         */
        private static final EnumMap<ArmorItem.Type, Integer> HEALTH_PER_TYPE = defenseMap(13, 15, 16, 11);

        /**
         * Durability is the type's base times the material multiplier. For example, a ceranium
         * chestplate gets 16 × 37 = 592 and dark metal boots get 13 × 33 = 429.
         */
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return HEALTH_PER_TYPE.get(type) * durabilityMultiplier;
        }

        /**
         * Defense is read straight from the material's map, so an abyssium chestplate reports 11
         * and an aquamancer helmet reports 3.
         */
        @Override
        public int m_7366_(ArmorItem.Type type) {
            return defenses.get(type);
        }

        @Override
        public int m_6646_() {
            return enchantmentValue;
        }

        @Override
        public SoundEvent m_7344_() {
            return equipSound;
        }

        /**
         * The supplier runs on each call, so the ModItems lookups and the registry lookup for the
         * dark metal ingot happen when the repair item is asked for, not when this class
         * initializes.
         */
        @Override
        public Ingredient m_6230_() {
            return repairIngredient.get();
        }

        @Override
        public String m_6082_() {
            // The bare name gets a namespace prefix, so "ceranium" becomes
            // "lanlatro:ceranium".
            return "lanlatro:" + name;
        }

        @Override
        public float m_6651_() {
            return toughness;
        }

        @Override
        public float m_6649_() {
            return knockbackResistance;
        }
    }
}
