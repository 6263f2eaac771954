/*
 * Registers every item of the mod with Forge through one deferred item register. Each public field
 * queues an id and a factory. Forge runs the factories later, when the item registry fires, and
 * the field then resolves to the built item. Some entries depend on an optional mod:
 * MagicFromTheEastCompat and LegendaryMonstersCompat are checked once when the class loads, and
 * their gated fields stay null when the mod is absent, while the two aqua entries depend on
 * AquaCompat instead. The private helpers at the end build the two upgrade smithing templates and
 * the small upgrade orbs for the field initializers.
 */
package com.lanlatro.registries;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.compat.AquaCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.item.AquamancerStaffItem;
import com.lanlatro.item.ArchangelsStaffItem;
import com.lanlatro.item.BoltcutterDaggerItem;
import com.lanlatro.item.CentauriItem;
import com.lanlatro.item.ClefSwordItem;
import com.lanlatro.item.CopperGloveItem;
import com.lanlatro.item.CoreSplitterItem;
import com.lanlatro.item.DormantGrimoireItem;
import com.lanlatro.item.FragmentedSword1Item;
import com.lanlatro.item.FragmentedSword2Item;
import com.lanlatro.item.FragmentedSword3Item;
import com.lanlatro.item.GlaciumGreataxeItem;
import com.lanlatro.item.HallowSwordItem;
import com.lanlatro.item.IgnitiumStaffItem;
import com.lanlatro.item.LastMourningItem;
import com.lanlatro.item.MirroredEdgeItem;
import com.lanlatro.item.PedestalOfFireBlockItem;
import com.lanlatro.item.ProfaneGrimoireItem;
import com.lanlatro.item.PumpkinHammerItem;
import com.lanlatro.item.RadiantJudgmentItem;
import com.lanlatro.item.RedSoulLanternItem;
import com.lanlatro.item.RockSwordItem;
import com.lanlatro.item.RuinedBladeItem;
import com.lanlatro.item.SanctumGrimoireItem;
import com.lanlatro.item.ScornItem;
import com.lanlatro.item.SculkborneAxeItem;
import com.lanlatro.item.SoulFireIgnitiumStaffItem;
import com.lanlatro.item.SoulFireNecklace;
import com.lanlatro.item.SpiritStaffItem;
import com.lanlatro.item.SymmetryStaffItem;
import com.lanlatro.item.TidePiercerItem;
import com.lanlatro.item.ToggleableSpellbladeItem;
import com.lanlatro.item.TotemDaggerItem;
import com.lanlatro.item.WitheredRoseStaffItem;
import com.lanlatro.item.WitheriteGlaiveItem;
import com.lanlatro.item.armor.AbyssiumArmorItem;
import com.lanlatro.item.armor.AquamancerArmorItem;
import com.lanlatro.item.armor.CeraniumArmorItem;
import com.lanlatro.item.armor.ModArmorMaterials;
import com.lanlatro.item.spellbooks.AxiomaticCodex2SpellBook;
import com.lanlatro.item.spellbooks.AxiomaticCodex3SpellBook;
import com.lanlatro.item.spellbooks.AxiomaticCodexSpellBook;
import com.lanlatro.item.spellbooks.BasicAffinitySpellBook;
import com.lanlatro.item.spellbooks.BurningMagma2SpellBook;
import com.lanlatro.item.spellbooks.BurningMagma3SpellBook;
import com.lanlatro.item.spellbooks.BurningMagmaSpellBook;
import com.lanlatro.item.spellbooks.CompatAffinitySpellBook;
import com.lanlatro.item.spellbooks.DawnlitGospel2SpellBook;
import com.lanlatro.item.spellbooks.DawnlitGospel3SpellBook;
import com.lanlatro.item.spellbooks.DawnlitGospelSpellBook;
import com.lanlatro.item.spellbooks.FrostveinCodex2SpellBook;
import com.lanlatro.item.spellbooks.FrostveinCodex3SpellBook;
import com.lanlatro.item.spellbooks.FrostveinCodexSpellBook;
import com.lanlatro.item.spellbooks.InvokerCanon2SpellBook;
import com.lanlatro.item.spellbooks.InvokerCanon3SpellBook;
import com.lanlatro.item.spellbooks.InvokerCanonSpellBook;
import com.lanlatro.item.spellbooks.SanguineTestament2SpellBook;
import com.lanlatro.item.spellbooks.SanguineTestament3SpellBook;
import com.lanlatro.item.spellbooks.SanguineTestamentSpellBook;
import com.lanlatro.item.spellbooks.SoullitTestament2SpellBook;
import com.lanlatro.item.spellbooks.SoullitTestament3SpellBook;
import com.lanlatro.item.spellbooks.SoullitTestamentSpellBook;
import com.lanlatro.item.spellbooks.StarlessGrimoire2SpellBook;
import com.lanlatro.item.spellbooks.StarlessGrimoire3SpellBook;
import com.lanlatro.item.spellbooks.StarlessGrimoireSpellBook;
import com.lanlatro.item.spellbooks.StormcallerLexicon2SpellBook;
import com.lanlatro.item.spellbooks.StormcallerLexicon3SpellBook;
import com.lanlatro.item.spellbooks.StormcallerLexiconSpellBook;
import com.lanlatro.item.spellbooks.Tidebound2SpellBook;
import com.lanlatro.item.spellbooks.Tidebound3SpellBook;
import com.lanlatro.item.spellbooks.TideboundSpellBook;
import com.lanlatro.item.spellbooks.VerdantTestament2SpellBook;
import com.lanlatro.item.spellbooks.VerdantTestament3SpellBook;
import com.lanlatro.item.spellbooks.VerdantTestamentSpellBook;
import com.lanlatro.item.spellbooks.VoidboundCodex2SpellBook;
import com.lanlatro.item.spellbooks.VoidboundCodex3SpellBook;
import com.lanlatro.item.spellbooks.VoidboundCodexSpellBook;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Item registrations for the mod.
 */
public class ModItems {

    /**
     * Every id registered below becomes "lanlatro:<id>", so this namespace must match the mod
     * id. Saved worlds refer to items by that full name, so renaming an id drops existing stacks
     * of that item from old saves.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lanlatro");

    /**
     * Read once, when the class initializes, and reused by every ISS-gated field below. Static
     * initializers run top to bottom, so both flags must stay above the first field that reads
     * them. A gated field placed above them would see the default false and would skip
     * registration without any error.
     */
    private static final boolean ISS_LOADED = MagicFromTheEastCompat.isLoaded();
    /**
     * Gates the spirit content: corrupted red soul, red soul lantern, small spirit orb, the
     * soullit testament books, spirit staff and spirit ghost spawn egg. When it is false, those
     * fields hold null rather than a RegistryObject, so any code that reads them must check for
     * null first.
     */
    private static final boolean SPIRIT_CONTENT_LOADED = LegendaryMonstersCompat.isLoaded();

    /**
     * Each ITEMS.register call only queues the id and its supplier. The lambda body, and so the
     * Item constructor, runs later when Forge fires the item registry. Calling get() on any of
     * these fields before that point fails. Each id must be unique in this register, and a
     * repeated id fails while the class is still initializing.
     */
    public static final RegistryObject<Item> CERANIUM_INGOT =
            ITEMS.register("ceranium_ingot",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));

    /**
     * The method reference defers building the template in the same way as a lambda.
     * createCeraniumUpgradeTemplate runs only when the registry fires, not when this field is
     * assigned.
     */
    public static final RegistryObject<Item> CERANIUM_UPGRADE_SMITHING_TEMPLATE =
            ITEMS.register("ceranium_upgrade_smithing_template", ModItems::createCeraniumUpgradeTemplate);

    /**
     * The plates and cores pass 64 to m_41487_, and so does the magmarium ingot further down. The
     * ceranium, abyssium and glacium ingots skip that call and keep whatever Item.Properties sets
     * by default.
     */
    public static final RegistryObject<Item> CERANIUM_PLATE =
            ITEMS.register("ceranium_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> ABYSSIUM_INGOT =
            ITEMS.register("abyssium_ingot",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> ABYSSIUM_UPGRADE_SMITHING_TEMPLATE =
            ITEMS.register("abyssium_upgrade_smithing_template", ModItems::createAbyssiumUpgradeTemplate);

    public static final RegistryObject<Item> ABYSSIUM_PLATE =
            ITEMS.register("abyssium_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> ABYSSIUM_CORE =
            ITEMS.register("abyssium_core",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> GLACIUM_INGOT =
            ITEMS.register("glacium_ingot",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> GLACIUM_PLATE =
            ITEMS.register("glacium_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> GLACIUM_CORE =
            ITEMS.register("glacium_core",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> CURSIUM_PLATE =
            ITEMS.register("cursium_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> CURSIUM_CORE =
            ITEMS.register("cursium_core",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> IGNITIUM_PLATE =
            ITEMS.register("ignitium_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> IGNITIUM_CORE =
            ITEMS.register("ignitium_core",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> WITHERITE_STAR =
            ITEMS.register("witherite_star",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> WITHERITE_PLATE =
            ITEMS.register("witherite_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> ANCIENT_METAL_PLATE =
            ITEMS.register("ancient_metal_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> MAGMARIUM_PLATE =
            ITEMS.register("magmarium_plate",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    public static final RegistryObject<Item> ELDER_GUARDIAN_EYE =
            ITEMS.register("elder_guardian_eye",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> FIRE =
            ITEMS.register("fire",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));

    public static final RegistryObject<Item> SOUL_FIRE =
            ITEMS.register("soul_fire",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));

    /**
     * m_41486_ takes no argument. In this file it is called only on the tormented spirit, the soul
     * blaze rod and powder, and the corrupted red soul.
     */
    public static final RegistryObject<Item> TORMENTED_SPIRIT =
            ITEMS.register("tormented_spirit",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON).m_41486_()));

    /**
     * A no-argument constructor reference, so SoulFireNecklace builds its own Item.Properties
     * internally and sets none of them here.
     */
    public static final RegistryObject<Item> SOUL_FIRE_NECKLACE =
            ITEMS.register("soul_fire_necklace", SoulFireNecklace::new);

    public static final RegistryObject<Item> SOUL_FIRE_RUNE =
            ITEMS.register("soul_fire_rune",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));

    /**
     * UpgradeOrbItem takes a ResourceKey from ModUpgradeOrbTypes, not an orb type object. That key
     * is what ties the orb item to its upgrade data. The full-size orbs here use UNCOMMON, while
     * the small orbs made by smallOrb use COMMON.
     */
    public static final RegistryObject<Item> SOUL_FIRE_UPGRADE_ORB =
            ITEMS.register("soul_fire_upgrade_orb",
                    () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.UNCOMMON),
                            ModUpgradeOrbTypes.SOUL_FIRE_SPELL_POWER));

    public static final RegistryObject<Item> ELDRITCH_RUNE =
            ITEMS.register("eldritch_rune",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));

    public static final RegistryObject<Item> ELDRITCH_UPGRADE_ORB =
            ITEMS.register("eldritch_upgrade_orb",
                    () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.UNCOMMON),
                            ModUpgradeOrbTypes.ELDRITCH_SPELL_POWER));

    public static final RegistryObject<Item> MAGMARIUM_INGOT =
            ITEMS.register("magmarium_ingot",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON).m_41487_(64)));

    /**
     * These small orbs always register, so they go through smallOrb. Each call builds a new
     * supplier that captures its own key. Adding another small orb takes one line with a new id
     * and a new ModUpgradeOrbTypes key.
     */
    public static final RegistryObject<Item> FIRE_UPGRADE_ORB_SMALL = smallOrb("fire_upgrade_orb_small", ModUpgradeOrbTypes.FIRE_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> ICE_UPGRADE_ORB_SMALL = smallOrb("ice_upgrade_orb_small", ModUpgradeOrbTypes.ICE_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> LIGHTNING_UPGRADE_ORB_SMALL = smallOrb("lightning_upgrade_orb_small", ModUpgradeOrbTypes.LIGHTNING_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> HOLY_UPGRADE_ORB_SMALL = smallOrb("holy_upgrade_orb_small", ModUpgradeOrbTypes.HOLY_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> ENDER_UPGRADE_ORB_SMALL = smallOrb("ender_upgrade_orb_small", ModUpgradeOrbTypes.ENDER_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> BLOOD_UPGRADE_ORB_SMALL = smallOrb("blood_upgrade_orb_small", ModUpgradeOrbTypes.BLOOD_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> EVOCATION_UPGRADE_ORB_SMALL = smallOrb("evocation_upgrade_orb_small", ModUpgradeOrbTypes.EVOCATION_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> NATURE_UPGRADE_ORB_SMALL = smallOrb("nature_upgrade_orb_small", ModUpgradeOrbTypes.NATURE_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> ELDRITCH_UPGRADE_ORB_SMALL = smallOrb("eldritch_upgrade_orb_small", ModUpgradeOrbTypes.ELDRITCH_SPELL_POWER_SMALL);
    /**
     * This one registers no matter what AquaCompat reports, unlike the aqua rune and full aqua orb
     * just below.
     */
    public static final RegistryObject<Item> AQUA_UPGRADE_ORB_SMALL = smallOrb("aqua_upgrade_orb_small", ModUpgradeOrbTypes.AQUA_SPELL_POWER_SMALL);
    public static final RegistryObject<Item> SOUL_FIRE_UPGRADE_ORB_SMALL = smallOrb("soul_fire_upgrade_orb_small", ModUpgradeOrbTypes.SOUL_FIRE_SPELL_POWER_SMALL);

    /**
     * The condition here is reversed compared with the other gates. The rune is registered only
     * when AquaCompat reports the other mod absent, and it is null when that mod is present.
     * AquaCompat.isLoaded() is called directly here instead of being cached in a flag.
     */
    public static final RegistryObject<Item> AQUA_RUNE =
            AquaCompat.isLoaded() ? null : ITEMS.register("aqua_rune",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));

    /**
     * Uses the same AquaCompat condition as the rune above. So the aqua rune and the full aqua orb
     * are either both registered or both null.
     */
    public static final RegistryObject<Item> AQUA_UPGRADE_ORB =
            AquaCompat.isLoaded() ? null : ITEMS.register("aqua_upgrade_orb",
                    () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.UNCOMMON),
                            ModUpgradeOrbTypes.AQUA_SPELL_POWER));

    public static final RegistryObject<Item> SOUL_BLAZE_ROD =
            ITEMS.register("soul_blaze_rod",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON).m_41486_()));

    public static final RegistryObject<Item> SOUL_BLAZE_POWDER =
            ITEMS.register("soul_blaze_powder",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON).m_41486_()));

    /**
     * The weapon classes receive the Item.Properties built here. So the rarity, and the value of 1
     * passed to m_41487_, are set at the registration site rather than inside each class.
     */
    public static final RegistryObject<Item> GLACIUM_GREATAXE = ITEMS.register("glacium_greataxe",
            () -> new GlaciumGreataxeItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> CORE_SPLITTER = ITEMS.register("core_splitter",
            () -> new CoreSplitterItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> HALLOW_SWORD = ITEMS.register("hallow_sword",
            () -> new HallowSwordItem(new Item.Properties().m_41497_(Rarity.RARE).m_41487_(1)));

    /**
     * The three fragmented swords are separate ids and classes. The first is RARE, and the second
     * and third are EPIC.
     */
    public static final RegistryObject<Item> FRAGMENTED_SWORD_1 = ITEMS.register("fragmented_sword_1",
            () -> new FragmentedSword1Item(new Item.Properties().m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> FRAGMENTED_SWORD_2 = ITEMS.register("fragmented_sword_2",
            () -> new FragmentedSword2Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> FRAGMENTED_SWORD_3 = ITEMS.register("fragmented_sword_3",
            () -> new FragmentedSword3Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> CENTAURI = ITEMS.register("centauri",
            () -> new CentauriItem(new Item.Properties().m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> LAST_MOURNING = ITEMS.register("last_mourning",
            () -> new LastMourningItem(new Item.Properties().m_41497_(Rarity.RARE).m_41487_(1)));

    /**
     * The ternary puts the register call in the true branch, so the MirroredEdgeItem constructor
     * runs only when ISS_LOADED is true. When it is false, the lambda is never created and the
     * field is null.
     */
    public static final RegistryObject<Item> MIRRORED_EDGE = ISS_LOADED ? ITEMS.register("mirrored_edge",
            () -> new MirroredEdgeItem(new Item.Properties().m_41497_(Rarity.RARE).m_41487_(1))) : null;

    public static final RegistryObject<Item> CORRUPTED_RED_SOUL = SPIRIT_CONTENT_LOADED
            ? ITEMS.register("corrupted_red_soul",
                    () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_())) : null;

    /**
     * The lantern passes 16 to m_41503_ and, unlike the weapons, never calls m_41487_.
     */
    public static final RegistryObject<Item> RED_SOUL_LANTERN = SPIRIT_CONTENT_LOADED ? ITEMS.register("red_soul_lantern",
            () -> new RedSoulLanternItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41503_(16))) : null;

    /**
     * Registered directly instead of through smallOrb, because smallOrb always registers and this
     * entry must be skipped when SPIRIT_CONTENT_LOADED is false.
     */
    public static final RegistryObject<Item> SPIRIT_UPGRADE_ORB_SMALL = SPIRIT_CONTENT_LOADED
            ? ITEMS.register("spirit_upgrade_orb_small",
                    () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.COMMON),
                            ModUpgradeOrbTypes.SPIRIT_SPELL_POWER_SMALL)) : null;

    /**
     * Same reason as the spirit orb above: the gate needs the ternary, so smallOrb cannot be used
     * here.
     */
    public static final RegistryObject<Item> SYMMETRY_UPGRADE_ORB_SMALL = ISS_LOADED
            ? ITEMS.register("symmetry_upgrade_orb_small",
                    () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.COMMON),
                            ModUpgradeOrbTypes.SYMMETRY_SPELL_POWER_SMALL)) : null;

    public static final RegistryObject<Item> RADIANT_JUDGMENT =
            ITEMS.register("radiant_judgment",
                    () -> new RadiantJudgmentItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> SCORN =
            ITEMS.register("scorn",
                    () -> new ScornItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> SCULKBORNE_AXE =
            ITEMS.register("sculkborne_axe",
                    () -> new SculkborneAxeItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> TOTEM_DAGGER =
            ITEMS.register("totem_dagger",
                    () -> new TotemDaggerItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> WITHERITE_GLAIVE =
            ITEMS.register("witherite_glaive",
                    () -> new WitheriteGlaiveItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> RUINED_BLADE =
            ITEMS.register("ruined_blade",
                    () -> new RuinedBladeItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> BOLTCUTTER_DAGGER =
            ITEMS.register("boltcutter_dagger",
                    () -> new BoltcutterDaggerItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> CLEF_SWORD =
            ITEMS.register("clef_sword",
                    () -> new ClefSwordItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> ROCK_SWORD =
            ITEMS.register("rock_sword",
                    () -> new RockSwordItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    public static final RegistryObject<Item> COPPER_GLOVE =
            ITEMS.register("copper_glove",
                    () -> new CopperGloveItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    /**
     * An anonymous SwordItem subclass defined in place, with no class of its own. The constructor
     * numbers 14 and -3.5F go to SwordItem, but the main-hand override below returns its own map
     * instead.
     */
    public static final RegistryObject<Item> FORBIDDEN_HAMMER =
            ITEMS.register("forbidden_hammer",
                    () -> new SwordItem(Tiers.IRON, 14, -3.5F,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)) {
                        // Built once for each item instance, in the field initializer, and
                        // immutable afterwards. The two vanilla attribute entries reuse the
                        // inherited UUID fields f_41374_ and f_41375_. Their values, 16.0 and
                        // -3.0, are added flat with ADDITION.
                        private final Multimap<Attribute, AttributeModifier> defaultModifiers = ImmutableMultimap
                                .<Attribute, AttributeModifier>builder()
                                .put(Attributes.f_22281_,
                                        new AttributeModifier(f_41374_, "Weapon modifier",
                                                16.0, AttributeModifier.Operation.ADDITION))
                                .put(Attributes.f_22283_,
                                        new AttributeModifier(f_41375_, "Weapon modifier",
                                                -3.0, AttributeModifier.Operation.ADDITION))
                                .put(AttributeRegistry.ENDER_SPELL_POWER.get(),
                                        new AttributeModifier(UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0201"),
                                                "forbidden_hammer_ender", 0.15, AttributeModifier.Operation.MULTIPLY_BASE))
                                .build();

                        // The game calls this for each equipment slot to get the attribute
                        // modifiers the item grants there.
                        @Override
                        public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
                            // Only MAINHAND gets the custom map, and it replaces the superclass
                            // map rather than merging with it. Every other slot falls through to
                            // SwordItem.
                            return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
                        }
                    });

    public static final RegistryObject<Item> PUMPKIN_HAMMER =
            ITEMS.register("pumpkin_hammer",
                    () -> new PumpkinHammerItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * The four light sabers pass the same tier and the same four numbers, 12.0, 4.0, 1.7 and 3.0.
     * They differ only in the spell power attribute, the modifier UUID, the modifier name and the
     * 0.15 amount. Each attribute supplier is resolved with get() when the saber is constructed.
     */
    public static final RegistryObject<Item> EXO_LIGHT_SABER =
            ITEMS.register("exo_light_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 12.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.LIGHTNING_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0202"),
                            "exo_light_saber_lightning", 0.15));

    public static final RegistryObject<Item> FLARE_LIGHT_SABER =
            ITEMS.register("flare_light_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 12.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.FIRE_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0203"),
                            "flare_light_saber_fire", 0.15));

    public static final RegistryObject<Item> FROSTFLOW_LIGHT_SABER =
            ITEMS.register("frostflow_light_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 12.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.ICE_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0204"),
                            "frostflow_light_saber_ice", 0.15));

    public static final RegistryObject<Item> PLAGUE_LIGHT_SABER =
            ITEMS.register("plague_light_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 12.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.NATURE_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0205"),
                            "plague_light_saber_nature", 0.15));

    /**
     * The dual sabers pass 15.0 where the light sabers pass 12.0, and 0.2 where they pass 0.15.
     * Apart from that they mirror the light sabers element for element. Each one uses its own
     * UUID.
     */
    public static final RegistryObject<Item> EXO_DUAL_SABER =
            ITEMS.register("exo_dual_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 15.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.LIGHTNING_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0206"),
                            "exo_dual_saber_lightning", 0.2));

    public static final RegistryObject<Item> FLARE_DUAL_SABER =
            ITEMS.register("flare_dual_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 15.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.FIRE_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0207"),
                            "flare_dual_saber_fire", 0.2));

    public static final RegistryObject<Item> FROSTFLOW_DUAL_SABER =
            ITEMS.register("frostflow_dual_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 15.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.ICE_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0208"),
                            "frostflow_dual_saber_ice", 0.2));

    public static final RegistryObject<Item> PLAGUE_DUAL_SABER =
            ITEMS.register("plague_dual_saber",
                    () -> new ToggleableSpellbladeItem(Tiers.IRON, 15.0, 4.0, 1.7, 3.0,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1),
                            AttributeRegistry.NATURE_SPELL_POWER.get(),
                            UUID.fromString("6cb10d7b-4f2d-4f1f-b8de-0c07ea6f0209"),
                            "plague_dual_saber_nature", 0.2));

    /**
     * Each armor piece pairs a material from ModArmorMaterials with one ArmorItem.Type. All four
     * pieces of a set share the same armor class and material, so changing a set means editing all
     * four entries together.
     */
    public static final RegistryObject<Item> CERANIUM_HELMET =
            ITEMS.register("ceranium_helmet",
                    () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.HELMET,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> CERANIUM_CHESTPLATE =
            ITEMS.register("ceranium_chestplate",
                    () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.CHESTPLATE,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> CERANIUM_LEGGINGS =
            ITEMS.register("ceranium_leggings",
                    () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.LEGGINGS,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> CERANIUM_BOOTS =
            ITEMS.register("ceranium_boots",
                    () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.BOOTS,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> ABYSSIUM_HELMET =
            ITEMS.register("abyssium_helmet",
                    () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.HELMET,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> ABYSSIUM_CHESTPLATE =
            ITEMS.register("abyssium_chestplate",
                    () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.CHESTPLATE,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> ABYSSIUM_LEGGINGS =
            ITEMS.register("abyssium_leggings",
                    () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.LEGGINGS,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> ABYSSIUM_BOOTS =
            ITEMS.register("abyssium_boots",
                    () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.BOOTS,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * The aquamancer armor, like the aquamancer spell book and staff, registers with no compat
     * check. Only the aqua rune and the full aqua orb above depend on AquaCompat.
     */
    public static final RegistryObject<Item> AQUAMANCER_HELMET =
            ITEMS.register("aquamancer_helmet",
                    () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.HELMET,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> AQUAMANCER_CHESTPLATE =
            ITEMS.register("aquamancer_chestplate",
                    () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.CHESTPLATE,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> AQUAMANCER_LEGGINGS =
            ITEMS.register("aquamancer_leggings",
                    () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.LEGGINGS,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> AQUAMANCER_BOOTS =
            ITEMS.register("aquamancer_boots",
                    () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.BOOTS,
                            new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * Spell books registered by constructor reference set up their own properties and bonuses
     * inside their classes. Each family has a base tier and tiers 2 and 3 under separate ids.
     */
    public static final RegistryObject<Item> TIDEBOUND_SPELL_BOOK =
            ITEMS.register("tidebound_spell_book", TideboundSpellBook::new);

    public static final RegistryObject<Item> TIDEBOUND_2_SPELL_BOOK =
            ITEMS.register("tidebound_2_spell_book", Tidebound2SpellBook::new);

    public static final RegistryObject<Item> TIDEBOUND_3_SPELL_BOOK =
            ITEMS.register("tidebound_3_spell_book", Tidebound3SpellBook::new);

    /**
     * Takes the same BasicAffinitySpellBook arguments as the storm scriptures book, 0.10 and 200,
     * but gets its attribute from AquaCompat.aquaSpellPowerAttribute(). That call runs when the
     * registry supplier runs, not when the class loads.
     */
    public static final RegistryObject<Item> AQUAMANCER_SPELL_BOOK =
            ITEMS.register("aquamancer_spell_book", () -> new BasicAffinitySpellBook(
                    AquaCompat.aquaSpellPowerAttribute(), 0.10, 200));

    public static final RegistryObject<Item> STARLESS_GRIMOIRE_SPELL_BOOK =
            ITEMS.register("starless_grimoire_spell_book", StarlessGrimoireSpellBook::new);

    public static final RegistryObject<Item> STARLESS_GRIMOIRE_2_SPELL_BOOK =
            ITEMS.register("starless_grimoire_2_spell_book", StarlessGrimoire2SpellBook::new);

    public static final RegistryObject<Item> STARLESS_GRIMOIRE_3_SPELL_BOOK =
            ITEMS.register("starless_grimoire_3_spell_book", StarlessGrimoire3SpellBook::new);

    public static final RegistryObject<Item> VOIDBOUND_CODEX_SPELL_BOOK =
            ITEMS.register("voidbound_codex_spell_book", VoidboundCodexSpellBook::new);

    public static final RegistryObject<Item> VOIDBOUND_CODEX_2_SPELL_BOOK =
            ITEMS.register("voidbound_codex_2_spell_book", VoidboundCodex2SpellBook::new);

    public static final RegistryObject<Item> VOIDBOUND_CODEX_3_SPELL_BOOK =
            ITEMS.register("voidbound_codex_3_spell_book", VoidboundCodex3SpellBook::new);

    public static final RegistryObject<Item> INVOKER_CANON_SPELL_BOOK =
            ITEMS.register("invoker_canon_spell_book", InvokerCanonSpellBook::new);

    public static final RegistryObject<Item> INVOKER_CANON_2_SPELL_BOOK =
            ITEMS.register("invoker_canon_2_spell_book", InvokerCanon2SpellBook::new);

    public static final RegistryObject<Item> INVOKER_CANON_3_SPELL_BOOK =
            ITEMS.register("invoker_canon_3_spell_book", InvokerCanon3SpellBook::new);

    public static final RegistryObject<Item> BURNING_MAGMA_SPELL_BOOK =
            ITEMS.register("burning_magma_spell_book", BurningMagmaSpellBook::new);

    public static final RegistryObject<Item> BURNING_MAGMA_2_SPELL_BOOK =
            ITEMS.register("burning_magma_2_spell_book", BurningMagma2SpellBook::new);

    public static final RegistryObject<Item> BURNING_MAGMA_3_SPELL_BOOK =
            ITEMS.register("burning_magma_3_spell_book", BurningMagma3SpellBook::new);

    /**
     * ModBlocks.UPGRADE_FORGE.get() is called inside the supplier because the block's
     * RegistryObject holds nothing when this class initializes. Forge fires the block registry
     * before the item registry, so the block exists by the time this supplier runs.
     */
    public static final RegistryObject<Item> UPGRADE_FORGE =
            ITEMS.register("upgrade_forge", () -> new BlockItem(ModBlocks.UPGRADE_FORGE.get(),
                    new Item.Properties().m_41497_(Rarity.RARE)));

    /**
     * Same timing rule as the upgrade forge above, but it uses PedestalOfFireBlockItem in place of
     * a plain BlockItem.
     */
    public static final RegistryObject<Item> PEDESTAL_OF_FIRE =
            ITEMS.register("pedestal_of_fire",
                    () -> new PedestalOfFireBlockItem(ModBlocks.PEDESTAL_OF_FIRE.get(),
                            new Item.Properties().m_41497_(Rarity.RARE)));

    /**
     * The three grimoires are distinct item classes, not spell book classes, and each is given
     * EPIC and 1 at this registration site.
     */
    public static final RegistryObject<Item> DORMANT_GRIMOIRE =
            ITEMS.register("dormant_grimoire",
                    () -> new DormantGrimoireItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> SANCTUM_GRIMOIRE =
            ITEMS.register("sanctum_grimoire",
                    () -> new SanctumGrimoireItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> PROFANE_GRIMOIRE =
            ITEMS.register("profane_grimoire",
                    () -> new ProfaneGrimoireItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> DAWNLIT_GOSPEL_SPELL_BOOK =
            ITEMS.register("dawnlit_gospel_spell_book", DawnlitGospelSpellBook::new);

    public static final RegistryObject<Item> DAWNLIT_GOSPEL_2_SPELL_BOOK =
            ITEMS.register("dawnlit_gospel_2_spell_book", DawnlitGospel2SpellBook::new);

    public static final RegistryObject<Item> DAWNLIT_GOSPEL_3_SPELL_BOOK =
            ITEMS.register("dawnlit_gospel_3_spell_book", DawnlitGospel3SpellBook::new);

    public static final RegistryObject<Item> FROSTVEIN_CODEX_SPELL_BOOK =
            ITEMS.register("frostvein_codex_spell_book", FrostveinCodexSpellBook::new);

    public static final RegistryObject<Item> FROSTVEIN_CODEX_2_SPELL_BOOK =
            ITEMS.register("frostvein_codex_2_spell_book", FrostveinCodex2SpellBook::new);

    public static final RegistryObject<Item> FROSTVEIN_CODEX_3_SPELL_BOOK =
            ITEMS.register("frostvein_codex_3_spell_book", FrostveinCodex3SpellBook::new);

    public static final RegistryObject<Item> STORMCALLER_LEXICON_SPELL_BOOK =
            ITEMS.register("stormcaller_lexicon_spell_book", StormcallerLexiconSpellBook::new);

    public static final RegistryObject<Item> STORMCALLER_LEXICON_2_SPELL_BOOK =
            ITEMS.register("stormcaller_lexicon_2_spell_book", StormcallerLexicon2SpellBook::new);

    public static final RegistryObject<Item> STORMCALLER_LEXICON_3_SPELL_BOOK =
            ITEMS.register("stormcaller_lexicon_3_spell_book", StormcallerLexicon3SpellBook::new);

    /**
     * Passes a method reference, so this book receives a supplier for lightning spell power rather
     * than the attribute itself. The lookup then happens whenever the book calls the supplier.
     */
    public static final RegistryObject<Item> STORM_SCRIPTURES_SPELL_BOOK =
            ITEMS.register("storm_scriptures_spell_book",
                    () -> new BasicAffinitySpellBook(AttributeRegistry.LIGHTNING_SPELL_POWER::get, 0.10, 200));

    public static final RegistryObject<Item> VERDANT_TESTAMENT_SPELL_BOOK =
            ITEMS.register("verdant_testament_spell_book", VerdantTestamentSpellBook::new);

    public static final RegistryObject<Item> VERDANT_TESTAMENT_2_SPELL_BOOK =
            ITEMS.register("verdant_testament_2_spell_book", VerdantTestament2SpellBook::new);

    public static final RegistryObject<Item> VERDANT_TESTAMENT_3_SPELL_BOOK =
            ITEMS.register("verdant_testament_3_spell_book", VerdantTestament3SpellBook::new);

    public static final RegistryObject<Item> SANGUINE_TESTAMENT_SPELL_BOOK =
            ITEMS.register("sanguine_testament_spell_book", SanguineTestamentSpellBook::new);

    public static final RegistryObject<Item> SANGUINE_TESTAMENT_2_SPELL_BOOK =
            ITEMS.register("sanguine_testament_2_spell_book", SanguineTestament2SpellBook::new);

    public static final RegistryObject<Item> SANGUINE_TESTAMENT_3_SPELL_BOOK =
            ITEMS.register("sanguine_testament_3_spell_book", SanguineTestament3SpellBook::new);

    /**
     * Each tier of the soullit testament is gated on its own line. All three read the same flag,
     * so they are either all registered or all null.
     */
    public static final RegistryObject<Item> SOULLIT_TESTAMENT_SPELL_BOOK =
            SPIRIT_CONTENT_LOADED ? ITEMS.register("soullit_testament_spell_book", SoullitTestamentSpellBook::new) : null;

    public static final RegistryObject<Item> SOULLIT_TESTAMENT_2_SPELL_BOOK =
            SPIRIT_CONTENT_LOADED ? ITEMS.register("soullit_testament_2_spell_book", SoullitTestament2SpellBook::new) : null;

    public static final RegistryObject<Item> SOULLIT_TESTAMENT_3_SPELL_BOOK =
            SPIRIT_CONTENT_LOADED ? ITEMS.register("soullit_testament_3_spell_book", SoullitTestament3SpellBook::new) : null;

    /**
     * The three axiomatic codex tiers follow the same pattern under ISS_LOADED.
     */
    public static final RegistryObject<Item> AXIOMATIC_CODEX_SPELL_BOOK =
            ISS_LOADED ? ITEMS.register("axiomatic_codex_spell_book", AxiomaticCodexSpellBook::new) : null;

    public static final RegistryObject<Item> AXIOMATIC_CODEX_2_SPELL_BOOK =
            ISS_LOADED ? ITEMS.register("axiomatic_codex_2_spell_book", AxiomaticCodex2SpellBook::new) : null;

    public static final RegistryObject<Item> AXIOMATIC_CODEX_3_SPELL_BOOK =
            ISS_LOADED ? ITEMS.register("axiomatic_codex_3_spell_book", AxiomaticCodex3SpellBook::new) : null;

    /**
     * ISS-gated like the axiomatic books. The symmetry attribute is looked up by id when the book
     * is built, through CompatAffinitySpellBook.
     */
    public static final RegistryObject<Item> JADE_EQUILIBRIUM_SPELL_BOOK =
            ISS_LOADED ? ITEMS.register("jade_equilibrium_spell_book",
                    () -> new CompatAffinitySpellBook(MagicFromTheEastCompat.MODID, "symmetry_spell_power", 0.10, 200)) : null;

    /**
     * The staffs receive EPIC and 1 here, like the weapons. The two gated staffs further down
     * follow the null-when-absent pattern.
     */
    public static final RegistryObject<Item> ARCHANGELS_STAFF =
            ITEMS.register("archangels_staff",
                    () -> new ArchangelsStaffItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> WITHERED_ROSE_STAFF =
            ITEMS.register("withered_rose_staff",
                    () -> new WitheredRoseStaffItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> AQUAMANCER_STAFF =
            ITEMS.register("aquamancer_staff",
                    () -> new AquamancerStaffItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> IGNITIUM_STAFF =
            ITEMS.register("ignitium_staff",
                    () -> new IgnitiumStaffItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    public static final RegistryObject<Item> SOUL_FIRE_IGNITIUM_STAFF =
            ITEMS.register("soul_fire_ignitium_staff",
                    () -> new SoulFireIgnitiumStaffItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * Null when SPIRIT_CONTENT_LOADED is false. The SpiritStaffItem constructor runs only in the
     * true branch.
     */
    public static final RegistryObject<Item> SPIRIT_STAFF =
            SPIRIT_CONTENT_LOADED ? ITEMS.register("spirit_staff",
                    () -> new SpiritStaffItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1))) : null;

    public static final RegistryObject<Item> SYMMETRY_STAFF =
            ISS_LOADED ? ITEMS.register("symmetry_staff",
                    () -> new SymmetryStaffItem(new Item.Properties()
                            .m_41497_(Rarity.EPIC).m_41487_(1))) : null;

    public static final RegistryObject<Item> TIDE_PIERCER =
            ITEMS.register("tide_piercer",
                    () -> new TidePiercerItem(new Item.Properties()
                            .m_41497_(Rarity.RARE).m_41487_(1)));

    /**
     * ForgeSpawnEggItem receives the entity type's RegistryObject itself, without a get() call, so
     * the entity type is resolved lazily. The two hex ints are the egg's two colors as RGB values.
     */
    public static final RegistryObject<Item> SOUL_BLAZE_SPAWN_EGG =
            ITEMS.register("soul_blaze_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.SOUL_BLAZE, 0x32545B, 0x93F3F7, new Item.Properties()));

    public static final RegistryObject<Item> AQUA_GHOST_SPAWN_EGG =
            ITEMS.register("aqua_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.AQUA_GHOST, 0x2B6FA3, 0x91E0FF, new Item.Properties()));

    public static final RegistryObject<Item> FIRE_GHOST_SPAWN_EGG =
            ITEMS.register("fire_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.FIRE_GHOST, 0xB03A2E, 0xFFB74D, new Item.Properties()));

    public static final RegistryObject<Item> ICE_GHOST_SPAWN_EGG =
            ITEMS.register("ice_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.ICE_GHOST, 0xA7D8FF, 0xE7F7FF, new Item.Properties()));

    public static final RegistryObject<Item> LIGHTNING_GHOST_SPAWN_EGG =
            ITEMS.register("lightning_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.LIGHTNING_GHOST, 0x6EC6FF, 0xFFF176, new Item.Properties()));

    public static final RegistryObject<Item> HOLY_GHOST_SPAWN_EGG =
            ITEMS.register("holy_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.HOLY_GHOST, 0xF5E6A5, 0xFFF8D6, new Item.Properties()));

    public static final RegistryObject<Item> ENDER_GHOST_SPAWN_EGG =
            ITEMS.register("ender_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.ENDER_GHOST, 0x4A148C, 0xB39DDB, new Item.Properties()));

    public static final RegistryObject<Item> BLOOD_GHOST_SPAWN_EGG =
            ITEMS.register("blood_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.BLOOD_GHOST, 0x6A1B1B, 0xD32F2F, new Item.Properties()));

    public static final RegistryObject<Item> EVOCATION_GHOST_SPAWN_EGG =
            ITEMS.register("evocation_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.EVOCATION_GHOST, 0x607D8B, 0xCFD8DC, new Item.Properties()));

    public static final RegistryObject<Item> NATURE_GHOST_SPAWN_EGG =
            ITEMS.register("nature_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.NATURE_GHOST, 0x2E7D32, 0xA5D6A7, new Item.Properties()));

    public static final RegistryObject<Item> ELDRITCH_GHOST_SPAWN_EGG =
            ITEMS.register("eldritch_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.ELDRITCH_GHOST, 0x004D40, 0x80CBC4, new Item.Properties()));

    public static final RegistryObject<Item> GEO_GHOST_SPAWN_EGG =
            ITEMS.register("geo_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.GEO_GHOST, 0x3E5A3A, 0x9ED09A, new Item.Properties()));

    public static final RegistryObject<Item> SOUND_GHOST_SPAWN_EGG =
            ITEMS.register("sound_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.SOUND_GHOST, 0x6A4FB8, 0xD0B8FF, new Item.Properties()));

    /**
     * Both spawn eggs are gated by the same flags as the other content from their mods. They also
     * read ModEntityTypes fields of the same names.
     */
    public static final RegistryObject<Item> SPIRIT_GHOST_SPAWN_EGG =
            SPIRIT_CONTENT_LOADED ? ITEMS.register("spirit_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.SPIRIT_GHOST, 0x2A6F73, 0xA6E3E9, new Item.Properties())) : null;

    public static final RegistryObject<Item> SYMMETRY_GHOST_SPAWN_EGG =
            ISS_LOADED ? ITEMS.register("symmetry_ghost_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntityTypes.SYMMETRY_GHOST, 0x2A4B7C, 0xA9C6FF, new Item.Properties())) : null;

    /**
     * Must be called once, with the mod event bus, before the item registry event fires. If it is
     * not called, none of the queued suppliers run and every field here stays unresolved.
     */
    public static void register(IEventBus eventBus) {
        // Attaches the deferred register to the bus. This step is what lets the queued suppliers
        // run when Forge fires the item registry.
        ITEMS.register(eventBus);
    }

    /**
     * The three lanlatro keys must exist in the language files; otherwise the tooltip shows
     * the raw key. The two slot descriptions reuse vanilla netherite upgrade keys, so those lines
     * read the same as the netherite template. The blue and gray styling apply only to the first
     * three components.
     */
    private static Item createCeraniumUpgradeTemplate() {
        // The seven arguments are positional and follow the SmithingTemplateItem constructor
        // order: three tooltip lines, two slot descriptions, then base-slot icons and
        // addition-slot icons. Swapping the two list helpers would show armor outlines in the
        // ingredient slot.
        return new SmithingTemplateItem(
                Component.m_237115_("item.lanlatro.ceranium_upgrade.applies_to.desc").m_130940_(ChatFormatting.BLUE),
                Component.m_237115_("item.lanlatro.ceranium_upgrade.ingredients.desc").m_130940_(ChatFormatting.BLUE),
                Component.m_237115_("item.lanlatro.ceranium_upgrade.desc").m_130940_(ChatFormatting.GRAY),
                Component.m_237115_("item.minecraft.smithing_template.netherite_upgrade.base_slot_description"),
                Component.m_237115_("item.minecraft.smithing_template.netherite_upgrade.additions_slot_description"),
                createUpgradeTemplateBaseSlotDescriptions(),
                createUpgradeTemplateAdditionSlotDescriptions()
        );
    }

    /**
     * Builds the same structure as the ceranium template. The only difference is the lanlatro key
     * prefix, and it shares both icon lists and both netherite slot description keys.
     */
    private static Item createAbyssiumUpgradeTemplate() {
        return new SmithingTemplateItem(
                Component.m_237115_("item.lanlatro.abyssium_upgrade.applies_to.desc").m_130940_(ChatFormatting.BLUE),
                Component.m_237115_("item.lanlatro.abyssium_upgrade.ingredients.desc").m_130940_(ChatFormatting.BLUE),
                Component.m_237115_("item.lanlatro.abyssium_upgrade.desc").m_130940_(ChatFormatting.GRAY),
                Component.m_237115_("item.minecraft.smithing_template.netherite_upgrade.base_slot_description"),
                Component.m_237115_("item.minecraft.smithing_template.netherite_upgrade.additions_slot_description"),
                createUpgradeTemplateBaseSlotDescriptions(),
                createUpgradeTemplateAdditionSlotDescriptions()
        );
    }

    /**
     * The four empty armor slot textures belong to the minecraft namespace. The smithing screen
     * cycles through them in the base slot. Each call returns a new immutable list from List.of.
     */
    private static List<ResourceLocation> createUpgradeTemplateBaseSlotDescriptions() {
        return List.of(
                new ResourceLocation("minecraft", "item/empty_armor_slot_helmet"),
                new ResourceLocation("minecraft", "item/empty_armor_slot_chestplate"),
                new ResourceLocation("minecraft", "item/empty_armor_slot_leggings"),
                new ResourceLocation("minecraft", "item/empty_armor_slot_boots")
        );
    }

    /**
     * A single ingot outline for the addition slot, so that slot shows one static icon instead of
     * cycling.
     */
    private static List<ResourceLocation> createUpgradeTemplateAdditionSlotDescriptions() {
        return List.of(
                new ResourceLocation("minecraft", "item/empty_slot_ingot")
        );
    }

    /**
     * Always registers, with no compat check, and fixes the rarity at COMMON. Gated small orbs
     * cannot use it and must call ITEMS.register directly under their flag.
     */
    private static RegistryObject<Item> smallOrb(String id, ResourceKey<UpgradeOrbType> type) {
        // The lambda captures type, so each orb keeps the key it was given even though
        // UpgradeOrbItem is built later, when the registry fires.
        return ITEMS.register(id,
                () -> new UpgradeOrbItem(new Item.Properties().m_41497_(Rarity.COMMON), type));
    }
}
