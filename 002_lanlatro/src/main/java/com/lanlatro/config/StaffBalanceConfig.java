/*
 * Builds a Forge config spec of magic attribute overrides for each staff, using the same
 * registration, lookup and snapshot flow as the spellbook config but with the STAFF profile and
 * the staffBalance root. Besides fixed irons_spellbooks and lanlatro staffs, it registers six
 * staffs whose ids come from BornInChaosCompat and LegendaryMonstersCompat, each with defaults
 * that set enabled to true. All fixed entries and then 24 custom slots are pushed onto the shared
 * BUILDER before SPEC is built. Lookups try the fixed map, then the slots in order, and return
 * null when nothing matches.
 */
package com.lanlatro.config;

import com.mojang.logging.LogUtils;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.config.magic.MagicAttributeDefaults;
import com.lanlatro.config.magic.MagicAttributeOverrideConfig;
import com.lanlatro.config.magic.MagicAttributeOverrideValues;
import com.lanlatro.config.magic.MagicItemProfile;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

public class StaffBalanceConfig {
    /**
     * Shared push/pop state for every registration; each helper has to leave it at the root.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<ResourceLocation, MagicAttributeOverrideConfig> STAFFS = new LinkedHashMap<>();
    /**
     * Slot key to entry, in slot order; that order makes the lower-numbered slot win on duplicate
     * ids.
     */
    private static final Map<String, DynamicStaffEntry> CUSTOM_STAFFS = new LinkedHashMap<>();

    public static final ForgeConfigSpec SPEC;

    static {
        registerIronsStaff("graybeard_staff", "graybeardStaff", staffDefaults());
        registerIronsStaff("pyrium_staff", "pyriumStaff", staffDefaults());
        registerIronsStaff("artificer_cane", "artificerCane", staffDefaults());
        registerIronsStaff("ice_staff", "iceStaff", staffDefaults());
        registerIronsStaff("lightning_rod", "lightningRodStaff", staffDefaults());
        registerIronsStaff("blood_staff", "bloodStaff", staffDefaults());

        registerSomakeStaff("aquamancer_staff", "aquamancerStaff", staffDefaults());
        registerSomakeStaff("ignitium_staff", "ignitiumStaff", staffDefaults());
        registerSomakeStaff("soul_fire_ignitium_staff", "soulFireIgnitiumStaff", staffDefaults());
        registerSomakeStaff("infernal_fire_ignitium_staff", "infernalFireIgnitiumStaff", staffDefaults());
        registerSomakeStaff("spirit_staff", "spiritStaff", staffDefaults());
        registerSomakeStaff("symmetry_staff", "symmetryStaff", staffDefaults());
        registerSomakeStaff("archangels_staff", "archangelsStaff", staffDefaults());
        registerSomakeStaff("withered_rose_staff", "witheredRoseStaff", staffDefaults());
        registerSomakeStaff("lullaby_flute", "lullabyFlute", staffDefaults());

        // The three flags pick which of fire, blood or evocation changes. For example,
        // bonescallerStaff gets overrideBloodSpellPower true and bloodSpellPower 0.15.
        registerStaff(BornInChaosCompat.PUMPKIN_STAFF_ID, "bornInChaos", "pumpkinStaff", compatStaffDefaults(true, false, false));
        registerStaff(BornInChaosCompat.BONESCALLER_STAFF_ID, "bornInChaos", "bonescallerStaff", compatStaffDefaults(false, true, false));
        registerStaff(BornInChaosCompat.STAFF_OF_MAGIC_ARROWS_ID, "bornInChaos", "staffOfMagicArrows", compatStaffDefaults(false, false, true));
        // Wand of clouds gets two schools at 0.1 each; the two warpers use the single-school
        // helper at 0.15.
        registerStaff(LegendaryMonstersCompat.WAND_OF_CLOUDS_ID, "legendaryMonsters", "wandOfClouds", wandOfCloudsDefaults());
        registerStaff(LegendaryMonstersCompat.VOID_ENTITY_WARPER_ID, "legendaryMonsters", "voidEntityWarper", singleSchoolStaffDefaults(SchoolDefaults.ENDER, 0.15D));
        registerStaff(LegendaryMonstersCompat.ENTITY_WARPER_ID, "legendaryMonsters", "entityWarper", singleSchoolStaffDefaults(SchoolDefaults.NATURE, 0.15D));

        // Slots 1 through 24 inclusive, giving sections staffBalance.custom.entry1 to entry24.
        for (int i = 1; i <= 24; i++) {
            registerCustomStaffSlot(i);
        }

        // Must follow every registration, since values defined after build() are not part of SPEC.
        SPEC = BUILDER.build();
    }

    private static MagicAttributeDefaults staffDefaults() {
        return MagicAttributeDefaults.empty();
    }

    /**
     * Always sets enabled, and each true flag changes one school. With infernalFire, only
     * overrideFireSpellPower is set (to false) and no fire amount is given; with blood or
     * evocation, that override flag becomes true and its power 0.15. The flags are independent, so
     * several can be true at once.
     */
    private static MagicAttributeDefaults compatStaffDefaults(boolean infernalFire, boolean blood, boolean evocation) {
        MagicAttributeDefaults defaults = MagicAttributeDefaults.empty();
        defaults.enabled = true;
        if (infernalFire) {
            defaults.overrideFireSpellPower = false;
        }
        if (blood) {
            defaults.overrideBloodSpellPower = true;
            defaults.bloodSpellPower = 0.15D;
        }
        if (evocation) {
            defaults.overrideEvocationSpellPower = true;
            defaults.evocationSpellPower = 0.15D;
        }
        return defaults;
    }

    /**
     * Result: aqua and lightning are each overridden at 0.1, and the other fields keep what
     * MagicAttributeDefaults.empty() gave.
     */
    private static MagicAttributeDefaults wandOfCloudsDefaults() {
        MagicAttributeDefaults defaults = MagicAttributeDefaults.empty();
        defaults.enabled = true;
        defaults.overrideAquaSpellPower = true;
        defaults.aquaSpellPower = 0.1D;
        defaults.overrideLightningSpellPower = true;
        defaults.lightningSpellPower = 0.1D;
        return defaults;
    }

    /**
     * For example, (ENDER, 0.15) yields enabled true, overrideEnderSpellPower true and
     * enderSpellPower 0.15.
     */
    private static MagicAttributeDefaults singleSchoolStaffDefaults(SchoolDefaults school, double amount) {
        MagicAttributeDefaults defaults = MagicAttributeDefaults.empty();
        defaults.enabled = true;
        school.apply(defaults, amount);
        return defaults;
    }

    /**
     * Each constant writes the override flag and amount for one school, so
     * singleSchoolStaffDefaults can take the school as a value; supporting another school means
     * adding a constant here.
     */
    private enum SchoolDefaults {
        ENDER {
            @Override
            void apply(MagicAttributeDefaults defaults, double amount) {
                defaults.overrideEnderSpellPower = true;
                defaults.enderSpellPower = amount;
            }
        },
        NATURE {
            @Override
            void apply(MagicAttributeDefaults defaults, double amount) {
                defaults.overrideNatureSpellPower = true;
                defaults.natureSpellPower = amount;
            }
        };

        abstract void apply(MagicAttributeDefaults defaults, double amount);
    }

    private static void registerIronsStaff(String path, String key, MagicAttributeDefaults defaults) {
        registerStaff(ResourceLocation.m_214293_("irons_spellbooks", path), "ironsSpellbooks", key, defaults);
    }

    private static void registerSomakeStaff(String path, String key, MagicAttributeDefaults defaults) {
        registerStaff(ResourceLocation.m_214293_("lanlatro", path), "somake", key, defaults);
    }

    /**
     * The section path depends only on category and key; the item id is used only as the map key.
     */
    private static void registerStaff(ResourceLocation itemId, String category, String key, MagicAttributeDefaults defaults) {
        STAFFS.put(itemId, buildEntry(category, key, defaults));
    }

    private static MagicAttributeOverrideConfig buildEntry(String category, String key, MagicAttributeDefaults defaults) {
        // Gives the path staffBalance.<category>.<key>, for example
        // staffBalance.bornInChaos.pumpkinStaff; the three pops below must match these pushes.
        BUILDER.push("staffBalance");
        BUILDER.push(category);
        BUILDER.push(key);
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.STAFF, defaults);
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
        return config;
    }

    private static void registerCustomStaffSlot(int index) {
        BUILDER.push("staffBalance");
        BUILDER.push("custom");
        BUILDER.push("entry" + index);
        // An empty default means the slot is disabled until an id is typed in.
        ForgeConfigSpec.ConfigValue<String> itemId = BUILDER
            .comment("Staff item ID to override, for example 'othermod:my_staff'. Leave empty to disable this slot.")
            .define("itemId", "");
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.STAFF, staffDefaults());
        CUSTOM_STAFFS.put("entry" + index, new DynamicStaffEntry(itemId, config));
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
    }

    /**
     * Fixed STAFFS entry first, then slots entry1 to entry24, where the first match wins; returns
     * null if nothing matches.
     */
    public static MagicAttributeOverrideValues getLocalStaffOverride(ResourceLocation itemId) {
        MagicAttributeOverrideConfig config = STAFFS.get(itemId);
        if (config != null) {
            return config.read();
        }

        for (DynamicStaffEntry entry : CUSTOM_STAFFS.values()) {
            // Read from config on every call, so a changed itemId is seen at once.
            ResourceLocation configuredId = entry.parseItemId();
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.config().read();
            }
        }

        return null;
    }

    /**
     * Blank or unparsable slots are skipped. Custom slots never replace fixed entries or earlier
     * slots with the same id string, matching getLocalStaffOverride.
     */
    public static Map<String, MagicAttributeOverrideValues> getLocalStaffOverrideSnapshot() {
        // A fresh map holding values read at this moment; fixed entries go in first, in
        // registration order.
        Map<String, MagicAttributeOverrideValues> snapshot = new LinkedHashMap<>();
        STAFFS.forEach((itemId, config) -> snapshot.put(itemId.toString(), config.read()));
        CUSTOM_STAFFS.forEach((entryKey, entry) -> {
            ResourceLocation itemId = entry.parseItemId();
            if (itemId == null) {
                return;
            }

            // Also true for an id already added by an earlier slot, so the lower-numbered slot's
            // values are kept.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom staff config '{}' duplicates existing staff id '{}'; keeping existing values for sync snapshot.", entryKey, itemId);
                return;
            }

            snapshot.put(itemId.toString(), entry.config().read());
        });
        return snapshot;
    }

    private record DynamicStaffEntry(
        ForgeConfigSpec.ConfigValue<String> itemId,
        MagicAttributeOverrideConfig config
    ) {
        private ResourceLocation parseItemId() {
            // Trimmed so that surrounding spaces in the config do not change the id.
            String raw = itemId.get().trim();
            if (raw.isEmpty()) {
                return null;
            }

            try {
                // An IllegalArgumentException from m_135820_ makes the slot count as unset rather
                // than failing the caller.
                return ResourceLocation.m_135820_(raw);
            } catch (IllegalArgumentException exception) {
                return null;
            }
        }
    }
}
