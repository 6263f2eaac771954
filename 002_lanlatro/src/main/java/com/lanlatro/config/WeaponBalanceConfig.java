/*
 * Builds a Forge config spec of per-weapon balance overrides and reads it back as plain value
 * records. The static block registers the fixed weapons under weaponBalance.somake.<key>, keyed by
 * a lanlatro item id, then numbered custom slots under weaponBalance.custom.entryN, each with its
 * own itemId string, and only then builds SPEC. Every entry is made by buildWeaponConfig on the
 * shared BUILDER, so the path pushed before that call decides where its fields land.
 * getLocalWeaponOverride resolves one item id, and getLocalWeaponOverrideSnapshot collects every
 * resolvable entry by id string; both turn live handles into WeaponOverrideValues through read().
 */
package com.lanlatro.config;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

/**
 * Weapon balance, laid out like StaffBalanceConfig under the weaponBalance root: fixed entries per
 * item id and config-named custom slots, all registered before SPEC is built. Damage, speed and
 * reach are totals; each spell attribute is a flag and a value, in the same order as the sync
 * packet writes them.
 */
public class WeaponBalanceConfig {
    /**
     * Shared by every registration; each push must be matched by a pop, or later entries nest
     * under the wrong path.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Insertion order is registration order, so the snapshot lists the fixed weapons in the order
     * the static block registers them.
     */
    private static final Map<ResourceLocation, WeaponOverrideConfig> WEAPONS = new LinkedHashMap<>();
    /**
     * Keyed "entry1", "entry2" and so on in slot order; that order is what makes the
     * lowest-numbered slot win in lookups.
     */
    private static final Map<String, DynamicWeaponEntry> CUSTOM_WEAPONS = new LinkedHashMap<>();

    /**
     * Assigned once, in the static block, after every entry has been defined.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // Defaults are the totals and school bonus each weapon's item class is built with.
        registerSomakeWeapon("centauri", "centauri", weaponDefaults(12.0D, 1.7D, 3.0D).blood(0.15D));
        // For example, last_mourning gets totals of 12 damage, 1.0 speed and 3 reach, with only
        // the evocation flag on at 0.15; these become the defaults of
        // weaponBalance.somake.lastMourning.
        registerSomakeWeapon("last_mourning", "lastMourning", weaponDefaults(12.0D, 1.0D, 3.0D).evocation(0.15D));
        registerSomakeWeapon("scorn", "scorn", weaponDefaults(12.0D, 1.0D, 3.0D).blood(0.15D));
        registerSomakeWeapon("radiant_judgment", "radiantJudgment", weaponDefaults(15.0D, 1.0D, 3.0D).holy(0.15D));
        registerSomakeWeapon("sculkborne_axe", "sculkborneAxe", weaponDefaults(15.0D, 1.0D, 3.0D).eldritch(0.15D));
        // The only fixed entry here with a reach other than 3 and the fastest speed, 2.5.
        registerSomakeWeapon("totem_dagger", "totemDagger", weaponDefaults(8.0D, 2.5D, 2.0D).evocation(0.15D));
        registerSomakeWeapon("mirrored_edge", "mirroredEdge", weaponDefaults(15.0D, 1.0D, 3.0D).symmetry(0.15D));
        registerSomakeWeapon("monolith_sword", "monolithSword", weaponDefaults(13.0D, 1.5D, 3.0D).geo(0.15D));
        registerSomakeWeapon("trumpet_axe", "trumpetAxe", weaponDefaults(15.0D, 1.0D, 3.0D).sound(0.15D));

        // Slots run from 1 up to the count inclusive; a count of 0 or less adds no custom slots.
        for (int i = 1; i <= ConfigBuilders.DEFAULT_DYNAMIC_CUSTOM_ENTRY_COUNT; i++) {
            registerCustomWeaponSlot(i);
        }

        // Must follow all registrations; anything defined on BUILDER afterwards is not in SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Each call makes a fresh object, so a school set by chaining on one weapon never leaks into
     * another.
     */
    private static WeaponDefaults weaponDefaults(double attackDamage, double attackSpeed, double entityInteractionRange) {
        WeaponDefaults defaults = new WeaponDefaults();
        defaults.attackDamage = attackDamage;
        defaults.attackSpeed = attackSpeed;
        defaults.entityInteractionRange = entityInteractionRange;
        return defaults;
    }

    /**
     * The map key is the item id lanlatro:<path>, while the config section uses the separate key,
     * so centauri's entry lives at weaponBalance.somake.centauri but last_mourning's at
     * weaponBalance.somake.lastMourning.
     */
    private static void registerSomakeWeapon(String path, String key, WeaponDefaults defaults) {
        WEAPONS.put(ResourceLocation.m_214293_("lanlatro", path), buildEntry("somake", key, defaults));
    }

    /**
     * Three pushes, the fields, then three pops, which returns BUILDER to the root before the next
     * registration.
     */
    private static WeaponOverrideConfig buildEntry(String category, String key, WeaponDefaults defaults) {
        BUILDER.push("weaponBalance");
        BUILDER.push(category);
        BUILDER.push(key);
        WeaponOverrideConfig config = buildWeaponConfig(defaults);
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
        return config;
    }

    /**
     * Builds weaponBalance.custom.entryN with an itemId string, default "" meaning off, plus the
     * weapon fields.
     */
    private static void registerCustomWeaponSlot(int index) {
        // Same nesting as buildEntry, but with the fixed "custom" category and a numbered key,
        // giving weaponBalance.custom.entry1 for index 1.
        BUILDER.push("weaponBalance");
        BUILDER.push("custom");
        BUILDER.push("entry" + index);
        ForgeConfigSpec.ConfigValue<String> itemId = BUILDER
            .comment("Weapon item ID to override, for example 'othermod:my_sword'. Leave empty to disable this slot.")
            .define("itemId", "");
        // Slot defaults are totals of 1 damage and 4 speed; with base 1 and 4 subtracted when
        // applied, they add 0 and 0, and every school flag starts off.
        CUSTOM_WEAPONS.put("entry" + index, new DynamicWeaponEntry(itemId, buildWeaponConfig(weaponDefaults(1.0D, 4.0D, 3.0D))));
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
    }

    /**
     * Defines the fields under whatever path the caller has pushed; the order of the define calls
     * is the order they appear in the config file.
     */
    private static WeaponOverrideConfig buildWeaponConfig(WeaponDefaults defaults) {
        ForgeConfigSpec.BooleanValue enabled = BUILDER
            .comment("If true, overrides this weapon's default attributes. If false, keeps original mod defaults.")
            .define("enabled", false);
        // Always starts true, whatever the weapon's defaults.
        ForgeConfigSpec.BooleanValue showInListings = BUILDER.define("showInListings", true);
        // Totals, as the player sees them: base damage 1 and speed 4 are subtracted when applied.
        ForgeConfigSpec.DoubleValue attackDamage = BUILDER.defineInRange("attackDamage", defaults.attackDamage, -1024.0, 1024.0);
        ForgeConfigSpec.DoubleValue attackSpeed = BUILDER.defineInRange("attackSpeed", defaults.attackSpeed, -1024.0, 1024.0);
        ForgeConfigSpec.DoubleValue entityInteractionRange = BUILDER.defineInRange("entityInteractionRange", defaults.entityInteractionRange, -1024.0, 1024.0);
        // Each attribute is a flag and a value; the flag defaults to true only for the school set
        // by a chain method such as blood(), and the value to that amount or 0.
        ForgeConfigSpec.BooleanValue overrideInfernalFireSpellPower = BUILDER.define("overrideInfernalFireSpellPower", defaults.overrideInfernalFireSpellPower);
        ForgeConfigSpec.DoubleValue infernalFireSpellPower = BUILDER.defineInRange("infernalFireSpellPower", defaults.infernalFireSpellPower, -100.0, 100.0);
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
        // Spell resist follows the same flag-and-value pattern as the schools, though it is not a
        // school.
        ForgeConfigSpec.BooleanValue overrideSpellResist = BUILDER.define("overrideSpellResist", defaults.overrideSpellResist);
        ForgeConfigSpec.DoubleValue spellResist = BUILDER.defineInRange("spellResist", defaults.spellResist, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideHolySpellPower = BUILDER.define("overrideHolySpellPower", defaults.overrideHolySpellPower);
        ForgeConfigSpec.DoubleValue holySpellPower = BUILDER.defineInRange("holySpellPower", defaults.holySpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideEldritchSpellPower = BUILDER.define("overrideEldritchSpellPower", defaults.overrideEldritchSpellPower);
        ForgeConfigSpec.DoubleValue eldritchSpellPower = BUILDER.defineInRange("eldritchSpellPower", defaults.eldritchSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideSoundSpellPower = BUILDER.define("overrideSoundSpellPower", defaults.overrideSoundSpellPower);
        ForgeConfigSpec.DoubleValue soundSpellPower = BUILDER.defineInRange("soundSpellPower", defaults.soundSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideGeoSpellPower = BUILDER.define("overrideGeoSpellPower", defaults.overrideGeoSpellPower);
        ForgeConfigSpec.DoubleValue geoSpellPower = BUILDER.defineInRange("geoSpellPower", defaults.geoSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideEvocationSpellPower = BUILDER.define("overrideEvocationSpellPower", defaults.overrideEvocationSpellPower);
        ForgeConfigSpec.DoubleValue evocationSpellPower = BUILDER.defineInRange("evocationSpellPower", defaults.evocationSpellPower, -100.0, 100.0);
        // Arguments are positional and many share a type, so a swapped pair would still compile;
        // the order must match the record's components exactly.
        return new WeaponOverrideConfig(
                enabled, showInListings, attackDamage, attackSpeed, entityInteractionRange,
                overrideInfernalFireSpellPower, infernalFireSpellPower,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideSpellResist, spellResist,
                overrideHolySpellPower, holySpellPower,
                overrideEldritchSpellPower, eldritchSpellPower,
                overrideSoundSpellPower, soundSpellPower,
                overrideGeoSpellPower, geoSpellPower,
                overrideEvocationSpellPower, evocationSpellPower);
    }

    /**
     * Returns null when nothing matches. Fixed entries win over a custom slot naming the same id,
     * and among custom slots the lowest-numbered match wins.
     */
    public static WeaponOverrideValues getLocalWeaponOverride(ResourceLocation itemId) {
        // An exact lookup on the full id, namespace and path both.
        WeaponOverrideConfig config = WEAPONS.get(itemId);
        if (config != null) {
            // Returned even when enabled is false; the caller has to check the enabled flag
            // itself.
            return config.read();
        }

        // Each call re-reads and re-parses every slot's string, so an edited itemId is seen on the
        // next lookup.
        for (DynamicWeaponEntry entry : CUSTOM_WEAPONS.values()) {
            ResourceLocation configuredId = entry.parseItemId();
            // A null id, from a blank or unparsable slot, never matches and is skipped.
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.config().read();
            }
        }

        // Reached when no fixed entry and no slot names this id, including when every slot is
        // blank.
        return null;
    }

    /**
     * Blank or unparsable slots are skipped. Custom slots never replace fixed entries or earlier
     * slots with the same id string, matching getLocalWeaponOverride.
     */
    public static Map<String, WeaponOverrideValues> getLocalWeaponOverrideSnapshot() {
        // A new map on each call, keyed by the id's string form.
        Map<String, WeaponOverrideValues> snapshot = new LinkedHashMap<>();
        // Fixed entries go in first, so a custom slot naming a fixed weapon's id finds that key
        // already present.
        WEAPONS.forEach((itemId, config) -> snapshot.put(itemId.toString(), config.read()));
        CUSTOM_WEAPONS.forEach((entryKey, entry) -> {
            ResourceLocation itemId = entry.parseItemId();
            // A blank or unparsable slot is left out silently, with no warning.
            if (itemId == null) {
                return;
            }
            // For example, if entry1 and entry3 both name othermod:x, entry1's values are kept and
            // one warning names entry3; a slot naming lanlatro:centauri is dropped the same way.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom weapon config '{}' duplicates existing weapon id '{}'; keeping existing values for sync snapshot.", entryKey, itemId);
                return;
            }
            snapshot.put(itemId.toString(), entry.config().read());
        });
        // Holds only copies made by read(), so later config changes do not alter it.
        return snapshot;
    }

    /** Mutable defaults for one entry; every school starts off at 0. */
    private static class WeaponDefaults {
        /**
         * The three totals are always set by weaponDefaults; the pairs below keep Java's false and
         * 0.0 unless a chain method sets them.
         */
        double attackDamage;
        double attackSpeed;
        double entityInteractionRange;
        boolean overrideInfernalFireSpellPower;
        double infernalFireSpellPower;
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
        boolean overrideSpellResist;
        double spellResist;
        boolean overrideHolySpellPower;
        double holySpellPower;
        boolean overrideEldritchSpellPower;
        double eldritchSpellPower;
        boolean overrideSoundSpellPower;
        double soundSpellPower;
        boolean overrideGeoSpellPower;
        double geoSpellPower;
        boolean overrideEvocationSpellPower;
        double evocationSpellPower;

        /**
         * Each chain method sets a school's flag and value together and returns this, so calls can
         * be chained on weaponDefaults(...); chaining two turns on two schools.
         */
        WeaponDefaults blood(double amount) {
            overrideBloodSpellPower = true;
            bloodSpellPower = amount;
            return this;
        }

        WeaponDefaults evocation(double amount) {
            overrideEvocationSpellPower = true;
            evocationSpellPower = amount;
            return this;
        }

        WeaponDefaults holy(double amount) {
            overrideHolySpellPower = true;
            holySpellPower = amount;
            return this;
        }

        WeaponDefaults eldritch(double amount) {
            overrideEldritchSpellPower = true;
            eldritchSpellPower = amount;
            return this;
        }

        WeaponDefaults symmetry(double amount) {
            overrideSymmetrySpellPower = true;
            symmetrySpellPower = amount;
            return this;
        }

        WeaponDefaults geo(double amount) {
            overrideGeoSpellPower = true;
            geoSpellPower = amount;
            return this;
        }

        WeaponDefaults sound(double amount) {
            overrideSoundSpellPower = true;
            soundSpellPower = amount;
            return this;
        }
    }

    /** Live handles of one weapon entry; read() takes a fixed copy. */
    public record WeaponOverrideConfig(
        ForgeConfigSpec.BooleanValue enabled,
        ForgeConfigSpec.BooleanValue showInListings,
        ForgeConfigSpec.DoubleValue attackDamage,
        ForgeConfigSpec.DoubleValue attackSpeed,
        ForgeConfigSpec.DoubleValue entityInteractionRange,
        ForgeConfigSpec.BooleanValue overrideInfernalFireSpellPower,
        ForgeConfigSpec.DoubleValue infernalFireSpellPower,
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
        ForgeConfigSpec.BooleanValue overrideSpellResist,
        ForgeConfigSpec.DoubleValue spellResist,
        ForgeConfigSpec.BooleanValue overrideHolySpellPower,
        ForgeConfigSpec.DoubleValue holySpellPower,
        ForgeConfigSpec.BooleanValue overrideEldritchSpellPower,
        ForgeConfigSpec.DoubleValue eldritchSpellPower,
        ForgeConfigSpec.BooleanValue overrideSoundSpellPower,
        ForgeConfigSpec.DoubleValue soundSpellPower,
        ForgeConfigSpec.BooleanValue overrideGeoSpellPower,
        ForgeConfigSpec.DoubleValue geoSpellPower,
        ForgeConfigSpec.BooleanValue overrideEvocationSpellPower,
        ForgeConfigSpec.DoubleValue evocationSpellPower
    ) {
        // Calls get() on every handle once, at the time of the call; the record it returns does
        // not follow later reloads.
        public WeaponOverrideValues read() {
            return new WeaponOverrideValues(
                enabled.get(), showInListings.get(), attackDamage.get(), attackSpeed.get(), entityInteractionRange.get(),
                overrideInfernalFireSpellPower.get(), infernalFireSpellPower.get(),
                overrideFireSpellPower.get(), fireSpellPower.get(),
                overrideIceSpellPower.get(), iceSpellPower.get(),
                overrideLightningSpellPower.get(), lightningSpellPower.get(),
                overrideEnderSpellPower.get(), enderSpellPower.get(),
                overrideBloodSpellPower.get(), bloodSpellPower.get(),
                overrideNatureSpellPower.get(), natureSpellPower.get(),
                overrideSpiritSpellPower.get(), spiritSpellPower.get(),
                overrideSymmetrySpellPower.get(), symmetrySpellPower.get(),
                overrideAquaSpellPower.get(), aquaSpellPower.get(),
                overrideSpellResist.get(), spellResist.get(),
                overrideHolySpellPower.get(), holySpellPower.get(),
                overrideEldritchSpellPower.get(), eldritchSpellPower.get(),
                overrideSoundSpellPower.get(), soundSpellPower.get(),
                overrideGeoSpellPower.get(), geoSpellPower.get(),
                overrideEvocationSpellPower.get(), evocationSpellPower.get());
        }
    }

    /** A fixed copy of one weapon entry, in the sync packet's field order. */
    public record WeaponOverrideValues(
        boolean enabled,
        boolean showInListings,
        double attackDamage,
        double attackSpeed,
        double entityInteractionRange,
        boolean overrideInfernalFireSpellPower,
        double infernalFireSpellPower,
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
        boolean overrideSpellResist,
        double spellResist,
        boolean overrideHolySpellPower,
        double holySpellPower,
        boolean overrideEldritchSpellPower,
        double eldritchSpellPower,
        boolean overrideSoundSpellPower,
        double soundSpellPower,
        boolean overrideGeoSpellPower,
        double geoSpellPower,
        boolean overrideEvocationSpellPower,
        double evocationSpellPower
    ) {
    }

    /**
     * Pairs a custom slot's itemId handle with the weapon fields defined beside it.
     */
    private record DynamicWeaponEntry(
        ForgeConfigSpec.ConfigValue<String> itemId,
        WeaponOverrideConfig config
    ) {
        /**
         * Trims first, then returns null for a blank value or when parsing throws
         * IllegalArgumentException, so a bad entry only disables its slot.
         */
        private ResourceLocation parseItemId() {
            // Trimming first means an id with stray spaces still matches, and a value of only
            // spaces counts as blank.
            String raw = itemId.get().trim();
            if (raw.isEmpty()) {
                return null;
            }

            try {
                // Parses the whole string as a resource location; the result is compared against
                // lookup ids with equals in getLocalWeaponOverride.
                return ResourceLocation.m_135820_(raw);
            } catch (IllegalArgumentException exception) {
                return null;
            }
        }
    }
}
