/*
 * Checks the soul fire necklace's charge counter with the common config set to two charges. The
 * registries start first, then the config is loaded from a temporary file, and only then is the
 * stack built, so the new stack begins with two charges. Each consume lowers the count by one, and
 * the elemental recharge helper fills the necklace back to the configured maximum.
 */
package com.lanlatro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.config.Config;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoulFireNecklaceTest {

    @Test
    void chargesRunOutOneAtATimeAndARechargeFillsTheNecklace(@TempDir Path dir) throws Exception {
        ModStart.start();
        Path file = dir.resolve("common.toml");
        // Two charges keep the run short: full, one left, empty, then refilled to two.
        Files.writeString(file, "soulFireNecklaceMaxCharges = 2\n");
        Config.SPEC.load(file);

        ItemStack stack = new ItemStack(ModItems.SOUL_FIRE_NECKLACE.get());
        SoulFireNecklace necklace = (SoulFireNecklace) stack.m_41720_();
        assertEquals(2, necklace.getCurrentCharges(stack));
        assertTrue(necklace.consumeCharge(stack));
        assertEquals(1, necklace.getCurrentCharges(stack));
        assertTrue(necklace.consumeCharge(stack));
        assertFalse(necklace.hasCharges(stack));
        // A third consume, on an empty necklace, reports false.
        assertFalse(necklace.consumeCharge(stack));
        // An empty necklace still shows a one-pixel bar.
        assertEquals(1, necklace.m_142158_(stack));

        ElementalChargeNecklaceItem.rechargeIfElementalNecklace(stack);
        assertEquals(2, necklace.getCurrentCharges(stack));
        // Refilled to two, the bar is 13 wide, against 1 when empty.
        assertEquals(13, necklace.m_142158_(stack));
    }
}
