package com.lanlatro.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PedestalOfFireBlockEntityTest {

    @BeforeAll
    static void start() {
        ModStart.start();
    }

    private static PedestalOfFireBlockEntity pedestal() {
        return new PedestalOfFireBlockEntity(new BlockPos(0, 64, 0), null);
    }

    @Test
    void holdsPlacedItemsInOrderUntilFullAndGivesTheLastOneBackFirst() {
        PedestalOfFireBlockEntity pedestal = pedestal();
        ItemStack fire = new ItemStack(ModItems.FIRE.get());
        ItemStack rune = new ItemStack(ModItems.SOUL_FIRE_RUNE.get());
        assertTrue(pedestal.addItem(fire));
        assertTrue(pedestal.addItem(rune));
        assertSame(fire, pedestal.getItems().get(0));
        assertSame(rune, pedestal.getItems().get(1));

        assertSame(rune, pedestal.removeLastItem());
        assertTrue(pedestal.getItems().get(1).m_41619_());
        for (int i = 1; i < PedestalOfFireBlockEntity.SLOT_COUNT; i++) {
            assertTrue(pedestal.addItem(new ItemStack(ModItems.FIRE.get())));
        }
        assertFalse(pedestal.addItem(new ItemStack(ModItems.FIRE.get())));
    }

    @Test
    void ritualModeAndAltarSurviveASaveAndOldSoulFireKeysStillLoad() {
        PedestalOfFireBlockEntity saved = pedestal();
        BlockPos altar = new BlockPos(5, 70, -3);
        saved.activateRitualMode(RitualElementalMode.INFERNAL_FIRE, altar);
        PedestalOfFireBlockEntity loaded = pedestal();
        loaded.m_142466_(saved.m_5995_());
        assertEquals(RitualElementalMode.INFERNAL_FIRE, loaded.getRitualMode());
        assertEquals(altar, loaded.getRitualAltarPos());
        assertTrue(loaded.isEmpoweredRitualActive());

        CompoundTag legacy = new CompoundTag();
        legacy.m_128379_("SoulFireActive", true);
        legacy.m_128356_("SoulFireAltarPos", altar.m_121878_());
        PedestalOfFireBlockEntity old = pedestal();
        old.m_142466_(legacy);
        assertEquals(RitualElementalMode.SOUL_FIRE, old.getRitualMode());
        assertEquals(altar, old.getRitualAltarPos());
    }
}
