/*
 * Checks the Iron's Spells containers that the mod's staff, spellbooks and chestplate get. In most
 * cases a server player holds or wears the stack for one tick, and the container is read back
 * through ISpellContainer.get. The spellbook affinities are read from stacks whose preset
 * container is initialised directly, without a tick. The registries are started once, before any
 * test in the class.
 */
package com.lanlatro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.registries.ModStart;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The spell containers that staffs and spellbooks give their stacks, as Iron's Spells and the inventory tick ask for them. */
class SpellContainerItemsTest {

    @BeforeAll
    static void start() {
        ModStart.start();
    }

    @Test
    void witheredRoseStaffSetsItsOneSpellOnServerTicksReplacingAnyOtherContainer() {
        ServerLevel level = new ServerLevel();
        ServerPlayer holder = new ServerPlayer(null, level);
        ItemStack staff = new ItemStack(ModItems.WITHERED_ROSE_STAFF.get());
        // A three-slot container is set first, so the client call below can show that it changed
        // nothing and the server tick can show that it replaced the container.
        ISpellContainer.set(staff, ISpellContainer.create(3, true, false));

        // The client side leaves the stack alone.
        staff.m_41720_().m_6883_(staff, new ClientLevel(), holder, 0, true);
        assertEquals(3, ISpellContainer.get(staff).getMaxSpellCount());

        // Held on the server: the player's inventory tick sets it.
        holder.m_150109_().m_6836_(holder.m_150109_().f_35977_, staff);
        holder.m_8119_();
        ISpellContainer preset = ISpellContainer.get(staff);
        assertEquals(1, preset.getMaxSpellCount());
        SpellData rose = preset.getSpellAtIndex(0);
        assertSame(ModSpells.ROSE_SECRET.get(), rose.getSpell());
        // Level 5 is the staff's preset level; the cast test shows that this level lasts 140
        // ticks.
        assertEquals(5, rose.getLevel());
        // Later ticks keep a one-slot Rose's Secret container as it is rather than rewriting it.
        ISpellContainerMutable lowered = ISpellContainer.create(1, true, false).mutableCopy();
        lowered.addSpellAtIndex(ModSpells.ROSE_SECRET.get(), 2, 0, true);
        // Level 2 differs from the preset 5, so the level read after the next tick shows whether
        // the container was rewritten.
        ISpellContainer.set(staff, lowered.toImmutable());
        holder.m_8119_();
        assertEquals(2, ISpellContainer.get(staff).getSpellAtIndex(0).getLevel());
    }

    @Test
    void spellbookTiersGetEightTenAndTwelveSlotsAndOnlyTheLastAnAffinity() {
        // The tiers are listed in order, so their slot counts line up with 8, 10 and 12 below.
        List<Item> tiers = List.of(ModItems.BURNING_MAGMA_SPELL_BOOK.get(), ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(),
                ModItems.BURNING_MAGMA_3_SPELL_BOOK.get());
        // Held by a player for a tick, as Iron's Spells gives a held preset container its spells.
        List<Integer> slots = tiers.stream().map(book -> {
            ItemStack stack = new ItemStack(book);
            // Each book gets a new player and level, so one book's tick cannot touch another
            // book's stack.
            ServerPlayer holder = new ServerPlayer(null, new ServerLevel());
            holder.m_150109_().m_6836_(holder.m_150109_().f_35977_, stack);
            holder.m_8119_();
            return ISpellContainer.get(stack).getMaxSpellCount();
        }).toList();
        assertEquals(List.of(8, 10, 12), slots);

        // These stacks skip the tick and are initialised directly, so only the preset's own
        // affinity data is read.
        ItemStack second = new ItemStack(tiers.get(1));
        ((IPresetSpellContainer) tiers.get(1)).initializeSpellContainer(second);
        // Tier two gives no affinity at all: an empty map.
        assertEquals(Map.of(), AffinityData.getAffinityData(second).affinityData());
        ItemStack third = new ItemStack(tiers.get(2));
        ((IPresetSpellContainer) tiers.get(2)).initializeSpellContainer(third);
        // Only tier three gives an affinity: magma bomb at 1.
        assertEquals(Map.of(SpellRegistry.MAGMA_BOMB_SPELL.get().getSpellId(), 1), AffinityData.getAffinityData(third).affinityData());
    }

    @Test
    void aWornCeraniumChestplateGetsOneSpellSlot() {
        ServerPlayer wearer = new ServerPlayer(null, new ServerLevel());
        ItemStack chestplate = new ItemStack(ModItems.CERANIUM_CHESTPLATE.get());
        // Inventory index 38 is the chest armour slot, so the chestplate is worn, not held, when
        // the tick runs.
        wearer.m_150109_().m_6836_(38, chestplate);
        wearer.m_8119_();
        assertEquals(1, ISpellContainer.get(chestplate).getMaxSpellCount());
    }
}
