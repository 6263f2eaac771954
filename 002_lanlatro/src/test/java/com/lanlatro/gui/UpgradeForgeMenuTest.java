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
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Upgrade Forge as a player meets it: use either half, shift-click items into the menu, press the button, close. */
class UpgradeForgeMenuTest {
    private static final BlockPos MAIN = new BlockPos(0, 64, 0);
    /** A forge facing south keeps its partner half one cell to the west. */
    private static final BlockPos PARTNER = new BlockPos(-1, 64, 0);

    private StandInServer server;
    private ServerPlayer player;

    @BeforeEach
    void placeForgeWithShippedRecipe() throws Exception {
        ModStart.start();
        server = new StandInServer();
        Path modRoot = Path.of(getClass().getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        assertEquals(List.of(), server.loadRecipes(List.of(modRoot)));
        // The pair as placement leaves it for a player south of it looking north (m_5573_ and m_6402_ themselves need a
        // placement context and the level's fluid states, which the stand-ins do not give).
        BlockState main = ModBlocks.UPGRADE_FORGE.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH)
                .m_61124_(BlockStateProperties.f_61392_, ChestType.RIGHT).m_61124_(BlockStateProperties.f_61362_, false);
        server.level().m_7731_(PARTNER, main.m_61124_(BlockStateProperties.f_61392_, ChestType.LEFT), 3);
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

    /** The player uses the half at pos, as a right click on it does. */
    private UpgradeForgeMenu use(BlockPos pos) {
        BlockState state = server.level().m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5D, 64.5D, 1.0D), Direction.SOUTH, pos, false);
        assertEquals(InteractionResult.CONSUME, state.m_60734_().m_6227_(state, server.level(), pos, player, InteractionHand.MAIN_HAND, hit));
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
        UpgradeForgeMenu menu = use(PARTNER);
        assertEquals(42, menu.f_38839_.size());

        // A book without completed tracks: error 2, and the book sits in the main half's block entity, not the partner's.
        shiftClick(menu, ModItems.BURNING_MAGMA_SPELL_BOOK.get(), 1);
        assertEquals(ModItems.BURNING_MAGMA_SPELL_BOOK.get(), forge().m_8020_(0).m_41720_());
        assertTrue(((UpgradeForgeBlockEntity) server.level().m_7702_(PARTNER)).m_8020_(0).m_41619_());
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
        UpgradeForgeMenu menu = use(MAIN);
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
