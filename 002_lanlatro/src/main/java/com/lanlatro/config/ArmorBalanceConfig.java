/*
 * Declares a Forge config spec that overrides armor, toughness, mana and spell power attributes,
 * both for a fixed list of named armor sets and for 24 free slots keyed by an item ID the user
 * types in. Static initialization builds the spec in source order. Each registerArmorSet call and
 * each registerCustomArmorPieceSlot call pushes a path onto the shared BUILDER, defines its
 * values, pops back out and stores the resulting handles in an insertion-ordered map. SPEC is
 * built only after all of those calls, so it holds every entry. At runtime the getters read the
 * live values through those handles into records, either for one key or as ordered snapshots of
 * all sets or all custom slots.
 */
package com.lanlatro.config;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

/**
 * Holds only static state. Each public getter reads handles that were stored during class
 * initialization and builds a fresh record from them with read().
 */
public class ArmorBalanceConfig {
    /**
     * Shared by every registration call and carries the current push depth. Each register method
     * must pop exactly as many levels as it pushed, or the next entry would be nested inside the
     * previous one.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Used only to warn about duplicate item IDs among the custom slots when the snapshot is
     * built.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Maps the lookup key, such as 'cataclysm:ignitium', to that set's handles, and LinkedHashMap
     * keeps registration order for the snapshot. Both maps and BUILDER are declared above the set
     * constants because static fields initialize top to bottom and registerArmorSet writes into
     * all of them.
     */
    private static final Map<String, ArmorSetOverrideConfig> ARMOR_SETS = new LinkedHashMap<>();
    /**
     * Keyed 'entry1' to 'entry24' and filled in slot order by the static block below. That order
     * decides which slot wins when two slots name the same item.
     */
    private static final Map<String, DynamicArmorPieceEntry> CUSTOM_ARMOR_PIECES = new LinkedHashMap<>();

    /**
     * Each constant below runs registerArmorSet during class initialization, so the order of these
     * lines is the order in which sections are defined and the order of the snapshot map. The
     * first argument is the lookup key, and the next two form the config path
     * armorBalance.<category>.<key>.
     */
    public static final ArmorSetOverrideConfig IGNITIUM = registerArmorSet("cataclysm:ignitium", "cataclysm", "ignitium", legacyIgnitiumDefaults());
    /**
     * Cursium gets ice and symmetry at 0.10 each, on top of 200 mana and 0.05 generic spell power.
     */
    public static final ArmorSetOverrideConfig CURSIUM = registerArmorSet("cataclysm:cursium", "cataclysm", "cursium", legacyCursiumDefaults());

    /**
     * The somake category groups several sets that have lanlatro lookup keys. The category only
     * shapes the config path and is not part of the lookup key.
     */
    public static final ArmorSetOverrideConfig CERANIUM = registerArmorSet("lanlatro:ceranium", "somake", "ceranium", ceraniumDefaults());
    public static final ArmorSetOverrideConfig ABYSSIUM = registerArmorSet("lanlatro:abyssium", "somake", "abyssium", abyssiumDefaults());
    /**
     * The config key here is darkMetalBattlemage, while the lookup key uses dark_metal_battlemage;
     * the two strings are independent. Its defaults override mana only, at 125.
     */
    public static final ArmorSetOverrideConfig DARK_METAL_BATTLEMAGE = registerArmorSet("lanlatro:dark_metal_battlemage", "somake", "darkMetalBattlemage", darkMetalBattlemageDefaults());

    /**
     * Armor-only defaults: 4/10/7/3 per piece and toughness 5, with mana and spell power not
     * overridden.
     */
    public static final ArmorSetOverrideConfig DARK_METAL_ARMOR = registerArmorSet("born_in_chaos_v1:dark_metal_armor", "bornInChaos", "darkMetalArmor", darkMetalArmorDefaults());

    /**
     * From here on every set uses the battle-mage template and differs only in the element school
     * passed in. For geomancer that means overrideGeoSpellPower true and geoSpellPower 0.10, with
     * every other school flag false and its value 0.
     */
    public static final ArmorSetOverrideConfig GEOMANCER = registerArmorSet("mowziesmobs:geomancer", "mowziesmobs", "geomancer", darkMetalBattleMageDefaults(ElementSchool.GEO));
    /**
     * Blood school, so bloodSpellPower 0.10 on top of the shared armor, mana 125 and generic 0.05.
     */
    public static final ArmorSetOverrideConfig CULTIST = registerArmorSet("irons_spellbooks:cultist", "ironsSpellbooks", "cultist", darkMetalBattleMageDefaults(ElementSchool.BLOOD));
    /**
     * Ice school; like the rest of this group it also gets armor 4/10/7/3 and toughness 5.
     */
    public static final ArmorSetOverrideConfig CRYOMANCER = registerArmorSet("irons_spellbooks:cryomancer", "ironsSpellbooks", "cryomancer", darkMetalBattleMageDefaults(ElementSchool.ICE));
    public static final ArmorSetOverrideConfig ELECTROMANCER = registerArmorSet("irons_spellbooks:electromancer", "ironsSpellbooks", "electromancer", darkMetalBattleMageDefaults(ElementSchool.LIGHTNING));
    /**
     * Fire school at 0.10, half the 0.20 fire bonus that ignitium gets.
     */
    public static final ArmorSetOverrideConfig PYROMANCER = registerArmorSet("irons_spellbooks:pyromancer", "ironsSpellbooks", "pyromancer", darkMetalBattleMageDefaults(ElementSchool.FIRE));
    /**
     * Holy school; the priest lookup key and the config key are the same word here.
     */
    public static final ArmorSetOverrideConfig PRIEST = registerArmorSet("irons_spellbooks:priest", "ironsSpellbooks", "priest", darkMetalBattleMageDefaults(ElementSchool.HOLY));
    public static final ArmorSetOverrideConfig PLAGUED = registerArmorSet("irons_spellbooks:plagued", "ironsSpellbooks", "plagued", darkMetalBattleMageDefaults(ElementSchool.NATURE));
    /**
     * Onmyoji and taoist sit under the magicFromTheEast category, so their paths are
     * armorBalance.magicFromTheEast.onmyoji and armorBalance.magicFromTheEast.taoist.
     */
    public static final ArmorSetOverrideConfig ONMYOJI = registerArmorSet("iss_magicfromtheeast:onmyoji", "magicFromTheEast", "onmyoji", darkMetalBattleMageDefaults(ElementSchool.SPIRIT));
    public static final ArmorSetOverrideConfig TAOIST = registerArmorSet("iss_magicfromtheeast:taoist", "magicFromTheEast", "taoist", darkMetalBattleMageDefaults(ElementSchool.SYMMETRY));
    /**
     * Evocation school, stored in the ironsSpellbooks section beside cultist, cryomancer and the
     * others of that namespace.
     */
    public static final ArmorSetOverrideConfig ARCHEVOKER = registerArmorSet("irons_spellbooks:archevoker", "ironsSpellbooks", "archevoker", darkMetalBattleMageDefaults(ElementSchool.EVOCATION));
    public static final ArmorSetOverrideConfig SHADOWWALKER = registerArmorSet("irons_spellbooks:shadowwalker", "ironsSpellbooks", "shadowwalker", darkMetalBattleMageDefaults(ElementSchool.ENDER));
    /**
     * Aquamancer has a lanlatro lookup key but uses the somake category, like ceranium and
     * abyssium.
     */
    public static final ArmorSetOverrideConfig AQUAMANCER = registerArmorSet("lanlatro:aquamancer", "somake", "aquamancer", darkMetalBattleMageDefaults(ElementSchool.AQUA));
    /**
     * Sound school, under its own familiars category.
     */
    public static final ArmorSetOverrideConfig BARD = registerArmorSet("alshanex_familiars:bard", "familiars", "bard", darkMetalBattleMageDefaults(ElementSchool.SOUND));

    static {
        // Creates 24 numbered slots, entry1 through entry24; the loop starts at 1, so the first
        // name is entry1. Running in this static block after all set constants and before SPEC
        // puts the customPieces sections after the named sets and includes them in the built spec.
        for (int slot = 1; slot <= 24; slot++) {
            // Each call adds one slot and one map entry, so the slot count is set only by this
            // loop bound.
            registerCustomArmorPieceSlot(slot);
        }
    }

    /**
     * Must stay below every registration, including the static block, because Java runs static
     * initializers top to bottom and values defined on BUILDER after build() would not be part of
     * SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Defines the config entries for one armor set under armorBalance.<category>.<key>, using the
     * given defaults, and records the handles under armorKey. Every attribute is a pair of an
     * override flag and a number, so a set can change, for example, only mana while leaving armor
     * untouched. Calling it again with an existing armorKey replaces the stored handles in
     * ARMOR_SETS.
     */
    private static ArmorSetOverrideConfig registerArmorSet(String armorKey, String category, String key, ArmorDefaults defaults) {
        // These three pushes are matched by the three pops after the last value.
        BUILDER.push("armorBalance");
        BUILDER.push(category);
        BUILDER.push(key);

        // Its default comes from the defaults object; every set in this file sets enabled true,
        // while emptyDefaults alone would leave it false.
        ForgeConfigSpec.BooleanValue enabled = BUILDER
            .comment("If true, overrides this armor set attributes. If false, keeps original mod defaults.")
            .define("enabled", defaults.enabled);

        // Gates the four per-piece armor values below as one group.
        ForgeConfigSpec.BooleanValue overrideArmor = BUILDER
            .comment("If true, overrides base armor points for each armor piece.")
            .define("overrideArmor", defaults.overrideArmor);
        // Four separate per-piece armor values; the custom slots collapse these into one
        // armorValue. defineInRange limits each to -1024 through 1024.
        ForgeConfigSpec.DoubleValue armorHelmet = BUILDER
            .comment("Final armor value for helmet piece.")
            .defineInRange("armorHelmet", defaults.armorHelmet, -1024.0, 1024.0);
        ForgeConfigSpec.DoubleValue armorChestplate = BUILDER
            .comment("Final armor value for chestplate piece.")
            .defineInRange("armorChestplate", defaults.armorChestplate, -1024.0, 1024.0);
        ForgeConfigSpec.DoubleValue armorLeggings = BUILDER
            .comment("Final armor value for leggings piece.")
            .defineInRange("armorLeggings", defaults.armorLeggings, -1024.0, 1024.0);
        ForgeConfigSpec.DoubleValue armorBoots = BUILDER
            .comment("Final armor value for boots piece.")
            .defineInRange("armorBoots", defaults.armorBoots, -1024.0, 1024.0);

        ForgeConfigSpec.BooleanValue overrideArmorToughness = BUILDER
            .comment("If true, overrides armor toughness.")
            .define("overrideArmorToughness", defaults.overrideArmorToughness);
        // One toughness value shared by all four pieces, as the comment text states.
        ForgeConfigSpec.DoubleValue armorToughness = BUILDER
            .comment("Final armor toughness value for all pieces.")
            .defineInRange("armorToughness", defaults.armorToughness, -1024.0, 1024.0);

        ForgeConfigSpec.BooleanValue overrideMaxMana = BUILDER
            .comment("If true, overrides max mana bonus.")
            .define("overrideMaxMana", defaults.overrideMaxMana);
        // Mana gets a much wider range, -100000 to 100000, than armor. The value applies per
        // piece, so a full set at 200 adds 800 in total.
        ForgeConfigSpec.DoubleValue maxMana = BUILDER
            .comment("Max mana bonus per armor piece.")
            .defineInRange("maxMana", defaults.maxMana, -100000.0, 100000.0);

        ForgeConfigSpec.BooleanValue overrideSpellPower = BUILDER
            .comment("If true, overrides generic spell power bonus.")
            .define("overrideSpellPower", defaults.overrideSpellPower);
        // Spell power values are fractions, so the default 0.05 means 5%, and the range limit of
        // 100 allows up to 10000%.
        ForgeConfigSpec.DoubleValue spellPower = BUILDER
            .comment("Generic Spell Power bonus as decimal (0.05 = 5%).")
            .defineInRange("spellPower", defaults.spellPower, -100.0, 100.0);

        // Each of the thirteen element schools repeats this flag-and-value pattern, in the same
        // order as the ElementSchool enum. Adding a school needs a pair here, a field in
        // ArmorDefaults, record components, handle fields, constructor and read() entries, and a
        // case in applyElementDefault.
        ForgeConfigSpec.BooleanValue overrideFireSpellPower = BUILDER
            .define("overrideFireSpellPower", defaults.overrideFireSpellPower);
        // The local names carry a cfg prefix and the config keys do not, so this handle is stored
        // under fireSpellPower.
        ForgeConfigSpec.DoubleValue cfgFireSpellPower = BUILDER
            .comment("Fire Spell Power bonus as decimal (0.20 = 20%).")
            .defineInRange("fireSpellPower", defaults.fireSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideIceSpellPower = BUILDER
            .define("overrideIceSpellPower", defaults.overrideIceSpellPower);
        // Same range and format as fire; cursium's 0.10 default here means 10%.
        ForgeConfigSpec.DoubleValue cfgIceSpellPower = BUILDER
            .comment("Ice Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("iceSpellPower", defaults.iceSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideLightningSpellPower = BUILDER
            .define("overrideLightningSpellPower", defaults.overrideLightningSpellPower);
        ForgeConfigSpec.DoubleValue cfgLightningSpellPower = BUILDER
            .comment("Lightning Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("lightningSpellPower", defaults.lightningSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideEnderSpellPower = BUILDER
            .define("overrideEnderSpellPower", defaults.overrideEnderSpellPower);
        ForgeConfigSpec.DoubleValue cfgEnderSpellPower = BUILDER
            .comment("Ender Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("enderSpellPower", defaults.enderSpellPower, -100.0, 100.0);

        // Blood sits in the middle of the list; its default for the cultist set is 0.10.
        ForgeConfigSpec.BooleanValue overrideBloodSpellPower = BUILDER
            .define("overrideBloodSpellPower", defaults.overrideBloodSpellPower);
        ForgeConfigSpec.DoubleValue cfgBloodSpellPower = BUILDER
            .comment("Blood Spell Power bonus as decimal (0.20 = 20%).")
            .defineInRange("bloodSpellPower", defaults.bloodSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideNatureSpellPower = BUILDER
            .define("overrideNatureSpellPower", defaults.overrideNatureSpellPower);
        ForgeConfigSpec.DoubleValue cfgNatureSpellPower = BUILDER
            .comment("Nature Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("natureSpellPower", defaults.natureSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideSpiritSpellPower = BUILDER
            .define("overrideSpiritSpellPower", defaults.overrideSpiritSpellPower);
        ForgeConfigSpec.DoubleValue cfgSpiritSpellPower = BUILDER
            .comment("Spirit Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("spiritSpellPower", defaults.spiritSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower = BUILDER
            .define("overrideSymmetrySpellPower", defaults.overrideSymmetrySpellPower);
        ForgeConfigSpec.DoubleValue cfgSymmetrySpellPower = BUILDER
            .comment("Symmetry Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("symmetrySpellPower", defaults.symmetrySpellPower, -100.0, 100.0);

        // Aqua is the one school shared by two somake sets, ceranium and abyssium, at 0.10 each.
        ForgeConfigSpec.BooleanValue overrideAquaSpellPower = BUILDER
            .define("overrideAquaSpellPower", defaults.overrideAquaSpellPower);
        ForgeConfigSpec.DoubleValue cfgAquaSpellPower = BUILDER
            .comment("Aqua Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("aquaSpellPower", defaults.aquaSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideHolySpellPower = BUILDER
            .define("overrideHolySpellPower", defaults.overrideHolySpellPower);
        ForgeConfigSpec.DoubleValue cfgHolySpellPower = BUILDER
            .comment("Holy Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("holySpellPower", defaults.holySpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideEvocationSpellPower = BUILDER
            .define("overrideEvocationSpellPower", defaults.overrideEvocationSpellPower);
        ForgeConfigSpec.DoubleValue cfgEvocationSpellPower = BUILDER
            .comment("Evocation Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("evocationSpellPower", defaults.evocationSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideSoundSpellPower = BUILDER
            .define("overrideSoundSpellPower", defaults.overrideSoundSpellPower);
        ForgeConfigSpec.DoubleValue cfgSoundSpellPower = BUILDER
            .comment("Sound Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("soundSpellPower", defaults.soundSpellPower, -100.0, 100.0);

        // Geo is the last pair; geomancer is the only set here that sets it by default.
        ForgeConfigSpec.BooleanValue overrideGeoSpellPower = BUILDER
            .define("overrideGeoSpellPower", defaults.overrideGeoSpellPower);
        ForgeConfigSpec.DoubleValue cfgGeoSpellPower = BUILDER
            .comment("Geo Spell Power bonus as decimal (0.10 = 10%).")
            .defineInRange("geoSpellPower", defaults.geoSpellPower, -100.0, 100.0);

        // Pops back out of key, category and armorBalance, in that order, so the next registration
        // starts from the root.
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();

        // Arguments are positional and many share a type, so swapping two of them still compiles.
        // The order must match the constructor and, through read(), the ArmorSetOverrideValues
        // components.
        ArmorSetOverrideConfig config = new ArmorSetOverrideConfig(
            enabled,
            overrideArmor,
            armorHelmet,
            armorChestplate,
            armorLeggings,
            armorBoots,
            overrideArmorToughness,
            armorToughness,
            overrideMaxMana,
            maxMana,
            overrideSpellPower,
            spellPower,
            overrideFireSpellPower,
            cfgFireSpellPower,
            overrideIceSpellPower,
            cfgIceSpellPower,
            overrideLightningSpellPower,
            cfgLightningSpellPower,
            overrideEnderSpellPower,
            cfgEnderSpellPower,
            overrideBloodSpellPower,
            cfgBloodSpellPower,
            overrideNatureSpellPower,
            cfgNatureSpellPower,
            overrideSpiritSpellPower,
            cfgSpiritSpellPower,
            overrideSymmetrySpellPower,
            cfgSymmetrySpellPower,
            overrideAquaSpellPower,
            cfgAquaSpellPower,
            overrideHolySpellPower,
            cfgHolySpellPower,
            overrideEvocationSpellPower,
            cfgEvocationSpellPower,
            overrideSoundSpellPower,
            cfgSoundSpellPower,
            overrideGeoSpellPower,
            cfgGeoSpellPower
        );

        // Stored under armorKey, not under the category/key path; getLocalArmorOverride looks sets
        // up by this string.
        ARMOR_SETS.put(armorKey, config);
        // The same instance is held in the public constant, so both routes read the same handles.
        return config;
    }

    /**
     * Same result as getLocalArmorOverride("cataclysm:ignitium"), and it reads the current values
     * on each call.
     */
    public static ArmorSetOverrideValues getIgnitium() {
        return IGNITIUM.read();
    }

    public static ArmorSetOverrideValues getCursium() {
        return CURSIUM.read();
    }

    /**
     * Returns null for any key not registered above. Lookup uses String equality, so a key that
     * differs only in case does not match.
     */
    public static ArmorSetOverrideValues getLocalArmorOverride(String armorKey) {
        ArmorSetOverrideConfig config = ARMOR_SETS.get(armorKey);
        return config == null ? null : config.read();
    }

    /**
     * Reads every registered set into a new map in registration order. The map is a fresh copy, so
     * changing it does not touch ARMOR_SETS, and its values reflect the config only at the moment
     * of the call.
     */
    public static Map<String, ArmorSetOverrideValues> getLocalArmorOverrideSnapshot() {
        Map<String, ArmorSetOverrideValues> snapshot = new LinkedHashMap<>();
        ARMOR_SETS.forEach((armorKey, config) -> snapshot.put(armorKey, config.read()));
        return snapshot;
    }

    /**
     * Builds a map from item ID string to slot values and skips slots whose ID is empty or
     * rejected, so the map holds between 0 and 24 entries. Keys are the parsed ID's toString(), so
     * two spellings that parse to the same id collide.
     */
    public static Map<String, DynamicArmorPieceValues> getLocalCustomArmorPieceSnapshot() {
        Map<String, DynamicArmorPieceValues> snapshot = new LinkedHashMap<>();

        CUSTOM_ARMOR_PIECES.forEach((entryKey, entry) -> {
            // Parsed afresh on every call, so edits to the itemId text take effect in the next
            // snapshot.
            ResourceLocation itemId = entry.parseItemId();
            if (itemId == null) {
                // A return inside this lambda only skips the current slot and acts like continue.
                return;
            }

            // When two slots name the same item, the earlier slot in entry order wins here, as in
            // the local lookup, and a warning is logged. For example, if entry3 and entry7 both
            // name one item, entry3's values are kept.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom armor config '{}' duplicates existing custom armor id '{}'; keeping earliest values for sync snapshot.", entryKey, itemId);
                return;
            }

            // Stores the slot's values read now; the itemId handle itself is not part of the
            // record.
            snapshot.put(itemId.toString(), entry.read());
        });

        return snapshot;
    }

    /**
     * Scans all 24 slots and returns the first one whose ID matches, or null when none does. With
     * duplicate IDs this returns the earliest slot, as the snapshot keeps.
     */
    public static DynamicArmorPieceValues getLocalCustomArmorPieceOverride(ResourceLocation itemId) {
        // Iterates in slot order, entry1 to entry24, because the map is a LinkedHashMap, and it
        // reparses every slot's text on each call.
        for (DynamicArmorPieceEntry entry : CUSTOM_ARMOR_PIECES.values()) {
            ResourceLocation configuredId = entry.parseItemId();
            // configuredId is checked for null first. A null itemId argument never equals a parsed
            // id, so it falls through to the final null.
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.read();
            }
        }
        // No slot names the item, or every slot that would match has an empty or rejected ID.
        return null;
    }

    /**
     * Defines one custom slot under armorBalance.customPieces.entry<index> with every flag off and
     * every number 0, and stores its handles under 'entry' + index. Unlike a named set it has a
     * single armorValue and an itemId string that selects the item it targets.
     */
    private static void registerCustomArmorPieceSlot(int index) {
        // Slots never take set-specific defaults, so a fresh config has every slot disabled and
        // empty.
        ArmorDefaults defaults = emptyDefaults();
        // Shares the armorBalance root with the sets, so a set registered with category
        // customPieces would land in this same section.
        BUILDER.push("armorBalance");
        BUILDER.push("customPieces");
        // Gives entry1 to entry24; the same string becomes the CUSTOM_ARMOR_PIECES key.
        BUILDER.push("entry" + index);

        // Defaults to the empty string, which parseItemId treats as an unused slot; surrounding
        // spaces are trimmed before parsing.
        ForgeConfigSpec.ConfigValue<String> itemId = BUILDER
            .comment("Armor piece item ID to override, for example 'othermod:mystic_helmet'. Leave empty to disable this slot.")
            .define("itemId", "");

        // Off by default, and since emptyDefaults leaves every boolean false, each override flag
        // below also starts false.
        ForgeConfigSpec.BooleanValue enabled = BUILDER
            .comment("If true, overrides this armor piece attributes. If false, keeps original mod defaults.")
            .define("enabled", defaults.enabled);

        // The keys and ranges from here on match those of the named sets, except that one
        // armorValue replaces the four per-piece values.
        ForgeConfigSpec.BooleanValue overrideArmor = BUILDER.define("overrideArmor", defaults.overrideArmor);
        // Its default is read from armorHelmet, which emptyDefaults sets to 0.
        ForgeConfigSpec.DoubleValue armorValue = BUILDER.defineInRange("armorValue", defaults.armorHelmet, -1024.0, 1024.0);

        ForgeConfigSpec.BooleanValue overrideArmorToughness = BUILDER.define("overrideArmorToughness", defaults.overrideArmorToughness);
        ForgeConfigSpec.DoubleValue armorToughness = BUILDER.defineInRange("armorToughness", defaults.armorToughness, -1024.0, 1024.0);

        ForgeConfigSpec.BooleanValue overrideMaxMana = BUILDER.define("overrideMaxMana", defaults.overrideMaxMana);
        // Same mana range as the named sets, -100000 to 100000.
        ForgeConfigSpec.DoubleValue maxMana = BUILDER.defineInRange("maxMana", defaults.maxMana, -100000.0, 100000.0);

        ForgeConfigSpec.BooleanValue overrideSpellPower = BUILDER.define("overrideSpellPower", defaults.overrideSpellPower);
        // Generic and element spell power use the same fraction form and -100 to 100 range as the
        // sets.
        ForgeConfigSpec.DoubleValue spellPower = BUILDER.defineInRange("spellPower", defaults.spellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideFireSpellPower = BUILDER.define("overrideFireSpellPower", defaults.overrideFireSpellPower);
        ForgeConfigSpec.DoubleValue fireSpellPower = BUILDER.defineInRange("fireSpellPower", defaults.fireSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideIceSpellPower = BUILDER.define("overrideIceSpellPower", defaults.overrideIceSpellPower);
        ForgeConfigSpec.DoubleValue iceSpellPower = BUILDER.defineInRange("iceSpellPower", defaults.iceSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideLightningSpellPower = BUILDER.define("overrideLightningSpellPower", defaults.overrideLightningSpellPower);
        ForgeConfigSpec.DoubleValue lightningSpellPower = BUILDER.defineInRange("lightningSpellPower", defaults.lightningSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideEnderSpellPower = BUILDER.define("overrideEnderSpellPower", defaults.overrideEnderSpellPower);
        ForgeConfigSpec.DoubleValue enderSpellPower = BUILDER.defineInRange("enderSpellPower", defaults.enderSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideBloodSpellPower = BUILDER.define("overrideBloodSpellPower", defaults.overrideBloodSpellPower);
        ForgeConfigSpec.DoubleValue bloodSpellPower = BUILDER.defineInRange("bloodSpellPower", defaults.bloodSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideNatureSpellPower = BUILDER.define("overrideNatureSpellPower", defaults.overrideNatureSpellPower);
        ForgeConfigSpec.DoubleValue natureSpellPower = BUILDER.defineInRange("natureSpellPower", defaults.natureSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideSpiritSpellPower = BUILDER.define("overrideSpiritSpellPower", defaults.overrideSpiritSpellPower);
        ForgeConfigSpec.DoubleValue spiritSpellPower = BUILDER.defineInRange("spiritSpellPower", defaults.spiritSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower = BUILDER.define("overrideSymmetrySpellPower", defaults.overrideSymmetrySpellPower);
        ForgeConfigSpec.DoubleValue symmetrySpellPower = BUILDER.defineInRange("symmetrySpellPower", defaults.symmetrySpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideAquaSpellPower = BUILDER.define("overrideAquaSpellPower", defaults.overrideAquaSpellPower);
        ForgeConfigSpec.DoubleValue aquaSpellPower = BUILDER.defineInRange("aquaSpellPower", defaults.aquaSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideHolySpellPower = BUILDER.define("overrideHolySpellPower", defaults.overrideHolySpellPower);
        ForgeConfigSpec.DoubleValue holySpellPower = BUILDER.defineInRange("holySpellPower", defaults.holySpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideEvocationSpellPower = BUILDER.define("overrideEvocationSpellPower", defaults.overrideEvocationSpellPower);
        ForgeConfigSpec.DoubleValue evocationSpellPower = BUILDER.defineInRange("evocationSpellPower", defaults.evocationSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideSoundSpellPower = BUILDER.define("overrideSoundSpellPower", defaults.overrideSoundSpellPower);
        ForgeConfigSpec.DoubleValue soundSpellPower = BUILDER.defineInRange("soundSpellPower", defaults.soundSpellPower, -100.0, 100.0);

        ForgeConfigSpec.BooleanValue overrideGeoSpellPower = BUILDER.define("overrideGeoSpellPower", defaults.overrideGeoSpellPower);
        // Geo is the last school here too, keeping the same order as the sets and the enum.
        ForgeConfigSpec.DoubleValue geoSpellPower = BUILDER.defineInRange("geoSpellPower", defaults.geoSpellPower, -100.0, 100.0);

        // Three pops undo the armorBalance, customPieces and entry pushes, leaving the builder at
        // the root for the next slot or for build().
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();

        // The 'entry' + index key is what the snapshot logs when it meets a duplicate item ID. The
        // positional order here must match the DynamicArmorPieceEntry components.
        CUSTOM_ARMOR_PIECES.put("entry" + index, new DynamicArmorPieceEntry(
            itemId,
            enabled,
            overrideArmor,
            armorValue,
            overrideArmorToughness,
            armorToughness,
            overrideMaxMana,
            maxMana,
            overrideSpellPower,
            spellPower,
            overrideFireSpellPower,
            fireSpellPower,
            overrideIceSpellPower,
            iceSpellPower,
            overrideLightningSpellPower,
            lightningSpellPower,
            overrideEnderSpellPower,
            enderSpellPower,
            overrideBloodSpellPower,
            bloodSpellPower,
            overrideNatureSpellPower,
            natureSpellPower,
            overrideSpiritSpellPower,
            spiritSpellPower,
            overrideSymmetrySpellPower,
            symmetrySpellPower,
            overrideAquaSpellPower,
            aquaSpellPower,
            overrideHolySpellPower,
            holySpellPower,
            overrideEvocationSpellPower,
            evocationSpellPower,
            overrideSoundSpellPower,
            soundSpellPower,
            overrideGeoSpellPower,
            geoSpellPower
        ));
    }

    /**
     * Ignitium gets 200 mana, 0.05 generic and 0.20 fire spell power, with no armor change.
     * Booleans not set here stay false from emptyDefaults.
     */
    private static ArmorDefaults legacyIgnitiumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideFireSpellPower = true;
        defaults.fireSpellPower = 0.20;
        return defaults;
    }

    /**
     * Sets two element schools at once, ice and symmetry, each at 0.10, with each value paired
     * with its flag set true.
     */
    private static ArmorDefaults legacyCursiumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideIceSpellPower = true;
        defaults.iceSpellPower = 0.10;
        defaults.overrideSymmetrySpellPower = true;
        defaults.symmetrySpellPower = 0.10;
        return defaults;
    }

    private static ArmorDefaults legacyCrystallizedBloodDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideBloodSpellPower = true;
        defaults.bloodSpellPower = 0.20;
        return defaults;
    }

    /**
     * Lightning and aqua at 0.10 each, plus 200 mana and 0.05 generic spell power.
     */
    private static ArmorDefaults ceraniumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideLightningSpellPower = true;
        defaults.lightningSpellPower = 0.10;
        defaults.overrideAquaSpellPower = true;
        defaults.aquaSpellPower = 0.10;
        return defaults;
    }

    /**
     * Ender and aqua at 0.10 each, with the same mana and generic values as ceranium.
     */
    private static ArmorDefaults abyssiumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideEnderSpellPower = true;
        defaults.enderSpellPower = 0.10;
        defaults.overrideAquaSpellPower = true;
        defaults.aquaSpellPower = 0.10;
        return defaults;
    }

    /**
     * Mana 125 only; every other flag stays false from emptyDefaults.
     */
    private static ArmorDefaults darkMetalBattlemageDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 125;
        return defaults;
    }

    /**
     * Armor and toughness only; mana and all spell power flags stay false.
     */
    private static ArmorDefaults darkMetalArmorDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideArmor = true;
        defaults.armorHelmet = 4;
        defaults.armorChestplate = 10;
        defaults.armorLeggings = 7;
        defaults.armorBoots = 3;
        defaults.overrideArmorToughness = true;
        defaults.armorToughness = 5;
        return defaults;
    }

    /**
     * Dark metal armor values plus mana, generic spell power and a bonus for one element school.
     */
    private static ArmorDefaults darkMetalBattleMageDefaults(ElementSchool elementSchool) {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;

        // Base armor matches darkMetalArmorDefaults().
        defaults.overrideArmor = true;
        defaults.armorHelmet = 4;
        defaults.armorChestplate = 10;
        defaults.armorLeggings = 7;
        defaults.armorBoots = 3;
        defaults.overrideArmorToughness = true;
        defaults.armorToughness = 5;

        // Mana 125 matches darkMetalBattlemageDefaults and is lower than the 200 used by the
        // cataclysm and somake sets.
        defaults.overrideMaxMana = true;
        defaults.maxMana = 125;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;

        // The single element bonus is added last. For example, ElementSchool.HOLY sets
        // overrideHolySpellPower true and holySpellPower 0.10, which gives the priest set.
        applyElementDefault(defaults, elementSchool, 0.10);
        return defaults;
    }

    /**
     * Sets the override flag and value for exactly one school and leaves the others untouched. A
     * school constant without a case here falls through the switch with no change and no error,
     * and a null school throws NullPointerException, as any switch on null does.
     */
    private static void applyElementDefault(ArmorDefaults defaults, ElementSchool elementSchool, double value) {
        switch (elementSchool) {
            case FIRE -> {
                defaults.overrideFireSpellPower = true;
                defaults.fireSpellPower = value;
            }
            case ICE -> {
                defaults.overrideIceSpellPower = true;
                defaults.iceSpellPower = value;
            }
            case LIGHTNING -> {
                defaults.overrideLightningSpellPower = true;
                defaults.lightningSpellPower = value;
            }
            case ENDER -> {
                defaults.overrideEnderSpellPower = true;
                defaults.enderSpellPower = value;
            }
            case BLOOD -> {
                defaults.overrideBloodSpellPower = true;
                defaults.bloodSpellPower = value;
            }
            case NATURE -> {
                defaults.overrideNatureSpellPower = true;
                defaults.natureSpellPower = value;
            }
            case SPIRIT -> {
                defaults.overrideSpiritSpellPower = true;
                defaults.spiritSpellPower = value;
            }
            case SYMMETRY -> {
                defaults.overrideSymmetrySpellPower = true;
                defaults.symmetrySpellPower = value;
            }
            case AQUA -> {
                defaults.overrideAquaSpellPower = true;
                defaults.aquaSpellPower = value;
            }
            case HOLY -> {
                defaults.overrideHolySpellPower = true;
                defaults.holySpellPower = value;
            }
            case EVOCATION -> {
                defaults.overrideEvocationSpellPower = true;
                defaults.evocationSpellPower = value;
            }
            case SOUND -> {
                defaults.overrideSoundSpellPower = true;
                defaults.soundSpellPower = value;
            }
            case GEO -> {
                defaults.overrideGeoSpellPower = true;
                defaults.geoSpellPower = value;
            }
        }
    }

    /**
     * Returns a fresh object on each call, so the builder methods can change it freely. Doubles
     * are set to 0 explicitly, while booleans keep Java's default of false, so enabled and every
     * override flag start off.
     */
    private static ArmorDefaults emptyDefaults() {
        ArmorDefaults defaults = new ArmorDefaults();
        defaults.armorHelmet = 0;
        defaults.armorChestplate = 0;
        defaults.armorLeggings = 0;
        defaults.armorBoots = 0;
        defaults.armorToughness = 0;
        defaults.maxMana = 0;
        defaults.spellPower = 0.0;
        defaults.fireSpellPower = 0.0;
        defaults.iceSpellPower = 0.0;
        defaults.lightningSpellPower = 0.0;
        defaults.enderSpellPower = 0.0;
        defaults.bloodSpellPower = 0.0;
        defaults.natureSpellPower = 0.0;
        defaults.spiritSpellPower = 0.0;
        defaults.symmetrySpellPower = 0.0;
        defaults.aquaSpellPower = 0.0;
        defaults.holySpellPower = 0.0;
        defaults.evocationSpellPower = 0.0;
        defaults.soundSpellPower = 0.0;
        defaults.geoSpellPower = 0.0;
        return defaults;
    }

    /**
     * Used only to pick which element field applyElementDefault sets. Its order matches the order
     * of the element pairs in the config.
     */
    private enum ElementSchool {
        FIRE,
        ICE,
        LIGHTNING,
        ENDER,
        BLOOD,
        NATURE,
        SPIRIT,
        SYMMETRY,
        AQUA,
        HOLY,
        EVOCATION,
        SOUND,
        GEO
    }

    /**
     * Mutable holder used while the spec is built, to supply the default arguments to define and
     * defineInRange in both register methods. Neither method keeps it once the values are defined.
     */
    private static class ArmorDefaults {
        boolean enabled;
        boolean overrideArmor;
        double armorHelmet;
        double armorChestplate;
        double armorLeggings;
        double armorBoots;
        boolean overrideArmorToughness;
        double armorToughness;
        boolean overrideMaxMana;
        double maxMana;
        boolean overrideSpellPower;
        double spellPower;
        boolean overrideFireSpellPower;
        double fireSpellPower;
        boolean overrideIceSpellPower;
        double iceSpellPower;
        boolean overrideLightningSpellPower;
        double lightningSpellPower;
        boolean overrideEnderSpellPower;
        double enderSpellPower;
        boolean overrideBloodSpellPower;
        double bloodSpellPower;
        boolean overrideNatureSpellPower;
        double natureSpellPower;
        boolean overrideSpiritSpellPower;
        double spiritSpellPower;
        boolean overrideSymmetrySpellPower;
        double symmetrySpellPower;
        boolean overrideAquaSpellPower;
        double aquaSpellPower;
        boolean overrideHolySpellPower;
        double holySpellPower;
        boolean overrideEvocationSpellPower;
        double evocationSpellPower;
        boolean overrideSoundSpellPower;
        double soundSpellPower;
        boolean overrideGeoSpellPower;
        double geoSpellPower;
    }

    /**
     * Plain values for one custom slot, as read at one moment. It has one armorValue instead of
     * four per-piece values.
     */
    public record DynamicArmorPieceValues(
        boolean enabled,
        boolean overrideArmor,
        double armorValue,
        boolean overrideArmorToughness,
        double armorToughness,
        boolean overrideMaxMana,
        double maxMana,
        boolean overrideSpellPower,
        double spellPower,
        boolean overrideFireSpellPower,
        double fireSpellPower,
        boolean overrideIceSpellPower,
        double iceSpellPower,
        boolean overrideLightningSpellPower,
        double lightningSpellPower,
        boolean overrideEnderSpellPower,
        double enderSpellPower,
        boolean overrideBloodSpellPower,
        double bloodSpellPower,
        boolean overrideNatureSpellPower,
        double natureSpellPower,
        boolean overrideSpiritSpellPower,
        double spiritSpellPower,
        boolean overrideSymmetrySpellPower,
        double symmetrySpellPower,
        boolean overrideAquaSpellPower,
        double aquaSpellPower,
        boolean overrideHolySpellPower,
        double holySpellPower,
        boolean overrideEvocationSpellPower,
        double evocationSpellPower,
        boolean overrideSoundSpellPower,
        double soundSpellPower,
        boolean overrideGeoSpellPower,
        double geoSpellPower
    ) {
    }

    /**
     * Plain values for one named set, as read at one moment; the component order matches
     * ArmorSetOverrideConfig.read().
     */
    public record ArmorSetOverrideValues(
        boolean enabled,
        boolean overrideArmor,
        double armorHelmet,
        double armorChestplate,
        double armorLeggings,
        double armorBoots,
        boolean overrideArmorToughness,
        double armorToughness,
        boolean overrideMaxMana,
        double maxMana,
        boolean overrideSpellPower,
        double spellPower,
        boolean overrideFireSpellPower,
        double fireSpellPower,
        boolean overrideIceSpellPower,
        double iceSpellPower,
        boolean overrideLightningSpellPower,
        double lightningSpellPower,
        boolean overrideEnderSpellPower,
        double enderSpellPower,
        boolean overrideBloodSpellPower,
        double bloodSpellPower,
        boolean overrideNatureSpellPower,
        double natureSpellPower,
        boolean overrideSpiritSpellPower,
        double spiritSpellPower,
        boolean overrideSymmetrySpellPower,
        double symmetrySpellPower,
        boolean overrideAquaSpellPower,
        double aquaSpellPower,
        boolean overrideHolySpellPower,
        double holySpellPower,
        boolean overrideEvocationSpellPower,
        double evocationSpellPower,
        boolean overrideSoundSpellPower,
        double soundSpellPower,
        boolean overrideGeoSpellPower,
        double geoSpellPower
    ) {
    }

    /**
     * Holds the Forge handles for one named set. The public constants above are instances of it,
     * so callers can read single handles directly or take a full record through read().
     */
    public static class ArmorSetOverrideConfig {
        public final ForgeConfigSpec.BooleanValue enabled;
        public final ForgeConfigSpec.BooleanValue overrideArmor;
        public final ForgeConfigSpec.DoubleValue armorHelmet;
        public final ForgeConfigSpec.DoubleValue armorChestplate;
        public final ForgeConfigSpec.DoubleValue armorLeggings;
        public final ForgeConfigSpec.DoubleValue armorBoots;
        public final ForgeConfigSpec.BooleanValue overrideArmorToughness;
        public final ForgeConfigSpec.DoubleValue armorToughness;
        public final ForgeConfigSpec.BooleanValue overrideMaxMana;
        public final ForgeConfigSpec.DoubleValue maxMana;
        public final ForgeConfigSpec.BooleanValue overrideSpellPower;
        public final ForgeConfigSpec.DoubleValue spellPower;
        public final ForgeConfigSpec.BooleanValue overrideFireSpellPower;
        public final ForgeConfigSpec.DoubleValue fireSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideIceSpellPower;
        public final ForgeConfigSpec.DoubleValue iceSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideLightningSpellPower;
        public final ForgeConfigSpec.DoubleValue lightningSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideEnderSpellPower;
        public final ForgeConfigSpec.DoubleValue enderSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideBloodSpellPower;
        public final ForgeConfigSpec.DoubleValue bloodSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideNatureSpellPower;
        public final ForgeConfigSpec.DoubleValue natureSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideSpiritSpellPower;
        public final ForgeConfigSpec.DoubleValue spiritSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower;
        public final ForgeConfigSpec.DoubleValue symmetrySpellPower;
        public final ForgeConfigSpec.BooleanValue overrideAquaSpellPower;
        public final ForgeConfigSpec.DoubleValue aquaSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideHolySpellPower;
        public final ForgeConfigSpec.DoubleValue holySpellPower;
        public final ForgeConfigSpec.BooleanValue overrideEvocationSpellPower;
        public final ForgeConfigSpec.DoubleValue evocationSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideSoundSpellPower;
        public final ForgeConfigSpec.DoubleValue soundSpellPower;
        public final ForgeConfigSpec.BooleanValue overrideGeoSpellPower;
        public final ForgeConfigSpec.DoubleValue geoSpellPower;

        /**
         * Stores the handles as given, with no checks; the parameter order must match what
         * registerArmorSet passes.
         */
        public ArmorSetOverrideConfig(
            ForgeConfigSpec.BooleanValue enabled,
            ForgeConfigSpec.BooleanValue overrideArmor,
            ForgeConfigSpec.DoubleValue armorHelmet,
            ForgeConfigSpec.DoubleValue armorChestplate,
            ForgeConfigSpec.DoubleValue armorLeggings,
            ForgeConfigSpec.DoubleValue armorBoots,
            ForgeConfigSpec.BooleanValue overrideArmorToughness,
            ForgeConfigSpec.DoubleValue armorToughness,
            ForgeConfigSpec.BooleanValue overrideMaxMana,
            ForgeConfigSpec.DoubleValue maxMana,
            ForgeConfigSpec.BooleanValue overrideSpellPower,
            ForgeConfigSpec.DoubleValue spellPower,
            ForgeConfigSpec.BooleanValue overrideFireSpellPower,
            ForgeConfigSpec.DoubleValue fireSpellPower,
            ForgeConfigSpec.BooleanValue overrideIceSpellPower,
            ForgeConfigSpec.DoubleValue iceSpellPower,
            ForgeConfigSpec.BooleanValue overrideLightningSpellPower,
            ForgeConfigSpec.DoubleValue lightningSpellPower,
            ForgeConfigSpec.BooleanValue overrideEnderSpellPower,
            ForgeConfigSpec.DoubleValue enderSpellPower,
            ForgeConfigSpec.BooleanValue overrideBloodSpellPower,
            ForgeConfigSpec.DoubleValue bloodSpellPower,
            ForgeConfigSpec.BooleanValue overrideNatureSpellPower,
            ForgeConfigSpec.DoubleValue natureSpellPower,
            ForgeConfigSpec.BooleanValue overrideSpiritSpellPower,
            ForgeConfigSpec.DoubleValue spiritSpellPower,
            ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower,
            ForgeConfigSpec.DoubleValue symmetrySpellPower,
            ForgeConfigSpec.BooleanValue overrideAquaSpellPower,
            ForgeConfigSpec.DoubleValue aquaSpellPower,
            ForgeConfigSpec.BooleanValue overrideHolySpellPower,
            ForgeConfigSpec.DoubleValue holySpellPower,
            ForgeConfigSpec.BooleanValue overrideEvocationSpellPower,
            ForgeConfigSpec.DoubleValue evocationSpellPower,
            ForgeConfigSpec.BooleanValue overrideSoundSpellPower,
            ForgeConfigSpec.DoubleValue soundSpellPower,
            ForgeConfigSpec.BooleanValue overrideGeoSpellPower,
            ForgeConfigSpec.DoubleValue geoSpellPower
        ) {
            this.enabled = enabled;
            this.overrideArmor = overrideArmor;
            this.armorHelmet = armorHelmet;
            this.armorChestplate = armorChestplate;
            this.armorLeggings = armorLeggings;
            this.armorBoots = armorBoots;
            this.overrideArmorToughness = overrideArmorToughness;
            this.armorToughness = armorToughness;
            this.overrideMaxMana = overrideMaxMana;
            this.maxMana = maxMana;
            this.overrideSpellPower = overrideSpellPower;
            this.spellPower = spellPower;
            this.overrideFireSpellPower = overrideFireSpellPower;
            this.fireSpellPower = fireSpellPower;
            this.overrideIceSpellPower = overrideIceSpellPower;
            this.iceSpellPower = iceSpellPower;
            this.overrideLightningSpellPower = overrideLightningSpellPower;
            this.lightningSpellPower = lightningSpellPower;
            this.overrideEnderSpellPower = overrideEnderSpellPower;
            this.enderSpellPower = enderSpellPower;
            this.overrideBloodSpellPower = overrideBloodSpellPower;
            this.bloodSpellPower = bloodSpellPower;
            this.overrideNatureSpellPower = overrideNatureSpellPower;
            this.natureSpellPower = natureSpellPower;
            this.overrideSpiritSpellPower = overrideSpiritSpellPower;
            this.spiritSpellPower = spiritSpellPower;
            this.overrideSymmetrySpellPower = overrideSymmetrySpellPower;
            this.symmetrySpellPower = symmetrySpellPower;
            this.overrideAquaSpellPower = overrideAquaSpellPower;
            this.aquaSpellPower = aquaSpellPower;
            this.overrideHolySpellPower = overrideHolySpellPower;
            this.holySpellPower = holySpellPower;
            this.overrideEvocationSpellPower = overrideEvocationSpellPower;
            this.evocationSpellPower = evocationSpellPower;
            this.overrideSoundSpellPower = overrideSoundSpellPower;
            this.soundSpellPower = soundSpellPower;
            this.overrideGeoSpellPower = overrideGeoSpellPower;
            this.geoSpellPower = geoSpellPower;
        }

        /**
         * Calls get() on each handle now, so two calls can return different records if the config
         * changed in between.
         */
        public ArmorSetOverrideValues read() {
            return new ArmorSetOverrideValues(
                enabled.get(),
                overrideArmor.get(),
                armorHelmet.get(),
                armorChestplate.get(),
                armorLeggings.get(),
                armorBoots.get(),
                overrideArmorToughness.get(),
                armorToughness.get(),
                overrideMaxMana.get(),
                maxMana.get(),
                overrideSpellPower.get(),
                spellPower.get(),
                overrideFireSpellPower.get(),
                fireSpellPower.get(),
                overrideIceSpellPower.get(),
                iceSpellPower.get(),
                overrideLightningSpellPower.get(),
                lightningSpellPower.get(),
                overrideEnderSpellPower.get(),
                enderSpellPower.get(),
                overrideBloodSpellPower.get(),
                bloodSpellPower.get(),
                overrideNatureSpellPower.get(),
                natureSpellPower.get(),
                overrideSpiritSpellPower.get(),
                spiritSpellPower.get(),
                overrideSymmetrySpellPower.get(),
                symmetrySpellPower.get(),
                overrideAquaSpellPower.get(),
                aquaSpellPower.get(),
                overrideHolySpellPower.get(),
                holySpellPower.get(),
                overrideEvocationSpellPower.get(),
                evocationSpellPower.get(),
                overrideSoundSpellPower.get(),
                soundSpellPower.get(),
                overrideGeoSpellPower.get(),
                geoSpellPower.get()
            );
        }
    }

    /**
     * Forge handles for one custom slot, plus the itemId text that selects its item. The record is
     * private, so outside code sees only DynamicArmorPieceValues.
     */
    private record DynamicArmorPieceEntry(
        ForgeConfigSpec.ConfigValue<String> itemId,
        ForgeConfigSpec.BooleanValue enabled,
        ForgeConfigSpec.BooleanValue overrideArmor,
        ForgeConfigSpec.DoubleValue armorValue,
        ForgeConfigSpec.BooleanValue overrideArmorToughness,
        ForgeConfigSpec.DoubleValue armorToughness,
        ForgeConfigSpec.BooleanValue overrideMaxMana,
        ForgeConfigSpec.DoubleValue maxMana,
        ForgeConfigSpec.BooleanValue overrideSpellPower,
        ForgeConfigSpec.DoubleValue spellPower,
        ForgeConfigSpec.BooleanValue overrideFireSpellPower,
        ForgeConfigSpec.DoubleValue fireSpellPower,
        ForgeConfigSpec.BooleanValue overrideIceSpellPower,
        ForgeConfigSpec.DoubleValue iceSpellPower,
        ForgeConfigSpec.BooleanValue overrideLightningSpellPower,
        ForgeConfigSpec.DoubleValue lightningSpellPower,
        ForgeConfigSpec.BooleanValue overrideEnderSpellPower,
        ForgeConfigSpec.DoubleValue enderSpellPower,
        ForgeConfigSpec.BooleanValue overrideBloodSpellPower,
        ForgeConfigSpec.DoubleValue bloodSpellPower,
        ForgeConfigSpec.BooleanValue overrideNatureSpellPower,
        ForgeConfigSpec.DoubleValue natureSpellPower,
        ForgeConfigSpec.BooleanValue overrideSpiritSpellPower,
        ForgeConfigSpec.DoubleValue spiritSpellPower,
        ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower,
        ForgeConfigSpec.DoubleValue symmetrySpellPower,
        ForgeConfigSpec.BooleanValue overrideAquaSpellPower,
        ForgeConfigSpec.DoubleValue aquaSpellPower,
        ForgeConfigSpec.BooleanValue overrideHolySpellPower,
        ForgeConfigSpec.DoubleValue holySpellPower,
        ForgeConfigSpec.BooleanValue overrideEvocationSpellPower,
        ForgeConfigSpec.DoubleValue evocationSpellPower,
        ForgeConfigSpec.BooleanValue overrideSoundSpellPower,
        ForgeConfigSpec.DoubleValue soundSpellPower,
        ForgeConfigSpec.BooleanValue overrideGeoSpellPower,
        ForgeConfigSpec.DoubleValue geoSpellPower
    ) {
        // Returns null for a blank or rejected ID, so callers can skip the slot with a single null
        // check.
        private ResourceLocation parseItemId() {
            // Trims first, so '  othermod:mystic_helmet ' and 'othermod:mystic_helmet' give the
            // same id, and a value of only spaces counts as empty.
            String raw = itemId.get().trim();
            if (raw.isEmpty()) {
                return null;
            }

            try {
                // An IllegalArgumentException from this call is turned into null below, so a
                // malformed string disables the slot instead of failing the snapshot or the
                // lookup.
                return ResourceLocation.m_135820_(raw);
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }

        // Reads the current values and leaves out itemId, which callers already handled through
        // parseItemId.
        private DynamicArmorPieceValues read() {
            return new DynamicArmorPieceValues(
                enabled.get(),
                overrideArmor.get(),
                armorValue.get(),
                overrideArmorToughness.get(),
                armorToughness.get(),
                overrideMaxMana.get(),
                maxMana.get(),
                overrideSpellPower.get(),
                spellPower.get(),
                overrideFireSpellPower.get(),
                fireSpellPower.get(),
                overrideIceSpellPower.get(),
                iceSpellPower.get(),
                overrideLightningSpellPower.get(),
                lightningSpellPower.get(),
                overrideEnderSpellPower.get(),
                enderSpellPower.get(),
                overrideBloodSpellPower.get(),
                bloodSpellPower.get(),
                overrideNatureSpellPower.get(),
                natureSpellPower.get(),
                overrideSpiritSpellPower.get(),
                spiritSpellPower.get(),
                overrideSymmetrySpellPower.get(),
                symmetrySpellPower.get(),
                overrideAquaSpellPower.get(),
                aquaSpellPower.get(),
                overrideHolySpellPower.get(),
                holySpellPower.get(),
                overrideEvocationSpellPower.get(),
                evocationSpellPower.get(),
                overrideSoundSpellPower.get(),
                soundSpellPower.get(),
                overrideGeoSpellPower.get(),
                geoSpellPower.get()
            );
        }
    }
}
