/*
 * Holds five immutable maps of balance override values, for weapons, armor sets, custom armor
 * pieces, spellbooks and staffs, behind static volatile fields. Each setter copies the given map
 * and publishes the copy by swapping the field reference. clear() puts every field back to an
 * empty map, and the getters read whichever map is current. Item lookups key on the
 * ResourceLocation's string form, while armor sets use a caller-supplied key, and a missing entry
 * returns null. The class holds only static members and cannot be instantiated.
 */
package com.lanlatro.network;

import com.lanlatro.config.ArmorBalanceConfig;
import com.lanlatro.config.WeaponBalanceConfig;
import com.lanlatro.config.magic.MagicAttributeOverrideValues;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class WeaponBalanceClientState {

    /**
     * Each field starts as an empty map, so lookups made before any setter runs return null
     * instead of failing. Being volatile, a newly swapped-in map becomes visible to other threads
     * as a whole.
     */
    private static volatile Map<String, WeaponBalanceConfig.WeaponOverrideValues> serverWeaponSnapshot = Collections.emptyMap();
    private static volatile Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> serverArmorSnapshot = Collections.emptyMap();
    private static volatile Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> serverCustomArmorSnapshot = Collections.emptyMap();

    private static volatile Map<String, MagicAttributeOverrideValues> serverSpellbookSnapshot = Collections.emptyMap();
    private static volatile Map<String, MagicAttributeOverrideValues> serverStaffSnapshot = Collections.emptyMap();

    public static void setServerWeaponSnapshot(Map<String, WeaponBalanceConfig.WeaponOverrideValues> snapshot) {
        // The argument is copied and then wrapped, so later edits to the caller's map don't reach
        // the stored one, and the stored map is only ever replaced, never changed in place; a null
        // argument throws from the HashMap constructor.
        Map<String, WeaponBalanceConfig.WeaponOverrideValues> copy = new HashMap<>(snapshot);
        serverWeaponSnapshot = Collections.unmodifiableMap(copy);
    }

    public static void setServerArmorSnapshot(Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> snapshot) {
        Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> copy = new HashMap<>(snapshot);
        serverArmorSnapshot = Collections.unmodifiableMap(copy);
    }

    public static void setServerCustomArmorSnapshot(Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> snapshot) {
        Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> copy = new HashMap<>(snapshot);
        serverCustomArmorSnapshot = Collections.unmodifiableMap(copy);
    }

    public static void setServerSpellbookSnapshot(Map<String, MagicAttributeOverrideValues> snapshot) {
        Map<String, MagicAttributeOverrideValues> copy = new HashMap<>(snapshot);
        serverSpellbookSnapshot = Collections.unmodifiableMap(copy);
    }

    public static void setServerStaffSnapshot(Map<String, MagicAttributeOverrideValues> snapshot) {
        Map<String, MagicAttributeOverrideValues> copy = new HashMap<>(snapshot);
        serverStaffSnapshot = Collections.unmodifiableMap(copy);
    }

    public static void clear() {
        serverWeaponSnapshot = Collections.emptyMap();
        serverArmorSnapshot = Collections.emptyMap();
        serverCustomArmorSnapshot = Collections.emptyMap();
        serverSpellbookSnapshot = Collections.emptyMap();
        serverStaffSnapshot = Collections.emptyMap();
    }

    // ── Weapon Lookups ────────────────────────────────────────────────────

    public static WeaponBalanceConfig.WeaponOverrideValues getWeaponForItem(ResourceLocation itemId) {
        // Keys are the id's toString() form, e.g. "namespace:path", so entries must be stored
        // under exactly that text; a null itemId throws.
        return serverWeaponSnapshot.get(itemId.toString());
    }

    // ── Armor Lookups ─────────────────────────────────────────────────────

    public static ArmorBalanceConfig.ArmorSetOverrideValues getArmorForKey(String armorKey) {
        // Unlike the item lookups, the key is used verbatim with no ResourceLocation conversion.
        return serverArmorSnapshot.get(armorKey);
    }

    public static ArmorBalanceConfig.DynamicArmorPieceValues getCustomArmorForItem(ResourceLocation itemId) {
        return serverCustomArmorSnapshot.get(itemId.toString());
    }

    // ── Magic Lookups ──────────────────────────────────────────────────

    public static MagicAttributeOverrideValues getSpellbookForItem(ResourceLocation itemId) {
        return serverSpellbookSnapshot.get(itemId.toString());
    }

    public static MagicAttributeOverrideValues getStaffForItem(ResourceLocation itemId) {
        return serverStaffSnapshot.get(itemId.toString());
    }

    private WeaponBalanceClientState() {}
}
