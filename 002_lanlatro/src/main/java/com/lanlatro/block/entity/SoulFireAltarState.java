/*
 * Altar-side contract exposing the ritual mode, remaining charges, linked pedestal positions, and
 * activation and clearing. The default checks count a mode as active only when it matches, charges
 * exceed zero and the pedestal list is non-empty.
 */
package com.lanlatro.block.entity;

import com.lanlatro.ritual.RitualElementalMode;

import java.util.List;

import net.minecraft.core.BlockPos;

public interface SoulFireAltarState {
    RitualElementalMode somake$getRitualMode();

    int somake$getRitualCharges();

    List<BlockPos> somake$getRitualPedestals();

    void somake$activateRitualMode(RitualElementalMode ritualMode, List<BlockPos> pedestals, int charges);

    void somake$clearRitualMode();

    default boolean somake$isModeActive(RitualElementalMode mode) {
        return somake$getRitualMode() == mode
                && somake$getRitualCharges() > 0
                && !somake$getRitualPedestals().isEmpty();
    }

    default boolean somake$isSoulFireActive() {
        return somake$isModeActive(RitualElementalMode.SOUL_FIRE);
    }
}
