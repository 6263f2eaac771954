/*
 * Carries five keyed tables of balance overrides (weapons, armor sets, custom armor pieces,
 * spellbooks and staffs) across the network and installs them into WeaponBalanceClientState when
 * received. write, reached through encode, emits each table as an int count followed by that many
 * entries, each a String key and then a fixed run of booleans and doubles. The FriendlyByteBuf
 * constructor, reached through decode, reads the five tables back in the same order, using one
 * read helper per table layout. Nothing in the stream names a field, so every read helper must
 * consume exactly the fields, types and order its matching writer produces. handle queues the five
 * snapshot setters as one task on the receiving side's main thread.
 */
package com.lanlatro.network;

import com.lanlatro.config.ArmorBalanceConfig;
import com.lanlatro.config.WeaponBalanceConfig;
import com.lanlatro.config.magic.MagicAttributeOverrideValues;
import com.lanlatro.config.magic.MagicItemProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Immutable holder for the five override tables; the canonical constructor stores the map
 * references it is given, so handle passes on the same map objects the packet was built with.
 */
public record SyncWeaponBalancePacket(
    Map<String, WeaponBalanceConfig.WeaponOverrideValues> weaponOverrides,
    Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> armorOverrides,
    Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> customArmorOverrides,
    Map<String, MagicAttributeOverrideValues> spellbookOverrides,
    Map<String, MagicAttributeOverrideValues> staffOverrides
) {

    /**
     * Java evaluates constructor arguments left to right, so the buffer is consumed as weapon,
     * armor, custom armor, spellbook, staff, the order write emits them in. readMagicMap is called
     * twice because the spellbook and staff tables share one entry layout, and the first of those
     * calls must be the spellbook table.
     */
    public SyncWeaponBalancePacket(FriendlyByteBuf buffer) {
        this(
            readWeaponMap(buffer),
            readArmorMap(buffer),
            readCustomArmorMap(buffer),
            readMagicMap(buffer),
            readMagicMap(buffer)
        );
    }

    /**
     * Reads the weapon table: an int count, then per entry a key and 37 values. Unlike the armor
     * and magic layouts, attackDamage, attackSpeed and entityInteractionRange have no override
     * flag of their own, so they sit as three bare doubles after the two leading booleans.
     */
    private static Map<String, WeaponBalanceConfig.WeaponOverrideValues> readWeaponMap(FriendlyByteBuf buffer) {
        Map<String, WeaponBalanceConfig.WeaponOverrideValues> weaponMap = new HashMap<>();
        // A count of zero, or a negative one, skips the loop and yields an empty map; zero is what
        // write emits for an empty source map.
        int weaponSize = buffer.readInt();
        for (int i = 0; i < weaponSize; i++) {
            // The key is read with m_130277_, the counterpart of the m_130070_ call that writes it
            // in write; the value reads follow the key with no separator or length marker.
            String itemId = buffer.m_130277_();
            boolean enabled = buffer.readBoolean();
            boolean showInListings = buffer.readBoolean();
            double attackDamage = buffer.readDouble();
            double attackSpeed = buffer.readDouble();
            double entityInteractionRange = buffer.readDouble();
            // From here values come in flag-then-value pairs, sixteen in all, and each value is
            // read even when its flag is false because write always emits both. After the key,
            // each entry is therefore 2 + 3×8 + 16×9 = 170 bytes, with a boolean taking one byte
            // and a double eight.
            boolean overrideInfernalFireSpellPower = buffer.readBoolean();
            double infernalFireSpellPower = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            // In the weapon layout spellResist falls between aqua and holy, eldritch follows holy,
            // and evocation comes last; each table has its own order, so a read here may only be
            // moved together with the matching write in the weapon lambda.
            boolean overrideSpellResist = buffer.readBoolean();
            double spellResist = buffer.readDouble();
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEldritchSpellPower = buffer.readBoolean();
            double eldritchSpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            // put replaces an earlier entry with the same key; keys written from a Map are
            // distinct, so each of the weaponSize entries gets its own slot.
            weaponMap.put(itemId, new WeaponBalanceConfig.WeaponOverrideValues(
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
                overrideEvocationSpellPower, evocationSpellPower
            ));
        }
        return weaponMap;
    }

    /**
     * Reads the armor-set table: per entry a key, enabled, the overrideArmor flag followed by four
     * piece doubles (helmet, chestplate, leggings, boots) that share that one flag, then sixteen
     * flag-value pairs from toughness through geo.
     */
    private static Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> readArmorMap(FriendlyByteBuf buffer) {
        Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> armorMap = new HashMap<>();
        int armorSize = buffer.readInt();
        for (int i = 0; i < armorSize; i++) {
            String armorKey = buffer.m_130277_();
            boolean enabled = buffer.readBoolean();
            // One flag covers all four piece values; there is no per-piece flag, so the fixed part
            // of an entry is 2 + 4×8 + 16×9 = 178 bytes.
            boolean overrideArmor = buffer.readBoolean();
            double armorHelmet = buffer.readDouble();
            double armorChestplate = buffer.readDouble();
            double armorLeggings = buffer.readDouble();
            double armorBoots = buffer.readDouble();
            boolean overrideArmorToughness = buffer.readBoolean();
            double armorToughness = buffer.readDouble();
            boolean overrideMaxMana = buffer.readBoolean();
            double maxMana = buffer.readDouble();
            boolean overrideSpellPower = buffer.readBoolean();
            double spellPower = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            // This layout has no eldritch or spellResist pair, and evocation comes before sound
            // and geo, unlike the weapon layout where evocation is last.
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            armorMap.put(armorKey, new ArmorBalanceConfig.ArmorSetOverrideValues(
                enabled, overrideArmor, armorHelmet, armorChestplate, armorLeggings, armorBoots,
                overrideArmorToughness, armorToughness, overrideMaxMana, maxMana,
                overrideSpellPower, spellPower,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideHolySpellPower, holySpellPower,
                overrideEvocationSpellPower, evocationSpellPower,
                overrideSoundSpellPower, soundSpellPower,
                overrideGeoSpellPower, geoSpellPower
            ));
        }
        return armorMap;
    }

    /**
     * Reads one spellbook- or staff-shaped table: per entry a key, a MagicItemProfile, enabled,
     * then 24 flag-value pairs ending with attackDamage, attackSpeed and entityInteractionRange.
     */
    private static Map<String, MagicAttributeOverrideValues> readMagicMap(FriendlyByteBuf buffer) {
        Map<String, MagicAttributeOverrideValues> magicMap = new HashMap<>();
        int size = buffer.readInt();
        for (int i = 0; i < size; i++) {
            String itemId = buffer.m_130277_();
            // The profile is read with m_130066_ given MagicItemProfile.class, mirroring the
            // m_130068_ call in writeMagicMap; it must be read second, right after the key and
            // before enabled, because that is where the writer puts it.
            var profile = buffer.m_130066_(MagicItemProfile.class);
            // After the profile come 1 + 24×9 = 217 bytes of booleans and doubles per entry.
            boolean enabled = buffer.readBoolean();
            boolean overrideMaxMana = buffer.readBoolean();
            double maxMana = buffer.readDouble();
            boolean overrideManaRegen = buffer.readBoolean();
            double manaRegen = buffer.readDouble();
            boolean overrideSpellPower = buffer.readBoolean();
            double spellPower = buffer.readDouble();
            boolean overrideCastTimeReduction = buffer.readBoolean();
            double castTimeReduction = buffer.readDouble();
            boolean overrideCooldownReduction = buffer.readBoolean();
            double cooldownReduction = buffer.readDouble();
            boolean overrideSpellResist = buffer.readBoolean();
            double spellResist = buffer.readDouble();
            boolean overrideSummonDamage = buffer.readBoolean();
            double summonDamage = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            // Here holy, evocation and eldritch follow nature, and aqua, spirit and symmetry come
            // after them; this differs from both armor layouts, so the order must be checked
            // against writeMagicMap alone.
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            boolean overrideEldritchSpellPower = buffer.readBoolean();
            double eldritchSpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            // The three melee values come last and each has a boolean of its own, whereas the
            // weapon layout stores them as bare doubles near the start.
            boolean overrideAttackDamage = buffer.readBoolean();
            double attackDamage = buffer.readDouble();
            boolean overrideAttackSpeed = buffer.readBoolean();
            double attackSpeed = buffer.readDouble();
            boolean overrideEntityInteractionRange = buffer.readBoolean();
            double entityInteractionRange = buffer.readDouble();
            // profile is passed ahead of enabled, matching its position on the wire.
            magicMap.put(itemId, new MagicAttributeOverrideValues(
                profile,
                enabled, overrideMaxMana, maxMana,
                overrideManaRegen, manaRegen,
                overrideSpellPower, spellPower,
                overrideCastTimeReduction, castTimeReduction,
                overrideCooldownReduction, cooldownReduction,
                overrideSpellResist, spellResist,
                overrideSummonDamage, summonDamage,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideHolySpellPower, holySpellPower,
                overrideEvocationSpellPower, evocationSpellPower,
                overrideEldritchSpellPower, eldritchSpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideSoundSpellPower, soundSpellPower,
                overrideGeoSpellPower, geoSpellPower,
                overrideAttackDamage, attackDamage,
                overrideAttackSpeed, attackSpeed,
                overrideEntityInteractionRange, entityInteractionRange
            ));
        }
        return magicMap;
    }

    /**
     * Reads the custom-armor table, which the constructor calls third and write emits third,
     * before the two magic tables. Per entry: a key, enabled, then seventeen flag-value pairs
     * starting with a single armorValue under overrideArmor, for 1 + 17×9 = 154 bytes after the
     * key.
     */
    private static Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> readCustomArmorMap(FriendlyByteBuf buffer) {
        Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> armorMap = new HashMap<>();
        int size = buffer.readInt();
        for (int i = 0; i < size; i++) {
            String itemId = buffer.m_130277_();
            boolean enabled = buffer.readBoolean();
            // Where the armor-set layout has four piece doubles under overrideArmor, this one has
            // a single armorValue. The pairs after it match the armor-set order exactly, but the
            // two helpers cannot be swapped because that first part differs.
            boolean overrideArmor = buffer.readBoolean();
            double armorValue = buffer.readDouble();
            boolean overrideArmorToughness = buffer.readBoolean();
            double armorToughness = buffer.readDouble();
            boolean overrideMaxMana = buffer.readBoolean();
            double maxMana = buffer.readDouble();
            boolean overrideSpellPower = buffer.readBoolean();
            double spellPower = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            armorMap.put(itemId, new ArmorBalanceConfig.DynamicArmorPieceValues(
                enabled, overrideArmor, armorValue, overrideArmorToughness, armorToughness,
                overrideMaxMana, maxMana,
                overrideSpellPower, spellPower,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideHolySpellPower, holySpellPower,
                overrideEvocationSpellPower, evocationSpellPower,
                overrideSoundSpellPower, soundSpellPower,
                overrideGeoSpellPower, geoSpellPower
            ));
        }
        return armorMap;
    }

    /**
     * Serializes in the exact order the decoding constructor reads: weapon, armor, custom armor,
     * spellbook, staff. Each table starts with its size as an int so the reader knows how many
     * entries to loop over. Map iteration order does not matter, since each entry carries its own
     * key. With all five maps empty the output is five zero ints, 20 bytes.
     */
    public void write(FriendlyByteBuf buffer) {
        // The count is written before forEach writes the entries, so the map must not change while
        // write runs, or the reader would loop a different number of times than there are entries.
        buffer.writeInt(weaponOverrides.size());
        weaponOverrides.forEach((itemId, values) -> {
            // Key first, via m_130070_, matching the m_130277_ read; every boolean and double
            // after it must keep the order readWeaponMap expects.
            buffer.m_130070_(itemId);
            buffer.writeBoolean(values.enabled());
            buffer.writeBoolean(values.showInListings());
            buffer.writeDouble(values.attackDamage());
            buffer.writeDouble(values.attackSpeed());
            buffer.writeDouble(values.entityInteractionRange());
            // Each flag is written together with its value even when the flag is false, which
            // keeps entries a fixed size so the reader never branches.
            buffer.writeBoolean(values.overrideInfernalFireSpellPower());
            buffer.writeDouble(values.infernalFireSpellPower());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            buffer.writeBoolean(values.overrideSpellResist());
            buffer.writeDouble(values.spellResist());
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEldritchSpellPower());
            buffer.writeDouble(values.eldritchSpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
        });
        // Armor-set table second; its field order mirrors readArmorMap, with the four piece
        // doubles written under the single overrideArmor flag.
        buffer.writeInt(armorOverrides.size());
        armorOverrides.forEach((armorKey, values) -> {
            buffer.m_130070_(armorKey);
            buffer.writeBoolean(values.enabled());
            buffer.writeBoolean(values.overrideArmor());
            buffer.writeDouble(values.armorHelmet());
            buffer.writeDouble(values.armorChestplate());
            buffer.writeDouble(values.armorLeggings());
            buffer.writeDouble(values.armorBoots());
            buffer.writeBoolean(values.overrideArmorToughness());
            buffer.writeDouble(values.armorToughness());
            buffer.writeBoolean(values.overrideMaxMana());
            buffer.writeDouble(values.maxMana());
            buffer.writeBoolean(values.overrideSpellPower());
            buffer.writeDouble(values.spellPower());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
        });
        // Custom-armor table third, matching the constructor calling readCustomArmorMap before the
        // two readMagicMap calls.
        buffer.writeInt(customArmorOverrides.size());
        customArmorOverrides.forEach((itemId, values) -> {
            buffer.m_130070_(itemId);
            buffer.writeBoolean(values.enabled());
            buffer.writeBoolean(values.overrideArmor());
            buffer.writeDouble(values.armorValue());
            buffer.writeBoolean(values.overrideArmorToughness());
            buffer.writeDouble(values.armorToughness());
            buffer.writeBoolean(values.overrideMaxMana());
            buffer.writeDouble(values.maxMana());
            buffer.writeBoolean(values.overrideSpellPower());
            buffer.writeDouble(values.spellPower());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
        });
        // Spellbook table, then staff table, through one shared writer. Their layouts are
        // identical, so swapping these calls would raise no decoding error; the receiver would
        // simply store each table under the other's name.
        writeMagicMap(buffer, spellbookOverrides);
        writeMagicMap(buffer, staffOverrides);
    }

    /**
     * Writes one magic table: its size, then per entry the key, the profile via m_130068_,
     * enabled, and 24 flag-value pairs in the order readMagicMap reads them.
     */
    private static void writeMagicMap(FriendlyByteBuf buffer, Map<String, MagicAttributeOverrideValues> overrides) {
        buffer.writeInt(overrides.size());
        overrides.forEach((itemId, values) -> {
            buffer.m_130070_(itemId);
            // Profile goes right after the key; readMagicMap reads it second, before enabled.
            buffer.m_130068_(values.profile());
            buffer.writeBoolean(values.enabled());
            buffer.writeBoolean(values.overrideMaxMana());
            buffer.writeDouble(values.maxMana());
            buffer.writeBoolean(values.overrideManaRegen());
            buffer.writeDouble(values.manaRegen());
            buffer.writeBoolean(values.overrideSpellPower());
            buffer.writeDouble(values.spellPower());
            buffer.writeBoolean(values.overrideCastTimeReduction());
            buffer.writeDouble(values.castTimeReduction());
            buffer.writeBoolean(values.overrideCooldownReduction());
            buffer.writeDouble(values.cooldownReduction());
            buffer.writeBoolean(values.overrideSpellResist());
            buffer.writeDouble(values.spellResist());
            buffer.writeBoolean(values.overrideSummonDamage());
            buffer.writeDouble(values.summonDamage());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
            buffer.writeBoolean(values.overrideEldritchSpellPower());
            buffer.writeDouble(values.eldritchSpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
            // The melee trio is last in this layout and each value has its own flag, unlike the
            // weapon table, which writes the three as bare doubles near the start.
            buffer.writeBoolean(values.overrideAttackDamage());
            buffer.writeDouble(values.attackDamage());
            buffer.writeBoolean(values.overrideAttackSpeed());
            buffer.writeDouble(values.attackSpeed());
            buffer.writeBoolean(values.overrideEntityInteractionRange());
            buffer.writeDouble(values.entityInteractionRange());
        });
    }

    /**
     * Static adapter in the (packet, buffer) shape a channel encoder takes; it only delegates to
     * write.
     */
    public static void encode(SyncWeaponBalancePacket packet, FriendlyByteBuf buffer) {
        packet.write(buffer);
    }

    /**
     * Static adapter in the buffer-to-packet shape a channel decoder takes; it delegates to the
     * buffer constructor, which consumes all five tables in order.
     */
    public static SyncWeaponBalancePacket decode(FriendlyByteBuf buffer) {
        return new SyncWeaponBalancePacket(buffer);
    }

    /**
     * Applies the packet: the five snapshot setters run inside one task given to enqueueWork, so
     * they execute on the main thread rather than the network thread, in the same order every
     * time.
     */
    public static void handle(SyncWeaponBalancePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Because the five setters share a single queued task, no other main-thread task runs
        // between them, so main-thread code sees either all old tables or all new ones.
        context.enqueueWork(() -> {
            // The maps are passed exactly as the packet holds them; no copy is made here.
            WeaponBalanceClientState.setServerWeaponSnapshot(packet.weaponOverrides());
            WeaponBalanceClientState.setServerArmorSnapshot(packet.armorOverrides());
            WeaponBalanceClientState.setServerCustomArmorSnapshot(packet.customArmorOverrides());
            WeaponBalanceClientState.setServerSpellbookSnapshot(packet.spellbookOverrides());
            WeaponBalanceClientState.setServerStaffSnapshot(packet.staffOverrides());
        });
        // Marks the packet handled at once, before the queued task has run; the setters still run
        // later on the main thread.
        context.setPacketHandled(true);
    }
}
