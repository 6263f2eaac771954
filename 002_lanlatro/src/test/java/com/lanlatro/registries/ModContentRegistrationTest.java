/*
 * Starts the mod through ModStart.start and checks what ends up in the Forge registries and in the
 * two creative tabs. The first test looks up items and blocks by their lanlatro ids, confirms that
 * the block entity, menu, recipe and tab handles hold values, and checks that compat content is
 * left out while its mod is absent. The second builds each tab's contents, reloads the common
 * config from a temporary file to show the spells tab follows the current setting, and checks that
 * the scrolls tab holds one max-level scroll per enabled lanlatro spell, in school order.
 */
package com.lanlatro.registries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.block.PedestalOfFireBlock;
import com.lanlatro.config.Config;
import com.lanlatro.block.UpgradeForgeBlock;
import com.lanlatro.item.PedestalOfFireBlockItem;
import com.lanlatro.item.SoulFireNecklace;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModContentRegistrationTest {

    /**
     * Every id checked in this class is in the lanlatro namespace.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("lanlatro", path);
    }

    @Test
    void itemsBlocksAndTheirTypesRegisterUnderTheirIdsWhenTheModStarts() {
        // Must run before any lookup below, since the ids are looked up in the Forge registries
        // only after the mod has started.
        ModStart.start();

        assertInstanceOf(UpgradeForgeBlock.class, ForgeRegistries.BLOCKS.getValue(id("upgrade_forge")));
        assertInstanceOf(PedestalOfFireBlock.class, ForgeRegistries.BLOCKS.getValue(id("pedestal_of_fire")));
        // The forge's item only needs to be a BlockItem, while the pedestal's item has its own
        // class.
        assertInstanceOf(BlockItem.class, ForgeRegistries.ITEMS.getValue(id("upgrade_forge")));
        assertInstanceOf(PedestalOfFireBlockItem.class, ForgeRegistries.ITEMS.getValue(id("pedestal_of_fire")));
        assertInstanceOf(SoulFireNecklace.class, ForgeRegistries.ITEMS.getValue(id("soul_fire_necklace")));
        assertInstanceOf(UpgradeOrbItem.class, ForgeRegistries.ITEMS.getValue(id("fire_upgrade_orb_small")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("burning_magma_2_spell_book")));
        // Both block entity types, the forge menu, the recipe serializers and types, both creative tabs.
        assertTrue(ModBlockEntities.UPGRADE_FORGE.isPresent() && ModBlockEntities.PEDESTAL_OF_FIRE.isPresent());
        assertTrue(ModMenus.UPGRADE_FORGE_MENU.isPresent());
        assertTrue(ModRecipes.UPGRADE_FORGE_SERIALIZER.isPresent() && ModRecipes.PEDESTAL_RITUAL_TYPE.isPresent());
        assertTrue(ModCreativeModeTabs.SOMAKE_SPELLS_TAB.isPresent() && ModCreativeModeTabs.SOMAKE_SPELL_SCROLLS_TAB.isPresent());

        // Compat content stays out when its mod is absent.
        assertNull(ModItems.MIRRORED_EDGE);
        // The compat ids are missing from the item registry itself, not just from unset fields.
        assertFalse(ForgeRegistries.ITEMS.containsKey(id("infernal_fire")));
        assertFalse(ForgeRegistries.ITEMS.containsKey(id("stoneheart_codex_spell_book")));
    }

    private static List<ItemStack> contents(CreativeModeTab tab) {
        // Fresh display parameters are passed to m_269498_ before m_260957_ is read, so each call
        // reflects the current config; List.copyOf keeps a later rebuild from altering a list
        // already taken.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters());
        return List.copyOf(tab.m_260957_());
    }

    private static List<Item> items(CreativeModeTab tab) {
        // Reduces the stacks to their items for the contains checks.
        return contents(tab).stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void bothCreativeTabsListTheirItemsAndHiddenWeaponsFollowTheConfig(@TempDir Path dir) throws Exception {
        ModStart.start();
        List<Item> spellsTab = items(ModCreativeModeTabs.SOMAKE_SPELLS_TAB.get());
        assertTrue(spellsTab.containsAll(List.of(ModItems.BURNING_MAGMA_SPELL_BOOK.get(), ModItems.UPGRADE_FORGE.get(),
                ModItems.PEDESTAL_OF_FIRE.get(), ModItems.SOUL_FIRE_NECKLACE.get(), ModItems.TIDE_PIERCER.get())));
        // Without its compat mod the aqua rune is this mod's own and is listed; Centauri and Scorn are hidden by default.
        assertTrue(spellsTab.contains(ModItems.AQUA_RUNE.get()));
        assertFalse(spellsTab.contains(ModItems.CENTAURI.get()));
        assertFalse(spellsTab.contains(ModItems.SCORN.get()));
        // A distinct count equal to the size means no item is listed twice.
        assertEquals(spellsTab.size(), spellsTab.stream().distinct().count());

        Path file = dir.resolve("common.toml");
        // Only the Centauri flag is turned off; Scorn keeps its default and stays hidden.
        Files.writeString(file, "hideCentauriFromCreativeTab = false\n");
        // Loading the spec from this file changes the value the tab reads on its next rebuild.
        Config.SPEC.load(file);
        List<Item> rebuilt = items(ModCreativeModeTabs.SOMAKE_SPELLS_TAB.get());
        assertTrue(rebuilt.contains(ModItems.CENTAURI.get()));
        assertFalse(rebuilt.contains(ModItems.SCORN.get()));

        // One max-level scroll for each of this mod's spells, grouped by school.
        List<ItemStack> scrolls = contents(ModCreativeModeTabs.SOMAKE_SPELL_SCROLLS_TAB.get());
        // Expected scroll spells: the enabled spells whose id namespace is lanlatro.
        List<AbstractSpell> ownSpells = SpellRegistry.getEnabledSpells().stream()
                .filter(spell -> spell.getSpellResource().m_135827_().equals("lanlatro")).toList();
        // Keeps an empty list from letting the size check pass trivially.
        assertFalse(ownSpells.isEmpty());
        assertEquals(ownSpells.size(), scrolls.size());
        List<String> schools = scrolls.stream().map(scroll -> {
            assertEquals(ItemRegistry.SCROLL.get(), scroll.m_41720_());
            // The first active slot on each scroll gives the spell and its level.
            SpellSlot slot = ISpellContainer.get(scroll).getActiveSpells().get(0);
            assertTrue(ownSpells.contains(slot.getSpell()));
            assertEquals(slot.getSpell().getMaxLevel(), slot.getLevel());
            // A spell with no school maps to the empty string, which sorts before any id path.
            return slot.getSpell().getSchoolType() == null ? "" : slot.getSpell().getSchoolType().getId().m_135815_();
        }).toList();
        // The schools, in tab order, must already be sorted by the path of their id.
        assertEquals(schools.stream().sorted().toList(), schools);
        // The distinct spell count equals the spell count, so no spell appears on two scrolls.
        assertEquals(ownSpells.size(), scrolls.stream().map(scroll -> ISpellContainer.get(scroll).getActiveSpells().get(0).getSpell()).distinct().count());
    }
}
