/*
 * Starts one server for the whole class, takes its player Dev and sets his yaw to 0. Item use is
 * driven by building a hit on the top face of a ground block and calling the held item's m_6225_
 * through onServer. The forge test checks a two-cell placement, its facing and halves,
 * waterlogging, refusal when the second cell is occupied, and item counts. The ghost test checks a
 * spawn egg's entity, position and health. Both tests share the level and the player, so each
 * works in its own cells.
 */
package com.lanlatro.block;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.block.entity.UpgradeForgeBlockEntity;
import com.lanlatro.entity.SomakeGhostEntity;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModItems;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dev places the mod's two blocks by using their items on the ground around him. */
class BlockItemPlacementTest {
    /**
     * Filled by the ServerStartingEvent listener during start, not from start's return value.
     */
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // Registered before StandInLauncher.start so the event fired while starting is caught.
        // Registering it later would leave server null for the player lookup below.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
        // Relies on server already being set by the listener.
        dev = server.player();
        // Facing south.
        dev.m_146922_(0.0F);
    }

    @Test
    void theForgeTakesTwoCellsFacingDevAndThePedestalOneWithTheirBlockEntities() {
        // Three forges, one each for the first and third placements; the blocked attempt spends
        // none. Counts go 3, 2, 2, 1.
        ItemStack forges = hold(ModItems.UPGRADE_FORGE.get(), 3);
        // Clicking the top of (0, -1, 2) puts the main half in the cell above at (0, 0, 2) and the
        // partner one step along +x at (1, 0, 2).
        assertEquals(InteractionResult.CONSUME, useOnGroundTop(new BlockPos(0, -1, 2)));
        BlockState main = server.level().m_8055_(new BlockPos(0, 0, 2));
        BlockState partner = server.level().m_8055_(new BlockPos(1, 0, 2));
        assertEquals(ModBlocks.UPGRADE_FORGE.get(), main.m_60734_());
        // Dev faces south, so NORTH points the forge back toward him, and both halves share that
        // facing.
        assertEquals(Direction.NORTH, main.m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertEquals(ChestType.RIGHT, main.m_61143_(BlockStateProperties.f_61392_));
        assertEquals(ChestType.LEFT, partner.m_61143_(BlockStateProperties.f_61392_));
        assertEquals(Direction.NORTH, partner.m_61143_(HorizontalDirectionalBlock.f_54117_));
        // The main half went into air, so it is not waterlogged.
        assertEquals(false, main.m_61143_(BlockStateProperties.f_61362_));
        assertInstanceOf(UpgradeForgeBlockEntity.class, server.level().m_7702_(new BlockPos(0, 0, 2)));
        // One item is spent for the whole two-cell forge.
        assertEquals(2, forges.m_41613_());

        // Where the partner's cell is taken, nothing is placed and nothing spent.
        server.level().m_7731_(new BlockPos(1, 0, 5), new Block(new BlockBehaviour.Properties()).m_49966_(), 3);
        // For a click at (0, -1, 5), the partner's cell is (1, 0, 5), which was just filled, so
        // the main cell stays empty.
        assertEquals(InteractionResult.PASS, useOnGroundTop(new BlockPos(0, -1, 5)));
        assertTrue(server.level().m_8055_(new BlockPos(0, 0, 5)).m_60795_());
        assertEquals(2, forges.m_41613_());

        // Water gives way to the forge, which keeps it: the half placed into it is waterlogged, the other not.
        server.level().m_7731_(new BlockPos(3, 0, 2), Blocks.f_49990_.m_49966_(), 3);
        // The main cell (3, 0, 2) holds the water, while the partner cell (4, 0, 2) was air.
        assertEquals(InteractionResult.CONSUME, useOnGroundTop(new BlockPos(3, -1, 2)));
        assertEquals(true, server.level().m_8055_(new BlockPos(3, 0, 2)).m_61143_(BlockStateProperties.f_61362_));
        assertEquals(false, server.level().m_8055_(new BlockPos(4, 0, 2)).m_61143_(BlockStateProperties.f_61362_));
        assertEquals(1, forges.m_41613_());

        // A single pedestal, so the stack is empty after one use.
        ItemStack pedestals = hold(ModItems.PEDESTAL_OF_FIRE.get(), 1);
        assertEquals(InteractionResult.CONSUME, useOnGroundTop(new BlockPos(0, -1, -3)));
        assertEquals(ModBlocks.PEDESTAL_OF_FIRE.get(), server.level().m_8055_(new BlockPos(0, 0, -3)).m_60734_());
        assertInstanceOf(PedestalOfFireBlockEntity.class, server.level().m_7702_(new BlockPos(0, 0, -3)));
        assertTrue(pedestals.m_41619_());
    }

    @Test
    void aGhostSpawnEggUsedOnTheGroundSpawnsAGhostWithItsFortyHealthOnTheClickedFace() {
        ItemStack eggs = hold(ModItems.AQUA_GHOST_SPAWN_EGG.get(), 2);
        // Clicking (6, -1, 6) puts the ghost at the centre of the top face, (6.5, 0.0, 6.5), which
        // the box from 6 to 7 and from 0 to 2 encloses.
        assertEquals(InteractionResult.CONSUME, useOnGroundTop(new BlockPos(6, -1, 6)));
        List<SomakeGhostEntity.AquaGhostEntity> ghosts = server.level().m_6443_(SomakeGhostEntity.AquaGhostEntity.class,
                new AABB(6.0, 0.0, 6.0, 7.0, 2.0, 7.0), ghost -> true);
        // Exactly one ghost in the box. The forge test works well away from these cells.
        assertEquals(1, ghosts.size());
        SomakeGhostEntity.AquaGhostEntity ghost = ghosts.get(0);
        assertEquals(ModEntityTypes.AQUA_GHOST.get(), ghost.m_6095_());
        assertEquals(new Vec3(6.5, 0.0, 6.5), ghost.m_20182_());
        assertEquals(40.0F, ghost.m_21233_());
        assertEquals(40.0F, ghost.m_21223_());
        assertEquals(1, eggs.m_41613_());
    }

    /**
     * Puts a new stack into Dev's inventory at f_35977_ and returns it, so the tests can read its
     * count after each use.
     */
    private static ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, stack);
        return stack;
    }

    /** Dev uses the held item on the top face of the block there, as a right click on it does. */
    private static InteractionResult useOnGroundTop(BlockPos ground) {
        // Hit point is the ground position plus (0.5, 1.0, 0.5), with face UP and inside false.
        // For ground (0, -1, 2) that is (0.5, 0.0, 2.5).
        BlockHitResult hit = new BlockHitResult(Vec3.m_82528_(ground).m_82520_(0.5, 1.0, 0.5), Direction.UP, ground, false);
        // The item is read from the main hand when this runs, so hold must be called first.
        return onServer(() -> dev.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_6225_(new UseOnContext(dev, InteractionHand.MAIN_HAND, hit)));
    }
}
