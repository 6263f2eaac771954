/*
 * Checks the ritual-state rules that SoulFireAltarState supplies on top of its accessors, using a
 * bare in-memory altar, and the lenient lookups of RitualElementalMode. The activity checks
 * somake$isSoulFireActive and somake$isModeActive come from the interface, so Altar only stores
 * and returns values.
 */
package com.lanlatro.ritual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.block.entity.SoulFireAltarState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class RitualAltarStateTest {

    /** The altar's ritual state as the altar mixin keeps it: a mode, its charges and its pedestals. */
    private static final class Altar implements SoulFireAltarState {
        /**
         * Starts in the same state that clear restores: NORMAL, zero charges, an empty pedestal
         * list.
         */
        private RitualElementalMode mode = RitualElementalMode.NORMAL;
        private int charges;
        private List<BlockPos> pedestals = new ArrayList<>();

        public RitualElementalMode somake$getRitualMode() { return mode; }
        public int somake$getRitualCharges() { return charges; }
        public List<BlockPos> somake$getRitualPedestals() { return pedestals; }
        /**
         * Stores the arguments with no checks, so zero charges or an empty list can be set and the
         * interface's checks alone decide whether the mode counts as active.
         */
        public void somake$activateRitualMode(RitualElementalMode m, List<BlockPos> p, int c) { mode = m; pedestals = p; charges = c; }
        public void somake$clearRitualMode() { mode = RitualElementalMode.NORMAL; pedestals = new ArrayList<>(); charges = 0; }
    }

    @Test
    void aModeIsActiveOnlyWithChargesAndPedestals() {
        Altar altar = new Altar();
        altar.somake$activateRitualMode(RitualElementalMode.SOUL_FIRE, List.of(new BlockPos(1, 64, 1)), 3);
        assertTrue(altar.somake$isSoulFireActive());
        assertFalse(altar.somake$isModeActive(RitualElementalMode.INFERNAL_FIRE));

        // Same mode and pedestal but zero charges: inactive, so a mode needs at least one charge
        // to count.
        altar.somake$activateRitualMode(RitualElementalMode.SOUL_FIRE, List.of(new BlockPos(1, 64, 1)), 0);
        assertFalse(altar.somake$isSoulFireActive());
        // Charges kept but no pedestals: inactive as well.
        altar.somake$activateRitualMode(RitualElementalMode.SOUL_FIRE, List.of(), 3);
        assertFalse(altar.somake$isSoulFireActive());

        altar.somake$clearRitualMode();
        assertFalse(altar.somake$isSoulFireActive());
    }

    @Test
    void unknownIdsAndOrdinalsFallBackToNormal() {
        // "Infernal_Fire" still maps to INFERNAL_FIRE, so the id lookup ignores letter case at
        // least here.
        assertEquals(RitualElementalMode.INFERNAL_FIRE, RitualElementalMode.fromId("Infernal_Fire"));
        assertEquals(RitualElementalMode.NORMAL, RitualElementalMode.fromId("water"));
        assertEquals(RitualElementalMode.NORMAL, RitualElementalMode.fromId(null));
        // Ordinal 1 is SOUL_FIRE; -1 and 3 both fall back to NORMAL instead of failing.
        assertEquals(RitualElementalMode.SOUL_FIRE, RitualElementalMode.fromOrdinal(1));
        assertEquals(RitualElementalMode.NORMAL, RitualElementalMode.fromOrdinal(-1));
        assertEquals(RitualElementalMode.NORMAL, RitualElementalMode.fromOrdinal(3));
        assertFalse(RitualElementalMode.NORMAL.isEmpowered());
    }
}
