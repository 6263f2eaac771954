/*
 * Checks the fire pedestal's block entity and block: slots filling in order and emptying last-in
 * first, items and ritual state surviving a save and load (including the older soul-fire keys),
 * and player use that places one held item or drops the last one. It also checks that both uses
 * are refused once a ritual animation runs. ModStart.start() runs once before every test, and each
 * test then builds its own pedestal, so no slot contents carry from one test to the next.
 */
package com.lanlatro.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PedestalOfFireBlockEntityTest {

    @BeforeAll
    static void start() {
        ModStart.start();
    }

    private static PedestalOfFireBlockEntity pedestal() {
        // Each call gives a fresh entity at (0, 64, 0) with null as its second argument; the tests
        // that use it touch only slots and saved data, never a level.
        return new PedestalOfFireBlockEntity(new BlockPos(0, 64, 0), null);
    }

    @Test
    void holdsPlacedItemsInOrderUntilFullAndGivesTheLastOneBackFirst() {
        PedestalOfFireBlockEntity pedestal = pedestal();
        ItemStack fire = new ItemStack(ModItems.FIRE.get());
        ItemStack rune = new ItemStack(ModItems.SOUL_FIRE_RUNE.get());
        // The two adds fill slot 0, then slot 1, in the order given, and assertSame below proves
        // the pedestal keeps the very stacks passed in.
        assertTrue(pedestal.addItem(fire));
        assertTrue(pedestal.addItem(rune));
        assertSame(fire, pedestal.getItems().get(0));
        assertSame(rune, pedestal.getItems().get(1));

        // The most recently filled slot is emptied first, so rune comes back while fire stays in
        // slot 0.
        assertSame(rune, pedestal.removeLastItem());
        assertTrue(pedestal.getItems().get(1).m_41619_());
        // The loop starts at 1 because slot 0 still holds fire, so SLOT_COUNT - 1 more adds fill
        // every slot.
        for (int i = 1; i < PedestalOfFireBlockEntity.SLOT_COUNT; i++) {
            assertTrue(pedestal.addItem(new ItemStack(ModItems.FIRE.get())));
        }
        // A full pedestal refuses by returning false instead of replacing a stack.
        assertFalse(pedestal.addItem(new ItemStack(ModItems.FIRE.get())));
    }

    @Test
    void itemsRitualModeAndAltarSurviveASaveAndOldSoulFireKeysStillLoad() {
        PedestalOfFireBlockEntity saved = pedestal();
        BlockPos altar = new BlockPos(5, 70, -3);
        // Three tormented spirits in one stack go into slot 0, so the count check after loading
        // covers stack size too.
        saved.addItem(new ItemStack(ModItems.TORMENTED_SPIRIT.get(), 3));
        saved.activateRitualMode(RitualElementalMode.INFERNAL_FIRE, altar);
        PedestalOfFireBlockEntity loaded = pedestal();
        // loaded gets two fires first, so the asserts can tell that loading overwrites slots
        // rather than merging into them.
        loaded.addItem(new ItemStack(ModItems.FIRE.get()));
        loaded.addItem(new ItemStack(ModItems.FIRE.get()));
        // The tag from saved.m_5995_() goes straight into loaded.m_142466_ with no level involved.
        loaded.m_142466_(saved.m_5995_());
        // The saved stack replaces slot 0 and the slot the save left empty does not keep its old item.
        assertEquals(ModItems.TORMENTED_SPIRIT.get(), loaded.getItems().get(0).m_41720_());
        assertEquals(3, loaded.getItems().get(0).m_41613_());
        assertTrue(loaded.getItems().get(1).m_41619_());
        assertEquals(RitualElementalMode.INFERNAL_FIRE, loaded.getRitualMode());
        assertEquals(altar, loaded.getRitualAltarPos());
        // A ritual mode activated before the save must come back as an active empowered ritual
        // after the load.
        assertTrue(loaded.isEmpoweredRitualActive());

        // The legacy tag has only the SoulFireActive flag and the altar packed by
        // altar.m_121878_(), and no ritual-mode key, yet loading it must still select SOUL_FIRE.
        CompoundTag legacy = new CompoundTag();
        legacy.m_128379_("SoulFireActive", true);
        legacy.m_128356_("SoulFireAltarPos", altar.m_121878_());
        PedestalOfFireBlockEntity old = pedestal();
        old.m_142466_(legacy);
        assertEquals(RitualElementalMode.SOUL_FIRE, old.getRitualMode());
        assertEquals(altar, old.getRitualAltarPos());
    }

    @Test
    void usingThePedestalWithAnItemPlacesOneAndEmptyHandedDropsTheLastAboveItUnlessItsRitualRuns() {
        StandInServer server = new StandInServer();
        BlockPos pos = new BlockPos(2, 64, 2);
        BlockState state = ModBlocks.PEDESTAL_OF_FIRE.get().m_49966_();
        server.level().m_7731_(pos, state, 3);
        // The cast relies on the placed block having created a PedestalOfFireBlockEntity at pos.
        PedestalOfFireBlockEntity pedestal = (PedestalOfFireBlockEntity) server.level().m_7702_(pos);
        ServerPlayer player = new ServerPlayer(server, server.level());
        ItemStack held = new ItemStack(ModItems.FIRE.get(), 3);
        // held is kept so its count can be read after each use; the asserts rely on the inventory
        // holding this very object.
        player.m_150109_().m_6836_(0, held);

        // One of the three held is placed; the off hand (empty) takes it back.
        assertEquals(InteractionResult.CONSUME, ModBlocks.PEDESTAL_OF_FIRE.get().m_6227_(state, server.level(), pos, player, InteractionHand.MAIN_HAND, null));
        // Only one item is taken, so the count goes from 3 to 2 and slot 0 holds a single fire.
        assertEquals(2, held.m_41613_());
        assertEquals(ModItems.FIRE.get(), pedestal.getItems().get(0).m_41720_());
        assertEquals(1, pedestal.getItems().get(0).m_41613_());

        ModBlocks.PEDESTAL_OF_FIRE.get().m_6227_(state, server.level(), pos, player, InteractionHand.OFF_HAND, null);
        assertTrue(pedestal.getItems().get(0).m_41619_());
        // The first ItemEntity in the level is taken as the drop, and it must appear at the top
        // centre of the block: (2.5, 65.0, 2.5) for pos (2, 64, 2).
        ItemEntity dropped = (ItemEntity) server.level().entities().stream().filter(ItemEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals(ModItems.FIRE.get(), dropped.m_32055_().m_41720_());
        assertEquals(new Vec3(2.5D, 65.0D, 2.5D), dropped.m_20182_());

        // While its ritual runs the pedestal neither takes nor gives.
        ModBlocks.PEDESTAL_OF_FIRE.get().m_6227_(state, server.level(), pos, player, InteractionHand.MAIN_HAND, null);
        // From here on both the main-hand and the empty-handed use must do nothing.
        pedestal.beginRitualAnimation(20);
        ModBlocks.PEDESTAL_OF_FIRE.get().m_6227_(state, server.level(), pos, player, InteractionHand.MAIN_HAND, null);
        ModBlocks.PEDESTAL_OF_FIRE.get().m_6227_(state, server.level(), pos, player, InteractionHand.OFF_HAND, null);
        // held still at 1 shows the main-hand use placed nothing, and slot 0 still holding fire
        // with slot 1 empty shows the off-hand use took nothing out.
        assertEquals(1, held.m_41613_());
        assertEquals(ModItems.FIRE.get(), pedestal.getItems().get(0).m_41720_());
        assertTrue(pedestal.getItems().get(1).m_41619_());
    }
}
