/*
 * Declares the mod's optional compatibility items in three deferred item registers, one per group
 * (Geo, sound and Born in Chaos), all under the "lanlatro" namespace. Each field gives its
 * register a supplier, so no item object is built when the class loads. Items are only built after
 * the register has been attached to a mod event bus through registerGeo, registerSound or
 * registerBornInChaos and registration runs. If a group's register method is never called, none of
 * its items are added, and its RegistryObject fields have nothing to resolve. Two sound items also
 * depend on whether alshanex_familiars is loaded, and the two lookup helpers check
 * BornInChaosCompat before comparing items.
 */
package com.lanlatro.registries;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.item.InfernalFireIgnitiumStaffItem;
import com.lanlatro.item.InfernalFireNecklace;
import com.lanlatro.item.LullabyFluteItem;
import com.lanlatro.item.MonolithSwordItem;
import com.lanlatro.item.TrumpetAxeItem;
import com.lanlatro.item.spellbooks.ResonanceCanticle2SpellBook;
import com.lanlatro.item.spellbooks.ResonanceCanticle3SpellBook;
import com.lanlatro.item.spellbooks.ResonanceCanticleSpellBook;
import com.lanlatro.item.spellbooks.StoneheartCodex2SpellBook;
import com.lanlatro.item.spellbooks.StoneheartCodex3SpellBook;
import com.lanlatro.item.spellbooks.StoneheartCodexSpellBook;

import io.redspace.ironsspellbooks.item.UpgradeOrbItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModCompatItems {

    /**
     * Read once when the class is first initialized, so it reflects the mod list at that moment.
     * It decides then whether SOUND_UPGRADE_ORB_SMALL and LULLABY_FLUTE are registered at all.
     */
    private static final boolean ALSHANEX_LOADED = ModList.get().isLoaded("alshanex_familiars");

    /**
     * The three registers must stay declared above the item fields. Java runs static initializers
     * in textual order, and an item field that calls register on a register not yet assigned would
     * dereference null.
     */
    public static final DeferredRegister<Item> GEO_ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lanlatro");
    /**
     * Sound items have their own register, so registerSound can attach or leave out the whole
     * group independently of the Geo and Born in Chaos groups.
     */
    public static final DeferredRegister<Item> SOUND_ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lanlatro");
    public static final DeferredRegister<Item> BORN_IN_CHAOS_ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lanlatro");

    /**
     * Registers the Geo compat items into the given mod event bus.
     */
    public static void registerGeo(net.minecraftforge.eventbus.api.IEventBus eventBus) {
        // Must run during mod construction, before the item registry event fires. The register
        // listens on this bus and only then adds its queued Geo entries.
        GEO_ITEMS.register(eventBus);
    }

    /**
     * Registers the sound compat items into the given mod event bus.
     */
    public static void registerSound(net.minecraftforge.eventbus.api.IEventBus eventBus) {
        SOUND_ITEMS.register(eventBus);
    }

    /**
     * Same contract as the other two register methods, for the Born in Chaos group. The Infernal
     * Fire items, the spawn egg and the armor pieces all belong to this register, so they exist
     * only when this is called.
     */
    public static void registerBornInChaos(net.minecraftforge.eventbus.api.IEventBus eventBus) {
        BORN_IN_CHAOS_ITEMS.register(eventBus);
    }

    // ===== Born in Chaos overlay =====

    /** Infernal Fire ingredient. */
    public static final RegistryObject<Item> INFERNAL_FIRE = BORN_IN_CHAOS_ITEMS.register("infernal_fire",
            () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));

    /** Infernal Fire Necklace. */
    public static final RegistryObject<Item> INFERNAL_FIRE_NECKLACE = BORN_IN_CHAOS_ITEMS.register("infernal_fire_necklace",
            InfernalFireNecklace::new);

    /** Infernal Fire Rune. */
    public static final RegistryObject<Item> INFERNAL_FIRE_RUNE = BORN_IN_CHAOS_ITEMS.register("infernal_fire_rune",
            () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));

    /**
     * The large orb pairs Rarity.UNCOMMON with INFERNAL_FIRE_SPELL_POWER, and the small one below
     * pairs Rarity.COMMON with the _SMALL orb type. Both use the same UpgradeOrbItem class, so
     * what each orb does comes from its ModUpgradeOrbTypes entry.
     */
    public static final RegistryObject<Item> INFERNAL_FIRE_UPGRADE_ORB = BORN_IN_CHAOS_ITEMS.register("infernal_fire_upgrade_orb",
            () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), ModUpgradeOrbTypes.INFERNAL_FIRE_SPELL_POWER));

    public static final RegistryObject<Item> INFERNAL_FIRE_UPGRADE_ORB_SMALL = BORN_IN_CHAOS_ITEMS.register("infernal_fire_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.COMMON), ModUpgradeOrbTypes.INFERNAL_FIRE_SPELL_POWER_SMALL));

    /** Infernal Blaze Rod. */
    public static final RegistryObject<Item> INFERNAL_BLAZE_ROD = BORN_IN_CHAOS_ITEMS.register("infernal_blaze_rod",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON).m_41486_()));

    /** Infernal Blaze Powder. */
    public static final RegistryObject<Item> INFERNAL_BLAZE_POWDER = BORN_IN_CHAOS_ITEMS.register("infernal_blaze_powder",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON).m_41486_()));

    /** Infernal Fire Ignitium Staff. */
    public static final RegistryObject<Item> INFERNAL_FIRE_IGNITIUM_STAFF = BORN_IN_CHAOS_ITEMS.register("infernal_fire_ignitium_staff",
            () -> new InfernalFireIgnitiumStaffItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    /** Infernal Blaze spawn egg. */
    public static final RegistryObject<Item> INFERNAL_BLAZE_SPAWN_EGG = BORN_IN_CHAOS_ITEMS.register("infernal_blaze_spawn_egg",
            () -> new net.minecraftforge.common.ForgeSpawnEggItem(
                    com.lanlatro.registries.ModCompatEntityTypes.INFERNAL_BLAZE,
                    0x3A2B25, 0xA8E030,
                    new Item.Properties()));

    // ===== Dark Metal Battlemage Armor =====

    public static final RegistryObject<Item> DARK_METAL_BATTLEMAGE_HELMET = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_helmet",
            () -> new com.lanlatro.item.armor.DarkMetalBattlemageArmorItem(com.lanlatro.item.armor.ModArmorMaterials.DARK_METAL, net.minecraft.world.item.ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * The four armor pieces differ only in their ArmorItem.Type slot and share the same material
     * and properties. A change to one piece's properties should be mirrored in the other three.
     */
    public static final RegistryObject<Item> DARK_METAL_BATTLEMAGE_CHESTPLATE = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_chestplate",
            () -> new com.lanlatro.item.armor.DarkMetalBattlemageArmorItem(com.lanlatro.item.armor.ModArmorMaterials.DARK_METAL, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> DARK_METAL_BATTLEMAGE_LEGGINGS = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_leggings",
            () -> new com.lanlatro.item.armor.DarkMetalBattlemageArmorItem(com.lanlatro.item.armor.ModArmorMaterials.DARK_METAL, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> DARK_METAL_BATTLEMAGE_BOOTS = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_boots",
            () -> new com.lanlatro.item.armor.DarkMetalBattlemageArmorItem(com.lanlatro.item.armor.ModArmorMaterials.DARK_METAL, net.minecraft.world.item.ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * Returns true if the given item is the Infernal Fire item (Born in Chaos overlay).
     * Always returns false when BiC is not loaded.
     */
    public static boolean isInfernalFireItem(Item item) {
        // The loaded check runs first, so get() on INFERNAL_FIRE is reached only when
        // BornInChaosCompat reports the mod present. Otherwise the method answers false without
        // touching the registry object.
        if (!BornInChaosCompat.isLoaded()) return false;
        // An identity comparison is enough because the registry holds a single Item instance per
        // id. Any item that is the infernal_fire entry is the very object get() returns.
        return item == INFERNAL_FIRE.get();
    }

    /**
     * Returns true if the given item is the Infernal Fire Necklace.
     * Always returns false when BiC is not loaded.
     */
    public static boolean isInfernalFireNecklace(Item item) {
        // Same check-then-compare pattern as isInfernalFireItem, here against the necklace entry.
        if (!BornInChaosCompat.isLoaded()) return false;
        return item == INFERNAL_FIRE_NECKLACE.get();
    }

    // ===== Compatibility items =====

    public static final RegistryObject<Item> STONEHEART_CODEX_SPELL_BOOK = GEO_ITEMS.register(
            "stoneheart_codex_spell_book", StoneheartCodexSpellBook::new);
    /**
     * The spell books are built through their no-argument constructors, so each book class sets
     * its own properties. The sword and the orb below pass their properties inline.
     */
    public static final RegistryObject<Item> STONEHEART_CODEX_2_SPELL_BOOK = GEO_ITEMS.register(
            "stoneheart_codex_2_spell_book", StoneheartCodex2SpellBook::new);
    public static final RegistryObject<Item> STONEHEART_CODEX_3_SPELL_BOOK = GEO_ITEMS.register(
            "stoneheart_codex_3_spell_book", StoneheartCodex3SpellBook::new);
    public static final RegistryObject<Item> MONOLITH_SWORD = GEO_ITEMS.register(
            "monolith_sword", () -> new MonolithSwordItem(new Item.Properties().m_41487_(1)));
    /**
     * The Geo group's only upgrade orb is this small one, tied to GEO_SPELL_POWER_SMALL.
     */
    public static final RegistryObject<Item> GEO_UPGRADE_ORB_SMALL = GEO_ITEMS.register(
            "geo_upgrade_orb_small", () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.COMMON), com.lanlatro.registries.ModUpgradeOrbTypes.GEO_SPELL_POWER_SMALL));

    public static final RegistryObject<Item> RESONANCE_CANTICLE_SPELL_BOOK = SOUND_ITEMS.register(
            "resonance_canticle_spell_book", ResonanceCanticleSpellBook::new);
    public static final RegistryObject<Item> RESONANCE_CANTICLE_2_SPELL_BOOK = SOUND_ITEMS.register(
            "resonance_canticle_2_spell_book", ResonanceCanticle2SpellBook::new);
    public static final RegistryObject<Item> RESONANCE_CANTICLE_3_SPELL_BOOK = SOUND_ITEMS.register(
            "resonance_canticle_3_spell_book", ResonanceCanticle3SpellBook::new);
    public static final RegistryObject<Item> TRUMPET_AXE = SOUND_ITEMS.register(
            "trumpet_axe", () -> new TrumpetAxeItem(new Item.Properties().m_41487_(1)));
    /**
     * When alshanex_familiars is absent, this field is null rather than an unregistered entry, so
     * callers must check for null before calling get(). When the mod is present, the entry joins
     * SOUND_ITEMS and still needs registerSound to be called.
     */
    public static final RegistryObject<Item> SOUND_UPGRADE_ORB_SMALL = ALSHANEX_LOADED
            ? SOUND_ITEMS.register("sound_upgrade_orb_small", () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.COMMON), com.lanlatro.registries.ModUpgradeOrbTypes.SOUND_SPELL_POWER_SMALL)) : null;
    /**
     * Reads the same flag as the orb above, so these two fields are either both null or both
     * registered.
     */
    public static final RegistryObject<Item> LULLABY_FLUTE = ALSHANEX_LOADED
            ? SOUND_ITEMS.register("lullaby_flute", () -> new LullabyFluteItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1))) : null;

}
