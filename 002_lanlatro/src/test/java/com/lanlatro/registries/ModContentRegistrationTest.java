package com.lanlatro.registries;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.block.PedestalOfFireBlock;
import com.lanlatro.block.UpgradeForgeBlock;
import com.lanlatro.item.PedestalOfFireBlockItem;
import com.lanlatro.item.SoulFireNecklace;

import io.redspace.ironsspellbooks.item.UpgradeOrbItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ModContentRegistrationTest {

    private static ResourceLocation id(String path) {
        return new ResourceLocation("lanlatro", path);
    }

    @Test
    void itemsBlocksAndTheirTypesRegisterUnderTheirIdsWhenTheModStarts() {
        ModStart.start();

        assertInstanceOf(UpgradeForgeBlock.class, ForgeRegistries.BLOCKS.getValue(id("upgrade_forge")));
        assertInstanceOf(PedestalOfFireBlock.class, ForgeRegistries.BLOCKS.getValue(id("pedestal_of_fire")));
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
        assertFalse(ForgeRegistries.ITEMS.containsKey(id("infernal_fire")));
        assertFalse(ForgeRegistries.ITEMS.containsKey(id("stoneheart_codex_spell_book")));
    }
}
