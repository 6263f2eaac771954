/*
 * Declares a Forge configuration schema. One shared builder collects boolean toggles, integer
 * limits and percentage values in field order, and the last field turns them into the spec. Other
 * code reads each setting through its static value handle once that spec has been registered and
 * the file loaded.
 */
package com.lanlatro.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config
{
    /**
     * Static fields initialize from top to bottom, so every define call below runs on this builder
     * before SPEC at the end calls build; a setting declared after SPEC would not be in the built
     * spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The string passed to define is the key written to the config file. Renaming it leaves an
     * existing file's stored value unused, and the setting reads the default given here instead,
     * false.
     */
    public static final ForgeConfigSpec.BooleanValue REMOVE_CHARGE_SPEED_BOOST = BUILDER
            .comment("If true, removes the Movement Speed bonus from Iron's Spells 'n Spellbooks Charge effect while keeping its other bonuses intact.")
            .define("removeChargeSpeedBoost", false);

    public static final ForgeConfigSpec.BooleanValue ENABLE_SPELL_LOCK_SYSTEM = BUILDER
            .comment("If true, players must learn spells before using them. If false, all spells are unlocked by default.")
            .define("enableSpellLockSystem", false);

    /**
     * defineInRange bounds this to 1 through Integer.MAX_VALUE, so a file value of zero or a
     * negative number is out of range and is corrected to the default of 10 rather than accepted.
     */
    public static final ForgeConfigSpec.IntValue FAMILIAR_LIMIT = BUILDER
            .comment("The maximum number of familiars a player can tame from the Alshanex Familiars mod (if installed). Default is 10.")
            .defineInRange("familiarLimit", 10, 1, Integer.MAX_VALUE);

    public static final ForgeConfigSpec.BooleanValue DISABLE_KRAMPUS_ITEM_STEAL = BUILDER
            .comment("If true, Krampus and Krampus Henchman from Born in Chaos can no longer disarm players (item steal/drop is blocked).")
            .define("disableKrampusItemSteal", true);

    public static final ForgeConfigSpec.BooleanValue ENABLE_MISSIONARY_RAIN = BUILDER
            .comment("If true, Missionary enemies from Born in Chaos can force rain. If false, their forced rain is blocked.")
            .define("enableMissionaryRain", false);

    /**
     * Both necklace charge caps share a lower bound of 1, so a necklace cannot be configured with
     * zero capacity; a file entry of 0 is corrected to 100.
     */
    public static final ForgeConfigSpec.IntValue SOUL_FIRE_NECKLACE_MAX_CHARGES = BUILDER
            .comment("Maximum charges for the Soul Fire Necklace.")
            .defineInRange("soulFireNecklaceMaxCharges", 100, 1, Integer.MAX_VALUE);

    public static final ForgeConfigSpec.IntValue INFERNAL_FIRE_NECKLACE_MAX_CHARGES = BUILDER
            .comment("Maximum charges for the Infernal Fire Necklace.")
            .defineInRange("infernalFireNecklaceMaxCharges", 100, 1, Integer.MAX_VALUE);

    /**
     * These values are percentages, not fractions: the default 20 stands for twenty percent, and
     * the allowed range runs from 0 up to 1000.
     */
    public static final ForgeConfigSpec.DoubleValue SOUL_FIRE_BASE_DAMAGE_BONUS_PERCENT = BUILDER
            .comment("Base bonus damage percent applied to supported Fire spells while Soul Fire mode is active.")
            .defineInRange("soulFireBaseDamageBonusPercent", 20D, 0D, 1_000D);

    public static final ForgeConfigSpec.DoubleValue INFERNAL_FIRE_BASE_DAMAGE_BONUS_PERCENT = BUILDER
            .comment("Base bonus damage percent applied to supported Fire spells while Infernal Fire mode is active.")
            .defineInRange("infernalFireBaseDamageBonusPercent", 30D, 0D, 1_000D);

    public static final ForgeConfigSpec.BooleanValue STAFFS_USE_LEGACY_OFFHAND = BUILDER
            .comment("If true, staff magic attributes use the legacy offhand slot. If false, they use the main hand.")
            .define("staffsUseLegacyOffhand", false);

    public static final ForgeConfigSpec.BooleanValue DISABLE_SOUL_BREAKER_BONUS_SOUL_DAMAGE = BUILDER
            .comment("If true, Soul Breaker from ISS: Magic From The East no longer deals its bonus soul damage.")
            .define("disableSoulBreakerBonusSoulDamage", false);

    public static final ForgeConfigSpec.BooleanValue DISABLE_CUSTODIA_CAELI_CRAFTING_AND_LOOTING = BUILDER
            .comment("If true, Custodia Caeli can no longer be crafted and will no longer appear in loot sources such as chests.")
            .define("disableCustodiaCaeliCraftingAndLooting", false);

    public static final ForgeConfigSpec.BooleanValue DISABLE_JINGLE_BELL_CRAFTING_AND_LOOTING = BUILDER
            .comment("If true, Jingle Bell cannot appear as random scroll loot or be crafted onto scrolls.")
            .define("disableJingleBellCraftingAndLooting", false);

    public static final ForgeConfigSpec.BooleanValue DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING = BUILDER
            .comment("If true, Withered Rose Vortex and Funeral Bloom cannot appear as random scroll loot or be crafted onto scrolls. The Rose's Secret always remains exclusive to the Withered Rose Staff.")
            .define("disableWitheredRoseSpellsCraftingAndLooting", false);

    /**
     * Unlike most toggles here, both creative-tab flags default to true, so these items stay
     * hidden unless the file sets them to false.
     */
    public static final ForgeConfigSpec.BooleanValue HIDE_CENTAURI_FROM_CREATIVE_TAB = BUILDER
            .comment("If true, Centauri is hidden from the LanlaTro creative tab.")
            .define("hideCentauriFromCreativeTab", true);

    public static final ForgeConfigSpec.BooleanValue HIDE_SCORN_FROM_CREATIVE_TAB = BUILDER
            .comment("If true, Scorn is hidden from the LanlaTro creative tab.")
            .define("hideScornFromCreativeTab", true);

    /**
     * build creates the spec from every entry defined above, and Forge reads and writes the config
     * file through this object.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
