/*
 * Drives the pedestal ritual handler and the pedestal block entity's tick through three cases: a
 * spot with no altar, a ring whose altar is gone, and an altar broken in the middle of a ritual.
 * The first two use a bare ServerLevel and call the handler and ticker directly. The third uses a
 * StandInServer with the mod's recipes loaded so a real ritual can start, then runs server ticks
 * to see what the handler does once the altar disappears. The pedestal helper at the end fetches
 * the block entity at a position.
 */
package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.github.L_Ender.cataclysm.blocks.Altar_Of_Fire_Block;
import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.event.PedestalRitualHandler.RitualActivationResult;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;
import com.lanlatro.ritual.RitualElementalMode;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PedestalRitualHandlerTest {

    @BeforeAll
    static void start() {
        // Runs once before all three tests, which fetch the mod's blocks and items through their
        // registry suppliers.
        ModStart.start();
    }

    @Test
    void aSpotWithoutAnAltarIsRefusedAndStartsNothing() {
        ServerLevel level = new ServerLevel();
        BlockPos spot = new BlockPos(4, 64, -7);

        // The level is empty, so (4, 64, -7) holds no altar and validation refuses it whatever the
        // mode.
        assertEquals(RitualActivationResult.INVALID_ALTAR, PedestalRitualHandler.validateRitualActivation(level, spot, RitualElementalMode.NORMAL));
        assertEquals(RitualActivationResult.INVALID_ALTAR, PedestalRitualHandler.tryStartRitual(level, spot, RitualElementalMode.SOUL_FIRE));
        // The refused start left no ritual behind: asking again is refused for the same reason, not ALREADY_ACTIVE.
        assertEquals(RitualActivationResult.INVALID_ALTAR, PedestalRitualHandler.tryStartRitual(level, spot, RitualElementalMode.SOUL_FIRE));
        // A spot with no running ritual reports NORMAL as its mode.
        assertEquals(RitualElementalMode.NORMAL, PedestalRitualHandler.getAltarRitualMode(level, spot));
        // No soul-fire link exists between the spot and the position two blocks east of it.
        assertFalse(PedestalRitualHandler.isSoulFireLinkValid(level, spot, spot.m_7918_(2, 0, 0)));
    }

    @Test
    void aLinkedPedestalWhoseAltarIsGoneUnlinksThatAltarsRingOnItsSecondlyCheck() {
        ServerLevel level = new ServerLevel();
        BlockState state = ModBlocks.PEDESTAL_OF_FIRE.get().m_49966_();
        // Neither altar position gets an altar block, so every link made below points at a missing
        // altar.
        BlockPos altar = new BlockPos(0, 64, 0);
        BlockPos otherAltar = new BlockPos(3, 64, -3);
        // checking and sameRing lie within two blocks of altar; linkedElsewhere sits between the
        // two altars.
        BlockPos checking = altar.m_7918_(2, 0, 0);
        BlockPos sameRing = altar.m_7918_(-2, 0, 1);
        BlockPos linkedElsewhere = altar.m_7918_(1, 0, -1);
        for (BlockPos pos : List.of(checking, sameRing, linkedElsewhere)) {
            // Flag 3 on each placement; the pedestal block entities are created here and read back
            // through pedestal().
            level.m_7731_(pos, state, 3);
        }
        pedestal(level, checking).activateRitualMode(RitualElementalMode.SOUL_FIRE, altar);
        pedestal(level, sameRing).activateRitualMode(RitualElementalMode.SOUL_FIRE, altar);
        // Same mode, different altar: this pedestal must survive when altar's ring is unlinked.
        pedestal(level, linkedElsewhere).activateRitualMode(RitualElementalMode.SOUL_FIRE, otherAltar);

        // The block's ticker body, as the level runs it each tick: the link is checked on every 20th tick.
        for (int tick = 1; tick < 20; tick++) {
            // Ticks 1 to 19 are 19 calls, none of them the 20th, so no link check has run yet.
            PedestalOfFireBlockEntity.commonTick(level, checking, state, pedestal(level, checking));
        }
        // Still linked after 19 ticks, proving nothing unlinks before the check.
        assertEquals(RitualElementalMode.SOUL_FIRE, pedestal(level, sameRing).getRitualMode());
        // The 20th call runs the check; altar (0, 64, 0) has no altar block, so the link is found
        // broken.
        PedestalOfFireBlockEntity.commonTick(level, checking, state, pedestal(level, checking));

        assertEquals(RitualElementalMode.NORMAL, pedestal(level, checking).getRitualMode());
        // The pedestal that ran the check unlinked the whole ring of that altar, including
        // sameRing, which never ticked.
        assertEquals(RitualElementalMode.NORMAL, pedestal(level, sameRing).getRitualMode());
        // A pedestal of the ring that is linked to another altar keeps its link.
        assertEquals(RitualElementalMode.SOUL_FIRE, pedestal(level, linkedElsewhere).getRitualMode());
        // Its altar position is kept as well, not just its mode.
        assertEquals(otherAltar, pedestal(level, linkedElsewhere).getRitualAltarPos());
    }

    @Test
    void anAltarBrokenMidRitualDropsTheCenterItemAtTheAltar() throws Exception {
        StandInServer server = new StandInServer();
        // mods.toml sits at root/META-INF/mods.toml, so two getParent calls give the mod root that
        // recipes are loaded from.
        Path modRoot = Path.of(getClass().getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        // The list returned by loadRecipes must be empty for the test to go on.
        assertEquals(List.of(), server.loadRecipes(List.of(modRoot)));
        ServerLevel level = server.level();
        BlockPos altar = new BlockPos(0, 64, 0);
        // A Cataclysm altar of fire; slot 0 of its block entity receives the fire item that is
        // dropped later.
        level.m_7731_(altar, new Altar_Of_Fire_Block(new BlockBehaviour.Properties()).m_49966_(), 3);
        ((AltarOfFire_Block_Entity) level.m_7702_(altar)).m_6836_(0, new ItemStack(ModItems.FIRE.get()));
        // Two pedestals, two blocks west and two east of the altar, each given 4 of one
        // ingredient.
        level.m_7731_(altar.m_7918_(-2, 0, 0), ModBlocks.PEDESTAL_OF_FIRE.get().m_49966_(), 3);
        level.m_7731_(altar.m_7918_(2, 0, 0), ModBlocks.PEDESTAL_OF_FIRE.get().m_49966_(), 3);
        pedestal(level, altar.m_7918_(-2, 0, 0)).addItem(new ItemStack(ModItems.SOUL_BLAZE_POWDER.get(), 4));
        pedestal(level, altar.m_7918_(2, 0, 0)).addItem(new ItemStack(ModItems.TORMENTED_SPIRIT.get(), 4));
        // With an altar, its item and both ingredients in place, the NORMAL ritual starts.
        assertEquals(RitualActivationResult.STARTED, PedestalRitualHandler.tryStartRitual(level, altar, RitualElementalMode.NORMAL));

        // One END-phase tick lets the ritual run while the altar still stands.
        PedestalRitualHandler.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        // The altar is broken by overwriting its block, taking its block entity with it.
        level.m_7731_(altar, Blocks.f_50016_.m_49966_(), 3);
        // The next tick finds the altar missing in the middle of the ritual.
        PedestalRitualHandler.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));

        // The floating display copy is discarded; the real fire is dropped as an item above where the altar stood.
        List<ItemEntity> dropped = level.entities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast)
                .filter(item -> item.m_6084_() && item.m_32055_().m_41720_() == ModItems.FIRE.get()).toList();
        // Exactly one live fire item is counted, so the floating display copy is not counted as a
        // second drop.
        assertEquals(1, dropped.size());
        // (0.5, 65.1, 0.5) is the altar's block center in x and z, raised 1.1 above its y of 64.
        assertEquals(new Vec3(0.5, 65.1, 0.5), dropped.get(0).m_20182_());
    }

    private static PedestalOfFireBlockEntity pedestal(ServerLevel level, BlockPos pos) {
        // The cast yields null where no block entity exists and throws if a different block entity
        // is there.
        return (PedestalOfFireBlockEntity) level.m_7702_(pos);
    }
}
