package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.event.PedestalRitualHandler.RitualActivationResult;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModStart;
import com.lanlatro.ritual.RitualElementalMode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PedestalRitualHandlerTest {

    @BeforeAll
    static void start() {
        ModStart.start();
    }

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

    @Test
    void aLinkedPedestalWhoseAltarIsGoneUnlinksThatAltarsRingOnItsSecondlyCheck() {
        ServerLevel level = new ServerLevel();
        BlockState state = ModBlocks.PEDESTAL_OF_FIRE.get().m_49966_();
        BlockPos altar = new BlockPos(0, 64, 0);
        BlockPos otherAltar = new BlockPos(3, 64, -3);
        BlockPos checking = altar.m_7918_(2, 0, 0);
        BlockPos sameRing = altar.m_7918_(-2, 0, 1);
        BlockPos linkedElsewhere = altar.m_7918_(1, 0, -1);
        for (BlockPos pos : List.of(checking, sameRing, linkedElsewhere)) {
            level.m_7731_(pos, state, 3);
        }
        pedestal(level, checking).activateRitualMode(RitualElementalMode.SOUL_FIRE, altar);
        pedestal(level, sameRing).activateRitualMode(RitualElementalMode.SOUL_FIRE, altar);
        pedestal(level, linkedElsewhere).activateRitualMode(RitualElementalMode.SOUL_FIRE, otherAltar);

        // The block's ticker body, as the level runs it each tick: the link is checked on every 20th tick.
        for (int tick = 1; tick < 20; tick++) {
            PedestalOfFireBlockEntity.commonTick(level, checking, state, pedestal(level, checking));
        }
        assertEquals(RitualElementalMode.SOUL_FIRE, pedestal(level, sameRing).getRitualMode());
        PedestalOfFireBlockEntity.commonTick(level, checking, state, pedestal(level, checking));

        assertEquals(RitualElementalMode.NORMAL, pedestal(level, checking).getRitualMode());
        assertEquals(RitualElementalMode.NORMAL, pedestal(level, sameRing).getRitualMode());
        // A pedestal of the ring that is linked to another altar keeps its link.
        assertEquals(RitualElementalMode.SOUL_FIRE, pedestal(level, linkedElsewhere).getRitualMode());
        assertEquals(otherAltar, pedestal(level, linkedElsewhere).getRitualAltarPos());
    }

    private static PedestalOfFireBlockEntity pedestal(ServerLevel level, BlockPos pos) {
        return (PedestalOfFireBlockEntity) level.m_7702_(pos);
    }
}
