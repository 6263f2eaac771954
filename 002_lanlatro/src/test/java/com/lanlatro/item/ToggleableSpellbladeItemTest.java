/*
 * Checks that each main-hand use toggles the saber, and that the main-hand modifiers read from its
 * stack follow the toggle while AttributeBalanceHandler is registered on the Forge bus. amounts
 * adds up the modifier amounts for each attribute, and round trims them to three decimals so that
 * the sums compare exactly.
 */
package com.lanlatro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Multimap;
import com.lanlatro.event.AttributeBalanceHandler;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

/** A saber used by its holder, and the main-hand modifiers its stack then gets through the Forge bus. */
class ToggleableSpellbladeItemTest {

    @Test
    void eachUseFlipsTheSaberAndItsMainHandDamageFollows() {
        // The registries start and the handler is registered inside the test, since the stack's
        // modifiers are read through the Forge bus.
        ModStart.start();
        MinecraftForge.EVENT_BUS.register(AttributeBalanceHandler.class);
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(null, level);
        ItemStack saber = new ItemStack(ModItems.EXO_LIGHT_SABER.get());
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, saber);

        // Off: 4 damage and 1.7 speed against the player's base 1 and 4, and the saber's school bonus.
        Map<Attribute, Double> off = amounts(saber.m_41638_(EquipmentSlot.MAINHAND));
        assertEquals(Map.of(Attributes.f_22281_, 3.0D, Attributes.f_22283_, -2.3D,
                AttributeRegistry.LIGHTNING_SPELL_POWER.get(), 0.15D), round(off));

        // The first use turns the saber on, and isActive reads the new state back from the stack.
        saber.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(ToggleableSpellbladeItem.isActive(saber));
        Multimap<Attribute, AttributeModifier> on = saber.m_41638_(EquipmentSlot.MAINHAND);
        // Turned on, the damage offset rises from 3.0 to 11.0, so the saber deals 12 against the
        // player's base of 1. Speed stays at −2.3 and the lightning bonus at 0.15.
        assertEquals(Map.of(Attributes.f_22281_, 11.0D, Attributes.f_22283_, -2.3D,
                AttributeRegistry.LIGHTNING_SPELL_POWER.get(), 0.15D), round(amounts(on)));
        // The lightning bonus uses MULTIPLY_BASE, so its 0.15 scales the base lightning power
        // rather than adding a flat amount.
        AttributeModifier lightning = on.get(AttributeRegistry.LIGHTNING_SPELL_POWER.get()).iterator().next();
        assertEquals(AttributeModifier.Operation.MULTIPLY_BASE, lightning.m_22217_());
        // Range 3 is the base reach: no reach modifier.
        assertTrue(on.get(ForgeMod.ENTITY_REACH.get()).isEmpty());
        // The off hand gets none of the saber's main-hand values.
        assertTrue(saber.m_41638_(EquipmentSlot.OFFHAND).get(Attributes.f_22281_).isEmpty());

        // The second use turns it off again and leaves no empty tag behind.
        saber.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertFalse(ToggleableSpellbladeItem.isActive(saber));
        assertNull(saber.m_41783_());
        // Turned off again, the damage offset is back to 3.0.
        assertEquals(3.0D, round(amounts(saber.m_41638_(EquipmentSlot.MAINHAND))).get(Attributes.f_22281_));
    }

    private static Map<Attribute, Double> amounts(Multimap<Attribute, AttributeModifier> modifiers) {
        // Double::sum merges several modifiers on one attribute into their total, where a plain
        // toMap would throw on the duplicate key.
        return modifiers.entries().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().m_22218_(), Double::sum));
    }

    private static Map<Attribute, Double> round(Map<Attribute, Double> amounts) {
        // Rounding to thousandths absorbs float error: -2.3000001 becomes Math.round(-2300.0001) /
        // 1000 = -2.3.
        return amounts.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> Math.round(e.getValue() * 1000) / 1000.0D));
    }
}
