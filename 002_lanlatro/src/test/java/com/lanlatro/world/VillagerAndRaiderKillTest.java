/*
 * Starts the launcher once and catches the player that logs in as dev. The test then puts a
 * Dormant Grimoire with preset stage numbers in dev's slot at f_35977_ and has dev kill a villager
 * and then a pillager. After each kill, the progress counters are read back from the test's own
 * grimoire stack. A count therefore only shows if the mod updates that very stack.
 */
package com.lanlatro.world;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModItems;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Minecraft's villagers and raiders, which the Dormant Grimoire's blood and holy paths ask Dev to kill. */
class VillagerAndRaiderKillTest {
    /**
     * volatile, because the listener assigns it on whichever thread fires the login event while
     * the test thread reads it.
     */
    private static volatile ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> dev = (ServerPlayer) event.getEntity());
        StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    void aVillagerCountsForTheBloodVillagerObjectiveAndAPillagerForTheHolyIllagerOne() {
        // The blood path at its villager stage (1), the holy path at its illager stage (3).
        ItemStack grimoire = new ItemStack(ModItems.DORMANT_GRIMOIRE.get());
        CompoundTag progress = new CompoundTag();
        progress.m_128405_("blood_stage", 1);
        progress.m_128405_("holy_stage", 3);
        grimoire.m_41784_().m_128365_("somake_dormant_grimoire_progress", progress);
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, grimoire);

        assertTrue(killed("villager"));
        // Lists are [blood, holy]. The villager raises blood to 1 and leaves holy at 0; the
        // pillager then raises holy to 1 with blood still at 1.
        assertEquals(List.of(1, 0), counted(grimoire));
        assertTrue(killed("pillager"));
        assertEquals(List.of(1, 1), counted(grimoire));
    }

    /** Dev kills a new mob of the Minecraft type in the level with one hit. */
    private static boolean killed(String type) {
        LivingEntity mob = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)).m_20615_(dev.m_284548_());
        // The mob is placed two blocks along x from dev, in dev's level.
        mob.m_6034_(dev.m_20185_() + 2.0, dev.m_20186_(), dev.m_20189_());
        dev.m_284548_().m_7967_(mob);
        // The hit runs on the server thread. && skips the m_21224_ check when the hit call returns
        // false, so both must hold for a true result.
        return onServer(() -> mob.m_6469_(dev.m_269291_().m_269333_(dev), 100.0F)) && mob.m_21224_();
    }

    /** Blood and holy progress on the current stages. */
    private static List<Integer> counted(ItemStack grimoire) {
        CompoundTag progress = grimoire.m_41783_().m_128469_("somake_dormant_grimoire_progress");
        return List.of(progress.m_128451_("blood_progress"), progress.m_128451_("holy_progress"));
    }
}
