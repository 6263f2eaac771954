package com.lanlatro.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.block.entity.UpgradeForgeBlockEntity;
import com.lanlatro.gui.upgrade_forge.UpgradeForgeMenu;
import com.lanlatro.item.spellbooks.SpellbookProgressHelper;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Upgrade Forge as a player meets it: open it, shift-click items into the menu, press the button, close. */
class UpgradeForgeMenuTest {
    private static final BlockPos MAIN = new BlockPos(0, 64, 0);

    private StandInServer server;
    private ServerPlayer player;
    private BlockState main;

    @BeforeEach
    void placeForgeWithShippedRecipe() throws Exception {
        ModStart.start();
        server = new StandInServer();
        Path modRoot = Path.of(getClass().getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        assertEquals(List.of(), server.loadRecipes(List.of(modRoot)));
        main = ModBlocks.UPGRADE_FORGE.get().m_49966_();
        server.level().m_7731_(MAIN, main, 3);
        player = new ServerPlayer(server, server.level());
        player.m_6034_(0.5D, 64.0D, 2.0D);
        server.level().m_7967_(player);
    }

    /** Puts the stack into hotbar slot 0 (menu slot 27) and shift-clicks it into the forge. */
    private void shiftClick(UpgradeForgeMenu menu, ItemStack stack) {
        player.m_150109_().m_6836_(0, stack);
        menu.m_7648_(player, 27);
    }

    private void shiftClick(UpgradeForgeMenu menu, ItemLike item, int count) {
        shiftClick(menu, new ItemStack(item, count));
    }

    /** A first-tier book whose progress tracks are all complete, as the recipe asks. */
    private static ItemStack maxedBook() {
        return SpellbookProgressHelper.createMaxProgressPreview(new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get()));
    }

    /**
     * What the block's use does once it has the main position: its menu provider opened through NetworkHooks. (The use
     * itself reads the block's facing and part, which the stand-in states cannot hold apart yet.)
     */
    private UpgradeForgeMenu open() {
        NetworkHooks.openScreen(player, ModBlocks.UPGRADE_FORGE.get().m_7246_(main, server.level(), MAIN), MAIN);
        return assertInstanceOf(UpgradeForgeMenu.class, player.f_36096_);
    }

    private static ItemStack slot(UpgradeForgeMenu menu, int index) {
        return menu.f_38839_.get(index).m_7993_();
    }

    private UpgradeForgeBlockEntity forge() {
        return (UpgradeForgeBlockEntity) server.level().m_7702_(MAIN);
    }

    @Test
    void theForgeMenuPreviewsTheShippedResultOnlyForAMaxedBookWithTheFullSet() {
        UpgradeForgeMenu menu = open();
        assertEquals(42, menu.f_38839_.size());

        // A book without completed tracks: error 2, and the book sits in the forge's block entity.
        shiftClick(menu, ModItems.BURNING_MAGMA_SPELL_BOOK.get(), 1);
        assertEquals(ModItems.BURNING_MAGMA_SPELL_BOOK.get(), forge().m_8020_(0).m_41720_());
        assertEquals(2, menu.getErrorCode());

        // Shift-clicked back out, it lands in the first free player slot; the maxed book still lacks materials.
        menu.m_7648_(player, 36);
        assertTrue(forge().m_8020_(0).m_41619_());
        assertEquals(ModItems.BURNING_MAGMA_SPELL_BOOK.get(), slot(menu, 0).m_41720_());
        shiftClick(menu, maxedBook());
        assertEquals(3, menu.getErrorCode());

        shiftClick(menu, ModItems.MAGMARIUM_INGOT.get(), 2);
        shiftClick(menu, ModItems.IGNITIUM_CORE.get(), 1);
        shiftClick(menu, ModItems.FIRE.get(), 4);
        shiftClick(menu, ModItems.SOUL_BLAZE_POWDER.get(), 7);
        // Seven powder where the recipe needs eight: still nothing.
        assertTrue(slot(menu, 41).m_41619_());
        assertEquals(3, menu.getErrorCode());

        shiftClick(menu, ModItems.SOUL_BLAZE_POWDER.get(), 2);
        assertEquals(9, slot(menu, 40).m_41613_());
        assertEquals(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), slot(menu, 41).m_41720_());
        assertTrue(menu.canUpgrade());
    }

    @Test
    void theButtonUpgradesTheBookAndTakesTheCountsAndClosingGivesBackOnlyTheMaterials() {
        UpgradeForgeMenu menu = open();
        shiftClick(menu, maxedBook());
        shiftClick(menu, ModItems.MAGMARIUM_INGOT.get(), 3);
        shiftClick(menu, ModItems.IGNITIUM_CORE.get(), 1);
        shiftClick(menu, ModItems.FIRE.get(), 4);
        shiftClick(menu, ModItems.SOUL_BLAZE_POWDER.get(), 8);

        assertTrue(menu.m_6366_(player, 0));
        assertEquals(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), forge().m_8020_(0).m_41720_());
        // One ingot is left over; every other material slot is used up. The new book has no recipe (error 1).
        assertEquals(1, slot(menu, 37).m_41613_());
        for (int i = 38; i <= 40; i++) {
            assertTrue(slot(menu, i).m_41619_(), "slot " + i);
        }
        assertEquals(1, menu.getErrorCode());
        assertFalse(menu.m_6366_(player, 0));

        menu.m_6877_(player);
        Inventory inventory = player.m_150109_();
        assertEquals(ModItems.MAGMARIUM_INGOT.get(), inventory.m_8020_(0).m_41720_());
        assertEquals(1, inventory.m_8020_(0).m_41613_());
        assertTrue(slot(menu, 37).m_41619_());
        assertEquals(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), forge().m_8020_(0).m_41720_());
    }
}
