package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanlatro.event.PedestalRitualHandler.RitualActivationResult;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class PedestalRitualHandlerTest {

    @Test
    void aSpotWithoutAnAltarIsRefusedAndStartsNothing() {
        ServerLevel level = new ServerLevel();
        BlockPos spot = new BlockPos(4, 64, -7);

        assertEquals(RitualActivationResult.INVALID_ALTAR, PedestalRitualHandler.validateRitualActivation(level, spot, RitualElementalMode.NORMAL));
        assertEquals(RitualActivationResult.INVALID_ALTAR, PedestalRitualHandler.tryStartRitual(level, spot, RitualElementalMode.SOUL_FIRE));
        // The refused start left no ritual behind: asking again is refused for the same reason, not ALREADY_ACTIVE.
        assertEquals(RitualActivationResult.INVALID_ALTAR, PedestalRitualHandler.tryStartRitual(level, spot, RitualElementalMode.SOUL_FIRE));
        assertEquals(RitualElementalMode.NORMAL, PedestalRitualHandler.getAltarRitualMode(level, spot));
        assertFalse(PedestalRitualHandler.isSoulFireLinkValid(level, spot, spot.m_7918_(2, 0, 0)));
    }
}
