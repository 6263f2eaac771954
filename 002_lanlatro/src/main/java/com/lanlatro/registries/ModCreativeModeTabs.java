/*
 * Defines two creative mode tabs under the lanlatro namespace and fills both lazily. Both tabs go
 * into one DeferredRegister, which register(IEventBus) attaches to a bus. The tab suppliers and
 * the (parameters, output) lambdas inside them run only when invoked, so every
 * RegistryObject.get() in them waits until then. The first tab hands books, materials, armour and
 * weapons to output in a fixed call order, with groups gated on other mods being loaded, on config
 * flags, or routed through WeaponVisibilityHelper. The second builds one max-level scroll per
 * enabled lanlatro spell, sorted by school and then by spell path.
 */
package com.lanlatro.registries;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.config.Config;
import com.lanlatro.util.WeaponVisibilityHelper;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.Comparator;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeModeTabs {
    /**
     * Both tabs below are added to this one DeferredRegister over Registries.f_279569_ with
     * namespace lanlatro. Neither is created until register(IEventBus) has attached it to a bus
     * and that registry's event fires.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "lanlatro");

    /**
     * Registered as lanlatro_tab. The outer supplier, the ItemStack supplier given to m_257737_
     * and the lambda given to m_257501_ are all lambdas, so each ModItems or ModCompatItems get()
     * below runs only when they are invoked, not when this class loads; a get() before the items
     * are registered would fail.
     */
    public static final RegistryObject<CreativeModeTab> SOMAKE_SPELLS_TAB = CREATIVE_MODE_TABS.register("lanlatro_tab",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.lanlatro"))
                    .m_257737_(() -> new ItemStack((ItemLike) ModItems.BURNING_MAGMA_SPELL_BOOK.get())).m_257501_((parameters, output) -> {
                        // Unconditional run of 24 books: eight series, each added as base, _2 and
                        // _3 in that order. The order of calls in this lambda is the order in
                        // which items reach output, so moving a line moves that item relative to
                        // its neighbours.
                        output.m_246326_((ItemLike) ModItems.TIDEBOUND_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.TIDEBOUND_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.TIDEBOUND_3_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.VOIDBOUND_CODEX_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.VOIDBOUND_CODEX_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.VOIDBOUND_CODEX_3_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.INVOKER_CANON_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.INVOKER_CANON_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.INVOKER_CANON_3_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.BURNING_MAGMA_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.BURNING_MAGMA_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.BURNING_MAGMA_3_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.DAWNLIT_GOSPEL_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.DAWNLIT_GOSPEL_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.DAWNLIT_GOSPEL_3_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.STORMCALLER_LEXICON_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.STORMCALLER_LEXICON_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.STORMCALLER_LEXICON_3_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.VERDANT_TESTAMENT_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.VERDANT_TESTAMENT_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.VERDANT_TESTAMENT_3_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.SANGUINE_TESTAMENT_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.SANGUINE_TESTAMENT_2_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.SANGUINE_TESTAMENT_3_SPELL_BOOK.get());
                        // Only the book field is tested for null, yet the other five items are
                        // read under the same test, so this block relies on them being set
                        // whenever SOULLIT_TESTAMENT_SPELL_BOOK is non-null. When the field is
                        // null all six are skipped.
                        if (ModItems.SOULLIT_TESTAMENT_SPELL_BOOK != null) {
                            output.m_246326_((ItemLike) ModItems.SOULLIT_TESTAMENT_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModItems.SOULLIT_TESTAMENT_2_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModItems.SOULLIT_TESTAMENT_3_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModItems.CORRUPTED_RED_SOUL.get());
                            output.m_246326_((ItemLike) ModItems.RED_SOUL_LANTERN.get());
                            output.m_246326_((ItemLike) ModItems.SPIRIT_STAFF.get());
                        }
                        // Five entries go straight to output, while MIRRORED_EDGE is handed with
                        // output to WeaponVisibilityHelper.acceptIfVisible, the same path the
                        // other weapons take further down.
                        if (MagicFromTheEastCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModItems.AXIOMATIC_CODEX_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModItems.AXIOMATIC_CODEX_2_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModItems.AXIOMATIC_CODEX_3_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModItems.JADE_EQUILIBRIUM_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModItems.SYMMETRY_STAFF.get());
                            WeaponVisibilityHelper.acceptIfVisible(output, ModItems.MIRRORED_EDGE.get());
                        }
                        // ModList.get().isLoaded checks the mod id each time the lambda runs.
                        // familiarslib is tested here for the three books and again further down
                        // for its weapons, because the two groups sit at different points in the
                        // sequence.
                        if (ModList.get().isLoaded("familiarslib")) {
                            output.m_246326_((ItemLike) ModCompatItems.RESONANCE_CANTICLE_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModCompatItems.RESONANCE_CANTICLE_2_SPELL_BOOK.get());
                            output.m_246326_((ItemLike) ModCompatItems.RESONANCE_CANTICLE_3_SPELL_BOOK.get());
                        }
                        // These four entries are added whichever other mods are present.
                        output.m_246326_((ItemLike) ModItems.AQUAMANCER_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.STORM_SCRIPTURES_SPELL_BOOK.get());
                        output.m_246326_((ItemLike) ModItems.UPGRADE_FORGE.get());
                        output.m_246326_((ItemLike) ModItems.PEDESTAL_OF_FIRE.get());
                        if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
                            WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.MONOLITH_SWORD.get());
                        }
                        // TRUMPET_AXE needs familiarslib alone, while LULLABY_FLUTE sits in a
                        // nested check and so needs both familiarslib and alshanex_familiars; with
                        // only alshanex_familiars loaded, neither weapon is offered.
                        if (ModList.get().isLoaded("familiarslib")) {
                            WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.TRUMPET_AXE.get());
                            if (ModList.get().isLoaded("alshanex_familiars")) {
                                WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.LULLABY_FLUTE.get());
                            }
                        }
                        // Each Born in Chaos item is placed next to its soul fire counterpart by
                        // repeating the BornInChaosCompat check at that spot, e.g.
                        // INFERNAL_FIRE_NECKLACE directly after SOUL_FIRE_NECKLACE and
                        // INFERNAL_FIRE_RUNE directly after SOUL_FIRE_RUNE.
                        output.m_246326_((ItemLike) ModItems.SOUL_FIRE_NECKLACE.get());
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.INFERNAL_FIRE_NECKLACE.get());
                        }
                        output.m_246326_((ItemLike) ModItems.SOUL_FIRE_RUNE.get());
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.INFERNAL_FIRE_RUNE.get());
                        }
                        output.m_246326_((ItemLike) ModItems.FIRE.get());
                        output.m_246326_((ItemLike) ModItems.SOUL_FIRE.get());
                        output.m_246326_((ItemLike) ModItems.TORMENTED_SPIRIT.get());
                        // INFERNAL_FIRE comes after TORMENTED_SPIRIT, not directly after
                        // SOUL_FIRE, since its check follows all three fire entries.
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.INFERNAL_FIRE.get());
                        }
                        output.m_246326_((ItemLike) ModItems.SOUL_FIRE_UPGRADE_ORB.get());
                        // The test is negated: these two are added only while AquaCompat is not
                        // loaded. With Born in Chaos loaded and AquaCompat not, the run is
                        // SOUL_FIRE_UPGRADE_ORB, AQUA_RUNE, AQUA_UPGRADE_ORB,
                        // INFERNAL_FIRE_UPGRADE_ORB.
                        if (!AquaCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModItems.AQUA_RUNE.get());
                            output.m_246326_((ItemLike) ModItems.AQUA_UPGRADE_ORB.get());
                        }
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.INFERNAL_FIRE_UPGRADE_ORB.get());
                        }
                        output.m_246326_((ItemLike) ModItems.SOUL_BLAZE_ROD.get());
                        output.m_246326_((ItemLike) ModItems.SOUL_BLAZE_POWDER.get());
                        // Six consecutive checks of the same BornInChaosCompat condition, each
                        // guarding one item. When it holds they add INFERNAL_BLAZE_ROD,
                        // INFERNAL_BLAZE_POWDER and the four DARK_METAL_BATTLEMAGE pieces in that
                        // order after SOUL_BLAZE_POWDER; when it fails none of the six appear.
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.INFERNAL_BLAZE_ROD.get());
                        }
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.INFERNAL_BLAZE_POWDER.get());
                        }
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.DARK_METAL_BATTLEMAGE_HELMET.get());
                        }
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.DARK_METAL_BATTLEMAGE_CHESTPLATE.get());
                        }
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.DARK_METAL_BATTLEMAGE_LEGGINGS.get());
                        }
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.DARK_METAL_BATTLEMAGE_BOOTS.get());
                        }
                        // Three unconditional armour sets, each added as helmet, chestplate,
                        // leggings, boots: 12 entries.
                        output.m_246326_((ItemLike) ModItems.CERANIUM_HELMET.get());
                        output.m_246326_((ItemLike) ModItems.CERANIUM_CHESTPLATE.get());
                        output.m_246326_((ItemLike) ModItems.CERANIUM_LEGGINGS.get());
                        output.m_246326_((ItemLike) ModItems.CERANIUM_BOOTS.get());
                        output.m_246326_((ItemLike) ModItems.AQUAMANCER_HELMET.get());
                        output.m_246326_((ItemLike) ModItems.AQUAMANCER_CHESTPLATE.get());
                        output.m_246326_((ItemLike) ModItems.AQUAMANCER_LEGGINGS.get());
                        output.m_246326_((ItemLike) ModItems.AQUAMANCER_BOOTS.get());
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_HELMET.get());
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_CHESTPLATE.get());
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_LEGGINGS.get());
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_BOOTS.get());
                        output.m_246326_((ItemLike) ModItems.CERANIUM_INGOT.get());
                        output.m_246326_((ItemLike) ModItems.CERANIUM_UPGRADE_SMITHING_TEMPLATE.get());
                        output.m_246326_((ItemLike) ModItems.IGNITIUM_CORE.get());
                        // Like the aqua rune and orb above, WITHERITE_STAR is added only while
                        // AquaCompat is not loaded.
                        if (!AquaCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModItems.WITHERITE_STAR.get());
                        }
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_CORE.get());
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_INGOT.get());
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_UPGRADE_SMITHING_TEMPLATE.get());
                        output.m_246326_((ItemLike) ModItems.ABYSSIUM_PLATE.get());
                        output.m_246326_((ItemLike) ModItems.GLACIUM_CORE.get());
                        output.m_246326_((ItemLike) ModItems.GLACIUM_INGOT.get());
                        output.m_246326_((ItemLike) ModItems.GLACIUM_PLATE.get());
                        output.m_246326_((ItemLike) ModItems.MAGMARIUM_INGOT.get());
                        output.m_246326_((ItemLike) ModItems.ELDER_GUARDIAN_EYE.get());
                        output.m_246326_((ItemLike) ModItems.ELDRITCH_RUNE.get());
                        output.m_246326_((ItemLike) ModItems.ELDRITCH_UPGRADE_ORB.get());
                        output.m_246326_((ItemLike) ModItems.AQUAMANCER_STAFF.get());
                        output.m_246326_((ItemLike) ModItems.IGNITIUM_STAFF.get());
                        output.m_246326_((ItemLike) ModItems.SOUL_FIRE_IGNITIUM_STAFF.get());
                        // When Born in Chaos compat is loaded, INFERNAL_FIRE_IGNITIUM_STAFF lands
                        // between SOUL_FIRE_IGNITIUM_STAFF and ARCHANGELS_STAFF.
                        if (BornInChaosCompat.isLoaded()) {
                            output.m_246326_((ItemLike) ModCompatItems.INFERNAL_FIRE_IGNITIUM_STAFF.get());
                        }
                        output.m_246326_((ItemLike) ModItems.ARCHANGELS_STAFF.get());
                        output.m_246326_((ItemLike) ModItems.WITHERED_ROSE_STAFF.get());
                        output.m_246326_((ItemLike) ModItems.DORMANT_GRIMOIRE.get());
                        output.m_246326_((ItemLike) ModItems.SANCTUM_GRIMOIRE.get());
                        output.m_246326_((ItemLike) ModItems.PROFANE_GRIMOIRE.get());
                        // From here every weapon is passed with output to
                        // WeaponVisibilityHelper.acceptIfVisible rather than to output.m_246326_,
                        // so whether each one appears also rests on that helper.
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.TIDE_PIERCER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.GLACIUM_GREATAXE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.CORE_SPLITTER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.HALLOW_SWORD.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FRAGMENTED_SWORD_1.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FRAGMENTED_SWORD_2.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FRAGMENTED_SWORD_3.get());
                        // The flag is read each time the lambda runs; while it is true CENTAURI is
                        // never handed to the helper, and the weapons after it are unaffected.
                        if (!Config.HIDE_CENTAURI_FROM_CREATIVE_TAB.get()) {
                            WeaponVisibilityHelper.acceptIfVisible(output, ModItems.CENTAURI.get());
                        }
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.LAST_MOURNING.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.RADIANT_JUDGMENT.get());
                        // SCORN follows the same pattern with its own flag, independent of the
                        // CENTAURI one.
                        if (!Config.HIDE_SCORN_FROM_CREATIVE_TAB.get()) {
                            WeaponVisibilityHelper.acceptIfVisible(output, ModItems.SCORN.get());
                        }
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.SCULKBORNE_AXE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.TOTEM_DAGGER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.WITHERITE_GLAIVE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.RUINED_BLADE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.BOLTCUTTER_DAGGER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.COPPER_GLOVE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FORBIDDEN_HAMMER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.PUMPKIN_HAMMER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.CLEF_SWORD.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.ROCK_SWORD.get());
                    }).m_257652_());

    /**
     * Registered as lanlatro_scrolls_tab; its entries are per-spell ItemStack values given to
     * output.m_246342_. Spells are ordered by three string keys: school id m_135815_, then school
     * id m_135827_, then spell resource m_135815_. A spell whose getSchoolType() is null gets ""
     * for both school keys, and "" sorts before any non-empty string, so such spells come first.
     * For example, schools with paths fire and ice put fire first, and two spells in one school
     * are ordered by their own resource path.
     */
    public static final RegistryObject<CreativeModeTab> SOMAKE_SPELL_SCROLLS_TAB = CREATIVE_MODE_TABS.register("lanlatro_scrolls_tab",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.lanlatro.scrolls"))
                    .m_257737_(() -> new ItemStack((ItemLike) ItemRegistry.SCROLL.get())).m_257501_((parameters, output) -> {
                        // The stream keeps only spells whose resource m_135827_ equals
                        // "lanlatro", after dropping the SpellRegistry.none() placeholder. The
                        // tab therefore never holds a scroll for the empty spell or for another
                        // mod's spell.
                        SpellRegistry.getEnabledSpells().stream()
                                .filter(spell -> spell != SpellRegistry.none())
                                .filter(spell -> "lanlatro".equals(spell.getSpellResource().m_135827_()))
                                .sorted(Comparator
                                        .comparing((AbstractSpell spell) -> spell.getSchoolType() != null
                                                ? spell.getSchoolType().getId().m_135815_()
                                                : "")
                                        .thenComparing(spell -> spell.getSchoolType() != null
                                                ? spell.getSchoolType().getId().m_135827_()
                                                : "")
                                        .thenComparing(spell -> spell.getSpellResource().m_135815_()))
                                .map(ModCreativeModeTabs::createMaxLevelScroll)
                                .forEach(output::m_246342_);
                    }).m_257652_());

    /**
     * Builds a fresh SCROLL stack per spell, so no two tab entries share one ItemStack. The stack
     * goes to ISpellContainer.createScrollContainer with spell.getMaxLevel() as the level, then
     * the same stack is returned; a spell with max level 5 yields one scroll at level 5, not one
     * per level.
     */
    private static ItemStack createMaxLevelScroll(AbstractSpell spell) {
        ItemStack scroll = new ItemStack((ItemLike) ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(spell, spell.getMaxLevel(), scroll);
        return scroll;
    }

    /**
     * Call once, with the mod event bus, before registry events fire; until then neither tab
     * exists and a get() on either RegistryObject would fail.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
